/*
 * Plays stage 1-1 through key presses and paints on one shared canvas, checking walking, mines,
 * pick-ups, lost lives, the clock and the exit. Before every test open resets the random seed,
 * sound, camera and mode so runs repeat. It can also give the hero the cape.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Stage 1-1 played with the keys: the hero, its mines and the pick-ups. */
class PlayTest {
	static GameCanvas canvas;
	static LevelScreen engine;
	static GameSettings hero;
	static Graphics g;

	@BeforeAll
	static void setUp() {
		canvas = MicroEmuTestDevice.newCanvas();
		engine = canvas.engine;
		hero = engine.hero;
		g = Image.createImage(176, 208).getGraphics();
	}

	// Opens stage 1-1 as the stage grid does, outside the first-play mode, and plays past the start delay.
	static void open(boolean cape) {
		SpriteDrawer.queueSize = 0;
		MapView.setOffset(0, 0);
		// A fixed seed makes the random outcomes the same on every run.
		LevelScreen.random = new Random(7);
		// sound effects off: the test machine has no audio line
		GameCanvas.optionToggles[1] = 1;
		// no game-completion message pending
		GameCanvas.continueFlag = 0;
		engine.gameRank = 0;
		LevelScreen.levelWorld = 1;
		LevelScreen.levelStage = 1;
		GameCanvas.setState((byte) 1);
		play(1);
		// outside the first-play mode (the load may have read it back from the record store)
		GameCanvas.saveEnabled = 0;
		play(34);
		assertEquals(7, GameCanvas.currentState);
		// the cape keeps enemies off the hero while a test walks it
		LevelScreen.longFlag = cape;
		LevelScreen.itemTimer = 0;
		for (int i = 0; i < engine.bullets.size(); i++) {
			((Bullet) engine.bullets.elementAt(i)).wait = 10000;
		}
	}

	static void play(int n) {
		MicroEmuTestDevice.play(canvas, g, n);
	}

	// Holds a key for n paints, then lets it go and plays until the hero stands on a tile.
	static void walk(int key, int n) {
		canvas.keyPressed(key);
		play(n);
		canvas.keyReleased(key);
		play(8);
	}

	static Particle mine(int i) {
		return (Particle) engine.particles.elementAt(i);
	}

	@Test
	void heroWalksAndItsMineFlashesAnEnemyToDeath() {
		open(true);
		int[] start = MapView.tileMap[engine.mapView.findStartTile()];
		assertTrue(hero.x == start[1] && hero.y == start[2], "on the start tile");
		walk('6', 2);
		assertEquals(start[1] + 24, hero.x, "one tile right");
		// -1 is up and '6' is right; each walk of 2 paints moves the hero exactly one 24-pixel
		// tile.
		walk(-1, 2);
		assertEquals(start[2] - 24, hero.y, "one tile up");
		canvas.keyPressed('5');
		canvas.keyReleased('5');
		assertEquals(0, mine(0).phase);
		assertTrue(mine(0).x == hero.x && mine(0).y == hero.y && mine(0).blocking);
		walk(-4, 2);
		// The walk took 2 + 8 paints, so after this the mine has burned for mineFuse - 2 paints
		// and must still be waiting.
		play(LevelScreen.mineFuse - 12);
		assertEquals(0, mine(0).phase, "the fuse still burns");
		Enemy enemy = (Enemy) engine.enemies.elementAt(0);
		enemy.x = mine(0).x;
		// One tile below the mine; three more paints pass the end of the fuse, and the blast must
		// catch the enemy there.
		enemy.y = mine(0).y + 24;
		play(3);
		assertTrue(mine(0).phase > 0, "it went off");
		assertEquals(3, enemy.state, "the blast flashes the enemy below");
		play(40);
		assertFalse(engine.enemies.contains(enemy), "its one hit is lost: dropped and removed");
		assertEquals(-1, mine(0).phase);
	}

	@Test
	void minesFollowTheGoalFlagsAndSetEachOtherOff() {
		open(true);
		canvas.keyPressed(-5);
		walk('4', 2);
		canvas.keyPressed(-5);
		// Mine 0 is already down, so without a goal flag a second press leaves mine 1 unused.
		assertEquals(-1, mine(1).phase, "one mine at a time");
		LevelScreen.goalFlag1 = true;
		canvas.keyPressed(-5);
		assertEquals(0, mine(1).phase, "a goal flag allows a second");
		walk('4', 2);
		// Setting fuseTicks to mineFuse makes mine 0 go off within the next paints, and its blast
		// must set off mine 1 too.
		mine(0).fuseTicks = LevelScreen.mineFuse;
		play(3);
		assertTrue(mine(0).phase > 0 && mine(1).phase > 0, "the blast sets the next mine off");
	}

	@Test
	void takingAPickUpAppliesItsEffectOnce() {
		open(true);
		Bullet item = (Bullet) engine.bullets.elementAt(0);
		item.x = hero.x + 24;
		item.y = hero.y;
		// effectType 9 is the speed pick-up, placed one tile to the right so the walk takes it.
		item.effectType = 9;
		item.life = 100;
		walk('6', 2);
		assertEquals(2, LevelScreen.speedLevel, "speed up");
		assertEquals(0, item.life);
		// Once taken its life is 0, and ten more paints leave the speed at 2, so it was applied
		// only once.
		play(10);
		assertEquals(2, LevelScreen.speedLevel);
	}

	@Test
	void anEnemyTouchCostsALifeAndTheLastOneLosesTheStage() {
		open(false);
		int full = hero.lives;
		Enemy enemy = (Enemy) engine.enemies.elementAt(0);
		// Keeps the enemy on the hero until the hero is in state 3, after which the cape keeps
		// further touches off while it recovers.
		for (int i = 0; i < 40 && hero.state != 3; i++) {
			enemy.x = hero.x;
			enemy.y = hero.y;
			play(1);
		}
		LevelScreen.longFlag = true;
		LevelScreen.itemTimer = 0;
		play(9);
		assertEquals(full - 1, hero.lives);
		// After nine paints the hero walks again with hitReady false; twelve more paints make it
		// able to be hurt again.
		assertTrue(hero.state == 0 && !hero.hitReady, "walking again, still safe");
		play(12);
		assertTrue(hero.hitReady);
		LevelScreen.longFlag = false;
		hero.lives = 1;
		// On the last life the touch leads to state 6, and 30 paints later to the result screen.
		for (int i = 0; i < 40 && hero.state != 6; i++) {
			enemy.x = hero.x;
			enemy.y = hero.y;
			play(1);
		}
		assertEquals(0, hero.lives);
		play(30);
		assertEquals(8, GameCanvas.currentState, "the result screen");
	}

	@Test
	void theClockRunningOutLosesTheStage() {
		open(true);
		engine.minutes = 0;
		engine.tens = 0;
		// One second left; twelve paints run it out.
		engine.seconds = 1;
		play(12);
		assertEquals(6, hero.state);
		play(30);
		assertEquals(8, GameCanvas.currentState);
		assertTrue(hero.lives > 0 && engine.minutes * 60 + engine.tens * 10 + engine.seconds == 0, "the losing result");
	}

	@Test
	void theExitOpensWhenTheEnemiesAreGoneAndWinsTheStage() {
		open(true);
		// The hero steps off the start tile before the enemies go, so walking back onto the opened
		// exit wins: state 4, then the result screen with 3 stars saved in stageProgress.
		walk('6', 2);
		engine.enemies.removeAllElements();
		play(2);
		int exit = engine.mapView.findEndTile();
		assertTrue(exit != -1, "the start tile is the open exit");
		assertEquals(7, GameCanvas.currentState);
		walk('4', 2);
		assertEquals(4, hero.state);
		play(10);
		assertEquals(8, GameCanvas.currentState);
		assertEquals(3, engine.stars);
		assertEquals(3, GameCanvas.stageProgress[0][0]);
	}
}
