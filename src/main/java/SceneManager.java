/**
 * The purchase dialog (state 99) and the owned items. itemFlags has one slot per item: 0 super
 * beast, 1 double life, 2 time stop, 3 full stars, 4 the full game (LevelScreen.unlockSlot);
 * 0 marks an owned item. OK asks the billing service to charge for the item, back returns to the
 * screen that asked (see back()).
 */
public class SceneManager {
	public static byte[] itemFlags = { 1, 1, 1, 1, 1 };
	/** Name and description of item 4, which has no row in GameCanvas's item texts. */
	static final String[] FULL_GAME = { "完整版游戏", "开启全部关卡，", "畅玩所有世界！" };
	int item;
	byte returnState;
	int returnCursor;
	/** Paints left of the refused-purchase message; the dialog returns when it runs out. */
	int refusedTimer;

	/** Opens the dialog for item, remembering the screen and cursor it was asked from. */
	public void requestItem(int item) {
		this.item = item;
		returnState = GameCanvas.currentState;
		returnCursor = GameCanvas.menuCursor;
		refusedTimer = 0;
		GameCanvas.setState((byte) 99);
	}

	/** Raw key codes (state 99 is not remapped): -5, -6 or '5' buy, -7 back. */
	public void handleKey(int keyCode) {
		if (keyCode == -7) {
			back();
		} else if ((keyCode == -5 || keyCode == -6 || keyCode == '5') && refusedTimer == 0) {
			if (Billing.charge(item)) {
				itemFlags[item] = 0;
				SaveManager.save();
				carryOn();
			} else {
				refusedTimer = 22;
			}
		}
	}

	/** Queues the dialog: the item panel, the item's name and description, OK and back. */
	public void draw(int x, int y, int depth) {
		GameCanvas game = GameCanvas.instance;
		String name;
		String[] lines;
		if (item < 4) {
			name = game.stageNames[item];
			lines = game.stageDescriptions[item];
		} else {
			name = FULL_GAME[0];
			lines = new String[] { FULL_GAME[1], FULL_GAME[2] };
		}
		game.drawCorners();
		game.drawInfoIcons();
		game.drawSelectionCursor();
		SpriteDrawer.addText((byte) 4, name, game.textX, 110, 36, 0xFFFF00, depth);
		for (int i = 0; i < lines.length; i++) {
			SpriteDrawer.addText((byte) 4, lines[i], game.textX, game.textY - 5 + i * game.lineHeight, 36, 0xFFFFFF, depth);
		}
		SpriteDrawer.addImage(79, game.infoX, game.infoY, 36, (byte) 0, 15);
		game.drawButtons(true, true);
		if (refusedTimer > 0) {
			SpriteDrawer.addText((byte) 4, "购买失败！", game.textX, 135, 36, 0xFF0000, depth);
			if (--refusedTimer == 0) {
				back();
			}
		}
	}

	/**
	 * Back to the screen that asked. The result screen has left the stage when it asks, so a
	 * refused or closed request from there goes to the main menu.
	 */
	void back() {
		GameCanvas.setState(returnState == 8 && itemFlags[item] != 0 ? 2 : returnState);
		GameCanvas.menuCursor = returnCursor;
	}

	/** After a purchase: back where it was asked, and what the item changes there. */
	void carryOn() {
		LevelScreen engine = GameCanvas.instance.engine;
		back();
		if (returnState == 2) {
			// The main menu's start, asked again now that the game is owned, goes on to world select.
			GameCanvas.instance.keyReleased(-6);
		}
		if (returnState == 3) {
			engine.applyUnlocks();
		}
		if (returnState == 8 && item == LevelScreen.unlockSlot && engine.paused) {
			// finishLevel opened no stage while the full game was not owned.
			engine.openNextLevel();
			SaveManager.save();
		}
	}
}
