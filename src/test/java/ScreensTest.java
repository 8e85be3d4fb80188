/*
 * Drives a GameCanvas on a 176x208 off-screen image and checks what it draws by reading single
 * pixels and comparing them with the top-left colour of the sprite image expected there. The
 * canvas, image and graphics are static and shared by all tests. SpriteDrawer's queue and
 * MapView's offset are global too, so each test that queues sprites first zeroes the offset and
 * queue length. Drawing tests queue sprites and then render them with flush, while the menu walk
 * lets canvas.paint do both.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Every menu screen draws through SpriteDrawer/HudRenderer, walked with the keys as a new user would. */
class ScreensTest {
	static GameCanvas canvas;
	static Image screen;
	static Graphics g;

	@BeforeAll
	static void setUp() {
		canvas = MicroEmuTestDevice.newCanvas();
		screen = Image.createImage(176, 208);
		g = screen.getGraphics();
	}

	static void paint(int n) {
		for (int i = 0; i < n; i++) {
			canvas.paint(g);
		}
	}

	/**
	 * Press and release are followed by one paint, so each step's assertions see the screen and
	 * state after the key took effect.
	 */
	static void key(int code) {
		canvas.keyPressed(code);
		canvas.keyReleased(code);
		paint(1);
	}

	/**
	 * Masks off the alpha byte so comparisons hold for RGB only, whatever alpha the image reports.
	 */
	static int pixel(Image img, int x, int y) {
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	// the flat colour of placeholder id
	static int colour(int id) {
		return pixel(SpriteDrawer.getImage(id), 0, 0);
	}

	@Test
	void everyMenuScreenDrawsWithTheKeys() {
		// State -3 starts the splash sequence: after 1 paint the first splash is shown, after 10
		// the second, and after 19 the state has reached the sound prompt 20.
		MapView.setOffset(0, 0);
		GameCanvas.currentState = -3;
		paint(1);
		assertEquals(colour(98), pixel(screen, 88, 104), "splash A");
		paint(9);
		assertEquals(colour(3), pixel(screen, 88, 104), "splash B");
		paint(9);
		assertEquals(20, GameCanvas.currentState, "sound prompt");
		key(-6);
		assertEquals(2, GameCanvas.currentState, "main menu");
		paint(12);
		assertEquals(colour(124), pixel(screen, 20, 70), "moving sprite");
		assertEquals(colour(156), pixel(screen, 140, 170), "effect 26");
		// Each press of -4 moves menuCursor forward by one, as the loop asserts for items 1 to 6.
		for (int item = 1; item < 7; item++) {
			key(-4);
			assertEquals(item, GameCanvas.menuCursor);
		}
		key(-4);

		key(-4);
		key(-6);
		assertEquals(4, GameCanvas.currentState, "settings");
		// Fire flips the toggle under the cursor and -2 moves to the next one; both values are
		// read before their flip so the assertion proves that each changed.
		int music = GameCanvas.optionToggles[0];
		key(-6);
		key(-2);
		int sound = GameCanvas.optionToggles[1];
		key(-6);
		assertTrue(music != GameCanvas.optionToggles[0] && sound != GameCanvas.optionToggles[1]);
		key(-7);
		assertEquals(2, GameCanvas.currentState);

		key(-4);
		key(-4);
		key(-6);
		assertEquals(5, GameCanvas.currentState, "controls help");
		key(-4);
		key(-3);
		key(-7);

		for (int i = 0; i < 3; i++) {
			key(-4);
		}
		key(-6);
		assertEquals(6, GameCanvas.currentState, "about");
		key(-7);

		for (int i = 0; i < 4; i++) {
			key(-4);
		}
		key(-6);
		assertEquals(25, GameCanvas.currentState, "promo pages");
		// -4 turns to page 1 and -3 turns back; after 60 paints the cursor is 1 again, which only
		// an automatic turn explains.
		key(-4);
		assertEquals(1, GameCanvas.menuCursor);
		key(-3);
		paint(60);
		assertEquals(1, GameCanvas.menuCursor, "automatic page turn");
		key(-7);

		key(-3);
		key(-6);
		assertEquals(22, GameCanvas.currentState, "exit prompt");
		key(-7);

		key(-6);
		assertEquals(24, GameCanvas.currentState, "world select");
		assertEquals(colour(161), pixel(screen, 160, 80), "tab effect 29");
		key(-4);
		key(-6);
		assertEquals(24, GameCanvas.currentState, "a locked world stays");
		Image lock = SpriteDrawer.getImage(60);
		// The lock image is centred on the 176-wide screen, so with a width of 100 the probe lands
		// at x 39, one pixel inside its left edge.
		assertEquals(colour(60), pixel(screen, (176 - lock.getWidth()) / 2 + 1, 86), "lock prompt");
		key(-3);
		key(-6);
		assertEquals(14, GameCanvas.currentState, "stage grid");
		// Probes at (38, 66), an offset from the first grid cell.
		assertEquals(colour(97), pixel(screen, 24 + 14, 85 - 19), "stage number");
		assertEquals(colour(96), pixel(screen, GameCanvas.instance.badgeX + 31, GameCanvas.instance.badgeY - 1), "star total");
	}

	// Renders and empties the queue the way GameCanvas.flushSprites does (without the sort).
	static void flush() {
		for (int i = 0; i < SpriteDrawer.queueSize; i++) {
			SpriteDrawer.render(g, SpriteDrawer.queue[i]);
		}
		SpriteDrawer.queueSize = 0;
	}

	@Test
	void flipMirrorsTheWholeFrameInsideItsBox() {
		MapView.setOffset(0, 0);
		// The anchor 36 equals Graphics.BOTTOM | Graphics.LEFT, so the box runs from x 20 to 35
		// and ends at y 50. Unflipped, x 24 lies in clip 0 (20 to 29) and x 30 in the gap.
		// Mirrored, clip 0 moves to 26 to 35 and clip 1 to 20 to 23, so x 24 falls in the gap and
		// x 30 in clip 0.
		SpriteDrawer.queueSize = 0;
		// two pieces: clip 0 (10 wide) at dx 0, clip 1 (4 wide) at dx 12, so the box is 16 wide
		byte[][] frames = { { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 12, 0, 0 } };
		byte[][] clips = { { 0, 0, 10, 10 }, { 0, 0, 4, 10 } };
		int colour = colour(57);
		for (int flip = 0; flip < 2; flip++) {
			g.setColor(0);
			g.fillRect(0, 0, 176, 208);
			SpriteDrawer.drawFrame(57, frames, clips, 20, 50, 0, flip == 1, (byte) 36, 1);
			flush();
			assertEquals(flip == 0, pixel(screen, 20 + 4, 45) == colour);
			assertEquals(flip == 1, pixel(screen, 20 + 10, 45) == colour);
		}
	}

	@Test
	void renderMapsTheGameTransformCodes() {
		MapView.setOffset(0, 0);
		SpriteDrawer.queueSize = 0;
		// left column red, right column blue; top row red, bottom row blue on the left
		SpriteDrawer.images[0] = Image.createRGBImage(new int[] { 0xFFFF0000, 0xFF0000FF, 0xFF0000FF, 0xFF0000FF }, 2, 2, false);
		// With anchor 20 (TOP|LEFT), code 1 swaps columns, so (10,10) turns blue and (11,10) red.
		// Code 2 swaps rows, so (20,11) turns red. Code 3 does both, so (31,11) turns red.
		SpriteDrawer.addImage(0, 10, 10, 20, (byte) 1, 1);
		SpriteDrawer.addImage(0, 20, 10, 20, (byte) 2, 1);
		SpriteDrawer.addImageClip(0, 30, 10, 0, 0, 2, 2, 20, (byte) 3, 1);
		flush();
		SpriteDrawer.releaseImage(0);
		assertEquals(0x0000FF, pixel(screen, 10, 10));
		assertEquals(0xFF0000, pixel(screen, 11, 10), "mirror");
		assertEquals(0xFF0000, pixel(screen, 20, 11), "vertical flip");
		assertEquals(0xFF0000, pixel(screen, 31, 11), "both");
	}

	@Test
	void sqrtIsAHundredTimesTheRoot() {
		// Results are truncated: the root of 2 is 1.414..., giving 141. The root of 4900 is 70,
		// giving 7000. A negative input gives 0.
		assertEquals(7000, SpriteDrawer.sqrt(4900));
		assertEquals(141, SpriteDrawer.sqrt(2));
		assertEquals(0, SpriteDrawer.sqrt(-5));
	}

	@Test
	void effectsPlayOnceOrLoopUntilRemoved() {
		canvas.engine.loadResources();
		SpriteDrawer.queueSize = 0;
		// Clears any looping effect 6 a previous run left behind, so the counts below hold.
		HudRenderer.removeEffect(6);
		HudRenderer.spawnEffect(40, 40, 25, 0, 1);
		HudRenderer.addEffect(40, 40, 6, 0, 1, -1, 6, 0, 0);
		HudRenderer.updateEffects();
		assertEquals(2, SpriteDrawer.queueSize);
		SpriteDrawer.queueSize = 0;
		// Two updates with no reset between them queue 2 sprites, one from each pass of the loop,
		// so the one-shot effect added nothing after its first update.
		HudRenderer.updateEffects();
		HudRenderer.updateEffects();
		assertEquals(2, SpriteDrawer.queueSize, "the one-shot has ended, the loop goes on");
		SpriteDrawer.queueSize = 0;
		HudRenderer.removeEffect(6);
		HudRenderer.updateEffects();
		assertEquals(0, SpriteDrawer.queueSize);
	}

	@Test
	void everyTableDrawsTheFramesItsCallersUse() {
		LevelScreen l = canvas.engine;
		l.loadResources();
		MapView.setOffset(0, 0);
		SpriteDrawer.queueSize = 0;
		// The first entry pairs each image id with a frame count for the 16 tables that follow.
		// For example, id 6 with 5 frames uses sets[1] and sets[2].
		Object[] sets = { new int[] { 6, 5, 10, 5, 12, 4, 15, 7, 16, 4, 17, 10, 18, 5, 28, 4, 29, 4, 39, 10, 107, 7, 147, 5, 148, 3, 149, 3, 150, 21, 151, 2 },
				l.xiaochouFrameData, l.xiaochouFrames, l.moguFrameData, l.moguFrames, l.fuguaiFrames, l.yanwuFrames,
				l.bingganFrameData, l.bingganFrames, l.lanyiFrameData, l.lanyiFrames, l.hesexiaoFrameData, l.hesexiaoFrames,
				l.lansefeiniaoFrameData, l.lansefeiniaoFrames, l.maomaoFrameData, l.tuningFrames,
				l.huangseqiantingFrameData, l.huangseqiantingFrames, l.qianshuiFrameData, l.qianshuiFrames,
				l.chuansongFrameDataList, l.chuansongFrameData, l.zhangyuFrameData, l.zhangyuFrames,
				l.hudieFrameData, l.hudieFrames, l.shitouFrameData, l.shitouFrames, l.zhadanFrameData, l.zhadanFrames,
				l.feitingFrameData, l.feitingFrames };
		int[] ids = (int[]) sets[0];
		for (int k = 0; k < 16; k++) {
			for (int f = 0; f < ids[k * 2 + 1]; f++) {
				// Odd frames are drawn mirrored so both flip paths run for every table.
				SpriteDrawer.drawFrame(ids[k * 2], (byte[][]) sets[k * 2 + 1], (byte[][]) sets[k * 2 + 2], 50, 100, f, f % 2 == 1, (byte) 36, 1);
			}
			flush();
		}
		for (int f = 0; f < 12; f++) {
			SpriteDrawer.drawFrame(2, l.hero.roleFrameData, l.hero.roleSprites, 50, 100, f, false, (byte) 36, 1);
		}
		byte[][][] digits = { canvas.extraFramesA, canvas.extraFramesB, canvas.scoreDigits, canvas.unitDigits };
		for (int t = 0; t < 4; t++) {
			// Indices 0 to 10 give 11 entries per digit table, each drawn with four image ids.
			for (int d = 0; d <= 10; d++) {
				SpriteDrawer.addImageRect(92, 0, 20, digits[t][d], 36, (byte) 0, 1);
				SpriteDrawer.addImageRect(94, 0, 20, digits[t][d], 36, (byte) 0, 1);
				SpriteDrawer.addImageRect(96, 0, 20, digits[t][d], 36, (byte) 0, 1);
				SpriteDrawer.addImageRect(97, 0, 20, digits[t][d], 36, (byte) 0, 1);
			}
		}
		flush();
		for (int e = 0; e < 32; e++) {
			HudRenderer.spawnEffect(50, 100, e, 0, 1);
		}
		HudRenderer.updateEffects();
		// One update of 32 freshly spawned effects queues exactly one sprite each.
		assertEquals(32, SpriteDrawer.queueSize);
		flush();
	}
}
