/*
 * Drives the canvas by keys through the sound prompt, the settings and the pause screen, checking
 * MusicPlayer's state at each step. It then saves progress through finishLevel and the world menu.
 * After the statics are reset to their start values, SaveManager.load must read that progress
 * back.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The music follows the sound prompt, the settings toggle and interrupts; the progress survives a restart. */
class SaveMusicTest {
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

	static boolean playing() {
		return MusicPlayer.player != null && MusicPlayer.player.getState() == Player.STARTED;
	}

	@Test
	void musicFollowsPromptSettingsAndInterrupts() {
		MusicPlayer.stop();
		// From state -3, paints lead to the sound prompt, state 20, within 30 paints.
		GameCanvas.currentState = -3;
		SpriteDrawer.queueSize = 0;
		for (int i = 0; i < 30 && GameCanvas.currentState != 20; i++) {
			canvas.paint(g);
		}
		assertEquals(20, GameCanvas.currentState);
		key(-6);
		assertTrue(playing(), "yes on the sound prompt");

		// -4 then -6 reach state 4, where each -6 switches the music off or on.
		key(-4);
		key(-6);
		assertEquals(4, GameCanvas.currentState);
		key(-6);
		assertNull(MusicPlayer.player, "music off");
		// Hiding and showing while the music is off must not leave a player once -7 returns to
		// state 4.
		canvas.hideNotify();
		canvas.showNotify();
		key(-7);
		assertEquals(4, GameCanvas.currentState);
		assertNull(MusicPlayer.player, "resume restarts only what pause stopped");
		key(-6);
		assertTrue(playing(), "music on");

		// Hiding stops a playing player to PREFETCHED, and showing lands on the pause screen,
		// state 9. Going back with -7 to state 4 starts the player again.
		canvas.hideNotify();
		assertEquals(Player.PREFETCHED, MusicPlayer.player.getState());
		canvas.showNotify();
		assertEquals(9, GameCanvas.currentState);
		key(-7);
		assertEquals(4, GameCanvas.currentState);
		assertTrue(playing(), "resumed after the interrupt pause");
		MusicPlayer.stop();
	}

	@Test
	void progressSurvivesARestart() throws Exception {
		try {
			// A missing store is expected on a fresh run, and its exception is ignored.
			RecordStore.deleteRecordStore(SaveManager.STORE);
		} catch (Exception e) {
		}
		GameCanvas.stageProgress[0][0] = 2;
		SaveManager.load();
		assertEquals(2, GameCanvas.stageProgress[0][0], "first run keeps what is there");

		LevelScreen engine = canvas.engine;
		LevelScreen.noBlock = false;
		SceneManager.itemFlags = new byte[] { 1, 1, 1, 1, 0 };
		GameCanvas.optionToggles[1] = 1;
		GameCanvas.stageProgress[0][0] = 0;
		LevelScreen.levelWorld = 1;
		LevelScreen.levelStage = 1;
		engine.gameRank = 0;
		engine.hero.lives = 1;
		engine.minutes = 0;
		engine.tens = 1;
		engine.seconds = 5;
		// One life, 0:15 left and the full game owned; the reload shows this gives 2 stars and
		// opens the next stage.
		engine.finishLevel();
		GameCanvas.stageProgress[1][4] = 0;
		canvas.worldIndex = 1;
		GameCanvas.saveEnabled = 1;
		GameCanvas.currentState = 14;
		GameCanvas.menuCursor = 4;
		// Starting the stage at cursor 4 of worldIndex 1 from state 14 with saving on records it
		// as that world's remembered stage.
		key(-6);
		assertEquals(1, GameCanvas.currentState, "stage started");

		// A new start: every static back to its declared value.
		GameCanvas.stageProgress = new byte[5][9];
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 9; j++) {
				GameCanvas.stageProgress[i][j] = -1;
			}
		}
		GameCanvas.stageProgress[0][0] = 0;
		GameCanvas.savedStageSlots = new byte[5];
		GameCanvas.lastStageIndex = 0;
		SceneManager.itemFlags = new byte[] { 1, 1, 1, 1, 1 };
		// load must bring back the stars, the opened stage, the remembered slots and the owned
		// item.
		SaveManager.load();
		assertEquals(2, GameCanvas.stageProgress[0][0], "stars");
		assertEquals(0, GameCanvas.stageProgress[0][1], "opened next stage");
		assertEquals(1, GameCanvas.savedStageSlots[0]);
		assertEquals(4, GameCanvas.savedStageSlots[1], "remembered stage");
		assertEquals(1, GameCanvas.lastStageIndex);
		assertEquals(0, SceneManager.itemFlags[4], "owned item");
	}
}
