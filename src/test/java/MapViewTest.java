/*
 * Exercises MapView through the engine alone, without the canvas's state machine: stages load with
 * loadLevel, frames call update and paint directly, and map queries are asked about single pixels.
 * The map is static (MapView.tileMap), so each test loads or sets its level first.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Every stage loads its map through LevelScreen.loadLevel; enemies walk on it; the exit and the trigger open. */
class MapViewTest {
	static LevelScreen engine;
	static Image screen;
	static Graphics g;

	@BeforeAll
	static void setUp() {
		engine = MicroEmuTestDevice.newCanvas().engine;
		screen = Image.createImage(176, 208);
		g = screen.getGraphics();
	}

	// as the stage grid does when a stage is chosen, then state 1's loadLevel and play
	static void load(int rank) {
		engine.gameRank = (byte) rank;
		LevelScreen.levelWorld = (byte) (rank / 9 + 1);
		LevelScreen.levelStage = (byte) (rank % 9 + 1);
		engine.loadLevel();
		GameCanvas.currentState = 7;
	}

	/**
	 * Nothing here runs the canvas's flush, so the sprite queue and its strings are emptied by
	 * hand each frame. A full queue of 1024 slots drops every later draw.
	 */
	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			engine.update();
			engine.paint(g, true);
			SpriteDrawer.queueSize = 0;
			SpriteDrawer.tempItems.removeAllElements();
		}
	}

	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Masks off the alpha byte so colours compare as plain 0xRRGGBB values.
		return rgb[0] & 0xFFFFFF;
	}

	@Test
	void everyStageLoadsAndItsEnemiesWalk() {
		for (int rank = 0; rank <= 44; rank++) {
			load(rank);
			// Ranks 17 and 44 have no start tile; on every other stage the start tile is the first
			// map entry.
			assertEquals(rank == 17 || rank == 44 ? -1 : 0, engine.mapView.findStartTile(), "start tile of " + rank);
			int[] start = new int[engine.enemies.size() * 2];
			for (int i = 0; i < start.length; i += 2) {
				start[i] = ((Enemy) engine.enemies.elementAt(i / 2)).x;
				start[i + 1] = ((Enemy) engine.enemies.elementAt(i / 2)).y;
			}
			frames(300);
			boolean moved = false;
			for (int i = 0; i < engine.enemies.size() && i * 2 < start.length; i++) {
				Enemy e = (Enemy) engine.enemies.elementAt(i);
				moved |= e.x != start[i * 2] || e.y != start[i * 2 + 1];
			}
			assertTrue(moved || engine.enemies.isEmpty(), "enemies of stage " + rank + " walk");
		}
	}

	@Test
	void theStartTileOpensAsTheExitOnceNoEnemyIsLeft() {
		load(0);
		int[] tile = MapView.tileMap[engine.mapView.findStartTile()];
		engine.mapView.setCamera(tile[1] + 12, tile[2]);
		engine.paint(g, true);
		assertEquals(-1, engine.mapView.findEndTile());
		assertEquals(0x408040, pixel(0, 0), "background");
		// Screen position is map position minus the scroll; this pixel, just above the tile's y,
		// must show the start tile's colour.
		assertEquals(0x806040, pixel(tile[1] - MapView.scrollX + 1, tile[2] - MapView.scrollY - 1), "start tile");
		engine.enemies.removeAllElements();
		engine.paint(g, true);
		assertEquals(-1, engine.mapView.findStartTile());
		// With no enemies left, the start tile's own row becomes the exit, as the same array
		// object.
		assertSame(tile, MapView.tileMap[engine.mapView.findEndTile()]);
	}

	@Test
	void aBlastedTriggerCountsToTriggerDelayPlusOneAndStops() {
		load(1);
		int[] trigger = MapView.tileMap[engine.mapView.findTrigger()];
		engine.mapView.hitTile(trigger[1], trigger[2]);
		for (int i = 0; i < 30; i++) {
			engine.mapView.draw(g);
		}
		// Element 6 of the trigger row counts draws after the blast and stops at triggerDelay + 1.
		assertEquals(engine.triggerDelay + 1, trigger[6]);
	}

	@Test
	void offTheMapIsNeverGround() {
		MapView map = engine.mapView;
		map.setLevel(0, 9);
		assertFalse(map.isGround(-1, 10));
		assertFalse(map.isGround(10, -1));
		// In this level the map is 13 tiles wide and 15 high, so x 312 and y 360 are the first
		// pixels off it.
		assertFalse(map.isGround(13 * 24, 10));
		assertFalse(map.isGround(10, 15 * 24));
		assertTrue(map.isGround(0, 0));
		assertFalse(map.isPathClear(1, 23, -4, 12, 1));
		assertEquals(-1, map.blockerAt(-30, -30));
	}

	@Test
	void solidEntriesBlockOthersButNotTheOneInside() {
		MapView map = engine.mapView;
		map.setLevel(0, 9);
		MapView.tileMap = map.appendEntry(MapView.tileMap, new int[] { 2, 24, 48, 0, 24, 24, 0 });
		MapView.tileMap = map.appendEntry(MapView.tileMap, new int[] { 1, 48, 48, 0, 24, 24, 0 });
		assertEquals(-1, map.blockerAt(30, 40), "start tile is open");
		// Tiles here hang above their y: the block at y 48 covers rows 24 to 47, so y 24 hits it
		// and y 48 is below it.
		assertEquals(1, map.blockerAt(48, 24), "block's top left pixel");
		assertEquals(-1, map.blockerAt(72, 40));
		assertEquals(-1, map.blockerAt(60, 48), "the pixel below the block");
		assertFalse(map.isFreeFor(50, 30, 1));
		// A path that starts inside the block is not stopped by that same block.
		assertTrue(map.isPathClear(49, 47, 48 + 24 + 4, 36, 1), "a step out of the block");
	}
}
