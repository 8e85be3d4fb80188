/**
 * Keeps the progress in the record store.
 */
public class SaveManager {
	public static void load() {
	}

	public static void save() {
	}
}
