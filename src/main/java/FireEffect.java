/**
 * One note of the rank-17 boss (Enemy kind 6). It appears on a tile, drifts in its direction for
 * LIFE paints and hurts the hero on contact, which also ends it. LevelScreen calls only animate,
 * so animate moves, hits and draws. state is the paints it has run, -1 when free.
 */
public class FireEffect {
	LevelScreen level;
	// Image of a note, /img/155.png.
	static final int IMAGE = 155;
	static final int LIFE = 40;
	static final int SPEED = 3;
	public int state = -1;
	int x;
	int y;
	// 0 up, 1 right, 2 down, 3 left.
	int dir;

	public FireEffect(LevelScreen level) {
		this.level = level;
	}

	public void start(int x, int y, int dir) {
		this.x = x;
		this.y = y;
		this.dir = dir;
		this.state = 0;
	}

	public void animate() {
		if (this.state == -1) {
			return;
		}
		switch (this.dir) {
		case 0:
			this.y -= SPEED;
			break;
		case 1:
			this.x += SPEED;
			break;
		case 2:
			this.y += SPEED;
			break;
		case 3:
			this.x -= SPEED;
			break;
		}
		this.state++;
		if (Boss.hitHero(this.level, this.x, this.y) || this.state >= LIFE) {
			this.state = -1;
			return;
		}
		SpriteDrawer.addImage(IMAGE, this.x, this.y, 36, (byte) 0, this.y + 2);
	}
}
