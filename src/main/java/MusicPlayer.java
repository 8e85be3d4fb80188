/**
 * Background music and jingles.
 */
public class MusicPlayer {
	public static int levelTrack = 0;

	public MusicPlayer() {
	}

	public static void play(int track, int loops) {
	}

	public static void stop() {
	}

	public static void pause() {
	}

	public static void resume() {
	}
}
