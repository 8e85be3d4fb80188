/**
 * A pick-up. While free it waits a random time, then lies on a free tile for life paints with a
 * random effect 0..9 (effectType, which LevelScreen.updateBullets applies). finished() is true
 * once, when the hero reaches it; LevelScreen then sets landed and kind, and animate shows the
 * item rising for a few paints. Drawn from image 33.
 */
public class Bullet {
	static final int IMAGE = 33;
	// paints a pick-up lies on the map, about ten seconds
	static final int LIFE = 110;
	LevelScreen level;
	public int x;
	public int y;
	public int life;
	public boolean landed;
	public int kind = -1;
	public int effectType = -1;
	public int frame;
	// paints until it next appears
	int wait = LevelScreen.randomRange(100, 1000);

	public Bullet(LevelScreen level) {
		this.level = level;
	}

	/**
	 * True once, when the hero stands on the pick-up; it is then gone from the map.
	 */
	public boolean finished() {
		GameSettings hero = level.hero;
		if (life != 0 && hero.state != 6 && (hero.x + MapView.tileSpan / 2) / MapView.tileSpan * MapView.tileSpan == x
				&& (hero.y + MapView.tileSize / 2) / MapView.tileSize * MapView.tileSize == y) {
			life = 0;
			return true;
		}
		return false;
	}

	/**
	 * Per paint: the lying item counts its life down, a taken one rises for six paints, a free one
	 * counts down to its next appearance.
	 */
	public void animate() {
		if (life > 0) {
			life--;
			SpriteDrawer.addImage(IMAGE, x, y, 36, (byte) 0, y + 1);
		} else if (landed) {
			frame++;
			SpriteDrawer.addImage(IMAGE, x, y - frame * 3, 36, (byte) 0, y + 1);
			if (frame >= 6) {
				landed = false;
			}
		} else if (--wait <= 0) {
			appear();
		}
	}

	// onto a random tile enemies can reach, if it is ground with no solid entry and no mine
	void appear() {
		int tx = LevelScreen.randomRange(0, MapView.mapSize[0] - 1) * MapView.tileSpan;
		int ty = LevelScreen.randomRange(1, MapView.mapSize[1] - 1) * MapView.tileSize;
		MapView map = level.mapView;
		if (!map.isGround(tx + 1, ty - 1) || map.blockerAt(tx + 1, ty - 1) != -1) {
			return;
		}
		for (int i = 0; i < level.particles.size(); i++) {
			Particle p = (Particle) level.particles.elementAt(i);
			if (p.phase != -1 && p.x == tx && p.y == ty) {
				return;
			}
		}
		x = tx;
		y = ty;
		effectType = LevelScreen.randomRange(0, 9);
		kind = effectType;
		frame = 0;
		life = LIFE;
		wait = LevelScreen.randomRange(100, 1000);
	}
}
