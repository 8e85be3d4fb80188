import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The depth-sorted sprite queue. GameCanvas.flushSprites sorts and renders it at the end of every paint.
 */
public class SpriteDrawer {
	public static int[] queue = new int[512];
	public static int queueSize;
	public static int[] depth = new int[512];
	public static Vector tempItems;

	public static void addImage(int id, int x, int y, int anchor, byte transform, int z) {
	}

	public static void addImageRect(int id, int x, int y, int[] rect, int anchor, byte transform, int z) {
	}

	public static void addImageRect(int id, int x, int y, byte[] rect, int anchor, byte transform, int z) {
	}

	public static void addImageClip(int id, int x, int y, int sx, int sy, int sw, int sh, int anchor, byte transform, int z) {
	}

	public static void addShape(byte shape, int x, int y, int w, int h, boolean fill, int anchor, int rgb, int z) {
	}

	public static void addText(byte font, String text, int x, int y, int anchor, int rgb, int z) {
	}

	public static void drawFrame(int id, byte[][] frameTable, byte[][] clipTable, int x, int y, int frame, boolean flip, byte anchor, int z) {
	}

	public static Image getImage(int id) {
		return null;
	}

	public static void releaseImage(int id) {
	}

	public static void render(Graphics g, int slot) {
	}

	public static long sqrt(long n) {
		return 0;
	}
}
