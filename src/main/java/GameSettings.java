/**
 * The hero.
 */
public class GameSettings extends Actor {
	LevelScreen level;
	public static int stateTimer = 8;
	public static boolean unlockedFlag;
	public static int unlockedLevel;
	public static boolean frozen;
	public int lives;
	public int moveMode;
	public int dropTimer;
	public boolean resetFlag;
	public boolean hitReady = true;
	public int spawnIndex;
	public byte[][] roleSprites = new byte[0][];
	public byte[][] roleFrameData = new byte[0][];

	public GameSettings(LevelScreen level) {
		this.level = level;
	}

	public void initRank(int rank) {
	}

	public void tick(int keyCode) {
	}

	public void applyRank(int keyCode) {
	}

	public void update() {
	}

	public void animate() {
	}

	public void revive() {
	}
}
