/**
 * One mine, the hero's or kind 31's. Phase -1 is free, 0 a lying mine whose fuse (fuseTicks) counts
 * to LevelScreen.mineFuse, 1 and up the blast, which lasts GameSettings.blastTicks ticks and
 * reaches blastRange tiles along the mine's row and column, stopping at solid entries. Each tick
 * the blast flashes every enemy it reaches, hurts the hero, sets off other mines and the map's
 * trigger, and hits the Boss. LevelScreen never draws particles, so update queues the sprites:
 * image 11 for the mine, 52 for each blast tile.
 */
public class Particle {
	static final int MINE_IMAGE = 11;
	static final int BLAST_IMAGE = 52;
	LevelScreen level;
	public int x;
	public int y;
	public int phase = -1;
	public int slot;
	// the fuse: ticks since the mine was laid; past LevelScreen.mineFuse it goes off
	public int fuseTicks;
	// bumped by an enemy: goes off at once
	public boolean landed;
	// reached by an attack or another blast: goes off at once
	public boolean wasHit;
	public boolean blocking;
	boolean byEnemy;
	// blast length in tiles up, right, down, left
	int[] reach = new int[4];

	public Particle(LevelScreen level) {
		this.level = level;
	}

	public void update() {
		if (phase == -1) {
			return;
		}
		if (phase == 0) {
			fuseTicks++;
			if (fuseTicks <= LevelScreen.mineFuse && !wasHit && !landed) {
				SpriteDrawer.addImage(MINE_IMAGE, x, y, 36, (byte) 0, y + 1);
				return;
			}
			explode();
		}
		blast(x, y);
		for (int dir = 0; dir < 4; dir++) {
			for (int k = 1; k <= reach[dir]; k++) {
				blast(x + step(dir, 1) * k * MapView.tileSpan, y + step(dir, 0) * k * MapView.tileSize);
			}
		}
		if (++phase > GameSettings.blastTicks) {
			phase = -1;
		}
	}

	// the x (1) or y (0) step of a direction: 0 up, 1 right, 2 down, 3 left
	static int step(int dir, int xAxis) {
		if (xAxis == 1) {
			return dir == 1 ? 1 : (dir == 3 ? -1 : 0);
		}
		return dir == 2 ? 1 : (dir == 0 ? -1 : 0);
	}

	void explode() {
		phase = 1;
		blocking = false;
		MapView map = level.mapView;
		for (int dir = 0; dir < 4; dir++) {
			reach[dir] = 0;
			for (int k = 1; k <= LevelScreen.blastRange; k++) {
				int tx = x + step(dir, 1) * k * MapView.tileSpan;
				int ty = y + step(dir, 0) * k * MapView.tileSize;
				if (!map.isGround(tx + 1, ty - 1) || map.blockerAt(tx + 1, ty - 1) != -1) {
					break;
				}
				reach[dir] = k;
			}
		}
	}

	// one blast tile, (tx, ty) its bottom-left corner
	void blast(int tx, int ty) {
		SpriteDrawer.addImage(BLAST_IMAGE, tx, ty, 36, (byte) 0, ty + 1);
		for (int i = 0; i < level.enemies.size(); i++) {
			Enemy e = (Enemy) level.enemies.elementAt(i);
			if (e.active && e.state != 3 && e.x < tx + MapView.tileSpan && e.x + e.width > tx && e.y - e.height < ty && e.y > ty - MapView.tileSize) {
				e.setState((byte) 3);
			}
		}
		Boss.hitHero(level, tx, ty);
		for (int i = 0; i < level.particles.size(); i++) {
			Particle p = (Particle) level.particles.elementAt(i);
			if (p.phase == 0 && p.x == tx && p.y == ty) {
				p.fuseTicks = LevelScreen.mineFuse + 1;
				p.wasHit = true;
			}
		}
		level.mapView.hitTile(tx, ty);
		if (level.boss != null) {
			level.boss.hit(tx, ty);
		}
	}

	/**
	 * True when the point (px, py) lies in the tile whose bottom-left corner is (selfX, selfY).
	 */
	public boolean overlaps(int selfX, int selfY, int px, int py) {
		return px >= selfX && px < selfX + MapView.tileSpan && py <= selfY && py > selfY - MapView.tileSize;
	}

	/**
	 * Lays the mine with its bottom-left corner at (x, y); byEnemy marks kind 31's, which do not
	 * count against the hero's mines.
	 */
	public void launch(int x, int y, int a, int b, boolean byEnemy) {
		this.x = x;
		this.y = y;
		this.phase = 0;
		this.slot = 0;
		this.fuseTicks = 0;
		this.landed = false;
		this.wasHit = false;
		this.blocking = true;
		this.byEnemy = byEnemy;
	}
}
