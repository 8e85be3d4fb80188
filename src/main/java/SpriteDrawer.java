import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The depth-sorted sprite queue. Every add* call takes a free slot, stores what to draw there and
 * appends the slot to queue; GameCanvas.flushSprites sorts queue by depth[slot], calls render for
 * each slot and empties the queue at the end of every paint. Positions are world coordinates: the
 * renderer subtracts the camera (MapView.scrollX/scrollY). Transform codes are the game's own
 * (0 none, 1 mirror, 2 vertical flip, 3 both). Images are /img/<id>.png, loaded on first use.
 */
public class SpriteDrawer {
	static final int SIZE = 1024;
	static final byte IMAGE = 0;
	static final byte CLIP = 1;
	static final byte SHAPE = 2;
	static final byte TEXT = 3;
	static final int[] TRANSFORMS = { Sprite.TRANS_NONE, Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_ROT180 };

	public static int[] queue = new int[SIZE];
	public static int queueSize;
	public static int[] depth = new int[SIZE];
	// the strings of this paint's text slots
	public static Vector tempItems = new Vector();

	static byte[] kind = new byte[SIZE];
	static int[] image = new int[SIZE];
	static int[] posX = new int[SIZE];
	static int[] posY = new int[SIZE];
	// source rectangle; for a shape w and h in srcW/srcH, for text the tempItems index in srcX
	static int[] srcX = new int[SIZE];
	static int[] srcY = new int[SIZE];
	static int[] srcW = new int[SIZE];
	static int[] srcH = new int[SIZE];
	static int[] anchors = new int[SIZE];
	static byte[] transforms = new byte[SIZE];
	// colour of a shape or text
	static int[] colors = new int[SIZE];
	static boolean[] filled = new boolean[SIZE];

	static Image[] images = new Image[163];

	// Takes the next free slot, or -1 when the queue is full (the draw is dropped).
	static int add(byte k, int id, int x, int y, int anchor, int z) {
		if (queueSize >= SIZE) {
			return -1;
		}
		int slot = queueSize;
		queue[queueSize++] = slot;
		depth[slot] = z;
		kind[slot] = k;
		image[slot] = id;
		posX[slot] = x;
		posY[slot] = y;
		anchors[slot] = anchor;
		return slot;
	}

	public static void addImage(int id, int x, int y, int anchor, byte transform, int z) {
		int slot = add(IMAGE, id, x, y, anchor, z);
		if (slot >= 0) {
			transforms[slot] = transform;
		}
	}

	public static void addImageRect(int id, int x, int y, int[] rect, int anchor, byte transform, int z) {
		addImageClip(id, x, y, rect[0], rect[1], rect[2], rect[3], anchor, transform, z);
	}

	// A row of a loaded _c table: 4 bytes {x, y, w, h} read unsigned, or 8 bytes of four 16-bit values.
	public static void addImageRect(int id, int x, int y, byte[] rect, int anchor, byte transform, int z) {
		addImageClip(id, x, y, clipValue(rect, 0), clipValue(rect, 1), clipValue(rect, 2), clipValue(rect, 3), anchor, transform, z);
	}

	static int clipValue(byte[] row, int i) {
		if (row.length == 8) {
			return (row[i * 2] & 0xFF) << 8 | row[i * 2 + 1] & 0xFF;
		}
		return row[i] & 0xFF;
	}

	public static void addImageClip(int id, int x, int y, int sx, int sy, int sw, int sh, int anchor, byte transform, int z) {
		int slot = add(CLIP, id, x, y, anchor, z);
		if (slot >= 0) {
			srcX[slot] = sx;
			srcY[slot] = sy;
			srcW[slot] = sw;
			srcH[slot] = sh;
			transforms[slot] = transform;
		}
	}

	// shape 1 is a rectangle, the only shape the callers use
	public static void addShape(byte shape, int x, int y, int w, int h, boolean fill, int anchor, int rgb, int z) {
		int slot = add(SHAPE, shape, x, y, anchor, z);
		if (slot >= 0) {
			srcW[slot] = w;
			srcH[slot] = h;
			filled[slot] = fill;
			colors[slot] = rgb;
		}
	}

	// font 4 is GameCanvas.smallFont, the only font the callers use
	public static void addText(byte font, String text, int x, int y, int anchor, int rgb, int z) {
		int slot = add(TEXT, font, x, y, anchor, z);
		if (slot >= 0) {
			srcX[slot] = tempItems.size();
			tempItems.addElement(text);
			colors[slot] = rgb;
		}
	}

	/**
	 * Queues frame `frame` of a frame table (_f) whose pieces name rows of a clip table (_c).
	 * A frame record is 4 header bytes (not read) and then 5 bytes per piece:
	 * {clip row high byte, clip row low byte, dx, dy, transform}. A piece is drawn with the anchor at
	 * (x + dx, y + dy). flip mirrors the whole frame inside its box (0 .. widest dx + w).
	 */
	public static void drawFrame(int id, byte[][] frameTable, byte[][] clipTable, int x, int y, int frame, boolean flip, byte anchor, int z) {
		byte[] record = frameTable[frame];
		int boxWidth = 0;
		for (int p = 4; p < record.length; p += 5) {
			byte[] clip = clipTable[(record[p] & 0xFF) << 8 | record[p + 1] & 0xFF];
			boxWidth = Math.max(boxWidth, record[p + 2] + clipValue(clip, 2));
		}
		for (int p = 4; p < record.length; p += 5) {
			byte[] clip = clipTable[(record[p] & 0xFF) << 8 | record[p + 1] & 0xFF];
			int dx = record[p + 2];
			byte transform = record[p + 4];
			if (flip) {
				dx = boxWidth - dx - clipValue(clip, 2);
				transform ^= 1;
			}
			addImageRect(id, x + dx, y + record[p + 3], clip, anchor, transform, z);
		}
	}

	public static Image getImage(int id) {
		if (images[id] == null) {
			try {
				images[id] = Image.createImage("/img/" + id + ".png");
			} catch (Exception e) {
				System.out.println("image " + id + " not found");
			}
		}
		return images[id];
	}

	public static void releaseImage(int id) {
		images[id] = null;
	}

	public static void render(Graphics g, int slot) {
		int x = posX[slot] - MapView.scrollX;
		int y = posY[slot] - MapView.scrollY;
		int anchor = anchors[slot];
		switch (kind[slot]) {
		case IMAGE:
			Image img = getImage(image[slot]);
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), TRANSFORMS[transforms[slot]], x, y, anchor);
			break;
		case CLIP:
			g.drawRegion(getImage(image[slot]), srcX[slot], srcY[slot], srcW[slot], srcH[slot], TRANSFORMS[transforms[slot]], x, y, anchor);
			break;
		case SHAPE:
			int w = srcW[slot];
			int h = srcH[slot];
			if ((anchor & Graphics.HCENTER) != 0) {
				x -= w / 2;
			} else if ((anchor & Graphics.RIGHT) != 0) {
				x -= w;
			}
			if ((anchor & Graphics.VCENTER) != 0) {
				y -= h / 2;
			} else if ((anchor & Graphics.BOTTOM) != 0) {
				y -= h;
			}
			g.setColor(colors[slot]);
			if (filled[slot]) {
				g.fillRect(x, y, w, h);
			} else {
				g.drawRect(x, y, w, h);
			}
			break;
		case TEXT:
			g.setFont(GameCanvas.smallFont);
			g.setColor(colors[slot]);
			g.drawString((String) tempItems.elementAt(srcX[slot]), x, y, anchor);
			break;
		}
	}

	// Fixed-point square root: about 100 * sqrt(n), 0 for n <= 0.
	public static long sqrt(long n) {
		if (n <= 0) {
			return 0;
		}
		long v = n * 10000;
		long r = v;
		long next = (r + 1) / 2;
		while (next < r) {
			r = next;
			next = (r + v / r) / 2;
		}
		return r;
	}
}
