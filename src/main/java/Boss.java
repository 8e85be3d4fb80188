/**
 * A stage's hidden boss. It waits unseen at (x, y) under the hint until LevelScreen starts calling
 * update and animate (the map's trigger has counted to triggerDelay + 1), then walks straight in its
 * direction, turning back at the map's edges, and hurts the hero on contact. One mine blast
 * (hit) beats it: it flashes and is gone. hitHero is the contact hit its shots share.
 */
public class Boss {
	LevelScreen level;
	// Image of the boss, /img/152.png.
	static final int IMAGE = 152;
	// Updates of the hit flash.
	static final int FLASH = 12;
	int x;
	int y;
	// 0 up, 1 right, 2 down, 3 left.
	byte direction;
	int speed = 4;
	// 0 hidden, 1 out, 3 hit flash, -1 beaten.
	int state = -1;
	int frameIndex;

	public Boss(LevelScreen level) {
		this.level = level;
	}

	// dir is the direction the boss sets off in.
	public void setup(int rank, int x, int y, byte dir) {
		this.x = x;
		this.y = y;
		this.direction = dir;
		this.state = 0;
		this.frameIndex = 0;
	}

	public void update() {
		if (this.state == 0) {
			this.state = 1;
		}
		if (this.state == 3) {
			this.frameIndex++;
			if (this.frameIndex >= FLASH) {
				this.state = -1;
			}
			return;
		}
		if (this.state != 1) {
			return;
		}
		int maxX = MapView.mapSize[0] * MapView.tileSpan - MapView.tileSpan;
		int maxY = (MapView.mapSize[1] - 1) * MapView.tileSize;
		switch (this.direction) {
		case 0:
			this.y -= this.speed;
			break;
		case 1:
			this.x += this.speed;
			break;
		case 2:
			this.y += this.speed;
			break;
		case 3:
			this.x -= this.speed;
			break;
		}
		// At an edge the boss is kept on the map and turns back.
		if (this.x < 0 || this.x > maxX || this.y < MapView.tileSize || this.y > maxY) {
			this.x = Math.min(Math.max(this.x, 0), maxX);
			this.y = Math.min(Math.max(this.y, MapView.tileSize), maxY);
			this.direction = (byte) ((this.direction + 2) % 4);
		}
		hitHero(this.level, this.x, this.y);
	}

	public void animate() {
		// The hit flash shows the boss on every other paint.
		if (this.state == 1 || this.state == 3 && this.frameIndex % 2 == 0) {
			SpriteDrawer.addImage(IMAGE, this.x, this.y, 36, (byte) 0, this.y + 2);
		}
	}

	/**
	 * A mine blast covers the tile whose bottom-left corner is (tileX, tileY). When the boss is out
	 * and its box overlaps that tile, it goes into the hit flash and true is returned.
	 */
	public boolean hit(int tileX, int tileY) {
		if (this.state == 1 && overlaps(this.x, this.y, tileX, tileY)) {
			this.state = 3;
			this.frameIndex = 0;
			return true;
		}
		return false;
	}

	/**
	 * True when the 24x24 boxes with bottom-left corners (ax, ay) and (bx, by) overlap.
	 */
	static boolean overlaps(int ax, int ay, int bx, int by) {
		return ax < bx + MapView.tileSpan && ax + MapView.tileSpan > bx && ay > by - MapView.tileSize && ay - MapView.tileSize < by;
	}

	/**
	 * Contact with the 24x24 box whose bottom-left corner is (x, y), as Enemy's contact does it: no
	 * hit under the cape or while the hero's hitReady is off; the hero goes to state 3, and on the
	 * last life, outside the first-play mode, to state 6 with lives 0. True when the hero was hit.
	 */
	static boolean hitHero(LevelScreen level, int x, int y) {
		GameSettings hero = level.hero;
		if (LevelScreen.longFlag && LevelScreen.itemTimer <= LevelScreen.longLimit) {
			return false;
		}
		if (!hero.hitReady || !overlaps(hero.x, hero.y, x, y)) {
			return false;
		}
		hero.state = 3;
		if (hero.lives == 1 && GameCanvas.saveEnabled != 1) {
			hero.state = 6;
			hero.lives--;
		}
		hero.frameIndex = 0;
		hero.hitReady = false;
		return true;
	}
}
