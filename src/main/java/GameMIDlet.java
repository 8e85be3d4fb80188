import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts. GameCanvas has no thread of its own and does all its work in paint,
 * so this MIDlet repaints it about 11 times a second (LevelScreen.drawTimer counts one game second
 * per 11 paints). The addresses of the "more games" and download pages are the MIDlet's properties
 * More-Games-URL and Download-URL-0 .. Download-URL-2.
 */
public class GameMIDlet extends MIDlet implements Runnable {
	static GameMIDlet instance;
	GameCanvas canvas;
	Thread loop;

	public GameMIDlet() {
		instance = this;
	}

	protected void startApp() {
		if (canvas == null) {
			canvas = new GameCanvas();
		}
		Display.getDisplay(this).setCurrent(canvas);
		if (loop == null) {
			loop = new Thread(this);
			loop.start();
		}
	}

	public void run() {
		while (loop == Thread.currentThread()) {
			canvas.repaint();
			canvas.serviceRepaints();
			try {
				Thread.sleep(90);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		loop = null;
		MusicPlayer.stop();
	}

	public static void quit() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}

	public void openMoreGames() {
		openUrl(getAppProperty("More-Games-URL"));
	}

	public void openDownload(int page) {
		openUrl(getAppProperty("Download-URL-" + page));
	}

	void openUrl(String url) {
		try {
			if (url != null && platformRequest(url)) {
				quit();
			}
		} catch (ConnectionNotFoundException e) {
			System.out.println("platformRequest: " + e);
		}
	}
}
