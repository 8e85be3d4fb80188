/*
 * Plays real stages on one shared emulated canvas to check the hidden bosses, the world bosses'
 * shots and the enemies' attacks. open enters state 1 as the stage menu does and expects play
 * (state 7) after one paint. Tests then move actors by hand or call their update methods, and read
 * their fields. The canvas, engine and game statics are shared between tests.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The hidden bosses of the eight hint stages, the shots of the world bosses of ranks 17, 26 and 44,
 * and the enemies' attacks on the hero's mines and the map.
 */
class BossTest {
	static GameCanvas canvas;
	static LevelScreen engine;
	static Graphics g;

	@BeforeAll
	static void setUp() {
		canvas = MicroEmuTestDevice.newCanvas();
		engine = canvas.engine;
		g = Image.createImage(176, 208).getGraphics();
	}

	// Opens the stage the way the stage menu does and plays past the start delay.
	static void open(int rank) {
		SpriteDrawer.queueSize = 0;
		MapView.setOffset(0, 0);
		engine.gameRank = (byte) rank;
		// World and stage are 1-based and come from the 0-based rank, nine stages to a world: rank
		// 19 gives world 3, stage 2.
		LevelScreen.levelWorld = (byte) (rank / 9 + 1);
		LevelScreen.levelStage = (byte) (rank % 9 + 1);
		GameCanvas.setState((byte) 1);
		play(1);
		assertEquals(7, GameCanvas.currentState, "rank " + rank + " is played");
	}

	static void play(int n) {
		MicroEmuTestDevice.play(canvas, g, n);
	}

	/**
	 * True while any HUD effect record has 6 in element 7; the tests read that record as the
	 * stage's hint.
	 */
	static boolean hint() {
		for (int i = 0; i < HudRenderer.effects.size(); i++) {
			if (((int[]) HudRenderer.effects.elementAt(i))[7] == 6) {
				return true;
			}
		}
		return false;
	}

	@Test
	void hiddenBossComesOutAtTheTriggerAndActs() {
		int[] ranks = { 1, 3, 19, 21, 23, 28, 30, 32 };
		for (int i = 0; i < ranks.length; i++) {
			open(ranks[i]);
			Boss boss = engine.boss;
			play(60);
			assertTrue(hint(), "hint at rank " + ranks[i]);
			assertEquals(0, boss.state, "hidden at rank " + ranks[i]);
			// Elements 1 and 2 of the trigger's map row are the position passed to hitTile, as a
			// mine's blast on that tile would be.
			int[] trigger = MapView.tileMap[engine.mapView.findTrigger()];
			engine.mapView.hitTile(trigger[1], trigger[2]);
			// The trigger's counter stops at triggerDelay + 1, so this many paints is enough for
			// the boss to come out.
			play(engine.triggerDelay + 1);
			int x = boss.x;
			int y = boss.y;
			play(3);
			assertFalse(hint(), "hint removed at rank " + ranks[i]);
			assertEquals(1, boss.state, "out at rank " + ranks[i]);
			assertTrue(boss.x != x || boss.y != y, "moves at rank " + ranks[i]);
		}
	}

	@Test
	void bossHurtsTheHeroOnContactAndAMineBeatsIt() {
		open(1);
		Boss boss = engine.boss;
		boss.setup(1, 144, 144, (byte) 1);
		boss.update();
		assertFalse(boss.hit(144 + 48, 144), "a blast two tiles away misses");
		GameSettings hero = engine.hero;
		hero.x = boss.x + 4;
		hero.y = boss.y;
		hero.hitReady = true;
		boss.update();
		assertFalse(hero.hitReady, "contact hurts");
		// x / 24 * 24 snaps the boss's x down to its tile column, for example 150 to 144, which is
		// where a mine's blast would land.
		assertTrue(boss.hit(boss.x / 24 * 24, boss.y));
		for (int i = 0; i < Boss.FLASH; i++) {
			boss.update();
		}
		assertEquals(-1, boss.state, "beaten");
	}

	@Test
	void bossHitOnTheLastLifeKillsOnlyOutsideTheFirstPlayMode() {
		open(1);
		GameSettings hero = engine.hero;
		byte mode = GameCanvas.saveEnabled;
		// With saveEnabled 1, the first-play mode, the hero keeps its last life and goes to state
		// 3. With 0 the life is lost and the hero goes to state 6.
		for (int m = 0; m < 2; m++) {
			GameCanvas.saveEnabled = (byte) m;
			hero.lives = 1;
			hero.hitReady = true;
			assertTrue(Boss.hitHero(engine, hero.x, hero.y));
			assertEquals(m == 1 ? 1 : 0, hero.lives);
			assertEquals(m == 1 ? 3 : 6, hero.state);
		}
		GameCanvas.saveEnabled = mode;
		// longFlag with itemTimer 0 is the cape, and under it hitHero reports no hit.
		LevelScreen.longFlag = true;
		LevelScreen.itemTimer = 0;
		hero.hitReady = true;
		assertFalse(Boss.hitHero(engine, hero.x, hero.y), "the cape shields");
		LevelScreen.longFlag = false;
	}

	static boolean live(Object shot) {
		if (shot instanceof TrapEffect) {
			return ((TrapEffect) shot).busy;
		}
		if (shot instanceof FireEffect) {
			return ((FireEffect) shot).state != -1;
		}
		return ((IceEffect) shot).state != -1;
	}

	// Plays until one of the shots is live, and returns it.
	static Object fired(Vector shots) {
		for (int n = 0; n < 400; n++) {
			for (int i = 0; i < shots.size(); i++) {
				if (live(shots.elementAt(i))) {
					return shots.elementAt(i);
				}
			}
			play(1);
		}
		fail("the world boss never fires");
		return null;
	}

	@Test
	void worldBossesFireShotsThatHurtAndEnd() {
		int[] ranks = { 17, 26, 44 };
		for (int r = 0; r < ranks.length; r++) {
			open(ranks[r]);
			// Rank 17 fires FireEffects, rank 26 IceEffects and rank 44 TrapEffects, each from its
			// own engine list.
			Vector shots = ranks[r] == 17 ? engine.fireEffects : ranks[r] == 26 ? engine.iceEffects : engine.trapEffects;
			GameSettings hero = engine.hero;
			hero.lives = 3;
			Object shot = fired(shots);
			for (int n = 0; n < 100 && live(shot); n++) {
				play(1);
			}
			assertFalse(live(shot), "a shot ends at rank " + ranks[r]);
			shot = fired(shots);
			int[] at = shot instanceof TrapEffect ? new int[] { ((TrapEffect) shot).x, ((TrapEffect) shot).y }
					: shot instanceof FireEffect ? new int[] { ((FireEffect) shot).x, ((FireEffect) shot).y } : new int[] { ((IceEffect) shot).x, ((IceEffect) shot).y };
			// Moving the hero onto the next shot and stepping that shot once must hurt the hero
			// and end the shot. A FireEffect checks the hit in animate, the others in update.
			hero.x = at[0];
			hero.y = at[1];
			hero.hitReady = true;
			if (shot instanceof TrapEffect) {
				((TrapEffect) shot).update();
			} else if (shot instanceof FireEffect) {
				((FireEffect) shot).animate();
			} else {
				((IceEffect) shot).update();
			}
			assertFalse(hero.hitReady, "a shot hurts at rank " + ranks[r]);
			assertFalse(live(shot), "and ends at rank " + ranks[r]);
		}
	}

	@Test
	void theFollowingRank26BossFinishesAFlashAndCountsTheHit() {
		open(26);
		Enemy boss = (Enemy) engine.enemies.elementAt(0);
		for (int n = 0; n < 200 && boss.state != 1; n++) {
			play(1);
		}
		assertEquals(1, boss.state, "following the hero");
		int hits = boss.remainingSteps;
		// as a mine's blast does
		boss.setState((byte) 3);
		// Twelve paints let the flash run out; the count drops by one and the boss goes back to
		// following.
		play(12);
		assertEquals(hits - 1, boss.remainingSteps);
		assertEquals(1, boss.state);
	}

	@Test
	void kind27SetsOffAMineInItsWayBeforeTheFuseEnds() {
		open(29);
		Enemy slide = (Enemy) engine.enemies.elementAt(2);
		int x = slide.x;
		int y = slide.y;
		// walking, on a tile corner
		for (int n = 0; n < 200 && (slide.x == x && slide.y == y || slide.x % 24 != 0 || slide.y % 24 != 0); n++) {
			play(1);
		}
		// a mine on every side, so one is in its way whichever way it walks
		Particle[] mines = new Particle[4];
		for (int dir = 0; dir < 4; dir++) {
			mines[dir] = (Particle) engine.particles.elementAt(dir);
			// Particle.step gives the direction's x and y tile offsets, so each mine lands one
			// 24-pixel tile from the walker on that side.
			mines[dir].launch(slide.x + Particle.step(dir, 1) * 24, slide.y + Particle.step(dir, 0) * 24, 0, 0, false);
		}
		play(11);
		assertTrue(mines[0].phase > 0 || mines[1].phase > 0 || mines[2].phase > 0 || mines[3].phase > 0, "kicked off before the fuse ends");
	}

	@Test
	void kind4sDownwardAttackStopsAtAWallThreeTilesBelow() {
		open(3);
		Enemy walker = (Enemy) engine.enemies.elementAt(2);
		walker.x = 144;
		walker.y = 144;
		// A type-1 block at row 216, three tiles below the walker's 144; the attack may reach two
		// tiles down but not the third.
		MapView.tileMap = engine.mapView.appendEntry(MapView.tileMap, new int[] { 1, 144, 216, 0, 24, 24, 0 });
		int third = walker.pulseTwo;
		// Direction 2 is down. swap changes for the second tile, and pulseTwo, for the third, must
		// stay as it was.
		walker.spawnAttack(2);
		assertTrue(walker.swap != 0, "two tiles down");
		assertEquals(third, walker.pulseTwo, "not into the wall");
	}
}
