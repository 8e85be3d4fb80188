import java.util.Vector;

/**
 * The hero. It appears on the stage's start tile, walks the tile map one tile at a time with
 * 2/4/6/8 or the arrows (blocked as enemies are: map edges, solid entries and lying mines) and lays
 * a mine on its tile with 5 or OK. State 0 is play, 3 the hurt sequence after a hit, 4 the exit,
 * 6 death (also on time-up); states 4 and 6 end the stage through LevelScreen.finishLevel. Its
 * frameIndex is LevelScreen's teleport counter, so a hit replays the teleport where it stands.
 * role_f frames: down 0-2, right 3-5, up 6-8, left 9-11, drawn from image 8.
 */
public class GameSettings extends Actor {
	static final int IMAGE = 8;
	// the last frame of LevelScreen's teleport (moveOrder.length - 1)
	static final int TELEPORT_END = 7;
	LevelScreen level;
	// ticks a mine's blast stays lit; 18 while effect 3 lasts
	public static int blastTicks = 8;
	public static boolean unlockedFlag;
	public static int unlockedLevel;
	// set on death, keeps the hero from walking until revived
	public static boolean frozen;
	public int lives;
	// 0 standing, 1 walking, 2 controls locked (exit, time-up)
	public int moveMode;
	// counts the ticks of death and of the safe time after a hurt
	public int stateTicks;
	public boolean resetFlag;
	public boolean hitReady = true;
	// ring index of the next mine in level.particles
	public int spawnIndex;
	public byte[][] roleSprites = new byte[0][];
	public byte[][] roleFrameData = new byte[0][];
	// the direction of the walk key held, -1 none
	int wantDir = -1;
	byte lastState;
	int walkStep;

	public GameSettings(LevelScreen level) {
		this.level = level;
	}

	/**
	 * Set up for a new stage, once its map is loaded: standing, unhurt, on the start tile. This is
	 * the reset that LevelScreen.resetLevel asks for with resetFlag.
	 */
	public void initRank(int rank) {
		resetFlag = false;
		state = 0;
		lastState = 0;
		direction = 2;
		moveMode = 0;
		stateTicks = 0;
		hitReady = true;
		frozen = false;
		wantDir = -1;
		spawnIndex = 0;
		placeAtStart();
	}

	void placeAtStart() {
		int start = level.mapView.findStartTile();
		if (start != -1) {
			x = MapView.tileMap[start][1];
			y = MapView.tileMap[start][2];
		}
	}

	// the walk direction of a key, -1 for other keys
	int keyDirection(int keyCode) {
		switch (keyCode) {
		case '2':
		case GameCanvas.KEY_UP:
			return 0;
		case '6':
		case GameCanvas.KEY_RIGHT:
			return 1;
		case '8':
		case GameCanvas.KEY_DOWN:
			return 2;
		case '4':
		case GameCanvas.KEY_LEFT:
			return 3;
		}
		return -1;
	}

	/**
	 * A key pressed: a walk key starts walking that way, 5 or OK lays a mine.
	 */
	public void keyPressed(int keyCode) {
		if (keyCode == '5' || keyCode == GameCanvas.KEY_OK) {
			layMine();
		} else if (keyDirection(keyCode) != -1) {
			wantDir = keyDirection(keyCode);
		}
	}

	/**
	 * A key released: releasing the walk key held stops the hero at the next tile.
	 */
	public void keyReleased(int keyCode) {
		if (keyDirection(keyCode) == wantDir) {
			wantDir = -1;
		}
	}

	void layMine() {
		if (state != 0 || moveMode == 2 || frozen) {
			return;
		}
		int tx = (x + MapView.tileSpan / 2) / MapView.tileSpan * MapView.tileSpan;
		int ty = (y + MapView.tileSize / 2) / MapView.tileSize * MapView.tileSize;
		// one mine, plus one for each goal flag (effect 1)
		int allowed = 1 + (LevelScreen.goalFlag1 ? 1 : 0) + (LevelScreen.goalFlag2 ? 1 : 0) + (LevelScreen.goalFlag3 ? 1 : 0) + (LevelScreen.goalFlag4 ? 1 : 0);
		Vector particles = level.particles;
		for (int i = 0; i < particles.size(); i++) {
			Particle p = (Particle) particles.elementAt(i);
			if (p.phase != -1) {
				if (p.x == tx && p.y == ty) {
					return;
				}
				if (!p.byEnemy) {
					allowed--;
				}
			}
		}
		if (allowed <= 0) {
			return;
		}
		for (int i = 0; i < particles.size(); i++) {
			int mine = (spawnIndex + i) % particles.size();
			if (((Particle) particles.elementAt(mine)).phase == -1) {
				((Particle) particles.elementAt(mine)).launch(tx, ty, 0, 0, false);
				spawnIndex = (mine + 1) % particles.size();
				return;
			}
		}
	}

	/**
	 * One tick: the stage reset, the hurt, exit and death sequences, and walking.
	 */
	public void update() {
		if (state != lastState) {
			lastState = state;
			stateTicks = 0;
			// Enemy takes only the last life itself; any other hit costs one here
			if (state == 3 && lives > 1) {
				lives--;
			}
			if (state == 6) {
				frozen = true;
				hitReady = false;
			}
		}
		if (LevelScreen.zActive && ++LevelScreen.zTimer >= LevelScreen.zLimit) {
			LevelScreen.zActive = false;
		}
		switch (state) {
		case 3:
			if (frameIndex >= TELEPORT_END) {
				state = 0;
			}
			break;
		case 4:
			if (frameIndex >= TELEPORT_END) {
				level.finishLevel();
			}
			break;
		case 6:
			if (++stateTicks > 22) {
				level.finishLevel();
			}
			break;
		default:
			if (!hitReady && ++stateTicks > 11) {
				hitReady = true;
			}
			walk();
		}
	}

	void walk() {
		if (moveMode == 2 || frozen) {
			return;
		}
		// speed level 1..5 (effect 9) gives 4..12 pixels a tick, each step ending on the next tile
		speed = 2 + 2 * LevelScreen.speedLevel;
		if (x % MapView.tileSpan == 0 && y % MapView.tileSize == 0) {
			if (wantDir != -1) {
				direction = (byte) wantDir;
			}
			if (wantDir == -1 || !canStep(wantDir)) {
				moveMode = 0;
				return;
			}
			moveMode = 1;
		}
		int off = (direction == 0 || direction == 2) ? y % MapView.tileSize : x % MapView.tileSpan;
		int rest = (direction == 1 || direction == 2) ? MapView.tileSpan - off : (off == 0 ? MapView.tileSpan : off);
		int step = Math.min(speed, rest);
		switch (direction) {
		case 0:
			y -= step;
			break;
		case 1:
			x += step;
			break;
		case 2:
			y += step;
			break;
		case 3:
			x -= step;
			break;
		}
		walkStep++;
	}

	/**
	 * Enemy.moveAndTurn's test for a step of speed pixels that way: ground ahead, no solid entry,
	 * not the map's edge, no lying mine (unless zActive lifts the hero over them) and a clear path.
	 */
	boolean canStep(int dir) {
		MapView map = level.mapView;
		int gx, gy, bx, by;
		boolean edge;
		switch (dir) {
		case 0:
			gx = x + width / 2;
			gy = y - height - speed;
			bx = gx;
			by = y - height - 1;
			edge = y <= height;
			break;
		case 1:
			gx = x + speed + width - 1;
			gy = y - height / 2;
			bx = x + width + 1;
			by = gy;
			edge = x >= MapView.mapSize[0] * MapView.tileSpan - width;
			break;
		case 2:
			gx = x + width / 2;
			gy = y + speed - 1;
			bx = gx;
			by = y + 1;
			edge = y >= (MapView.mapSize[1] - 1) * MapView.tileSize;
			break;
		default:
			gx = x - speed;
			gy = y - height / 2;
			bx = x - 1;
			by = gy;
			edge = x <= 0;
		}
		if (edge || !map.isGround(gx, gy) || map.blockerAt(bx, by) != -1 || !map.isPathClear(x + 1, y - 1, gx, gy, 1)) {
			return false;
		}
		if (!LevelScreen.zActive) {
			for (int i = 0; i < level.particles.size(); i++) {
				Particle p = (Particle) level.particles.elementAt(i);
				if (p.blocking && p.overlaps(p.x, p.y, bx, by)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Queues the hero's frame: three walking frames for each direction.
	 */
	public void animate() {
		int[] base = { 6, 3, 0, 9 };
		int frame = base[direction] + (moveMode == 1 ? walkStep % 3 : 0);
		SpriteDrawer.drawFrame(IMAGE, roleFrameData, roleSprites, x, y, frame, false, (byte) 36, y + 2);
	}

	/**
	 * Back to play after a death: at least one life, controls free, the teleport in again.
	 */
	public void revive() {
		if (lives < 1) {
			lives = 1;
		}
		state = 0;
		moveMode = 0;
		hitReady = true;
		frameIndex = 0;
	}
}
