/**
 * The animated effects (tables e0..e31).
 */
public class HudRenderer {
	public static byte[][][] cacheA;
	public static byte[][][] cacheB;
	public static byte[][][][] cacheC;

	public static void addEffect(int x, int y, int effect, int start, int z, int loops, int tag, int dx, int dy) {
	}

	public static void spawnEffect(int x, int y, int effect, int start, int z) {
	}

	public static void updateEffects() {
	}

	public static void removeEffect(int tag) {
	}
}
