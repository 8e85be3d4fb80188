/**
 * A stage's hidden boss.
 */
public class Boss {
	LevelScreen level;

	public Boss(LevelScreen level) {
		this.level = level;
	}

	public void setup(int rank, int x, int y, byte n) {
	}

	public void update() {
	}

	public void animate() {
	}
}
