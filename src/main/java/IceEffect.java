/**
 * One falling shot of the rank-26 boss (Enemy kind 30).
 */
public class IceEffect {
	LevelScreen level;
	public int state = -1;

	public IceEffect(LevelScreen level) {
		this.level = level;
	}

	public void start(int x, int y, int n) {
	}

	public void update() {
	}

	public void animate() {
	}
}
