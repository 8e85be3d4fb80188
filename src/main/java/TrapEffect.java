/**
 * One shot of the rank-44 boss (Enemy kind 32).
 */
public class TrapEffect {
	LevelScreen level;
	public boolean busy;

	public TrapEffect(LevelScreen level) {
		this.level = level;
	}

	public void start(int x, int y, int slot, boolean flag) {
	}

	public void update() {
	}

	public void animate() {
	}
}
