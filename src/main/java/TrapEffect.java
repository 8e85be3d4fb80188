/**
 * One shot of the rank-44 boss (Enemy kind 32). The boss fires its five slots as a fan: slot 2
 * falls straight down, slots 0 and 1 drift left, 3 and 4 right. A shot is busy until it leaves
 * the map or hurts the hero.
 */
public class TrapEffect {
	LevelScreen level;
	// Image of a shot, /img/159.png.
	static final int IMAGE = 159;
	static final int SPEED = 6;
	public boolean busy;
	int x;
	int y;
	// Sideways step per update, from the slot.
	int dx;

	public TrapEffect(LevelScreen level) {
		this.level = level;
	}

	// flag is always true in the caller and has no use here.
	public void start(int x, int y, int slot, boolean flag) {
		this.x = x;
		this.y = y;
		this.dx = (slot - 2) * 2;
		this.busy = true;
	}

	public void update() {
		if (!this.busy) {
			return;
		}
		this.x += this.dx;
		this.y += SPEED;
		if (Boss.hitHero(this.level, this.x, this.y) || this.y > MapView.mapSize[1] * MapView.tileSize || this.x + MapView.tileSpan < 0
				|| this.x > MapView.mapSize[0] * MapView.tileSpan) {
			this.busy = false;
		}
	}

	public void animate() {
		if (!this.busy) {
			return;
		}
		SpriteDrawer.addImage(IMAGE, this.x, this.y, 36, (byte) 0, this.y + 2);
	}
}
