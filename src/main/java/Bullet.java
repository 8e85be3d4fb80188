/**
 * A pick-up item.
 */
public class Bullet {
	LevelScreen level;
	public int x;
	public int y;
	public int life;
	public boolean landed;
	public int kind = -1;
	public int effectType = -1;
	public int frame;

	public Bullet(LevelScreen level) {
		this.level = level;
	}

	public boolean finished() {
		return false;
	}

	public void animate() {
	}
}
