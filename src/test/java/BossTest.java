import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The hidden bosses of the eight hint stages and the shots of the world bosses of ranks 17, 26 and 44. */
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
		LevelScreen.levelWorld = (byte) (rank / 9 + 1);
		LevelScreen.levelStage = (byte) (rank % 9 + 1);
		GameCanvas.setState((byte) 1);
		play(1);
		assertEquals(7, GameCanvas.currentState, "rank " + rank + " is played");
	}

	static void play(int n) {
		MicroEmuTestDevice.play(canvas, g, n);
	}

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
			int[] trigger = MapView.tileMap[engine.mapView.findTrigger()];
			engine.mapView.hitTile(trigger[1], trigger[2]);
			play(engine.frameRate + 1);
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
		for (int m = 0; m < 2; m++) {
			GameCanvas.saveEnabled = (byte) m;
			hero.lives = 1;
			hero.hitReady = true;
			assertTrue(Boss.hitHero(engine, hero.x, hero.y));
			assertEquals(m == 1 ? 1 : 0, hero.lives);
			assertEquals(m == 1 ? 3 : 6, hero.state);
		}
		GameCanvas.saveEnabled = mode;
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
}
