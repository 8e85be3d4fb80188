import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The stage's tile map and the camera. The map is mapSize[0] x mapSize[1] cells of tileSpan x
 * tileSize pixels, all of it walkable ground; tileMap lists the map's entries, one row each:
 * {type, left x, bottom y, -, width, height, frame or counter}. Types 1 and 5..9 are solid blocks,
 * 2 is the start tile where the hero appears, 3 the open exit it turns into once no enemy is left,
 * and 4 the trigger a mine's blast sets counting (hitTile) until it reaches triggerDelay + 1, which
 * brings out the stage's Boss. scrollX/scrollY are the camera: everything is drawn at
 * (x - scrollX, y - scrollY).
 */
public class MapView {
	public static int[][] tileMap = new int[0][];
	public static int tileSize = 24;
	public static int tileSpan = 24;
	public static int[] mapSize = { 13, 15 };
	public static int viewHeight;
	public static short scrollX;
	public static short scrollY;
	public static byte starRowX = 28;
	// the frame a solid entry shows once kind 5 has walked over it (Enemy.markTile)
	public int stampValue = 1;
	int viewWidth;
	int triggerDelay;
	Image background;
	// one cell per frame (column) and type (row)
	Image tiles;

	public MapView(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	public static void setOffset(int x, int y) {
		scrollX = (short) x;
		scrollY = (short) y;
	}

	public void reset() {
		setOffset(0, 0);
	}

	/**
	 * A fresh, empty map for the stage; the stage's map file, if it has one, is loaded after this.
	 */
	public void setLevel(int rank, int triggerDelay) {
		this.triggerDelay = triggerDelay;
		tileMap = new int[0][];
		reset();
	}

	public void loadBackground(String rank) {
		try {
			background = Image.createImage("/img/bg" + rank + ".png");
			if (tiles == null) {
				tiles = Image.createImage("/img/tiles.png");
			}
		} catch (IOException e) {
			System.out.println("background " + rank + " not found");
		}
	}

	/**
	 * Draws the background and every entry, its frame taken from column 6. A started trigger
	 * counts up one per paint and stops at triggerDelay + 1.
	 */
	public void draw(Graphics g) {
		if (background != null) {
			g.drawImage(background, -scrollX, -scrollY, Graphics.TOP | Graphics.LEFT);
		}
		for (int i = 0; i < tileMap.length; i++) {
			int[] row = tileMap[i];
			if (row[0] == 4 && row[6] > 0 && row[6] <= triggerDelay) {
				row[6]++;
			}
			g.drawRegion(tiles, row[6] * tileSpan, row[0] * tileSize, row[4], row[5], 0, row[1] - scrollX, row[2] - scrollY, Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	/**
	 * Centres the view on (x, y), keeping it inside the map across; LevelScreen.clampScroll
	 * keeps scrollY inside it.
	 */
	public void setCamera(int x, int y) {
		x = Math.max(0, Math.min(x - viewWidth / 2, mapSize[0] * tileSpan - viewWidth));
		setOffset(x, y - viewHeight / 2);
	}

	/**
	 * A mine's blast reaching the cell whose left x and bottom y are (x, y) sets a trigger there
	 * counting.
	 */
	public void hitTile(int x, int y) {
		for (int i = 0; i < tileMap.length; i++) {
			if (tileMap[i][0] == 4 && tileMap[i][1] == x && tileMap[i][2] == y && tileMap[i][6] == 0) {
				tileMap[i][6] = 1;
			}
		}
	}

	// the index of the first entry of that type, or -1
	int find(int type) {
		for (int i = 0; i < tileMap.length; i++) {
			if (tileMap[i][0] == type) {
				return i;
			}
		}
		return -1;
	}

	public int findTrigger() {
		return find(4);
	}

	public int findStartTile() {
		return find(2);
	}

	public int findEndTile() {
		return find(3);
	}

	/**
	 * The open exit takes the hero as soon as it is there.
	 */
	public boolean isOnTrigger() {
		return true;
	}

	/**
	 * Every pixel of the map is ground; off the map is none.
	 */
	public boolean isGround(int x, int y) {
		return x >= 0 && y >= 0 && x < mapSize[0] * tileSpan && y < mapSize[1] * tileSize;
	}

	// true when the entry's cell holds the pixel
	boolean covers(int[] row, int x, int y) {
		return x >= row[1] && x < row[1] + row[4] && y >= row[2] - row[5] && y < row[2];
	}

	/**
	 * The index of the solid entry holding the pixel, or -1.
	 */
	public int blockerAt(int x, int y) {
		for (int i = 0; i < tileMap.length; i++) {
			int type = tileMap[i][0];
			if ((type == 1 || (type >= 5 && type <= 9)) && covers(tileMap[i], x, y)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The ground has no walls inside the map (solid entries are blockerAt's), so a step is clear
	 * when it ends on the map, whatever the mode.
	 */
	public boolean isPathClear(int x1, int y1, int x2, int y2, int mode) {
		return isGround(x2, y2);
	}

	/**
	 * True when no entry of that type holds the pixel.
	 */
	public boolean isFreeFor(int x, int y, int type) {
		for (int i = 0; i < tileMap.length; i++) {
			if (tileMap[i][0] == type && covers(tileMap[i], x, y)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A copy of the table with the row added at its end.
	 */
	public int[][] appendEntry(int[][] table, int[] row) {
		int[][] result = new int[table.length + 1][];
		System.arraycopy(table, 0, result, 0, table.length);
		result[table.length] = row;
		return result;
	}
}
