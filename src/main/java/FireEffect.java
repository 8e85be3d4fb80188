/**
 * One note of the rank-17 boss (Enemy kind 6).
 */
public class FireEffect {
	LevelScreen level;
	public int state = -1;

	public FireEffect(LevelScreen level) {
		this.level = level;
	}

	public void start(int x, int y, int dir) {
	}

	public void animate() {
	}
}
