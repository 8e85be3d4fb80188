/**
 * One of the hero's mines.
 */
public class Particle {
	LevelScreen level;
	public int x;
	public int y;
	public int phase = -1;
	public int slot;
	public int expireAt;
	public boolean landed;
	public boolean wasHit;
	public boolean blocking;

	public Particle(LevelScreen level) {
		this.level = level;
	}

	public void update() {
	}

	public boolean overlaps(int selfX, int selfY, int px, int py) {
		return false;
	}

	public void launch(int x, int y, int a, int b, boolean byEnemy) {
	}
}
