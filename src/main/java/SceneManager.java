/**
 * The purchase dialog (state 99) and the owned items.
 */
public class SceneManager {
	public static byte[] itemFlags = { 1, 1, 1, 1, 1 };

	public void requestItem(int item) {
	}

	public void handleKey(int keyCode) {
	}

	public void draw(int x, int y, int z) {
	}
}
