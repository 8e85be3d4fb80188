import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The purchase dialog as a new user meets it, and what each owned item (set in test code) does. */
class ShopTest {
	static GameCanvas canvas;
	static Graphics g;

	@BeforeAll
	static void setUp() {
		canvas = MicroEmuTestDevice.newCanvas();
		g = Image.createImage(176, 208).getGraphics();
	}

	static void key(int code) {
		MicroEmuTestDevice.key(canvas, code);
	}

	// Queues the dialog as state 99's paint does and tells whether it shows text.
	static boolean shows(String text) {
		SpriteDrawer.queueSize = 0;
		SpriteDrawer.tempItems.removeAllElements();
		canvas.sceneManager.draw(canvas.cornerX, canvas.scoreY, 50);
		boolean found = SpriteDrawer.tempItems.contains(text);
		SpriteDrawer.queueSize = 0;
		SpriteDrawer.tempItems.removeAllElements();
		return found;
	}

	// Fire on state/cursor opens the dialog; OK is refused with a message and goes to returned
	// (with cursor unless it is the main menu); back goes there too.
	static void refusedAndBack(int state, int cursor, String name, int returned) {
		GameCanvas.currentState = (byte) state;
		GameCanvas.menuCursor = cursor;
		key(-6);
		assertEquals(99, GameCanvas.currentState);
		assertTrue(shows(name), name);
		key(-6);
		assertTrue(shows("购买失败！"));
		for (int i = 0; i < 30 && GameCanvas.currentState == 99; i++) {
			canvas.paint(g);
		}
		assertEquals(returned, GameCanvas.currentState);
		if (returned == state) {
			assertEquals(cursor, GameCanvas.menuCursor);
		}
		GameCanvas.currentState = (byte) state;
		GameCanvas.menuCursor = cursor;
		key(-6);
		assertEquals(99, GameCanvas.currentState);
		key(-7);
		assertEquals(returned, GameCanvas.currentState);
	}

	@Test
	void dialogOpensShowsItsItemAndIsRefused() {
		SceneManager.itemFlags = new byte[] { 1, 1, 1, 1, 1 };
		refusedAndBack(23, 3, canvas.stageNames[3], 23);
		refusedAndBack(3, 1, canvas.stageNames[2], 3);
		canvas.engine.paused = true;
		// The result screen has left the stage: a refusal or back goes to the main menu.
		refusedAndBack(8, 0, SceneManager.FULL_GAME[0], 2);
		for (int i = 0; i < 5; i++) {
			assertEquals(1, SceneManager.itemFlags[i]);
		}
	}

	@Test
	void ownedItemsTakeEffect() {
		// The level load reloads the resources into this canvas and, with no save yet, its
		// SaveManager.load() keeps the items set here.
		HudRenderer.effectClips = null;
		try {
			RecordStore.deleteRecordStore(SaveManager.STORE);
		} catch (Exception e) {
		}
		SceneManager.itemFlags = new byte[] { 0, 0, 0, 0, 1 };
		LevelScreen.initLevel = 4;
		LevelScreen.stopBlock = false;
		LevelScreen.noBlock = false;
		LevelScreen engine = canvas.engine;
		engine.gameRank = 0;
		GameCanvas.currentState = 23;
		key(42);
		assertEquals(27, GameCanvas.currentState, "ride prompt");
		key(-6);
		assertTrue(GameSettings.unlockedFlag);
		canvas.paint(g);
		assertEquals(7, GameCanvas.currentState);
		assertEquals(1, GameSettings.unlockedLevel, "super beast");
		assertEquals(5, LevelScreen.blastRange);
		canvas.paint(g);
		assertEquals(8, engine.hero.lives, "double lives");
		int clock = engine.minutes * 60 + engine.tens * 10 + engine.seconds;
		for (int i = 0; i < 25; i++) {
			canvas.paint(g);
		}
		assertEquals(clock, engine.minutes * 60 + engine.tens * 10 + engine.seconds, "stopped clock");

		GameCanvas.stageProgress[0][0] = 0;
		GameCanvas.stageProgress[0][1] = -1;
		LevelScreen.levelWorld = 1;
		LevelScreen.levelStage = 1;
		engine.hero.lives = 1;
		engine.minutes = 0;
		engine.tens = 0;
		engine.seconds = 5;
		engine.finishLevel();
		assertEquals(3, GameCanvas.stageProgress[0][0], "full stars");
		assertEquals(-1, GameCanvas.stageProgress[0][1], "no next stage without the full game");
		SceneManager.itemFlags[4] = 0;
		engine.finishLevel();
		assertEquals(0, GameCanvas.stageProgress[0][1], "next stage opens");

		SceneManager.itemFlags = new byte[] { 1, 1, 1, 1, 1 };
		LevelScreen.initLevel = 4;
		LevelScreen.stopBlock = false;
		LevelScreen.noBlock = false;
		GameSettings.unlockedFlag = false;
	}
}
