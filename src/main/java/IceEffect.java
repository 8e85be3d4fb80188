/**
 * One falling shot of the rank-26 boss (Enemy kind 30). Started at the top of its column, it falls
 * until it passes the map's bottom and hurts the hero on contact, which also ends it. state is
 * 0 while it falls, -1 when free.
 */
public class IceEffect {
	LevelScreen level;
	// Image of a shot, /img/158.png.
	static final int IMAGE = 158;
	static final int SPEED = 6;
	public int state = -1;
	int x;
	int y;

	public IceEffect(LevelScreen level) {
		this.level = level;
	}

	// n is always 0 in the caller and has no use here.
	public void start(int x, int y, int n) {
		this.x = x;
		this.y = y;
		this.state = 0;
	}

	public void update() {
		if (this.state == -1) {
			return;
		}
		this.y += SPEED;
		if (Boss.hitHero(this.level, this.x, this.y) || this.y > MapView.mapSize[1] * MapView.tileSize) {
			this.state = -1;
		}
	}

	public void animate() {
		if (this.state == -1) {
			return;
		}
		SpriteDrawer.addImage(IMAGE, this.x, this.y, 36, (byte) 0, this.y + 2);
	}
}
