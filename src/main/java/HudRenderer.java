import java.util.Vector;

/**
 * The animated effects. Effect n is drawn from the tables e<n>: effectClips[n] clips (_c),
 * effectFrames[n] frames (_f) and effectMotions[n][0] its motion (_m), one 7-byte entry per step:
 * {frame, dx, dy, flip, duration in paints, image id high byte, image id low byte}.
 * A step draws the frame of the image at the effect's position plus (dx, dy).
 * LevelScreen.loadResources fills the caches; effectClips == null means not loaded yet.
 */
public class HudRenderer {
	public static byte[][][] effectClips;
	public static byte[][][] effectFrames;
	public static byte[][][][] effectMotions;

	// live effects: {x, y, effect, step, paints shown, depth, loops left (-1 for ever), tag, dx, dy}
	static Vector effects = new Vector();

	/**
	 * Starts effect `effect` at (x, y) from motion step `start`. It plays `loops` times (-1 for
	 * ever) and moves by (dx, dy) each paint; removeEffect(tag) stops it.
	 */
	public static void addEffect(int x, int y, int effect, int start, int z, int loops, int tag, int dx, int dy) {
		effects.addElement(new int[] { x, y, effect, start, 0, z, loops, tag, dx, dy });
	}

	// A one-shot effect, played once.
	public static void spawnEffect(int x, int y, int effect, int start, int z) {
		addEffect(x, y, effect, start, z, 1, -1, 0, 0);
	}

	// Queues every live effect's current step, then advances it one paint.
	public static void updateEffects() {
		for (int i = 0; i < effects.size(); i++) {
			int[] e = (int[]) effects.elementAt(i);
			int n = e[2];
			byte[][] motion = effectMotions[n][0];
			byte[] step = motion[e[3]];
			int image = (step[5] & 0xFF) << 8 | step[6] & 0xFF;
			SpriteDrawer.drawFrame(image, effectFrames[n], effectClips[n], e[0] + step[1], e[1] + step[2], step[0], step[3] != 0, (byte) 36, e[5]);
			e[0] += e[8];
			e[1] += e[9];
			if (++e[4] >= step[4]) {
				e[4] = 0;
				if (++e[3] >= motion.length) {
					e[3] = 0;
					if (e[6] > 0 && --e[6] == 0) {
						effects.removeElementAt(i--);
					}
				}
			}
		}
	}

	public static void removeEffect(int tag) {
		for (int i = effects.size() - 1; i >= 0; i--) {
			if (((int[]) effects.elementAt(i))[7] == tag) {
				effects.removeElementAt(i);
			}
		}
	}
}
