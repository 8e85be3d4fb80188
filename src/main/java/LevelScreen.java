/*
 * Runs one level of a tile-based game drawn on a Java ME canvas. loadLevel builds the map, spawns
 * enemies, and fills pools of particles, bullets and rank-specific effects. update advances the
 * hero, enemies, pickups, boss and timers. paint queues the map, HUD, entry animations and sprites
 * through SpriteDrawer and HudRenderer. Much of the state is static and shared with other classes
 * (power-up flags, timers, scroll and shake values), so resetLevel and applyUnlocks must run
 * before a level starts. finishLevel turns the remaining time into stars, records progress, may
 * open the next stage and then saves.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Per-level fields are restored by resetLevel and loadLevel. The static fields are shared with
 * other classes and keep their values between levels unless resetLevel or applyUnlocks sets them.
 */
public final class LevelScreen {
	GameCanvas game;
	int shootCount = 0;
	/**
	 * Set by applyUnlocks when item slot 3 is active. While set, starsFor returns maxStars
	 * whatever the lives and time.
	 */
	static boolean noBlock = false;
	/**
	 * Set by applyUnlocks when item slot 2 is active. While set, drawTimer still draws the clock
	 * but never counts it down.
	 */
	static boolean stopBlock = false;
	MapView mapView;
	GameSettings hero;
	/**
	 * Rebuilt by initSprites on every level load: one Enemy per spawnTable row used. The pools
	 * below are refilled with fixed counts.
	 */
	Vector enemies = new Vector();
	Vector particles = new Vector();
	Vector bullets = new Vector();
	Vector trapEffects = new Vector();
	Vector fireEffects = new Vector();
	Vector iceEffects = new Vector();
	/**
	 * Created and set up only by the loadLevel cases that have a boss. update and paint drive it
	 * only while the trigger tile check passes.
	 */
	Boss boss;
	static final byte mineFuse = 22;
	public static int extraCount = 0;
	public static int extraTotal = 0;
	/**
	 * Added to the y position of the one-minute and time-up banners in drawTimer.
	 */
	public static int shakeOffset = 0;
	public static final byte maxLives = 4;
	public static final byte maxStars = 3;
	public static byte cellSize = 24;
	/**
	 * Level index used by loadLevel's switch, from 0 to 44. rankTier groups it nine ranks at a
	 * time, and the rank constants below select the levels with special rules.
	 */
	byte gameRank = 0;
	byte stars = 0;
	/**
	 * Stages per world row in stageProgress. openNextLevel does not advance past a stage number
	 * that is a multiple of this.
	 */
	byte stagesPerWorld = 9;
	/**
	 * Rows of six shorts, each passed whole to Enemy.init. loadLevel sets spawnRate to the number
	 * of rows, and initSprites reads exactly spawnRate rows.
	 */
	short[][] spawnTable;
	static Random random = new Random();
	/**
	 * The clock is held as three digits: minutes, tens of seconds and seconds. With these start
	 * values a level begins at 3:00, and resetLevel and the drawTimer wrap restore them.
	 */
	static byte startMinutes = 3;
	static byte startTens = 0;
	static byte startSeconds = 0;

	int minutes = startMinutes;
	int tens = startTens;
	int seconds = startSeconds;
	/**
	 * Counts drawTimer calls. Every 11th value takes one second off the clock.
	 */
	int secondTick = 0;
	static byte levelWorld;
	static byte levelStage;
	/**
	 * Passed to mapView.setLevel. A trigger tile whose frame field equals this plus one enables
	 * the boss in update and paint.
	 */
	public int triggerDelay = 9;
	public static int bonusTotal;
	byte[][] xiaochouFrames = new byte[0][];
	byte[][] xiaochouFrameData = new byte[0][];
	byte[][] moguFrames = new byte[0][];
	byte[][] moguFrameData = new byte[0][];
	byte[][] yanwuFrames = new byte[0][];
	byte[][] fuguaiFrames = new byte[0][];
	byte[][] bingganFrames = new byte[0][];
	byte[][] bingganFrameData = new byte[0][];
	byte[][] lanyiFrames = new byte[0][];
	byte[][] lanyiFrameData = new byte[0][];
	byte[][] hesexiaoFrames = new byte[0][];
	byte[][] hesexiaoFrameData = new byte[0][];
	byte[][] lansefeiniaoFrames = new byte[0][];
	byte[][] lansefeiniaoFrameData = new byte[0][];
	byte[][] tuningFrames = new byte[0][];
	byte[][] maomaoFrameData = new byte[0][];
	byte[][] huangseqiantingFrames = new byte[0][];
	byte[][] huangseqiantingFrameData = new byte[0][];
	byte[][] qianshuiFrames = new byte[0][];
	byte[][] qianshuiFrameData = new byte[0][];
	byte[][] chuansongFrameData = new byte[0][];
	byte[][] chuansongFrameDataList = new byte[0][];
	byte[][] zhangyuFrames = new byte[0][];
	byte[][] zhangyuFrameData = new byte[0][];
	byte[][] hudieFrames = new byte[0][];
	byte[][] hudieFrameData = new byte[0][];
	byte[][] shitouFrames = new byte[0][];
	byte[][] shitouFrameData = new byte[0][];
	byte[][] zhadanFrames = new byte[0][];
	byte[][] zhadanFrameData = new byte[0][];
	byte[][] feitingFrames = new byte[0][];
	byte[][] feitingFrameData = new byte[0][];
	static int[][] zeroTable = { { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } };
	static int[][] lansefeiniaoOffsets = { { 0, 34, 0, -35 }, { 0, 34, 0, -34 }, { 0, 34, 0, -33 }, { 0, 34, 0, -34 }, { 1, 34, 0, -34 } };
	byte[][] hesexiaoOffsets = new byte[][] { { 0, 45, 0, -32 }, { 6, 51, 0, -34 }, { 10, 55, 0, -35 }, { 6, 51, 0, -33 }, { 0, 29, 0, -32 }, { 7, 29, 0, -33 },
			{ 11, 29, 0, -34 }, { 0, 45, 0, -32 }, { 6, 51, 0, -33 }, { 10, 55, 0, -37 } };
	byte[][] lanyiOffsets = new byte[][] { { 0, 32, 0, -43 }, { 0, 32, 0, -46 }, { 0, 32, 0, -47 }, { 0, 32, 0, -42 } };
	int[][] qianshuiOffsets = new int[][] { { 0, 33, 0, -32 }, { 0, 33, 0, -33 }, { 0, 33, 0, -33 }, { 0, 33, 0, -32 }, { 0, 32, 0, -27 }, { 0, 32, 0, -28 }, { 0, 32, 0, -28 },
			{ 0, 30, 0, -28 }, { 0, 29, 0, -29 }, { 0, 29, 0, -29 } };

	int[][] stageFrames = new int[][] { { 1, 1, 38, 52 }, { 54, 1, 22, 52 }, { 88, 1, 36, 52 }, { 127, 0, 40, 52 }, { 170, 0, 39, 53 }, { 211, 1, 39, 52 }, { 255, 0, 37, 53 },
			{ 297, 1, 38, 52 }, { 338, 1, 38, 52 }, { 379, 1, 38, 52 }, { 423, 18, 37, 16 } };
	/**
	 * Seven rows, one per teleport frame chosen through moveOrder. moveEnemy and moveHero subtract
	 * column 0 from x and add column 2 to y before drawing.
	 */
	int[][] chuansongOffsets = new int[][] { { 11, 11, -6, -15 }, { 14, 14, -9, -39 }, { 15, 15, -9, -40 }, { 17, 17, -10, -39 }, { 23, 23, -13, -39 }, { 27, 27, -18, -39 },
			{ 17, 17, -6, -39 } };
	int[][] tileOffsets = new int[][] { { 0, 1, 24, 23 }, { 25, 2, 23, 22 }, { 50, 0, 21, 24 }, { 72, 1, 24, 23 } };
	/**
	 * Indexed as [initValue][lives]. Row n has n+1 entries, one for each lives value from 0 to n,
	 * and each entry lists the hudIcons index to draw in each life slot. For example, initValue 4
	 * with 2 lives gives {0, 4, 4, 4}.
	 */
	int[][][] motionTable = new int[][][] { { { 4 } }, { { 2 }, { 4 } }, { { 4 }, { 2 }, { 0 } }, { { 4, 3 }, { 2, 3 }, { 0, 3 }, { 0, 1 } },
			{ { 4, 4, 4, 4 }, { 2, 4, 4, 4 }, { 0, 4, 4, 4 }, { 0, 2, 4, 4 }, { 0, 0, 4, 4 } }, { { 4, 4, 3 }, { 2, 4, 3 }, { 0, 4, 3 }, { 0, 2, 3 }, { 0, 0, 3 }, { 0, 0, 1 } },
			{ { 4, 4, 4 }, { 2, 4, 4 }, { 0, 4, 4 }, { 0, 2, 4 }, { 0, 0, 4 }, { 0, 0, 2 }, { 0, 0, 0 } }, { { 4, 4, 4, 3 }, { 2, 4, 4, 3 }, { 0, 4, 4, 3 }, { 0, 2, 4, 3 },
			{ 0, 0, 4, 3 }, { 0, 0, 2, 3 }, { 0, 0, 0, 3 }, { 0, 0, 0, 1 } }, { { 4, 4, 4, 4 }, { 2, 4, 4, 4 }, { 0, 4, 4, 4 }, { 0, 2, 4, 4 }, { 0, 0, 4, 4 }, { 0, 0, 2, 4 },
			{ 0, 0, 0, 4 }, { 0, 0, 0, 2 }, { 0, 0, 0, 0 } } };

	/**
	 * Cycles 0 to 3 and is written into the highlighted start or end tile's frame field once the
	 * enemies are gone.
	 */
	int highlightIndex = 0;
	int selectedTile = -1;
	/**
	 * Counts paint calls since the level started. Input and update logic wait until it reaches
	 * restartDelay.
	 */
	int levelTimer = 0;

	static byte unusedDelay = 10;
	/**
	 * Start-up pause in paint calls. update sets it to 50 when saveEnabled is 1 and to 30
	 * otherwise, and keyPressed reads the same value.
	 */
	static byte restartDelay = 30;
	/**
	 * Makes the goal teleport restart from frame 0 exactly once, the first time paint sees the
	 * hero in state 4.
	 */
	boolean firstRun = true;
	/**
	 * Drives the blinking in drawMessage. It runs 0 to 100 and then wraps to 1.
	 */
	byte blinkCounter = 0;
	public boolean paused = false;
	public static int unlockSlot = 4;
	public static int maxUnlocks = 5;
	/**
	 * While true, update zeroes hero.stateTicks on every call that finds the hero at the goal.
	 */
	boolean clockRunning = true;
	/**
	 * Counts the updates spent showing the all-cleared message. Past 30, the game is finished.
	 */
	int winTimer = 0;
	byte moveIndex = 0;
	byte moveSteps = 3;
	/**
	 * Teleport frame order for entering sprites. Hero and enemies step an index through it. With a
	 * length of 8 and moveSteps of 3, normal drawing starts at index 5 while frames 5 and 6 of the
	 * teleport still play.
	 */
	byte[] moveOrder = { 0, 0, 1, 2, 3, 4, 5, 6 };
	public static final byte modeIdle = 0;
	public static final byte modeOne = 1;
	public static final byte modeTwo = 2;
	public static final byte modeThree = 3;
	public static final byte modeFour = 4;
	public static final byte modeFive = 5;
	public static final byte modeSix = 6;
	public static final byte modeSeven = 7;
	public static final byte modeEight = 8;
	public static final byte modeNine = 9;
	/**
	 * Set one more each time pickup effect 1 is collected (see updateBullets). Slot 0 of
	 * applyUnlocks sets all four.
	 */
	public static boolean goalFlag1 = false;
	public static boolean goalFlag2 = false;
	public static boolean goalFlag3 = false;
	public static boolean goalFlag4 = false;
	/**
	 * Raised by pickup effect 2 up to 5. applyUnlocks slot 0 sets it straight to 5.
	 */
	public static int blastRange = 1;
	public static boolean flagBM = false;
	public static boolean badgeFlag = false;
	public static byte badgeValue = 3;
	public static boolean flagAG = false;
	public boolean showHint = false;
	/**
	 * Set by pickup effect 0. update clears it after itemTimer reaches longLimit updates.
	 */
	public static boolean longFlag = false;
	public static int itemTimer = 0;
	public static int longLimit = 100;
	/**
	 * Counts updates while hero.blastTicks is 18, up to longMax. Pickup effect 3 resets it to 0.
	 */
	public static int longTimer = 0;
	public static int longMax = 200;
	/**
	 * Counts updates while enemiesFrozen holds. At freezeLimit the freeze ends.
	 */
	public static int freezeTimer = 0;
	public static int freezeLimit = 100;
	public static boolean zActive = false;
	public static int zTimer = 0;
	public static int zLimit = 100;

	/**
	 * Seconds added to the clock by pickup effect 4.
	 */
	public static byte timeBonus = 30;
	public boolean bonusActive = false;
	public static byte sparkValue = 0;
	public boolean enemiesFrozen = false;
	public static byte speedLevel = 1;

	/**
	 * While positive, clampScroll counts it down and moves scrollY by 2 pixels up or down on
	 * alternate calls.
	 */
	static byte shakeTimer = 0;
	int sceneLeft = 76;
	int sceneAnchorY = 168;
	int sceneWidth = 124;
	int sceneHeight = 144;
	int sceneBottom = 172;
	int sceneTop = 168;
	/**
	 * Nine source rectangles in image 31. drawTitle plays them in order, advancing one every two
	 * calls.
	 */
	int[][] titleFrames = { { 77, 1, 45, 64 }, { 47, 69, 24, 34 }, { 104, 78, 15, 22 }, { 28, 0, 45, 64 }, { 21, 69, 23, 34 }, { 85, 78, 15, 22 }, { 0, 0, 24, 64 },
			{ 5, 69, 13, 34 }, { 73, 78, 9, 22 } };
	/**
	 * Title sequence position. It starts at -6 for six calls of image 37, covers 0 to 8 for
	 * titleFrames, then 9 to 12 for image 38. Above 12 the sequence is over, which update uses to
	 * show the controls message.
	 */
	int titleOffset = -6;
	int frameCounter = 0;
	/**
	 * Ranks on which an empty enemy list ends the level at once in update. Ranks 17, 26 and 44
	 * also select the fire, ice and trap effect pools.
	 */
	public static final byte rankEight = 8;
	public static final byte rankSeventeen = 17;
	public static final byte rankTwentySix = 26;
	public static final byte rankThirtyFour = 34;
	public static final byte rankThirtyFive = 35;
	public static final byte rankFortyFour = 44;
	/**
	 * Number of spawnTable rows to turn into enemies. It always equals the row count set in the
	 * same loadLevel case.
	 */
	int spawnRate = 0;
	static byte particleCount = 8;
	static byte bulletCount = 15;
	/**
	 * Each cloud pair gives the x and y positions of one cloud. For the second cloud, cloudY2 is
	 * the moving x and cloudY2Base its y. drawClouds moves the x values left.
	 */
	int cloudX = 104;
	int cloudY = 36;
	int cloudY2 = 11;
	int cloudY2Base = 26;
	int cloudX3 = 186;
	int cloudY3 = 41;
	/**
	 * Leftward speed in pixels per call of the first, second and third cloud.
	 */
	byte staticRows = 4;
	byte staticCols = 4;
	byte staticSpeed = 4;
	/**
	 * Source rectangles in image 93 for the life icons. The indexes come from motionTable.
	 */
	int[][] hudIcons = new int[][] { { 0, 0, 21, 19 }, { 22, 0, 11, 19 }, { 22, 0, 21, 19 }, { 44, 0, 10, 19 }, { 66, 0, 21, 19 }, { 44, 0, 21, 19 }, { 54, 0, 11, 19 } };
	int[][] hudSlots = new int[][] { { 4, 4 }, { 2, 4 }, { 0, 4 }, { 0, 2 }, { 0, 0 } };
	/**
	 * Screen position of the first life icon. Each further icon is 23 pixels to the right.
	 */
	short hudStartX = 4;
	short hudStartY = 22;
	boolean flagH = false;
	boolean flagBH = false;
	int initValue = 0;
	/**
	 * When true, the next drawLives call loads the starting lives from initLevel. resetLevel sets
	 * it again.
	 */
	boolean needsInit = true;
	/**
	 * Starting life count and motionTable row. applyUnlocks raises it to 8 when item slot 1 is
	 * active.
	 */
	public static byte initLevel = 4;
	boolean flagI = false;
	boolean stopFlag = false;
	/**
	 * This runs during field initialisation, before the constructor assigns game. SCREEN_WIDTH and
	 * SCREEN_HEIGHT are static, so reading them through the still null game throws nothing.
	 */
	int centerX = this.game.SCREEN_WIDTH / 2;
	int centerY = this.game.SCREEN_HEIGHT;

	/**
	 * Start positions of the one-minute banner (moving left) and the time-up banner (moving up).
	 * resetLevel restores both.
	 */
	int hudX = centerX;
	int hudY = centerY;

	/**
	 * Needs GameCanvas.instance to exist already. The map view is sized to the screen, and the
	 * hero settings object keeps a reference back to this screen.
	 */
	public LevelScreen() {
		this.game = GameCanvas.instance;
		this.mapView = new MapView(this.game.SCREEN_WIDTH, this.game.SCREEN_HEIGHT);
		this.hero = new GameSettings(this);
	}

	/**
	 * Releases are forwarded even during the start-up pause, so a key held across the pause is not
	 * left pressed.
	 */
	public void keyReleased(int keyCode) {
		this.hero.keyReleased(keyCode);
	}

	public void keyPressed(int keyCode) {
		// Presses during the first restartDelay paint calls are dropped. Because levelTimer wraps
		// from 201 back to 150, input stays enabled for the rest of the level.
		if (this.levelTimer < restartDelay) {
			return;
		}
		this.hero.keyPressed(keyCode);
	}

	public void drawHint(int x, int y) {
		// Queues HudRenderer effect 6 at the boss position. paint removes it once the boss starts
		// animating, and resetLevel removes it on reset.
		HudRenderer.addEffect(x, y, 6, 0, y, -1, 6, 0, 0);
	}

	public void drawMessage(String line1, String line2) {
		byte color = 1;
		int x = 0 + MapView.scrollX;
		int startX;
		int y = this.game.SCREEN_HEIGHT / 2 + 24;
		int bgColor = 0x2C93E0;
		int clipHeight = 800;

		SpriteDrawer.addShape(color, x, y + MapView.scrollY, this.game.SCREEN_WIDTH, 50, true, 36, bgColor, clipHeight);

		byte fontSize = 4;
		startX = this.game.SCREEN_WIDTH / 2 - 60;
		// For the first nine calls after blinkCounter wraps, the text stays white. After that it
		// alternates red and white on every call.
		int messageColor = (this.blinkCounter % 2 == 0) ? 0xFF0000 : 0xFFFFFF;
		if (this.blinkCounter < 10) {
			messageColor = 0xFFFFFF;
		}

		SpriteDrawer.addText(fontSize, line1, startX + MapView.scrollX, (y - 25) + MapView.scrollY, 36, messageColor, 900);
		SpriteDrawer.addText(fontSize, line2, startX + MapView.scrollX, (y - 10) + MapView.scrollY, 36, messageColor, 900);

		this.blinkCounter++;
		if (this.blinkCounter > 100) {
			this.blinkCounter = 1;
		}
	}

	/**
	 * Order matters: effects are advanced first, then the map and HUD are queued, then the hero,
	 * enemies and effects, then the title and boss.
	 */
	public void paint(Graphics g, boolean drawHero) {
		HudRenderer.updateEffects();

		this.mapView.draw(g);
		drawHud();

		g.setColor(0);

		if (drawHero) {
			// The hero's entry teleport is drawn while frameIndex is 0 to 6. Normal hero animation
			// starts at index 5, so the two overlap for the last teleport frames.
			if (this.hero.frameIndex < this.moveOrder.length - 1 && this.hero.state != 4) {
				moveHero(this.hero.x, this.hero.y, this.hero);

			}
			if (this.hero.frameIndex >= this.moveOrder.length - this.moveSteps && this.hero.state != 4) {

				this.hero.animate();
			}

			// State 4 is the goal state set in update. The teleport is replayed from frame 0, and
			// the hero is drawn only while frameIndex is below 5, so it vanishes as the teleport
			// ends.
			if (this.hero.state == 4) {
				if (this.firstRun) {
					this.hero.frameIndex = 0;
					this.firstRun = false;
				}

				this.moveHero(this.hero.x, this.hero.y, this.hero);
				if (this.hero.frameIndex < this.moveOrder.length - this.moveSteps) {
					this.hero.animate();
				}
			}
		}

		int i;

		// Enemies are drawn only once their own entry path reaches index 5. Before that, moveEnemy
		// in update draws their teleport frame.
		for (i = 0; i < this.enemies.size(); i++) {
			if (((Enemy) this.enemies.elementAt(i)).pathIndex >= this.moveOrder.length - this.moveSteps) {


				((Enemy) this.enemies.elementAt(i)).act();

			}
		}

		for (i = 0; i < this.bullets.size(); i++) {
			((Bullet) this.bullets.elementAt(i)).animate();
		}

		// Each effect pool is drawn only on its own rank, matching the ranks initSprites fills it
		// on.
		if (this.gameRank == rankFortyFour) {
			for (i = 0; i < this.trapEffects.size(); i++) {
				((TrapEffect) this.trapEffects.elementAt(i)).animate();
			}
		}

		if (this.gameRank == rankSeventeen) {
			for (i = 0; i < this.fireEffects.size(); i++) {
				((FireEffect) this.fireEffects.elementAt(i)).animate();
			}
		}

		if (this.gameRank == rankTwentySix) {

			for (i = 0; i < this.iceEffects.size(); i++) {
				((IceEffect) this.iceEffects.elementAt(i)).animate();
			}

		}


		// Wrapping from 201 back to 150 keeps the counter above every restartDelay value, so the
		// start-up checks never fire again mid-level.
		this.levelTimer++;
		if (this.levelTimer > 200) {
			this.levelTimer = 150;
		}

		drawTitle();

		int index = this.mapView.findTrigger();
		// The boss only animates while the trigger tile is type 4 and its frame field equals
		// triggerDelay + 1. This must match the same check in update, or the boss will update without
		// being drawn.
		if (index >= 0 && this.mapView.tileMap[index][0] == 4 && this.mapView.tileMap[index][6] == this.triggerDelay + 1) {
			HudRenderer.removeEffect(6);
			this.boss.animate();
		}

		// Prefers the start tile and falls back to the end tile. Once every enemy is gone, the
		// chosen tile is turned into type 3 and its frame cycles 0, 1, 2, 3 on each paint.
		this.selectedTile = this.mapView.findStartTile();
		if (this.selectedTile == -1) {
			this.selectedTile = this.mapView.findEndTile();
		}

		if (this.enemies.isEmpty() && this.selectedTile != -1) {
			this.mapView.tileMap[this.selectedTile][0] = 3;
			this.mapView.tileMap[this.selectedTile][6] = this.highlightIndex;
			if (++this.highlightIndex >= 4) {
				this.highlightIndex = 0;
			}
		}
	}

	/**
	 * Switches to the result state before scoring, so the result screen runs even when the level
	 * was lost.
	 */
	public void finishLevel() {
		this.selectedTile = -1;

		GameCanvas.setState(GameCanvas.STATE_RESULT);

		this.levelTimer = 0;

		// Remaining time in whole seconds. For example, 1:45 gives 60 + 40 + 5 = 105.
		int timeScore = this.minutes * 60 + this.tens * 10 + this.seconds;

		// A hero with no lives left or a clock at zero means a loss: no stars, no sound, no unlock
		// and no save.
		if (this.hero.lives <= 0 || timeScore == 0) {
			return;
		}
		if (GameCanvas.optionToggles[1] == 0) {
			MusicPlayer.play(3, 1);
			System.out.println("播放胜利的音效");
		}

		this.stars = starsFor(timeScore);

		// Only a higher star count is stored, so replaying a stage never lowers its best result.
		if (this.stars > this.game.stageProgress[levelWorld - 1][levelStage - 1]) {
			this.game.stageProgress[levelWorld - 1][levelStage - 1] = this.stars;
		}

		System.out.println("关卡胜利,所得星星：" + this.stars);

		this.paused = true;

		// The next stage is opened only while item slot unlockSlot is marked active with 0.
		if (this.game.sceneManager.itemFlags[unlockSlot] == 0) {
			openNextLevel();
		}

		SaveManager.save();
	}

	/**
	 * Clears the static power-up state shared with other classes, then the per-level clock, entry
	 * animation, banner and title state. This must run before applyUnlocks, which sets some of the
	 * same flags again.
	 */
	public void resetLevel() {
		badgeFlag = false;
		blastRange = 1;
		flagBM = false;
		flagAG = false;
		zActive = false;
		zTimer = 0;
		longFlag = false;
		itemTimer = 0;
		this.bonusActive = false;
		goalFlag1 = false;
		goalFlag2 = false;
		goalFlag3 = false;
		goalFlag4 = false;
		this.enemiesFrozen = false;
		freezeTimer = 0;
		speedLevel = 1;
		longTimer = 0;

		GameSettings.blastTicks = 8;

		this.minutes = startMinutes;
		this.tens = startTens;
		this.seconds = startSeconds;
		this.secondTick = 0;
		this.levelTimer = 0;
		this.firstRun = true;
		this.hero.frameIndex = 0;
		this.hero.resetFlag = true;
		this.needsInit = true;
		this.paused = false;
		this.flagI = false;
		this.stopFlag = false;
		this.hudX = this.centerX;
		this.hudY = this.centerY;
		this.titleOffset = -6;
		this.frameCounter = 0;

		HudRenderer.removeEffect(6);
	}

	/**
	 * Stars from the remaining lives and seconds. For example, 2 lives with 25 seconds left gives
	 * 3 stars, 1 life with 15 seconds gives 2, and 1 life with 8 seconds gives 1.
	 */
	public byte starsFor(int timeScore) {
		if (noBlock) {
			return maxStars;
		}
		if (this.hero.lives >= 2 && timeScore > 20) {
			return maxStars;
		}
		if (this.hero.lives >= 1 && timeScore > 10) {
			return 2;
		}
		return 1;
	}

	/**
	 * The final rank opens nothing. Otherwise the stage number moves up by one inside the same
	 * world, except on a stage that is a multiple of stagesPerWorld, which stays where it is.
	 */
	public void openNextLevel() {
		if (this.gameRank == rankFortyFour) {
			return;
		}

		byte nextStage = this.levelStage;
		byte world = this.levelWorld;
		if (nextStage % this.stagesPerWorld != 0) {
			nextStage = (byte) (nextStage + 1);
		}

		// In stageProgress, -1 means locked and 0 means opened but not starred. Only a locked stage
		// is moved to 0, so an existing star count is never overwritten.
		if (this.game.stageProgress[world - 1][nextStage - 1] == -1) {
			this.game.stageProgress[world - 1][nextStage - 1] = 0;
			System.out.println("开启下一关");
		}

		// Stores the zero-based index of the stage just opened, or of the current one, as this
		// world's saved stage slot.
		this.game.savedStageSlots[world - 1] = (byte) (nextStage - 1);
	}

	/**
	 * True when every stage other than the current one has at least one star. A stage that is
	 * locked (-1) or opened without stars (0) makes it false.
	 */
	public boolean allLevelsCleared() {
		for (int i = 0; i < this.game.stageProgress.length; i++) {
			for (int j = 0; j < this.game.stageProgress[i].length; j++) {
				if (i != this.levelWorld - 1 || j != this.levelStage - 1) {
					if (this.game.stageProgress[i][j] == -1) {
						return false;
					}
					if (this.game.stageProgress[i][j] == 0) {
						return false;
					}
				}
			}
		}
		return true;
	}

	public void update() {
		// continueFlag 1 combined with no enemies left and every other stage starred shows the
		// completion message. After 31 updates it clears the flag, saves and finishes the level.
		// Each call returns here, so nothing else updates meanwhile.
		if (this.enemies.isEmpty() && this.game.continueFlag == 1) {
			if (allLevelsCleared()) {
				drawMessage("    恭喜您，", "游戏已通关！");
				winTimer = winTimer + 1;
				if (this.winTimer > 30) {
					this.game.continueFlag = 0;

					SaveManager.save();
					finishLevel();
				}
				return;
			}
		}

		// On these ranks (the last stage of each world, and rank 34), clearing all enemies ends the
		// level on the spot.
		if (this.enemies.isEmpty() && (this.gameRank == rankEight || this.gameRank == rankSeventeen || this.gameRank == rankTwentySix || this.gameRank == rankThirtyFour || this.gameRank == rankThirtyFive || this.gameRank == rankFortyFour)) {
			finishLevel();
		}

		// The camera follows the hero's horizontal centre and top edge, and is set even during the
		// start-up pause.
		this.mapView.setCamera(this.hero.x + this.hero.width / 2, this.hero.y);
		if (this.game.saveEnabled == 1) {
			restartDelay = 50;
		} else {
			restartDelay = 30;
		}

		if (this.levelTimer < restartDelay) {
			// In the mode with saveEnabled 1, the control instructions appear only after the title
			// sequence has finished.
			if (this.game.saveEnabled == 1 && this.titleOffset > this.titleFrames.length + 3) {
				drawMessage("2，4，6，8键行走，", "5键埋雷。");
			}
			return;
		}

		// The hero moves first, so the scroll clamp and goal check below see its new position.
		this.hero.update();

		// 限制滚动轴
		clampScroll();

		// The item timer runs only while longFlag is set and clears the flag after longLimit
		// updates. With the default 100, the effect lasts 100 updates.
		if (longFlag) {
			itemTimer++;
		}
		if (itemTimer >= longLimit) {
			itemTimer = 0;
			longFlag = false;
		}
		// Once freezeTimer reaches freezeLimit, the freeze ends but the timer is not reset. Pickup
		// effect 5 zeroes it when it starts a new freeze.
		if (enemiesFrozen) {
			if (freezeTimer < freezeLimit) {
				freezeTimer++;
			} else {
				enemiesFrozen = false;
			}
		}

		int i;
		for (i = 0; i < this.enemies.size(); i++) {
			Enemy enemy = (Enemy) this.enemies.elementAt(i);
			// Each enemy first plays its entry animation, one pathIndex step per update. Only
			// after that does it update, and while enemiesFrozen is active only enemies in state 3
			// keep moving.
			if (enemy.pathIndex < this.moveOrder.length - 1) {
				moveEnemy(enemy.x, enemy.y, enemy);
			} else if (!this.enemiesFrozen || enemy.state == 3) {
				enemy.update();
			}
		}

		// Particles update every call with no rank check. Only the trap and ice pools are limited
		// to their ranks here.
		for (i = 0; i < this.particles.size(); i++) {
			((Particle) this.particles.elementAt(i)).update();
		}

		if (this.gameRank == rankFortyFour) {
			for (i = 0; i < this.trapEffects.size(); i++) {
				((TrapEffect) this.trapEffects.elementAt(i)).update();
			}
		}

		if (this.gameRank == rankTwentySix) {
			for (i = 0; i < this.iceEffects.size(); i++) {
				((IceEffect) this.iceEffects.elementAt(i)).update();
			}
		}

		// Pickups are resolved after enemies and particles but before the boss and goal checks.
		updateBullets();

		int alarm = this.mapView.findTrigger();
		if (alarm != -1 && this.mapView.tileMap[alarm][0] == 4 && this.mapView.tileMap[alarm][6] == this.triggerDelay + 1) {
			this.boss.update();
		}

		// On reaching the goal, the hero is snapped to the end tile's coordinates and put in state
		// 4. paint then plays the exit teleport.
		if (isAtGoal()) {
			if (this.clockRunning) {
				this.hero.stateTicks = 0;
			}

			int notchesIndex = this.mapView.findEndTile();
			this.hero.x = this.mapView.tileMap[notchesIndex][1];
			this.hero.y = this.mapView.tileMap[notchesIndex][2];
			this.hero.state = 4;
			this.hero.moveMode = 2;

		}

		// blastTicks 18 is set by effect 3 and lasts longMax updates, after which it returns to 8.
		if (this.hero.blastTicks == 18) {
			if (longTimer < longMax) {
				longTimer++;
			} else {
				this.hero.blastTicks = 8;
			}

		}

	}

	/**
	 * Each call moves the enemy one step along moveOrder, incrementing before the lookup so
	 * indexes 1 to 7 are used. Beyond index 6 nothing is drawn and update calls enemy.update
	 * instead.
	 */
	public void moveEnemy(int x, int y, Enemy enemy) {
		if (enemy.pathIndex < this.moveOrder.length - 1) {
			enemy.pathIndex++;
			this.moveIndex = this.moveOrder[enemy.pathIndex];

			// Both moves offset the sprite by the moveOrder entry's chuansongOffsets row, plus 12,
			// which is half a 24-pixel cell. moveIndex must stay below the 7 rows of chuansongOffsets.
			int drawX = x - this.chuansongOffsets[this.moveIndex][0] + 12;
			int drawY = y + this.chuansongOffsets[this.moveIndex][2] + 12;
			// The last argument is the sprite's own y, passed apart from the drawn y.
			SpriteDrawer.drawFrame(107, this.chuansongFrameDataList, this.chuansongFrameData, drawX, drawY, this.moveIndex, false, (byte) 36, y);
		}

	}

	/**
	 * Unlike moveEnemy, the lookup comes before the increment, so the hero uses indexes 0 to 6.
	 * moveOrder starts with two zeros, so both begin on teleport frame 0.
	 */
	public void moveHero(int x, int y, GameSettings hero) {
		if (hero.frameIndex < this.moveOrder.length - 1) {

			this.moveIndex = this.moveOrder[hero.frameIndex];

			int drawX = x - this.chuansongOffsets[this.moveIndex][0] + 12;
			int drawY = y + this.chuansongOffsets[this.moveIndex][2] + 12;
			SpriteDrawer.drawFrame(107, this.chuansongFrameDataList, this.chuansongFrameData, drawX, drawY, this.moveIndex, false, (byte) 36, y);
			hero.frameIndex++;
		}
	}

	/**
	 * Bullets act as pickups here. When one reports finished, it is marked landed, switched to its
	 * effect's kind with frame 0, and its effect is applied.
	 */
	public void updateBullets() {
		for (int i = 0; i < this.bullets.size(); i++) {
			Bullet bullet = (Bullet) this.bullets.elementAt(i);
			if (bullet.finished()) {
				bullet.landed = true;
				bullet.kind = bullet.effectType;
				bullet.frame = 0;
				switch (bullet.effectType) {
				case 0:
					System.out.println("吃到披风");
					longFlag = true;
					break;
				case 1:
					// The flags are checked from the highest down, so each pickup adds exactly one
					// new flag. For example, a second pickup sees only goalFlag1, sets goalFlag2,
					// and leaves goalFlag3 unset.
					if (goalFlag3) {
						goalFlag4 = true;
					}
					if (goalFlag2) {
						goalFlag3 = true;
					}
					if (goalFlag1) {
						goalFlag2 = true;
					}
					goalFlag1 = true;
					break;
				case 2:
					// blastRange and speedLevel are capped at 5 by these guards.
					if (blastRange < 5)
						blastRange++;

					flagBM = true;
					break;
				case 3:
					this.hero.blastTicks = 18;

					longTimer = 0;
					break;
				case 4:
					// Collecting effect 4 adds timeBonus seconds to the clock and splits the
					// total back into the m:ss digits. For example 1:45 plus 30 seconds is 135
					// seconds, which becomes minutes 2, tens 1 and seconds 5.
					int total = this.minutes * 60 + this.tens * 10 + this.seconds + timeBonus;
					this.minutes = total / 60;
					this.tens = (total - this.minutes * 60) / 10;
					this.seconds = total - this.minutes * 60 - this.tens * 10;
					break;
				// Restarts the freeze from zero even if one is already running.
				case 5:
					this.enemiesFrozen = true;
					freezeTimer = 0;
					break;
				case 6:
					zActive = true;
					zTimer = 0;
					break;
				case 7:
					badgeFlag = true;
					badgeValue = 3;
					break;
				case 8:
					this.bonusActive = true;
					sparkValue = 3;
					break;
				case 9:
					if (speedLevel < 5)
						speedLevel++;
					break;
				}
				// Setting effectType to -1 means a bullet that still reports finished on later
				// updates matches no case, so each effect is applied once.
				bullet.effectType = -1;
			}
		}
	}

	/**
	 * True only when the end tile exists, the map reports the hero on a trigger, and the hero's x
	 * lies in [tileX - 2, tileX + tileSpan) and its y in (tileY - tileSize + 2, tileY].
	 */
	public boolean isAtGoal() {
		int index = this.mapView.findEndTile();

		if (index != -1 && this.mapView.isOnTrigger()) {
			if (this.hero.x >= this.mapView.tileMap[index][1] - 2 && this.hero.x < this.mapView.tileMap[index][1] + MapView.tileSpan && this.hero.y <= this.mapView.tileMap[index][2]
					&& this.hero.y > this.mapView.tileMap[index][2] - MapView.tileSize + 2) {
				return true;
			}

		}
		return false;
	}

	public void clampScroll() {
		// The shake is applied before the clamp, so near the top or bottom edge the upward or
		// downward half of a shake may be cut off.
		if (shakeTimer > 0) {
			shakeTimer--;
			// 画面上下交替抖动
			if (shakeTimer % 2 == 0) {
				MapView.scrollY = ((short) (MapView.scrollY + 2));
			} else {
				MapView.scrollY = ((short) (MapView.scrollY - 2));
			}
		}

		// 纵向滚动限制在0到地图高度减视口高度之间
		MapView.scrollY = ((short) Math.max(MapView.scrollY, 0));
		// The upper bound is the map height in pixels minus the view height. Because min runs
		// last, a map shorter than the view leaves scrollY negative.
		MapView.scrollY = ((short) Math.min(MapView.scrollY, MapView.mapSize[1] * MapView.tileSize - MapView.viewHeight));
	}

	/**
	 * Each stage of the title sequence is queued relative to the screen centre plus the current
	 * scroll, so it stays fixed on screen while the map scrolls.
	 */
	public void drawTitle() {
		int xB = this.game.SCREEN_WIDTH / 2;
		int yCenter = this.game.SCREEN_HEIGHT / 2;

		// Per-frame x and y offsets matching the nine titleFrames rectangles.
		int xD[] = { 0, 12, 16, 0, 12, 16, 12, 18, 20 };
		int yD[] = { 0, 16, 22, 0, 19, 24, 0, 17, 23 };

		if (this.titleOffset >= 0 && this.titleOffset <= this.titleFrames.length - 1) {
			SpriteDrawer.addImageRect(31, ((xB + xD[this.titleOffset]) - 22) + MapView.scrollX, ((yCenter - yD[this.titleOffset]) + 32) + MapView.scrollY, this.titleFrames[this.titleOffset], 36, (byte) 0,
					yCenter + 80);
			this.frameCounter++;
			if (this.frameCounter % 2 == 0) {
				this.titleOffset++;
			}
		}

		if (this.titleOffset < 0) {
			SpriteDrawer.addImage(37, (xB - 20) + MapView.scrollX, (yCenter + 20) + MapView.scrollY, 36, (byte) 0, yCenter + 80);
			this.titleOffset += 1;
		}

		// In the call where the frame sequence reaches 9, this block runs too, so image 38 shows
		// with no gap after the last frame.
		if (this.titleOffset >= this.titleFrames.length && this.titleOffset <= this.titleFrames.length + 3) {
			SpriteDrawer.addImage(38, (xB - 28) + MapView.scrollX, (yCenter + 18) + MapView.scrollY, 36, (byte) 0, yCenter + 80);
			this.titleOffset += 1;
		}

	}

	/**
	 * Runs after resetLevel on every level load. Its flags are set but never cleared here, so
	 * noBlock, stopBlock and initLevel keep their unlocked values for later levels.
	 */
	public void applyUnlocks() {
		for (int i = 0; i < this.game.sceneManager.itemFlags.length; i++) {
			if (this.game.sceneManager.itemFlags[i] == 0) {
				// Slot 0 only grants the upgrades when GameSettings.unlockedFlag is also set. The
				// other slots each set a single flag. A zero in itemFlags marks the slot as
				// active.
				if (i == 0 && GameSettings.unlockedFlag) {
					GameSettings.unlockedLevel = 1;
					speedLevel = 2;
					goalFlag4 = true;
					goalFlag3 = true;
					goalFlag2 = true;
					goalFlag1 = true;
					flagBM = true;
					blastRange = 5;
				}
				if (i == 1) {
					initLevel = 8;
				}
				if (i == 2) {
					stopBlock = true;
				}
				if (i == 3) {
					noBlock = true;
				}
			}
		}
	}

	/**
	 * Effect and sprite resources load on the first call only. Every call then resets state,
	 * applies unlocks, selects the rank's map and spawns, sets up the hero for the rank and spawns
	 * the sprites.
	 */
	public void loadLevel() {
		System.out.println("init gameRank:" + this.gameRank);
		// The shared effect caches are loaded only once, guarded by effectClips being null. Later level
		// loads reuse them.
		if (HudRenderer.effectClips == null) {
			System.out.println("进入加载特效资源");
			loadResources();
		}
		resetLevel();
		applyUnlocks();

		System.out.println("initGame");
		int z;
		this.mapView.setLevel(this.gameRank, this.triggerDelay);

		// Each case loads background and tile data named after the rank and defines the enemy
		// spawn rows. Boss ranks also create a Boss at a fixed map position and queue the hint
		// effect there.
		switch (this.gameRank) {
		case 0:
			this.mapView.loadBackground("00");
			this.mapView.tileMap = loadIntTable("/dat/d00.dat");
			spawnTable = new short[][] { { 1, 144, 312, 0, 1, 1 }, { 1, 144, 312, 1, 1, 1 }, { 0, 144, 313, 3, 1, 1 }, { 0, 144, 312, 0, 1, 1 } };
			spawnRate = 4;
			break;
		case 1:
			this.mapView.loadBackground("01");
			this.mapView.tileMap = loadIntTable("/dat/d01.dat");
			spawnTable = new short[][] { { 0, 0, 264, 0, 1, 1 }, { 0, 288, 288, 0, 1, 1 }, { 1, 192, 168, 0, 1, 1 }, { 2, 144, 312, 1, 2, 1 } };
			spawnRate = 4;
			this.boss = new Boss(this);
			this.boss.setup(1, 144, 144, (byte) 2);
			drawHint(144, 144);
			break;
		case 2:
			this.mapView.loadBackground("02");
			this.mapView.tileMap = loadIntTable("/dat/d02.dat");
			spawnTable = new short[][] { { 2, 24, 216, 1, 2, 1 }, { 2, 144, 144, 0, 2, 1 }, { 2, 240, 216, 0, 2, 1 }, { 3, 144, 264, 0, 1, 1 } };
			spawnRate = 4;
			break;
		case 3:
			this.mapView.loadBackground("03");
			this.mapView.tileMap = loadIntTable("/dat/d03.dat");
			spawnTable = new short[][] { { 2, 288, 216, 0, 2, 1 }, { 7, 144, 312, 1, 1, 1 }, { 4, 192, 168, 3, 3, 1 }, { 3, 192, 120, 3, 1, 1 } };
			spawnRate = 4;
			this.boss = new Boss(this);
			this.boss.setup(3, 96, 120, (byte) 3);
			drawHint(96, 120);
			break;
		case 4:
			this.mapView.loadBackground("04");
			this.mapView.tileMap = loadIntTable("/dat/d04.dat");
			spawnTable = new short[][] { { 4, 144, 120, 2, 3, 1 }, { 5, 144, 192, 2, 1, 1 }, { 7, 240, 264, 0, 1, 1 }, { 7, 48, 264, 0, 1, 1 } };
			spawnRate = 4;
			break;
		case 5:
			this.mapView.loadBackground("05");
			this.mapView.tileMap = loadIntTable("/dat/d05.dat");
			spawnTable = new short[][] { { 4, 48, 264, 2, 3, 1 }, { 5, 264, 264, 2, 1, 1 }, { 4, 240, 120, 2, 3, 1 }, { 5, 72, 120, 2, 1, 1 } };
			spawnRate = 4;
			break;
		case 6:
			this.mapView.loadBackground("06");
			this.mapView.tileMap = loadIntTable("/dat/d06.dat");
			spawnTable = new short[][] { { 2, 24, 264, 2, 2, 1 }, { 3, 264, 264, 2, 1, 1 }, { 2, 144, 120, 2, 2, 1 }, { 3, 216, 168, 2, 1, 1 } };
			spawnRate = 4;
			break;
		case 7:
			this.mapView.loadBackground("07");
			this.mapView.tileMap = loadIntTable("/dat/d07.dat");
			spawnTable = new short[][] { { 0, 48, 264, 2, 1, 1 }, { 1, 144, 192, 2, 1, 1 }, { 0, 288, 288, 2, 1, 1 }, { 1, 96, 72, 1, 1, 1 } };
			spawnRate = 4;
			break;
		case 8:
			this.mapView.loadBackground("08");
			this.mapView.tileMap = loadIntTable("/dat/d08.dat");
			spawnTable = new short[][] { { 29, 144, 192, 0, 6, 1 } };
			spawnRate = 1;
			break;
		case 9:
			this.mapView.loadBackground("09");
			this.mapView.tileMap = loadIntTable("/dat/d09.dat");
			spawnTable = new short[][] { { 8, 144, 72, 1, 1, 1 }, { 9, 96, 168, 0, 1, 1 }, { 9, 192, 168, 0, 1, 1 }, { 10, 48, 264, 3, 1, 1 }, { 10, 240, 264, 1, 1, 1 } };
			spawnRate = 5;
			break;
		case 10:
			this.mapView.loadBackground("10");
			this.mapView.tileMap = loadIntTable("/dat/d10.dat");
			spawnTable = new short[][] { { 9, 24, 192, 2, 1, 1 }, { 9, 264, 192, 3, 1, 1 }, { 10, 0, 216, 0, 1, 1 }, { 10, 288, 240, 0, 1, 1 }, { 10, 144, 216, 2, 1, 1 }, { 11, 168, 144, 0, 1, 1 } };
			spawnRate = 6;
			break;
		case 11:
			this.mapView.loadBackground("11");
			this.mapView.tileMap = loadIntTable("/dat/d11.dat");
			spawnTable = new short[][] { { 10, 96, 192, 0, 1, 1 }, { 10, 240, 240, 2, 1, 1 }, { 11, 144, 96, 0, 1, 1 }, { 11, 288, 168, 0, 1, 1 }, { 12, 96, 312, 3, 1, 1 }, { 12, 192, 312, 1, 1, 1 } };
			spawnRate = 6;
			break;
		case 12:
			this.mapView.loadBackground("12");
			this.mapView.tileMap = loadIntTable("/dat/d12.dat");
			spawnTable = new short[][] { { 12, 144, 192, 1, 2, 2 }, { 13, 72, 96, 2, 2, 1 }, { 13, 168, 192, 3, 2, 1 }, { 14, 24, 168, 3, 1, 3 }, { 14, 264, 216, 1, 1, 3 } };
			spawnRate = 5;
			break;
		case 13:
			this.mapView.loadBackground("13");
			this.mapView.tileMap = loadIntTable("/dat/d13.dat");
			spawnTable = new short[][] { { 10, 24, 216, 1, 1, 1 }, { 10, 264, 216, 1, 1, 1 }, { 13, 144, 240, 1, 2, 1 }, { 15, 96, 240, 3, 2, 1 } };
			spawnRate = 4;
			break;

		case 14:
			this.mapView.loadBackground("14");
			this.mapView.tileMap = loadIntTable("/dat/d14.dat");
			spawnTable = new short[][] { { 12, 264, 192, 2, 2, 2 }, { 13, 48, 192, 3, 2, 1 }, { 14, 240, 120, 2, 1, 3 }, { 14, 144, 312, 3, 1, 3 }, { 15, 72, 120, 2, 2, 1 },
					{ 15, 168, 192, 2, 2, 1 } };
			spawnRate = 6;
			break;
		case 15:
			this.mapView.loadBackground("15");
			this.mapView.tileMap = loadIntTable("/dat/d15.dat");
			spawnTable = new short[][] { { 12, 192, 72, 1, 2, 1 }, { 14, 240, 240, 2, 1, 2 }, { 12, 48, 144, 1, 2, 1 }, { 14, 148, 192, 2, 1, 2 } };
			spawnRate = 4;
			break;
		case 16:
			this.mapView.loadBackground("16");
			this.mapView.tileMap = loadIntTable("/dat/d16.dat");
			spawnTable = new short[][] { { 12, 216, 72, 1, 2, 1 }, { 12, 24, 192, 1, 2, 1 }, { 12, 216, 192, 2, 1, 1 }, { 10, 192, 264, 2, 1, 2 } };
			spawnRate = 4;
			break;
		case 17:
			this.mapView.loadBackground("17");
			// Loads no tile table, unlike most ranks, and spawns a single enemy row. Its fire
			// effects come from initSprites.
			spawnTable = new short[][] { { 6, 192, 164, 1, 8, 1 } };
			spawnRate = 1;
			break;
		case 18:
			this.mapView.loadBackground("18");
			this.mapView.tileMap = loadIntTable("/dat/d18.dat");
			spawnTable = new short[][] { { 16, 48, 192, 2, 1, 1 }, { 16, 240, 192, 2, 1, 1 }, { 16, 144, 240, 0, 1, 1 } };
			spawnRate = 3;
			break;
		case 19:
			this.mapView.loadBackground("19");
			this.mapView.tileMap = loadIntTable("/dat/d19.dat");
			spawnTable = new short[][] { { 16, 48, 120, 3, 1, 1 }, { 17, 0, 312, 0, 1, 1 }, { 18, 0, 168, 2, 1, 1 }, { 18, 264, 168, 1, 1, 1 } };
			spawnRate = 4;
			this.boss = new Boss(this);
			this.boss.setup(19, 72, 312, (byte) 1);
			drawHint(72, 312);
			break;
		case 20:
			this.mapView.loadBackground("20");
			this.mapView.tileMap = loadIntTable("/dat/d20.dat");
			spawnTable = new short[][] { { 19, 0, 144, 2, 2, 1 }, { 19, 240, 144, 2, 2, 1 }, { 19, 216, 168, 3, 2, 1 }, { 20, 144, 240, 2, 2, 1 } };
			spawnRate = 4;
			break;
		case 21:
			this.mapView.loadBackground("21");
			this.mapView.tileMap = loadIntTable("/dat/d21.dat");
			spawnTable = new short[][] { { 19, 192, 192, 2, 2, 1 }, { 20, 0, 96, 2, 2, 1 }, { 20, 0, 288, 2, 2, 1 }, { 20, 288, 312, 3, 2, 1 }, { 21, 96, 312, 3, 1, 4 },
					{ 21, 144, 312, 1, 1, 4 }, { 21, 192, 312, 1, 1, 4 } };
			spawnRate = 7;
			this.boss = new Boss(this);
			this.boss.setup(21, 48, 120, (byte) 3);
			drawHint(48, 120);
			break;
		case 22:
			this.mapView.loadBackground("22");
			this.mapView.tileMap = loadIntTable("/dat/d22.dat");
			spawnTable = new short[][] { { 20, 96, 96, 2, 2, 1 }, { 20, 48, 144, 2, 2, 1 }, { 21, 240, 192, 2, 1, 4 } };
			spawnRate = 3;
			break;

		case 23:
			this.mapView.loadBackground("23");
			this.mapView.tileMap = loadIntTable("/dat/d23.dat");
			spawnTable = new short[][] { { 16, 48, 192, 2, 1, 1 }, { 16, 240, 192, 2, 1, 1 }, { 19, 96, 96, 2, 2, 1 }, { 22, 192, 240, 2, 2, 1 } };
			spawnRate = 4;
			this.boss = new Boss(this);
			this.boss.setup(23, 144, 120, (byte) 2);
			drawHint(144, 120);
			break;

		case 24:
			this.mapView.loadBackground("24");
			this.mapView.tileMap = loadIntTable("/dat/d24.dat");
			spawnTable = new short[][] { { 16, 48, 312, 1, 1, 1 }, { 19, 48, 144, 2, 2, 1 }, { 20, 48, 288, 2, 2, 1 }, { 22, 192, 264, 1, 2, 1 } };
			spawnRate = 4;
			break;
		case 25:
			this.mapView.loadBackground("25");
			this.mapView.tileMap = loadIntTable("/dat/d25.dat");
			spawnTable = new short[][] { { 21, 24, 264, 2, 1, 4 }, { 22, 264, 264, 2, 2, 1 }, { 21, 216, 144, 2, 1, 4 }, { 22, 72, 96, 2, 2, 1 } };
			spawnRate = 4;
			break;

		case 26:
			this.mapView.loadBackground("26");
			this.mapView.tileMap = loadIntTable("/dat/d26.dat");
			spawnTable = new short[][] { { 30, 144, 264, 2, 10, 1 } };

			spawnRate = 1;
			break;

		case 27:
			this.mapView.loadBackground("27");
			this.mapView.tileMap = loadIntTable("/dat/d27.dat");
			spawnTable = new short[][] { { 23, 192, 192, 2, 3, 2 }, { 24, 144, 216, 2, 2, 1 }, { 25, 0, 240, 2, 2, 1 }, { 25, 288, 240, 2, 2, 1 } };
			spawnRate = 4;
			break;

		case 28:
			this.mapView.loadBackground("28");
			this.mapView.tileMap = loadIntTable("/dat/d28.dat");
			spawnTable = new short[][] { { 23, 96, 96, 2, 3, 2 }, { 23, 96, 120, 2, 3, 2 }, { 24, 192, 264, 1, 2, 1 }, { 25, 48, 72, 2, 2, 1 } };
			spawnRate = 4;
			this.boss = new Boss(this);
			this.boss.setup(28, 144, 144, (byte) 3);
			drawHint(144, 144);
			break;

		case 29:
			this.mapView.loadBackground("29");
			this.mapView.tileMap = loadIntTable("/dat/d29.dat");
			spawnTable = new short[][] { { 23, 288, 216, 2, 3, 2 }, { 26, 96, 288, 0, 3, 2 }, { 27, 48, 192, 2, 2, 3 } };

			spawnRate = 3;
			break;

		case 30:
			this.mapView.loadBackground("30");
			this.mapView.tileMap = loadIntTable("/dat/d30.dat");
			spawnTable = new short[][] { { 26, 144, 168, 0, 3, 2 }, { 27, 24, 264, 1, 2, 3 }, { 27, 216, 168, 3, 2, 3 }, { 27, 288, 144, 2, 2, 3 } };
			this.boss = new Boss(this);
			this.boss.setup(30, 144, 312, (byte) 3);
			drawHint(144, 312);
			spawnRate = 4;
			break;

		case 31:
			this.mapView.loadBackground("31");
			this.mapView.tileMap = loadIntTable("/dat/d31.dat");
			spawnTable = new short[][] { { 28, 48, 192, 2, 3, 1 }, { 28, 144, 216, 1, 3, 1 }, { 28, 240, 144, 2, 3, 1 }, { 25, 144, 168, 1, 2, 1 }, { 27, 24, 312, 1, 2, 3 } };

			spawnRate = 5;
			break;

		case 32:
			this.mapView.loadBackground("32");
			this.mapView.tileMap = loadIntTable("/dat/d32.dat");
			spawnTable = new short[][] { { 23, 120, 168, 1, 3, 2 }, { 24, 192, 264, 2, 2, 1 }, { 26, 168, 216, 1, 3, 2 }, { 28, 48, 266, 0, 3, 1 } };
			spawnRate = 4;
			this.boss = new Boss(this);
			this.boss.setup(32, 144, 192, (byte) 2);
			drawHint(144, 192);
			break;

		case 33:
			this.mapView.loadBackground("33");
			this.mapView.tileMap = loadIntTable("/dat/d33.dat");
			spawnTable = new short[][] { { 24, 48, 96, 0, 2, 1 }, { 26, 96, 216, 2, 3, 2 }, { 24, 216, 288, 1, 2, 1 }, { 26, 216, 120, 2, 3, 2 } };
			spawnRate = 4;
			break;

		case 34:
			this.mapView.loadBackground("34");
			this.mapView.tileMap = loadIntTable("/dat/d34.dat");
			spawnTable = new short[][] { { 20, 48, 120, 2, 1, 1 }, { 20, 96, 120, 2, 1, 1 }, { 20, 192, 120, 2, 1, 1 }, { 20, 240, 120, 2, 1, 1 }, { 18, 96, 186, 2, 1, 1 },
					{ 18, 144, 168, 2, 1, 1 }, { 18, 192, 168, 2, 1, 1 } };
			spawnRate = 7;
			break;

		case 35:
			this.mapView.loadBackground("35");
			this.mapView.tileMap = loadIntTable("/dat/d35.dat");
			spawnTable = new short[][] { { 31, 48, 192, 2, 15, 2 } };
			spawnRate = 1;
			break;

		case 36:

			this.mapView.loadBackground("36");
			this.mapView.tileMap = loadIntTable("/dat/d36.dat");
			spawnTable = new short[][] { { 1, 48, 144, 2, 1, 1 }, { 8, 216, 264, 1, 1, 1 }, { 25, 96, 168, 3, 2, 1 }, { 27, 144, 240, 2, 2, 3 } };
			spawnRate = 4;
			break;

		case 37:
			this.mapView.loadBackground("37");
			this.mapView.tileMap = loadIntTable("/dat/d37.dat");
			spawnTable = new short[][] { { 0, 144, 144, 0, 1, 1 }, { 3, 240, 168, 2, 1, 1 }, { 11, 144, 264, 0, 1, 1 }, { 15, 48, 240, 2, 1, 1 }, { 19, 288, 264, 2, 2, 1 } };
			spawnRate = 5;
			break;

		case 38:
			this.mapView.loadBackground("38");
			this.mapView.tileMap = loadIntTable("/dat/d38.dat");
			spawnTable = new short[][] { { 4, 264, 264, 1, 3, 1 }, { 16, 120, 264, 3, 1, 1 }, { 23, 144, 144, 2, 3, 2 }, { 24, 192, 264, 2, 2, 1 } };
			spawnRate = 4;
			break;

		case 39:
			this.mapView.loadBackground("39");
			this.mapView.tileMap = loadIntTable("/dat/d39.dat");
			spawnTable = new short[][] { { 5, 48, 264, 2, 1, 1 }, { 20, 144, 264, 2, 2, 1 }, { 20, 244, 192, 2, 2, 1 }, { 21, 144, 96, 2, 1, 4 }, { 28, 96, 144, 2, 3, 1 } };
			spawnRate = 5;
			break;

		case 40:
			this.mapView.loadBackground("40");
			this.mapView.tileMap = loadIntTable("/dat/d40.dat");
			spawnTable = new short[][] { { 2, 48, 264, 2, 1, 1 }, { 11, 240, 264, 1, 1, 1 }, { 22, 48, 96, 2, 2, 1 }, { 28, 96, 120, 1, 3, 1 }, { 28, 196, 120, 0, 3, 1 },
					{ 28, 168, 216, 1, 3, 1 } };
			spawnRate = 6;

			break;

		case 41:
			this.mapView.loadBackground("41");
			this.mapView.tileMap = loadIntTable("/dat/d41.dat");
			spawnTable = new short[][] { { 3, 240, 168, 0, 1, 1 }, { 13, 288, 312, 0, 2, 1 }, { 16, 144, 264, 2, 1, 1 }, { 23, 96, 72, 2, 3, 2 }, { 23, 0, 312, 0, 3, 2 } };
			spawnRate = 5;
			break;

		case 42:
			this.mapView.loadBackground("42");
			this.mapView.tileMap = loadIntTable("/dat/d42.dat");
			spawnTable = new short[][] { { 16, 48, 72, 2, 1, 1 }, { 16, 48, 72, 2, 1, 1 }, { 16, 48, 72, 2, 1, 1 }, { 20, 120, 120, 1, 2, 1 }, { 21, 216, 216, 1, 1, 4 },
					{ 26, 24, 120, 1, 3, 2 }, { 28, 240, 120, 2, 3, 1 } };
			spawnRate = 7;
			break;

		case 43:
			this.mapView.loadBackground("43");
			this.mapView.tileMap = loadIntTable("/dat/d43.dat");
			spawnTable = new short[][] { { 28, 96, 192, 1, 3, 4 }, { 12, 96, 240, 2, 2, 2 }, { 28, 264, 264, 1, 3, 4 }, { 12, 216, 192, 3, 2, 2 } };
			spawnRate = 4;
			break;

		case 44:
			this.mapView.loadBackground("44");

			spawnTable = new short[][] { { 32, 120, 168, 2, 20, 1 } };
			spawnRate = 1;
			// Rank 44 also gets 30 trap effects. They are built here rather than in initSprites
			// and are cleared only when this rank loads again.
			if (!this.trapEffects.isEmpty())
				this.trapEffects.removeAllElements();
			for (z = 0; z < 30; z++) {
				TrapEffect trap = new TrapEffect(this);
				this.trapEffects.addElement(trap);
			}
			break;
		}

		// The hero is set up for the rank before the sprites, so enemies built by initSprites see
		// the hero already prepared.
		this.hero.initRank(this.gameRank);
		initSprites(spawnRate, spawnTable);
	}

	/**
	 * Every pool is cleared and rebuilt, so no enemy, particle, bullet or effect from the previous
	 * level survives a reload. The count must not exceed data.length.
	 */
	public void initSprites(int count, short[][] data) {
		int index;
		System.out.println("initInformation");

		if (!this.enemies.isEmpty()) {
			this.enemies.removeAllElements();
		}

		for (index = 0; index < count; index++) {
			Enemy enemy = new Enemy(this);
			enemy.init(data[index]);
			this.enemies.addElement(enemy);
		}

		if (!this.particles.isEmpty())
			this.particles.removeAllElements();
		for (index = 0; index < particleCount; index++) {
			Particle particle = new Particle(this);
			this.particles.addElement(particle);
		}

		if (!this.bullets.isEmpty())
			this.bullets.removeAllElements();
		for (index = 0; index < bulletCount; index++) {
			Bullet bullet = new Bullet(this);
			this.bullets.addElement(bullet);
		}

		if (!this.fireEffects.isEmpty())
			this.fireEffects.removeAllElements();
		if (this.gameRank == rankSeventeen)
			for (index = 0; index < 15; index++) {
				FireEffect fire = new FireEffect(this);
				this.fireEffects.addElement(fire);
			}

		if (!this.iceEffects.isEmpty())
			this.iceEffects.removeAllElements();
		if (this.gameRank == rankTwentySix)
			for (index = 0; index < 15; index++) {
				IceEffect ice = new IceEffect(this);
				this.iceEffects.addElement(ice);
			}

	}

	/**
	 * The three copies of image 36 at x 0, 120 and 240 follow horizontal scroll only and stay at y
	 * 48. The score panel, timer and lives draw above them at depth 500 and up.
	 */
	public void drawHud() {
		int gridIndex = 36;

		SpriteDrawer.addImage(gridIndex, 0 + MapView.scrollX, 48, 36, (byte) 0, 0);
		SpriteDrawer.addImage(gridIndex, 120 + MapView.scrollX, 48, 36, (byte) 0, 0);
		SpriteDrawer.addImage(gridIndex, 240 + MapView.scrollX, 48, 36, (byte) 0, 0);

		drawClouds(10);

		int z = 500;

		SpriteDrawer.addImage(19, this.game.SCREEN_WIDTH - SpriteDrawer.getImage(19).getWidth() + MapView.scrollX, SpriteDrawer.getImage(19).getHeight() + MapView.scrollY, 36, (byte) 0, z + 10);

		SpriteDrawer.addImage(89, (this.game.SCREEN_WIDTH - 45) - 40 + MapView.scrollX, 18 + MapView.scrollY, 36, (byte) 0, z + 20);

		drawTimer(z + 20);
		drawLives(z + 20);
	}

	/**
	 * A cloud that moves fully past x -46 reappears at the right screen edge. At 4 pixels per
	 * call, one cloud crosses a 240-pixel screen in about 72 calls.
	 */
	public void drawClouds(int drawY) {

		SpriteDrawer.addImage(35, this.cloudX + MapView.scrollX, this.cloudY, 36, (byte) 0, drawY);
		this.cloudX -= this.staticRows;
		if (this.cloudX < -46) {
			this.cloudX = this.game.SCREEN_WIDTH;
		}


		SpriteDrawer.addImage(35, this.cloudY2 + MapView.scrollX, this.cloudY2Base, 36, (byte) 0, drawY);
		this.cloudY2 -= this.staticCols;
		if (this.cloudY2 < -46) {
			this.cloudY2 = this.game.SCREEN_WIDTH;
		}


		SpriteDrawer.addImage(35, this.cloudX3 + MapView.scrollX, this.cloudY3, 36, (byte) 0, drawY);
		this.cloudX3 -= this.staticSpeed;
		if (this.cloudX3 < -46) {
			this.cloudX3 = this.game.SCREEN_WIDTH;
		}
	}

	public void drawLives(int drawY) {
		// Lives are set from initLevel here, on the first HUD draw after a reset, not in
		// loadLevel. The same value picks the motionTable row.
		if (this.needsInit) {
			this.initValue = initLevel;
			System.out.println("initValue:" + this.initValue);
			this.hero.lives = this.initValue;
			this.needsInit = false;
		}

		// Negative lives are drawn as 0. The value is the column within the motionTable row, so it
		// must not exceed initValue.
		int restoreValue = this.hero.lives;
		if (restoreValue < 0)
			restoreValue = 0;

		int iconIndex = 0;
		int[] iconList = this.motionTable[this.initValue][restoreValue];
		for (iconIndex = 0; iconIndex < iconList.length; iconIndex++) {

			int iconId = iconList[iconIndex];

			int screenX = this.hudStartX + iconIndex * 23 + MapView.scrollX;
			int screenY = this.hudStartY + MapView.scrollY;
			SpriteDrawer.addImageRect(93, screenX, screenY, this.hudIcons[iconId], 36, (byte) 0, drawY);
		}
	}

	/**
	 * Groups ranks into five bands of nine. For example, ranks 9 to 17 return 5 and ranks 36 to 44
	 * return 8. Anything outside 0 to 44 falls back to 4.
	 */
	public byte rankTier() {
		if (this.gameRank >= 0 && this.gameRank <= 8) {
			return 4;
		} else if (this.gameRank > 8 && this.gameRank <= 17) {
			return 5;
		} else if (this.gameRank > 17 && this.gameRank <= 26) {
			return 6;
		} else if (this.gameRank > 26 && this.gameRank <= 35) {
			return 7;
		} else if (this.gameRank > 35 && this.gameRank <= 44) {
			return 8;
		}

		return 4;
	}

	/**
	 * Queues the clock as m:ss from the right edge: minutes, the separator frame 10, tens, then
	 * seconds. It then advances the countdown once per call while playing.
	 */
	public void drawTimer(int drawZ) {

		int startX = this.game.SCREEN_WIDTH - 50;
		int startY = 18;

		drawDigit(startX, startY, this.minutes, drawZ);

		SpriteDrawer.addImageRect(94, startX + 10 + MapView.scrollX, startY + MapView.scrollY, this.game.extraFramesB[10], 36, (byte) 0, drawZ);

		drawDigit(startX + 20, startY, this.tens, drawZ);

		drawDigit(startX + 30, startY, this.seconds, drawZ);
		// The digits are always drawn, but the clock only counts down while currentState is 7 and
		// stopBlock is not set.
		if (GameCanvas.currentState != GameCanvas.STATE_PLAYING)
			return;
		if (stopBlock) {
			return;
		}

		// 倒计时--s
		this.secondTick++;
		// The first second takes 11 calls. After the reset to 1, each later second takes 10 calls.
		if (this.secondTick % 11 == 0) {
			this.seconds -= 1;
			if (this.seconds < 0) {
				this.seconds = 9;
				this.tens -= 1;
			}
			// The zero check runs before the tens borrow below, so it fires at exactly 0:00. With
			// saveEnabled 1 the clock restarts at the start time. Otherwise the time-up banner
			// starts and the hero enters state 6.
			if (this.minutes <= 0 && this.tens <= 0 && this.seconds <= 0) {
				if (this.game.saveEnabled == 1) {

					this.minutes = startMinutes;
					this.tens = startTens;
					this.seconds = startSeconds;
				} else {
					this.stopFlag = true;
					this.hero.state = 6;
					this.hero.moveMode = 2;
				}
			}

			// Borrowing a minute. For example, 1:00 becomes seconds 9 and tens -1, then tens 5 and
			// minutes 0, giving 0:59.
			if (this.tens < 0) {
				this.tens = 5;
				this.seconds = 9;

				this.minutes -= 1;
			}

			if (this.minutes < 0) {
				this.minutes = 0;
				this.tens = 0;
				this.seconds = 0;
			}
		}

		if (this.secondTick >= 11) {
			this.secondTick = 1;
		}
		// At exactly 1:00 the one-minute banner starts. It slides left 10 pixels per call until
		// hudX drops below -174.
		if (this.minutes == 1 && this.tens == 0 && this.seconds == 0) {
			this.flagI = true;
		}

		if (this.flagI) {
			SpriteDrawer.addImage(21, this.hudX + MapView.scrollX, MapView.tileSize * 6 + shakeOffset + MapView.scrollY, 36, (byte) 0, 500);
			this.hudX -= 10;
		}

		// The time-up banner rises 10 pixels per call from hudY until it is above four tiles from
		// the top.
		if (this.stopFlag) {
			SpriteDrawer.addImage(22, (this.game.SCREEN_WIDTH - SpriteDrawer.getImage(22).getWidth()) / 2 + MapView.scrollX, this.hudY + shakeOffset + MapView.scrollY, 36, (byte) 0, 500);
			this.hudY -= 10;
		}

		if (this.hudX < -174) {
			this.flagI = false;
		}

		if (this.hudY < MapView.tileSize * 4) {
			this.stopFlag = false;
		}
	}

	/**
	 * Draws a digit 0 to 9 as a clip of image 20 at depth 510. Any other value draws nothing.
	 */
	public void drawBadge(int x, int y, int num) {

		switch (num) {

		case 0:
			SpriteDrawer.addImageClip(20, x + MapView.scrollX, y + MapView.scrollY, 155, 2, 10, 16, 36, (byte) 0, 510);
			break;
		case 1:
			SpriteDrawer.addImageClip(20, x + MapView.scrollX, y + MapView.scrollY, 168, 3, 8, 14, 36, (byte) 0, 510);
			break;
		case 2:
			SpriteDrawer.addImageClip(20, x + MapView.scrollX, y + MapView.scrollY, 179, 2, 10, 15, 36, (byte) 0, 510);
			break;
		case 3:
			SpriteDrawer.addImageClip(20, x + MapView.scrollX, y + MapView.scrollY, 191, 3, 11, 14, 36, (byte) 0, 510);
			break;
		case 4:
			SpriteDrawer.addImageClip(20, x + MapView.scrollX, y + MapView.scrollY, 206, 3, 10, 14, 36, (byte) 0, 510);
			break;
		case 5:
			SpriteDrawer.addImageClip(20, x + MapView.scrollX, y + MapView.scrollY, 218, 3, 11, 14, 36, (byte) 0, 510);
			break;
		case 6:
			SpriteDrawer.addImageClip(20, x + MapView.scrollX, y + MapView.scrollY, 232, 3, 11, 14, 36, (byte) 0, 510);
			break;
		case 7:
			SpriteDrawer.addImageClip(20, x + MapView.scrollX, y + MapView.scrollY, 248, 2, 10, 15, 36, (byte) 0, 510);
			break;
		case 8:
			SpriteDrawer.addImageClip(20, x + MapView.scrollX, y + MapView.scrollY, 260, 3, 11, 14, 36, (byte) 0, 510);
			break;
		case 9:
			SpriteDrawer.addImageClip(20, x + MapView.scrollX, y + MapView.scrollY, 273, 3, 12, 14, 36, (byte) 0, 510);
			break;
		}
	}

	public void drawDigit(int startX, final int startY, int num, int z) {
		// The digit must be 0 to 10, because drawTimer uses extraFramesB[10] as the separator. The
		// z argument is ignored here and 510 is used instead.
		SpriteDrawer.addImageRect(94, startX + MapView.scrollX, startY + MapView.scrollY, this.game.extraFramesB[num], 36, (byte) 0, 510);

	}

	/**
	 * Fills the 32 shared effect slots from their clip, frame and motion files, then the hero,
	 * digit and enemy sprite tables. Each _c file goes through loadByteTable and each _f file
	 * through loadFrameTable. Saved data is loaded last.
	 */
	public void loadResources() {

		HudRenderer.effectClips = new byte[32][][];
		HudRenderer.effectFrames = new byte[32][][];
		HudRenderer.effectMotions = new byte[32][][][];
		for (int index = 0; index < 32; index++) {
			HudRenderer.effectClips[index] = loadByteTable("/dat/e" + index + "_c.dat");
			HudRenderer.effectFrames[index] = loadFrameTable("/dat/e" + index + "_f.dat");
			HudRenderer.effectMotions[index] = loadMotionTable("/dat/e" + index + "_m.dat");
		}

		this.hero.roleSprites = loadByteTable("/dat/role_c.dat");
		this.hero.roleFrameData = loadFrameTable("/dat/role_f.dat");
		this.game.extraFramesA = loadByteTable("/dat/shuzi1_c.dat");
		this.game.extraFramesB = loadByteTable("/dat/shuzi2_c.dat");
		this.game.scoreDigits = loadByteTable("/dat/shuzi3_c.dat");
		this.game.unitDigits = loadByteTable("/dat/shuzi4_c.dat");

		this.xiaochouFrames = loadByteTable("/dat/xiaochouguai_c.dat");
		this.xiaochouFrameData = loadFrameTable("/dat/xiaochouguai_f.dat");
		this.moguFrames = loadByteTable("/dat/moguguai_c.dat");
		this.moguFrameData = loadFrameTable("/dat/moguguai_f.dat");
		this.yanwuFrames = loadByteTable("/dat/yanwu_c.dat");
		this.fuguaiFrames = loadFrameTable("/dat/yanwu_f.dat");
		this.bingganFrames = loadByteTable("/dat/bingganguai_c.dat");
		this.bingganFrameData = loadFrameTable("/dat/bingganguai_f.dat");
		this.lanyiFrames = loadByteTable("/dat/lanyiguai_c.dat");
		this.lanyiFrameData = loadFrameTable("/dat/lanyiguai_f.dat");
		this.hesexiaoFrames = loadByteTable("/dat/hesexiaochouguai_c.dat");
		this.hesexiaoFrameData = loadFrameTable("/dat/hesexiaochouguai_f.dat");
		this.lansefeiniaoFrames = loadByteTable("/dat/lansefeiniaoguai_c.dat");
		this.lansefeiniaoFrameData = loadFrameTable("/dat/lansefeiniaoguai_f.dat");
		this.tuningFrames = loadByteTable("/dat/maomaochongguai_c.dat");
		this.maomaoFrameData = loadFrameTable("/dat/maomaochongguai_f.dat");
		this.huangseqiantingFrames = loadByteTable("/dat/huangseqianting_c.dat");
		this.huangseqiantingFrameData = loadFrameTable("/dat/huangseqianting_f.dat");
		this.qianshuiFrames = loadByteTable("/dat/qianshuiyuan_c.dat");
		this.qianshuiFrameData = loadFrameTable("/dat/qianshuiyuan_f.dat");
		this.chuansongFrameData = loadByteTable("/dat/chuansongxiaoguo_c.dat");
		this.chuansongFrameDataList = loadFrameTable("/dat/chuansongxiaoguo_f.dat");
		this.zhangyuFrames = loadByteTable("/dat/zhangyu_c.dat");
		this.zhangyuFrameData = loadFrameTable("/dat/zhangyu_f.dat");
		this.hudieFrames = loadByteTable("/dat/hudie_c.dat");
		this.hudieFrameData = loadFrameTable("/dat/hudie_f.dat");
		this.shitouFrames = loadByteTable("/dat/shitou_c.dat");
		this.shitouFrameData = loadFrameTable("/dat/shitou_f.dat");
		this.zhadanFrames = loadByteTable("/dat/zhadanwang_c.dat");
		this.zhadanFrameData = loadFrameTable("/dat/zhadanwang_f.dat");
		this.feitingFrames = loadByteTable("/dat/feiting_c.dat");
		this.feitingFrameData = loadFrameTable("/dat/feiting_f.dat");

		SaveManager.load();
	}

	/**
	 * File layout: a short row count, then for each row a length byte and that many shorts. A
	 * missing resource gives null, and a read error returns the rows read so far.
	 */
	int[][] loadIntTable(String path) {
		InputStream resourceAsStream = getClass().getResourceAsStream(path);
		if (resourceAsStream == null) {
			System.out.println(path + " 找不到！");
			return null;
		}
		DataInputStream dataInputStream = new DataInputStream(resourceAsStream);
		int[][] datas = null;
		try {
			int rowCount = dataInputStream.readShort();
			datas = new int[rowCount][];
			for (int i = 0; i < rowCount; i++) {
				byte length = dataInputStream.readByte();
				datas[i] = new int[length];
				for (int j = 0; j < length; j++) {
					datas[i][j] = dataInputStream.readShort();
				}
			}
			dataInputStream.close();
			return datas;
		} catch (Exception e) {
			System.out.println("not find file:" + path);
			e.printStackTrace();
			return datas;
		}
	}

	byte[][] loadByteTable(String path) {
		InputStream resourceAsStream = getClass().getResourceAsStream(path);
		if (resourceAsStream == null) {
			System.out.println(path + " 找不到！");
			return null;
		}
		DataInputStream dataInputStream = new DataInputStream(resourceAsStream);
		byte[][] bys = null;
		int i = 0;
		int j = 0;
		try {
			// 首字节为0时每条4字节，否则每条8字节
			int cols = dataInputStream.readByte() == 0 ? 4 : 8;
			int rows = dataInputStream.readShort();
			bys = new byte[rows][cols];
			i = 0;
			while (i < rows) {
				j = 0;
				while (j < cols) {
					bys[i][j] = dataInputStream.readByte();

					j++;
				}
				i++;
			}
			dataInputStream.close();
			return bys;
		} catch (Exception e) {
			System.out.println("not find file:" + path);
			e.printStackTrace();
			return bys;
		}
	}

	/**
	 * Layout: a count byte, then for each entry a header byte n followed by (n - 4) * 5 + 4 bytes.
	 * For example, n = 6 reads 14 bytes. The header byte itself is not stored.
	 */
	byte[][] loadFrameTable(String path) {
		InputStream resourceAsStream = getClass().getResourceAsStream(path);
		if (resourceAsStream == null)
			return null;
		DataInputStream dataInputStream = new DataInputStream(resourceAsStream);
		byte[][] bys = null;
		try {
			byte count = dataInputStream.readByte();
			bys = new byte[count][];
			for (int i = 0; i < count; i++) {
				int j = (dataInputStream.readByte() - 4) * 5 + 4;
				bys[i] = new byte[j];
				for (int k = 0; k < j; k++) {
					bys[i][k] = dataInputStream.readByte();
				}
			}
			dataInputStream.close();
			return bys;
		} catch (Exception e) {
			System.out.println("read frameData error!");
			e.printStackTrace();
			return bys;
		}
	}

	byte[][][] loadMotionTable(String path) {
		InputStream resourceAsStream = getClass().getResourceAsStream(path);
		if (resourceAsStream == null)
			return null;
		DataInputStream dataInputStream = new DataInputStream(resourceAsStream);
		byte[][][] bys = null;
		int i = 0;
		try {
			// Layout: a count byte, then for each record a target index byte, a length byte, and
			// length rows of 7 bytes each.
			byte count = dataInputStream.readByte();
			bys = new byte[1][][];
			int j, k;
			for (k = 0; k < count; k++) {
				int index = dataInputStream.readByte();
				int length = dataInputStream.readByte();
				bys[index] = new byte[length][7];
				for (j = 0; j < length; j++) {
					for (i = 0; i < 7; i++) {
						bys[index][j][i] = dataInputStream.readByte();
					}
				}
			}
			dataInputStream.close();
			return bys;
		} catch (Exception e) {
			System.out.println("read motionData error!");
			e.printStackTrace();
			return bys;
		}
	}

	/**
	 * Returns a value in [min, max], both ends included. Reversed bounds are swapped with add and
	 * subtract. For example, (5, 2) becomes min 7, max 5, then min 2, so the result is 2 to 5.
	 */
	public static int randomRange(int min, int max) {
		if (min == max) {
			return min;
		}
		if (min > max) {
			min += max;
			max = min - max;
			min -= max;
		}
		return (Math.abs(random.nextInt()) % (max - min + 1)) + min;
	}

}
