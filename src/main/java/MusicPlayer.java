import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Background music and jingles: one MIDI player at a time, track n played from /snd/n.mid
 * (0 the menu music, 3 the win jingle). A phone or emulator without sound plays nothing or fails,
 * and the game runs on either way.
 */
public class MusicPlayer {
	/** The track looped after a cleared stage's result screen: the menu music. */
	public static int levelTrack = 0;
	static Player player;
	/** Set only by pause, so resume restarts only what pause stopped. */
	static boolean paused;

	public MusicPlayer() {
	}

	/** Stops what plays and starts track; loops is MIDP's loop count, -1 for ever. */
	public static void play(int track, int loops) {
		stop();
		try {
			InputStream in = MusicPlayer.class.getResourceAsStream("/snd/" + track + ".mid");
			player = Manager.createPlayer(in, "audio/midi");
			player.setLoopCount(loops);
			player.start();
		} catch (Throwable e) {
			System.out.println("music " + track + ": " + e);
			player = null;
		}
	}

	public static void stop() {
		paused = false;
		if (player != null) {
			try {
				player.close();
			} catch (Throwable e) {
			}
			player = null;
		}
	}

	public static void pause() {
		if (player != null && player.getState() == Player.STARTED) {
			try {
				player.stop();
				paused = true;
			} catch (Throwable e) {
			}
		}
	}

	public static void resume() {
		if (paused && player != null) {
			paused = false;
			try {
				player.start();
			} catch (Throwable e) {
			}
		}
	}
}
