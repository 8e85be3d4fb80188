import javax.microedition.lcdui.Graphics;

/**
 * The stage's tile map and the camera.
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
	public int stampValue;

	public MapView(int width, int height) {
		viewHeight = height;
	}

	public static void setOffset(int x, int y) {
		scrollX = (short) x;
		scrollY = (short) y;
	}

	public void reset() {
		setOffset(0, 0);
	}

	public void setLevel(int rank, int frameRate) {
	}

	public void loadBackground(String rank) {
	}

	public void draw(Graphics g) {
	}

	public void setCamera(int x, int y) {
	}

	public int findTrigger() {
		return -1;
	}

	public int findStartTile() {
		return -1;
	}

	public int findEndTile() {
		return -1;
	}

	public boolean isOnTrigger() {
		return true;
	}

	public boolean isGround(int x, int y) {
		return false;
	}

	public int blockerAt(int x, int y) {
		return -1;
	}

	public boolean isPathClear(int x1, int y1, int x2, int y2, int mode) {
		return false;
	}

	public boolean isFreeFor(int x, int y, int type) {
		return false;
	}

	public int[][] appendEntry(int[][] table, int[] row) {
		return table;
	}
}
