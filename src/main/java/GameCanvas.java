/*
 * Runs a 176x208 full-screen MIDP canvas as a state machine keyed by the byte currentState. paint
 * switches on that state to draw the splash screens, menus, world and stage selection, the item
 * shop, prompts and gameplay, and keyPressed and keyReleased switch on the same state to move
 * between screens. Most drawing goes through SpriteDrawer add calls, and every paint ends in
 * flushSprites, which sorts SpriteDrawer.queue by depth and renders it. A key press only sets the
 * flags that give buttons a pressed look, and the actions run on release. The static menuCursor is
 * both the menu selection and the frame counter of timed screens, and setState zeroes it on each
 * transition.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas {

    public static byte sessionFlag = 0;
    
    /**
     * Logical screen size. The drawing code below uses the literals 176 and 208, and their halves
     * 88 and 104 as the screen centre, rather than reading these constants.
     */
    public static final int SCREEN_WIDTH = 176;
    
    public static final int SCREEN_HEIGHT = 208;
    
    /**
     * paint sets smallFont on the Graphics at the start of every frame. drawReturningScreen sets
     * it again.
     */
    protected static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    protected static final Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    protected static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    
    /** 方向键/数字键常量 */
 public static final int KEY_UP = -1; // 上
 public static final int KEY_DOWN = -2; // 下
 public static final int KEY_LEFT = -3; // 左
 public static final int KEY_RIGHT = -4; // 右
 public static final int KEY_LEFT_SOFT = -6; // 左软键（菜单中 5 键和 OK 键也变为它）：确认
 public static final int KEY_RIGHT_SOFT = -7; // 右软键
 public static final int KEY_OK = -5; // OK键
 public static final int KEY_BACK = -11; // 返回键
 /**
  * Digit constants hold the character codes, so KEY_0 is 48 and KEY_5 is 53, the same values as
  * the MIDP number-key codes. keyPressed and keyReleased turn 2, 8, 4, 6 and 5 into the negative
  * direction and soft-key codes on every screen except gameplay and purchase.
  */
 public static final byte KEY_0 = '0'; // '0' 数字键
 public static final byte KEY_1 = '1';
 public static final byte KEY_2 = '2';
 public static final byte KEY_3 = '3';
 public static final byte KEY_4 = '4';
 public static final byte KEY_5 = '5';
 public static final byte KEY_6 = '6';
 public static final byte KEY_7 = '7';
 public static final byte KEY_8 = '8';
 public static final byte KEY_9 = '9';
 // '*' 键（42）
 public static final byte KEY_STAR = '*';
 
 
    /** 游戏状态常量 */

    protected static final byte STATE_SPLASH_A = -3;// 启动Logo A

    /**
     * Both splash states are negative. showNotify relies on this: its currentState > 0 test keeps
     * the splash screens out of the interrupted pause.
     */
    protected static final byte STATE_SPLASH_B = -1;    // 启动Logo B

    /**
     * Lasts one frame. paint calls drawInitScreen, which loads the level and switches straight to
     * STATE_PLAYING.
     */
    protected static final byte STATE_START_LEVEL = 1;         // 初始化关卡并进入游戏

    protected static final byte STATE_MAIN_MENU = 2;        // 主菜单

    protected static final byte STATE_GAME_MENU = 3;        // 游戏内菜单

    protected static final byte STATE_SETTINGS = 4;     // 设置（音乐/音效）

    protected static final byte STATE_CONTROLS = 5;  // 按键说明

    protected static final byte STATE_CREDITS = 6;     // 关于

    protected static final byte STATE_PLAYING = 7;   // 游戏进行中

    protected static final byte STATE_RESULT = 8;   // 关卡结算

    protected static final byte STATE_INTERRUPTED = 9;   // 系统中断后的暂停

    protected static final byte STATE_PAUSE = 10; // 游戏暂停
    
    protected static final byte STATE_WIN = 11;       

    protected static final byte STATE_LOSE = 13;      

    protected static final byte STATE_STAGE_SELECT = 14;   // 小关卡选择

    /**
     * Two black bars grow from the sides over 24 frames, then the state moves on to
     * STATE_START_LEVEL.
     */
    protected static final byte STATE_CURTAIN = 15;   // 拉幕转场

    /**
     * Lasts one frame. drawReviveScreen revives the hero and switches back to STATE_PLAYING before
     * painting.
     */
    protected static final byte STATE_REVIVE = 16; // 复活后继续游戏

    protected static final byte STATE_ALL_CLEAR = 18;        // 过关祝贺

    protected static final byte STATE_EXITING = 19;  // 退出中
  
    protected static final byte STATE_SOUND_PROMPT = 20;   // 是否开启音乐音效

    protected static final byte STATE_RETURNING = 21;   // 返回主界面中

    protected static final byte STATE_CONFIRM_EXIT = 22;  // 确认退出游戏

    protected static final byte STATE_ITEM_SHOP = 23;  // 道具选择

    protected static final byte STATE_WORLD_SELECT=24;   // 世界选择

    protected static final byte STATE_MORE_GAMES = 25; // 推荐游戏

    protected static final byte STATE_END = 26;

    protected static final byte STATE_END_ALT = 26;    

    protected static final byte STATE_RIDE_PROMPT = 27;      // 是否骑乘超强神兽

    protected static final byte STATE_CONFIRM_MENU = 28; // 确定返回主菜单

    /**
     * Purchase is exempt from the digit remapping and from the interruption pause. Its drawing and
     * its raw keys go to sceneManager.
     */
    protected static final byte STATE_PURCHASE = 99;
    
	/*-----------------------变量域 start-----------------------*/
	/** 当前画布实例 */
	static GameCanvas instance;
	
	/** 游戏引擎 */
	LevelScreen engine;

	/** 屏幕偏移量 */
	MapView viewport;
	
	/**
	 * Built once in the constructor. The shown code reaches music through static MusicPlayer
	 * calls.
	 */
	MusicPlayer musicPlayer;

	SceneManager sceneManager;
	
	/** 当前游戏状态 */
	protected static byte currentState = STATE_SPLASH_A;
	/**
	 * setState sets this to the state being left. Settings, controls and the return-to-menu prompt
	 * read it to go back to the screen that opened them.
	 */
	protected static byte previousState = STATE_SPLASH_A;
    /**
     * When 1, confirming a stage starts it at once. When 0, confirming a stage opens the item
     * shop, and the main menu's start option first requests the item at LevelScreen.unlockSlot if
     * that item's flag is set. The result screen sets it to 0 whenever it requests that item.
     */
    static byte saveEnabled = 1;
    static byte continueFlag = 1;
    /**
     * World index last started from. It is written when a stage is confirmed and read back by
     * loadStageSelection so that world select reopens on it.
     */
    static byte lastStageIndex = 0;
    /**
     * One remembered stage cursor per world, five worlds. getSelectedLevel reads the entry for
     * worldIndex when stage select opens.
     */
    static byte[] savedStageSlots = new byte[5];
    static int frameCounter;
    /**
     * Shared by every screen: a menu selection on menus and a frame count on timed screens
     * (splashes, curtain, exit and congratulation screens). setState zeroes it, so a timed screen
     * always starts counting from 0.
     */
    static int menuCursor = 0;	
    
    /**
     * World chosen on world select, 0..4. On stage select it picks the stageProgress row, the
     * saved stage slot and the title frame.
     */
    byte worldIndex = 0;

    /**
     * One label frame in image 122 for each of the seven main-menu options. menuOffsets repeats
     * each frame's width (77, or 108 for option 5) so drawMainMenu can centre the label.
     */
    int[][] menuItemRects = new int[][]{{15, 0, 77, 23}, {15, 23, 77, 23}, {15, 46, 77, 23}, {15, 70, 77, 22}, {15, 92, 77, 23},
            {0, 115, 108, 23}, {15, 138, 77, 23}};
    int[] menuOffsets = new int[]{77, 77, 77, 77, 77, 108, 77};
    /**
     * Guards the one-time HUD effect on the main menu. The return paths to the main menu reset it
     * so the effect is added again.
     */
    boolean introPlayed = false;
    /**
     * Y positions for image 124 on the first ten main-menu frames, one per frame. After these
     * frames the image rests at y 77.
     */
    short[] introFrameSeq = new short[]{-2, 20, 67, 79, 67, 79, 75, 77, 76, 77};
    /**
     * Index into introFrameSeq. The start option and the sound prompt reset it so the main-menu
     * slide replays.
     */
    int introFrameIndex = 0;
    /**
     * Three-frame strips for the animated icons on game-menu rows 0 and 1. animTick % 3 picks the
     * frame. The Alt table is one pixel wider.
     */
    int[][] iconFrames = new int[][]{{0, 0, 35, 18}, {0, 18, 35, 18}, {0, 36, 35, 18}};
    int[][] iconFramesAlt = new int[][]{{0, 0, 36, 18}, {0, 18, 36, 18}, {0, 36, 36, 18}};
    /**
     * Game-menu animation counter. It advances once per frame and cycles 1..90.
     */
    short animTick = 0;
    int spareValue;
    /**
     * Frames for settings row 0. The entry at optionToggles[0] (0 or 1) is the normal look, and
     * that value plus 2 is the highlighted look. stageRectsAlt does the same for row 1.
     */
    int[][] stageRects = new int[][]{{0, 146, 144, 28}, {0, 117, 144, 28}, {0, 30, 144, 28}, {0, 1, 144, 28}};
    int[][] stageRectsAlt = new int[][]{{0, 204, 144, 27}, {0, 175, 144, 28}, {0, 88, 144, 28}, {0, 59, 144, 28}};
    /**
     * drawButtons uses entries 0 and 1 for confirm, idle and pressed, and entries 2 and 3 for
     * cancel, idle and pressed.
     */
    int[][] buttonRects = new int[][]{{0, 0, 44, 18}, {0, 19, 44, 18}, {0, 37, 44, 18}, {0, 56, 44, 18}};
    /**
     * Four frames of width 60 px.
     */
    int[][] wideButtonRects = new int[][]{{0, 0, 60, 24}, {0, 25, 60, 24}, {0, 52, 60, 22}, {0, 77, 60, 22}};
    /**
     * Soft-button frames: entry 0 is the idle look and entry 1 the pressed look. drawLeftButton
     * and drawLeftSoftButton read okButtonRects, and drawRightButton reads okButtonRectsAlt.
     */
    int[][] okButtonRects = new int[][]{{0, 0, 43, 19}, {0, 20, 43, 19}};
    int[][] okButtonRectsAlt = new int[][]{{0, 0, 43, 19}, {0, 20, 43, 19}};
    /**
     * Eighteen frames in three sets of six. Rows i, i + 6 and i + 12 are the normal, selected and
     * selected-while-pressed looks of game-menu row i.
     */
    int[][] gameMenuRects = new int[][]{{0, 0, 146, 28}, {0, 29, 146, 28}, {0, 58, 146, 28}, {0, 87, 146, 28}, {0, 116, 146, 28},
            {0, 145, 146, 28}, {0, 174, 146, 28}, {0, 203, 146, 28}, {0, 232, 146, 28}, {0, 261, 146, 28},
            {0, 290, 146, 28}, {0, 319, 146, 28}, {0, 348, 146, 28}, {0, 377, 146, 28}, {0, 406, 146, 28},
            {0, 435, 146, 28}, {0, 464, 146, 28}, {0, 493, 146, 28}};
    /**
     * Title frames in image 95. Entries 0..4 are chosen by world on the world and stage select
     * screens, and entry 5 is used by the shop and purchase screens.
     */
    int[][] cursorRects = new int[][]{{0, 0, 111, 27}, {0, 54, 111, 27}, {0, 107, 111, 27}, {0, 81, 111, 27}, {0, 136, 111, 27},
            {0, 27, 111, 27}};
    /**
     * Title frames in image 85, for controls (0), credits (1) and settings (2).
     */
    int[][] starRects = new int[][]{{0, 0, 110, 27}, {0, 28, 110, 27}, {0, 56, 110, 27}};
    /**
     * starIconRects is indexed by the values in selectionIndices, one icon per shop slot.
     * starPulseRects holds three pulse frames chosen by starTick % 3.
     */
    int[][] starIconRects = new int[][]{{0, 0, 30, 33}, {30, 6, 30, 27}, {60, 3, 30, 30}, {90, 1, 30, 32}};
    int[][] starPulseRects = new int[][]{{9, 3, 40, 41}, {54, 1, 52, 43}, {114, 0, 48, 45}};
    byte[][] extraFramesA = new byte[0][];
    byte[][] extraFramesB = new byte[0][];
    /**
     * drawStarTotal indexes scoreDigits by digit value. drawLevelGrid indexes unitDigits by stage
     * index plus one.
     */
    byte[][] scoreDigits = new byte[0][];
    byte[][] unitDigits = new byte[0][];
    /**
     * Three lines of description for each shop item, indexed by menuCursor 0..3. Empty strings pad
     * the shorter descriptions.
     */
    String[][] stageDescriptions = new String[][]{{"超强神兽，无视地图，埋", "雷数最大，威力最猛，移", "动速度达到极速！"},
            {"所有关卡，生命值变成两", "倍，血厚才是硬道理！", ""},
            {"所有关卡，时间静止，想", "怎么玩就怎么玩！", ""},
            {"所有关卡，只要过关，就", "能获得满星评价！", ""}};
    /**
     * World whose locked prompt is showing. drawBlinkPrompt cancels the prompt as soon as
     * menuCursor differs from it.
     */
    byte pendingStage;
    /**
     * Idle and pressed frames of the help button on the pause banner.
     */
    int[][] helpButtonRects = new int[][]{{0, 0, 43, 19}, {0, 20, 43, 19}};
    int backFromItems = 0;
    /**
     * Its values are passed as the page image ids on the more-games screen, and its length, 3, is
     * the page count.
     */
    int[] introXs = new int[]{146, 142, 153};
    /**
     * Page timer for the more-games screen. It resets to 0 after passing 50 and on every manual
     * page change.
     */
    byte introTick;
    /**
     * Three label frames on the result screen: 0 is used with the winning medal, 1 with the losing
     * medal, and 2 with the medal shown in both layouts.
     */
    int[][] resultLabelRects = new int[][]{{0, 0, 29, 16}, {0, 16, 29, 16}, {0, 32, 29, 16}};
    /**
     * Top-left text origin shared by the credits and controls pages.
     */
    short helpX = 24;
    short helpY = 54;
    /**
     * State to go back to after a system interruption. showNotify saves it and resumeFromPause
     * restores it.
     */
    byte stateBeforePause;
    boolean pauseFlag = false;
	/*-----------------------变量域 end-----------------------*/



	/*-----------------------初始化中 start-----------------------*/
	/**
	 * 构造函数
	 */
	public GameCanvas()
	{

		// 设置全屏绘制模式
		this.setFullScreenMode(true);

		// 记录当前实例
		instance = this;

		// instance is assigned before the engine, scene manager and music player are built, so
		// static code can reach this canvas from then on. Full-screen mode is requested first.
		engine = new LevelScreen();

		// 停止闪烁
		isBlinkOn = false;

		// 构造场景管理器
		sceneManager = new SceneManager();

		// 构造音乐播放器
		musicPlayer = new MusicPlayer();
	}



	/**
	 * Every transition goes through here except resumeFromPause and showNotify, which write
	 * currentState directly. It zeroes menuCursor, so a caller that wants to restore a cursor must
	 * assign it after calling, as the world and stage select paths do. It also records the old
	 * state so the next screen can return to it.
	 */
	public static void setState(byte state) {
        menuCursor = 0;
        previousState = currentState;
        currentState = state;
    }
    private void drawLoadingScreen() {
        // Adds one full-screen shape placed at the map scroll offset.
        SpriteDrawer.addShape((byte)1, MapView.scrollX, MapView.scrollY, 176, 208, true, 20, 0, 0);
    }
   
    private void drawExitingScreen(Graphics g) {
        // The frame count lives in menuCursor, which setState zeroed on entry. The eighth call
        // raises it to 8, which passes 7 and calls GameMIDlet.quit.
        SpriteDrawer.addShape((byte)1, MapView.scrollX, MapView.scrollY, 176, 208, true, 20, 0, 0);
        SpriteDrawer.addText((byte)4, "正在退出......", 88,104 , 20, 16777215, 1);
        SpriteDrawer.addText((byte)4, "正在fanhui......", 88,104 , 20, 16777215, 1);
        menuCursor++;
        if(menuCursor>7){
        	GameMIDlet.quit(); 
        }
    }
    private void drawReturningScreen(Graphics g) {
        // Same eight-frame count as the exit screen. It ends in setState(STATE_MAIN_MENU), which
        // also clears the count for the main menu.
        g.setFont(smallFont);
        SpriteDrawer.addText((byte)4, "正在返回主界面", 88,104 , 17, 16777215, 1);
        menuCursor++;
        if(menuCursor>7){
     	   setState(STATE_MAIN_MENU);
      }
    }
    
    // 确认提示框（是/否）
    public static void drawConfirmPrompt(Graphics g, String message) {
        // Clears to black and draws the question in white (0xFFFFFF) at anchor 17, which is TOP |
        // HCENTER, at the screen centre. It then labels the soft keys: 是 on the left, which every
        // confirm state treats as yes, and 否 on the right as no.
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        g.setColor(16777215);
        g.drawString(message, 88,104 , 17);
        SpriteDrawer.addText((byte)4, "是", MapView.scrollX + 5 + 0, MapView.scrollY + 208 - 5 + 0, 36, 16255241, 50);
        SpriteDrawer.addText((byte)4, "否", MapView.scrollX + 176 - 5 + 0, MapView.scrollY + 208 - 5 + 0, 40, 2291974, 50);
    }

    /**
     *  主菜单画面
     */
    public void drawMainMenu(Graphics g) {
    	// Resources load lazily on the first main-menu frame, while HudRenderer.effectClips is
    	// still null. For ten frames image 124 takes its y from introFrameSeq, one entry per
    	// frame. After that it sits at (10, 77), the HUD effect is added once under introPlayed,
    	// and effects update every frame.
    	int spriteX = 10;
       int spriteY = 77;
 
        if (HudRenderer.effectClips == null) {
            System.out.println("进入加载特效资源");
            engine.loadResources();
        } 
      
        fillScreen(g, 0);
        
        g.drawImage(SpriteDrawer.getImage(121), 88, 104, Graphics.HCENTER | Graphics.VCENTER);
        if (introFrameIndex < introFrameSeq.length) {
            short iy = introFrameSeq[introFrameIndex];
            SpriteDrawer.addImage(124, spriteX, iy, 36, (byte)0, 6);
            System.out.println("iy:" + iy);
            ++introFrameIndex;
            
        } else {
            SpriteDrawer.addImage(124, spriteX, spriteY, 36, (byte)0, 6);
            if (!introPlayed) {
                HudRenderer.addEffect(
                spriteX + 250,  	
                260, 
                26,
                0,
                 7,
                 -1,
                 26,
                 0,
                 0);
                introPlayed = true;
            }
            
            HudRenderer.updateEffects();
        }
      
      // The selected label is centred on x 88 by subtracting half its width, and two copies of
      // image 123 frame it, 34 px to the left and 12 px to the right. For option 0 (width 77) the
      // label starts at 88 - 38 = 50, the left arrow at 16 and the right arrow at 138. Option 5
      // (width 108) gives 34, 0 and 154.
      SpriteDrawer.addImageRect(122, 88 - (menuOffsets[menuCursor]) / 2 , 206, menuItemRects[menuCursor], 36, (byte)0, 100);
      SpriteDrawer.addImage(123, 88  - (menuOffsets[menuCursor] / 2) - 22 - 12 , 206, 36, (byte)0, 100);
      
      SpriteDrawer.addImage(123, 88  + (menuOffsets[menuCursor] / 2 ) + 12 , 206, 36, (byte)1, 100);
    }

    /** 游戏内菜单 */
    public void drawGameMenu(Graphics g) {
        // Draws six rows from y 45 in steps of 28, so row i sits at 45 + 28i. The selected row
        // uses frame i + 6, or i + 12 while fireOn shows the confirm key held down; other rows use
        // frame i. Rows 0 and 1 also get an animated icon 100 px to the right and 4 px higher.
        int menuX = 15;
        int baseY = 45;
        int vSpacing = 28;
        int duration = 1000;
        this.drawLeftSoftButton();
        ++this.animTick;
        if (this.animTick > 90) {
            this.animTick = 1;
        }
      
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                SpriteDrawer.addImageRect(74, menuX + 100 + MapView.scrollX, baseY - 4 + i * vSpacing + MapView.scrollY, this.iconFrames[this.animTick % 3], 36, (byte)0, duration);
            }
            if (i == 1) {
                SpriteDrawer.addImageRect(7, menuX + 100 + MapView.scrollX, baseY - 4 + i * vSpacing + MapView.scrollY, this.iconFramesAlt[this.animTick % 3], 36, (byte)0, duration);
            }
            if (i == menuCursor) {
                if (this.fireOn) {                    
                    SpriteDrawer.addImageRect(102, menuX + MapView.scrollX, baseY + i * vSpacing + MapView.scrollY, this.gameMenuRects[i + 12], 36, (byte)0, duration - 100);
                } else {
                SpriteDrawer.addImageRect(102, menuX + MapView.scrollX, baseY + i * vSpacing + MapView.scrollY, this.gameMenuRects[i + 6], 36, (byte)0, duration - 100);
                }
            } else {
                SpriteDrawer.addImageRect(102, menuX + MapView.scrollX, baseY + i * vSpacing + MapView.scrollY, this.gameMenuRects[i], 36, (byte)0, duration - 100);
            }
        }
    }
  
    public void fillScreen(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, 176, 208);
    }
    
    private void drawCongratsScreen() {
        // The text slides down five pixels per frame and stops at y 104 from frame 21 on, since 21
        // * 5 = 105 is capped to 104. On the 26th frame the count passes 25 and the main menu
        // takes over.
        menuCursor++;
        if (menuCursor > 25) {
            setState(STATE_MAIN_MENU);
        } else {
            SpriteDrawer.addText((byte)4, "祝喜过关！", 88, Math.min(menuCursor * 5, 104), 17, 1193046, 0);
        }
    }

    private void drawIntroFrame(Graphics g, int phase) {
        // Each splash lasts nine frames. menuCursor starts at 0 after setState, and the ninth
        // increment makes it 9, past 8, which moves A on to B and B on to the sound prompt. The
        // image is still drawn on that switching frame. A has a white background (0xFFFFFF) and B
        // a black one.
        Image introImage = null;
        int bgColor = 16777215;
        switch (phase) {
            case STATE_SPLASH_A:
                bgColor = 16777215;
                introImage = SpriteDrawer.getImage(98);
                menuCursor++;
                if (menuCursor > 8) {
                    setState(STATE_SPLASH_B);
                }
                break;
            case STATE_SPLASH_B:
                bgColor = 0;
                introImage = SpriteDrawer.getImage(3);
                menuCursor++;
                if (menuCursor > 8) {
                    setState(STATE_SOUND_PROMPT);
                }
                break;
            case STATE_SOUND_PROMPT:
                bgColor = 16777215;
                introImage = SpriteDrawer.getImage(5);
                break;
            
        }   fillScreen(g, bgColor);
        g.drawImage(introImage, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
    }
    
    // 每调用两次，返回值交替偏移 1，用于上下抖动效果
    public int alternateOffset(int offset) {
        if (frameToggle) {
            frameToggle = false;
            return offset + 1;
        } else {
            frameToggle = true;
            return offset;
        }
    }
    
     /** 绘制当前界面的标题 */
     public void drawSelectionCursor() {
        // The title frame depends on the state. The shop and purchase screens use image 95 with
        // cursorRects[5]. Stage select uses cursorRects[worldIndex] and world select uses
        // cursorRects[menuCursor], both in 0..4. Controls, credits and settings use image 85 with
        // starRects 0, 1 and 2. Any other state draws nothing.
        if (currentState == STATE_ITEM_SHOP || currentState == STATE_PURCHASE) {
             SpriteDrawer.addImageRect(95, cursorX, cursorY, cursorRects[5], 36, (byte)0, 10);
        }
        if (currentState == STATE_STAGE_SELECT) {
             SpriteDrawer.addImageRect(95, cursorX, cursorY, cursorRects[worldIndex], 36, (byte)0, 10);
        }
        if (currentState == STATE_WORLD_SELECT) {
             SpriteDrawer.addImageRect(95, cursorX, cursorY, cursorRects[menuCursor], 36, (byte)0, 10);
        }
        if (currentState == STATE_CONTROLS) {
             SpriteDrawer.addImageRect(85, cursorX, cursorY, starRects[0], 36, (byte)0, 10);
        }
        if (currentState == STATE_CREDITS) {
             SpriteDrawer.addImageRect(85, cursorX, cursorY, starRects[1], 36, (byte)0, 10);
        }
        if (currentState == STATE_SETTINGS) {
             SpriteDrawer.addImageRect(85, cursorX, cursorY, starRects[2], 36, (byte)0, 10);
        }
    }

     /** 绘制道具图标及选中光标（两行排列） */
     public void drawItemIcons(int[] indices) {
        // Lays the icons out in two rows of two. The first half of indices goes in row 1 at y 75
        // and the rest in row 2 at y 130, with x = 42 + 59 * column. The second row's column is i
        // - 2, so the layout expects the four entries that selectionIndices holds. starTick cycles
        // 1..90 and drives the pulse drawn on the menuCursor slot, 4 px left and 4 px down from
        // the icon.
        int baseX = 42;
        int row1Y = 75;
        int colWidth = 59;
        int row2Offset = 55;
        ++starTick;
        if (starTick > 90) {
            starTick = 1;
        }

        for (int i = 0; i < indices.length; i++) {
            int icon = indices[i];
            if (i < indices.length / 2) {
                SpriteDrawer.addImageRect(13, baseX + colWidth * i, row1Y, starIconRects[icon], 36, (byte)0, 15);
                if (i == menuCursor) {
                    SpriteDrawer.addImageRect(100, baseX - 4 + colWidth * i, row1Y + 4, starPulseRects[starTick % 3], 36, (byte)0, 15);
                }
            } else {
                SpriteDrawer.addImageRect(13, baseX + colWidth * (i - 2), row1Y + row2Offset, starIconRects[icon], 36, (byte)0, 15);
                if (i == menuCursor) {
                    SpriteDrawer.addImageRect(100, baseX - 4 + colWidth * (i - 2), row1Y + 4 + row2Offset, starPulseRects[starTick % 3], 36, (byte)0, 15);
                }
            }
        }
    }

     /** 绘制底部说明文本（当前选中道具的说明） */
     public void drawItemDescription() {
        // menuCursor must be 0..3 to index stageDescriptions. The three lines land at textY - 5 +
        // 15i, which gives y 155, 170 and 185 at x 25.
        String[] lines = stageDescriptions[menuCursor];
        for (int i = 0; i < lines.length; i++) {
             SpriteDrawer.addText((byte)4, lines[i], textX, textY - 5 + i * lineHeight, 36, 16777215, 20);
        }
    }

     /** 绘制道具介绍面板 */
     public void drawLevelInfo(int levelIndex) {
        // Builds the info panel from the shared helpers, then adds image 79 at (infoX, infoY) =
        // (14, 290) and both buttons.
        drawCorners();
        drawInfoIcons();
        drawSelectionCursor();
        drawItemDescription();
        SpriteDrawer.addImage(79, infoX, infoY, 36, (byte)0, 15);
        drawButtons(true, true);
    }

     /** 绘制 OK / CANCEL 按钮（参数控制是否显示） */
     public void drawButtons(boolean showOk, boolean showCancel) {
        // Confirm sits at (0, 208) and cancel at (132, 208). keyPressed sets fireOn and
        // rightSoftHeld, and keyReleased clears them in most states, so each button shows its
        // pressed frame (buttonRects 1 or 3) only while its key is down.
        if (showOk) {
            if (fireOn) {
                 SpriteDrawer.addImageRect(62, confirmX, confirmY, buttonRects[1], 36, (byte)0, 20);
            } else {
                 SpriteDrawer.addImageRect(62, confirmX, confirmY, buttonRects[0], 36, (byte)0, 20);
            }
        }
        if (showCancel) {
            if (rightSoftHeld) {
                 SpriteDrawer.addImageRect(62, cancelX, cancelY, buttonRects[3], 36, (byte)0, 20);
            } else {
                 SpriteDrawer.addImageRect(62, cancelX, cancelY, buttonRects[2], 36, (byte)0, 20);
            }
        }
    }

     /** 绘制九宫格关卡网格（每世界9关，背景+编号+星级/锁定图标） */
     public void drawLevelGrid() {
        // Cell i sits at column i % 3 and row i / 3, with cells 44 px apart starting at (24, 85).
        // Stage 4, for example, is drawn at (68, 129). A stageProgress value of -1 shows the lock
        // image 25. A value of 0..3 picks a starPatterns row: each 1 draws image 58 and each 0
        // draws image 14, 12 px apart and 4 px above the cell's y.
        int startX = 24;
        int startY = 85;
        int cellWidth = 44;
        int cellHeight = 44;

        for (int i = 0; i < 9; i++) {
             SpriteDrawer.addImage(57, startX + i % 3 * cellWidth, startY + i / 3 * cellWidth, 36, (byte)0, 15);
             SpriteDrawer.addImageRect(97, startX + 13 + i % 3 * cellWidth, startY - 18 + i / 3 * cellWidth, unitDigits[i + 1], 36, (byte)0, 20);
            byte progress = stageProgress[worldIndex][i];
            if (progress != -1) {
                // Progress 2, for example, gives {1, 1, 0}: two image 58 stars followed by one
                // image 14.
                byte[] pattern = starPatterns[progress];

                for (int j = 0; j < pattern.length; j++) {
                    if (pattern[j] == 1) {
                         SpriteDrawer.addImage(58, startX + 2 + i % 3 * cellWidth + j * 12, startY - 4 + i / 3 * cellHeight, 36, (byte)0, 15);
                    } else {
                         SpriteDrawer.addImage(14, startX + 2 + i % 3 * cellWidth + j * 12, startY - 4 + i / 3 * cellHeight, 36, (byte)0, 15);
                    }
                }
            } else {
                 SpriteDrawer.addImage(25, startX + i % 3 * cellWidth, startY + i / 3 * cellWidth, 36, (byte)0, 30);
            }
        }

         // The cursor marker is offset (30, 13) into the selected cell, so menuCursor 4 puts it at
         // (98, 142). The badge star and the two-digit world total follow.
         SpriteDrawer.addImage(61, startX + 30 + menuCursor % 3 * cellWidth, startY + 13 + menuCursor / 3 * cellHeight, 36, (byte)0, 40);
         SpriteDrawer.addImage(58, badgeX, badgeY, 36, (byte)0, 15);
        drawStarTotal();
    }

     /**
      * 读取存档并返回当前世界上次选中的小关
      *
      * @return 当前世界上次选中的小关索引
      */
    public byte getSelectedLevel() {
          // Runs SaveManager.load first, then returns the slot recorded for the current world.
          // Stage select therefore reopens on the stage last confirmed in that world.
          SaveManager.load();
         return savedStageSlots[worldIndex];
    }

     /**
      * 获取当前选中的关卡的索引
      *
      * @return 当前选中的关卡的索引（从 0 开始）
      */
    public int getSelectedIndex() {
         // Flattens world and stage into one rank, nine stages per world: world 2 with stage 4
         // gives 22. Stage select stores the result in engine.gameRank, and
         // releaseBackgroundAssets divides it back into worlds by nines.
         System.out.println("选中的关卡：" + (worldIndex * 9 + menuCursor));
        return worldIndex * 9 + menuCursor;
    }


     /** 绘制当前世界的总星数（两位数显示，十位个位） */
     public void drawStarTotal() {
        // Splits the total into tens and ones and skips the tens digit when it is zero. A total of
        // 7 draws only the 7 at badgeX + 30 = 104, while 23 draws the 2 at 94 and the 3 at 104.
        int spacing = 10;
        int total = getTotalStars();
        int tens = total / 10;
        int ones = total % 10;
        if (tens != 0) {
             SpriteDrawer.addImageRect(96, badgeX + 20, badgeY, scoreDigits[tens], 36, (byte)0, 15);
        }

         SpriteDrawer.addImageRect(96, badgeX + 20 + spacing, badgeY, scoreDigits[ones], 36, (byte)0, 15);
    }

     /** 计算当前世界所有关卡的总星级 */
     public int getTotalStars() {
        // Skips unopened (-1) entries and adds the star count of the rest. A row of {3, 2, 0, -1,
        // ...} totals 5.
        int total = 0;

        for (int i = 0; i < stageProgress[worldIndex].length; i++) {
            if (stageProgress[worldIndex][i] != -1) {
                total += stageProgress[worldIndex][i];
            }
        }

        return total;
    }

     /** 绘制闪烁提示（如"未解锁"）并自动消失 */
     public void drawBlinkPrompt() {
        // The prompt is centred horizontally using the width of image 60. keyReleased arms it by
        // setting pendingFlag and pendingStage when a locked world is confirmed, and moving the
        // cursor off that world cancels it at once. Otherwise it shows for eleven frames:
        // pendingTimer counts 1..11 and clears the flag once it passes 10. Its y bobs between 87
        // and 88.
        int centerX = (176 - SpriteDrawer.getImage(60).getWidth()) / 2;
        int promptY = 87;
        if (menuCursor != pendingStage) {
             pendingTimer = 0;
             pendingFlag = false;
        }

        if (pendingFlag) {
             SpriteDrawer.addImage(60, centerX, alternateOffset(promptY), 36, (byte)0, 20);
             ++ pendingTimer;
            if (pendingTimer > 10) {
                 pendingTimer = 0;
                 pendingFlag = false;
            }
        }
    }

     /** 检查各世界星级是否满足解锁下一世界条件 */
    public void unlockNextStages() {
             // Runs on every world-select frame. For each world except the last, it sums the stars
             // of the opened stages. If the sum reaches stageRequired[i], world i + 1 is unlocked
             // and its first stage changes from -1 to 0 so it can be chosen; with 13 stars in
             // world 0, world 1 opens. This method only ever sets values to unlocked and opened.
             for (int i = 0; i < stageProgress.length; ++i) {
                 int totalStars = 0;

                 for (int j = 0; j < stageProgress[i].length; ++j) {
                   if(stageProgress[i][j]!=-1){
                	    totalStars +=stageProgress[i][j];
                 }
                 }
                 if (i < stageUnlocked.length - 1) {
                     if (totalStars >= stageRequired[i]) {
                         stageUnlocked[i + 1] = 1;
                     if(stageProgress[i+1][0]==-1){
                    	 stageProgress[i+1][0]=0;
                     }
                     }
                 }
             }
    }

     /** 绘制世界选择标签行（当前选中的带闪烁） */
     public void drawStageSelector() {
        // Draws five world tabs at x = 29 + 24i and y 152. Unselected tabs use
        // bonusRects[stageUnlocked[i]], frame 0 when locked and 1 when unlocked. The selected tab
        // uses frame 2 plus a pulse from bonusRectsAlt. The pulse counter only advances while that
        // tab is drawn, once per frame, and cycles 1..90.
        int xStart = 29;
        int y = 152;
        int spacing = 24;

        for (int i = 0; i < 5; ++i) {
            if (i == menuCursor) {
                ++this.bonusPulseTick;
                if (this.bonusPulseTick > 90) {
                    this.bonusPulseTick = 1;
                }
                 SpriteDrawer.addImageRect(9, xStart + i * spacing, y, bonusRects[2], 36, (byte)0, 15);
                 SpriteDrawer.addImageRect(103, xStart - 1 + i * spacing, y + 1, bonusRectsAlt[this.bonusPulseTick % 3], 36, (byte)0, 15);
            } else {
                 SpriteDrawer.addImageRect(9, xStart + i * spacing, y, bonusRects[stageUnlocked[i]], 36, (byte)0, 15);
            }
        }
    }


     /** 根据已开启的关卡判断世界是否已解锁（存在即解锁） */
    public void updateStageUnlocked() {
        // Marks a world unlocked as soon as it has one opened stage, then moves on to the next
        // world. Like unlockNextStages, it only ever writes 1, never 0.
        for (int i = 0; i < stageProgress.length; ++i) {
             for (int j = 0; j < stageProgress[i].length; ++j) {
                if (stageProgress[i][j] != -1) {
                     stageUnlocked[i] = 1;
                     break;
                 }
             }
         }
    }

     /** 从存档加载上次的世界选择 */
    public byte loadStageSelection() {
         // Returns the world last started from, read after SaveManager.load. Callers assign the
         // result to menuCursor after setState so world select opens on that world.
         SaveManager.load();
        return lastStageIndex;
    }

     /** 将提示文本按行宽自动分行并绘制 */
     public void drawWrappedText() {
        // Cuts the world's tip into chunks of charsPerLine characters and rounds the line count
        // up. A 15-character tip gives 15 / 10 = 1 full line with a remainder of 5, so two lines,
        // characters 0..9 and 10..14, at y 170 and 185. An empty tip draws nothing.
        String text = tipTexts[menuCursor];
        int fullLines = text.length() / charsPerLine;
        if (text.length() - fullLines * charsPerLine != 0) {
            ++fullLines;
        }

        for (int i = 0; i < fullLines; ++i) {
            String line;
            if (i == fullLines - 1) {
                line = text.substring(i * charsPerLine, text.length());
            } else {
                line = text.substring(i * charsPerLine, i * charsPerLine + charsPerLine);
            }

             SpriteDrawer.addText((byte)4, line, textX, textY + 10 + i * lineHeight, 36, 16777215, 20);
        }
    }

     /** 绘制当前世界图标 */
     public void drawTierIcon() {
        // Draws one image per world cursor value, 0..4. Any other value draws no icon.
        if (menuCursor == 0) {
             SpriteDrawer.addImage(91, iconX, iconY, 36, (byte)0, 15);
        }

        if (menuCursor == 1) {
             SpriteDrawer.addImage(75, iconX, iconY, 36, (byte)0, 15);
        }

        if (menuCursor == 2) {
             SpriteDrawer.addImage(76, iconX, iconY, 36, (byte)0, 15);
        }

        if (menuCursor == 3) {
             SpriteDrawer.addImage(82, iconX, iconY, 36, (byte)0, 15);
        }

        if (menuCursor == 4) {
             SpriteDrawer.addImage(5, iconX, iconY, 36, (byte)0, 15);
        }
    }

     /** 绘制四个角落的装饰图标 */
     public void drawCorners() {
        // Places four copies of image 53, with transform values 0 to 3, in a two-by-two block. The
        // second column is one image width to the right, the first row is one image height above
        // the second, the second row's y is 208, and all positions are shifted by the map scroll.
        int cornerW = SpriteDrawer.getImage(53).getWidth();
        int cornerH = SpriteDrawer.getImage(53).getHeight();
         SpriteDrawer.addImage(53, 0 + MapView.scrollX, 208 - cornerH + MapView.scrollY, 36, (byte)0, 9);
         SpriteDrawer.addImage(53, 0 + MapView.scrollX + cornerW, 208 - cornerH + MapView.scrollY, 36, (byte)1, 9);
         SpriteDrawer.addImage(53, 0 + MapView.scrollX, 208 + MapView.scrollY, 36, (byte)2, 9);
         SpriteDrawer.addImage(53, 0 + MapView.scrollX + cornerW, 208 + MapView.scrollY, 36, (byte)3, 9);
    }

     /** 绘制四块拼成的信息面板（结算状态下层级更高） */
     public void drawInfoIcons() {
        // Uses the same two-by-two arrangement with image 55, based at cornerX 14 and scoreY 230:
        // the lower row at y 230 and the upper row at 230 - height + 56. The last argument is 500
        // on the result screen and 10 elsewhere.
        int iconW = SpriteDrawer.getImage(55).getWidth();
        int iconH = SpriteDrawer.getImage(55).getHeight();
        int yOffset = 56;
        int duration = 10;
        if (currentState == STATE_RESULT) {
            duration = 500;
        }
        
         SpriteDrawer.addImage(55, cornerX + MapView.scrollX, scoreY - iconH + yOffset + MapView.scrollY, 36, (byte)0, duration);
         SpriteDrawer.addImage(55, cornerX + MapView.scrollX + iconW, scoreY - iconH + yOffset + MapView.scrollY, 36, (byte)1, duration);
         SpriteDrawer.addImage(55, cornerX + MapView.scrollX, scoreY + MapView.scrollY, 36, (byte)2, duration);
         SpriteDrawer.addImage(55, cornerX + MapView.scrollX + iconW, scoreY + MapView.scrollY, 36, (byte)3, duration);
    }

     /** 绘制菜单类界面的通用内容（背景、边框、标题、按钮等） */
     public void drawStateOverlay(Graphics g, int stateID) {
        // Draws what the menu-like screens share: a lazy resource load, a black fill, the corners
        // and the title from drawSelectionCursor, then content for the given state. States without
        // a case draw nothing here. For controls and credits, paint adds the page text after this
        // returns.
        int xStart = 18;
        int y = 71;
        int itemSpacing = 40;
        int bgColor = 0;
        if (HudRenderer.effectClips == null) {
            System.out.println("进入加载特效资源");
            engine.loadResources();
        }
            switch(stateID){
            // For the music row, optionToggles 0 means on: the sound prompt stores 0 when the
            // player says yes and starts music. The toggle value picks the row's normal frame, and
            // the selected row also gets the frame two entries further on. Row 0 sits at y 71 and
            // row 1 at y 111.
            case STATE_SETTINGS:
            	 fillScreen(g, bgColor);
                 drawCorners();
                 drawSelectionCursor();
            for (int i = 0; i < 2; ++i) {
                if (i == 0) {
                     SpriteDrawer.addImageRect(23, xStart, y, stageRects[optionToggles[i]], 36, (byte)0, 20);
                    if (i == menuCursor) {
                         SpriteDrawer.addImageRect(23, xStart, y, stageRects[optionToggles[i] + 2], 36, (byte)0, 20);
                    }
                }

                if (i == 1) {
                     SpriteDrawer.addImageRect(23, xStart, y + itemSpacing, stageRectsAlt[optionToggles[i]], 36, (byte)0, 20);
                    if (i == menuCursor) {
                         SpriteDrawer.addImageRect(23, xStart, y + itemSpacing, stageRectsAlt[optionToggles[i] + 2], 36, (byte)0, 20);
                    }
                }
            }
            drawButtons(true, true);
            break;
            case STATE_CONTROLS:
            	  fillScreen(g, bgColor);
                  drawCorners();
                  drawSelectionCursor();
                  drawButtons(false, true);
            	break;
            case STATE_CREDITS:
            	   fillScreen(g, bgColor);
                   drawCorners();
                   drawSelectionCursor();
                   drawButtons(false, true);
            	break;
              case STATE_STAGE_SELECT:
                   fillScreen(g, bgColor);
                     drawCorners();
                     drawSelectionCursor();
                     drawLevelGrid();
                     drawButtons(true, true);
                   break;
              case STATE_ITEM_SHOP:
                   fillScreen(g, bgColor);
                   drawCorners();
                   drawSelectionCursor();
                  // Slot backgrounds follow the icon layout: x = 30 + 58 * column, y 82 for slots
                  // 0 and 1 and y 139 for slots 2 and 3. Image 81 is drawn over the selected slot.
                  for (int i = 0; i < this.selectionIndices.length; i++) {
                      if (i < this.selectionIndices.length / 2) {
                        SpriteDrawer.addImage(78, this.menuX + this.menuSpacingX * i, this.menuY, 36, (byte)0, 15);
                        if (i == menuCursor) {
                          SpriteDrawer.addImage(81, this.menuX + this.menuSpacingX * i, this.menuY, 36, (byte)0, 15);
                        } 
                      } else {
                        SpriteDrawer.addImage(78, this.menuX + this.menuSpacingX * (i - 2), this.menuY + this.menuSpacingY, 36, (byte)0, 15);
                        if (i == menuCursor) {
                          SpriteDrawer.addImage(81, this.menuX + this.menuSpacingX * (i - 2), this.menuY + this.menuSpacingY, 36, (byte)0, 15);
                        } 
                      } 
                    } 
                    drawItemIcons(this.selectionIndices);                   
                      drawItemDescription();
                    drawButtons(true, true);
                   // A hint image bobs between y 202 and 203 through alternateOffset.
                   SpriteDrawer.addImage(64, 46, alternateOffset(202), 36, (byte)0, 20);
                   break;
                   
              case STATE_WORLD_SELECT:
                   fillScreen(g, bgColor);
                   drawCorners();
                   drawSelectionCursor();                
                     // The unlock checks run before the tabs are drawn, so a world unlocked by its
                     // stars shows as unlocked on the same frame. drawBlinkPrompt runs in between
                     // and reads only the pending fields.
                     unlockNextStages();
                     drawBlinkPrompt();                       
                     updateStageUnlocked();
                     drawStageSelector();
                     drawTierIcon();                     
                     drawWrappedText();	 
                   drawButtons(true, true);   
              break;
            }
    }
    
	  /**
	   * Each frame sets the small font, dispatches on currentState and always ends with
	   * flushSprites. Everything a state queued on SpriteDrawer is therefore drawn after, and
	   * over, any direct Graphics drawing that state did.
	   */
	  protected void paint(Graphics g) {  	

	        g.setFont(smallFont);
       switch (currentState) {
               case STATE_SPLASH_A:
                drawIntroFrame(g, STATE_SPLASH_A);
                break;

            case STATE_SPLASH_B:
                drawIntroFrame(g, STATE_SPLASH_B);
                break;

            case STATE_START_LEVEL:
                drawInitScreen(g);
                break;

            case STATE_MAIN_MENU:
            	  fillScreen(g, 0);
            	  drawMainMenu(g);
                break;
                
            case STATE_GAME_MENU:
            	// The game is painted behind the menu, but engine.update runs only in
            	// STATE_PLAYING, so nothing advances while the menu is open.
            	engine.paint(g, true);
            	drawGameMenu(g);
                 break;

            case STATE_SETTINGS:
          	  drawStateOverlay(g, STATE_SETTINGS);            	
          	break;          
          	  
            case STATE_CONTROLS:
          	  drawStateOverlay(g, STATE_CONTROLS);  
          	  drawControlsScreen(g);
          	break;
          	  
            case STATE_CREDITS:                
          	  drawStateOverlay(g, STATE_CREDITS);   
          	  drawCreditsScreen(g);
          	break;

            case STATE_PLAYING:            	
            	  // Update and draw sit in separate try blocks, so an exception in update still
            	  // lets the frame and the buttons draw.
            	  try {
                      engine.update();
                    }
                      catch (Exception e) {
                      System.out.println("runGame 数组越界");
                      e.printStackTrace();
                       }
        			 try {                     	
                        engine.paint(g, true);
                        drawLeftButton();
                        drawRightButton();
                         }
                          catch (Exception e) {
                           System.out.println("drawGame 数组越界");
                           e.printStackTrace();
                       }
               break;

            case STATE_RESULT:
                // The finished level stays painted underneath the result panels.
                engine.paint(g, true);
                drawWinScreen();
                break;

            case STATE_INTERRUPTED:
                // Draws the system-interruption pause. It waits for the right soft key, which
                // resumeFromPause handles.
                drawPauseScreen(g);
                break;

            case STATE_PAUSE:
            	// Draws the player pause. A right soft release returns to play.
            	drawBottomBanner(g);
                break;

             case STATE_STAGE_SELECT:
            drawStateOverlay(g, STATE_STAGE_SELECT);
        break;

             case STATE_CURTAIN:
            drawCurtain(g);
            break;

            case STATE_REVIVE:
            	drawReviveScreen(g);
                 break;

            case STATE_ALL_CLEAR:
                fillScreen(g, 0);
                drawCongratsScreen();
                break;

            case STATE_EXITING:
                fillScreen(g, 0);
                 drawExitingScreen(g);
                break;

            case STATE_SOUND_PROMPT:
                fillScreen(g, 0);
                // The splash images 3 and 98 are not drawn after this point and are released on
                // every frame of the prompt.
                SpriteDrawer.releaseImage(3);
                SpriteDrawer.releaseImage(98);
                drawConfirmPrompt(g, "是否开启音乐音效");
                break;

             case STATE_RETURNING:
                fillScreen(g, 0);
                drawReturningScreen(g);
                break;
                
            case STATE_CONFIRM_EXIT:
                fillScreen(g, 0);
                drawConfirmPrompt(g, "是否退出游戏");
                break;

            case STATE_ITEM_SHOP:
                 drawStateOverlay(g, STATE_ITEM_SHOP);
            break;

            case STATE_WORLD_SELECT:
          	  drawStateOverlay(g, STATE_WORLD_SELECT);	
          	 // HUD effects, including the two added by showHudLabels, are updated after the
          	 // world-select content is queued.
          	 HudRenderer.updateEffects();
          	break;

            case STATE_MORE_GAMES:
                fillScreen(g, 0);
                drawMoreGamesScreen();
            	break;
            
            case STATE_RIDE_PROMPT:
            	  fillScreen(g, 0);
           	  drawConfirmPrompt(g, "是否骑乘超强神兽");
            	break;

              case STATE_CONFIRM_MENU:
              fillScreen(g, 0);
              drawConfirmPrompt(g, "确定返回主菜单");
            break;

            case STATE_PURCHASE:
                    fillScreen(g, 0);
                    // The scene manager draws the purchase screen at the info panel origin, (14,
                    // 230).
                    this.sceneManager.draw(cornerX, scoreY, 50);
              break;
        }
        flushSprites(g);
    }
    public void drawBottomBanner(Graphics g) {
        // Shows image 24 centred with HCENTER | VCENTER. The help button sits at the right edge,
        // 176 minus the width of image 32, and uses its pressed frame while rightSoftHeld is set.
        g.drawImage(SpriteDrawer.getImage(24), 88,104, Graphics.HCENTER | Graphics.VCENTER);
        int rightWidth = SpriteDrawer.getImage(32).getWidth();
        if (rightSoftHeld) {
            SpriteDrawer.addImageRect(32, 176 - rightWidth + MapView.scrollX, 208 + MapView.scrollY, this.helpButtonRects[1], 36, (byte)0, 500);
        } else {
            SpriteDrawer.addImageRect(32, 176 - rightWidth + MapView.scrollX, 208 + MapView.scrollY, this.helpButtonRects[0], 36, (byte)0, 500);
        }
    }

    public void drawMoreGamesScreen() {
        // Shows one of three pages, chosen by menuCursor. Text starts 15 px below the height of
        // image 142, and lines step lineHeight + 2 = 17 px.
        String[][] introText = new String[][]{{"机甲神龟-复仇利刃", "儿时最经典的FC游戏", "完美重制手机版，", "带给你不一样的感动！"}, {"弑神遮天-逆仙求魔", "我命由我不由天，", "顺我者昌逆我者亡，", "哪怕三界至尊也不入我法眼！"}, {"绿领巾侠", "拳打五道杠，", "脚踢总大队长，", "怀抱苍老师！", "最热血最搞笑的动作游戏！"}};
        int lineY = SpriteDrawer.getImage(142).getHeight() + 15;
        System.out.println("introY:" + lineY);
        int imageId = this.introXs[menuCursor];
        SpriteDrawer.addImage(imageId, 0 + MapView.scrollX, 0 + MapView.scrollY, 20, (byte)0, 1);

        for(int i = 0; i < introText[menuCursor].length; ++i) {
            SpriteDrawer.addText((byte)4, introText[menuCursor][i], 88, lineY + i * (this.lineHeight + 2), 33, 16777215, 1);
        }

        SpriteDrawer.addImage(90, 8 + MapView.scrollX, 178 + MapView.scrollY, 36, (byte)0, 1);
        int arrowY = 191;
        // introTick drives the page. The arrows move one pixel outward for two of every four
        // ticks, the bar inside image 63 grows 2 px per tick, and after tick 50 the timer resets
        // and the page advances, wrapping from 2 to 0.
        int arrowFrame = this.introTick % 4 < 2 ? 0 : -1;
        int rightArrowWidth = SpriteDrawer.getImage(73).getWidth();
        SpriteDrawer.addImage(73, 3 + arrowFrame, arrowY, 36, (byte)0, 1);
        SpriteDrawer.addImage(73, 176 - rightArrowWidth - 3 + (this.introTick % 4 < 2 ? 0 : 1), arrowY, 36, (byte)1, 1);
        int barX = (176 - SpriteDrawer.getImage(63).getWidth()) / 2;
        int barY = 191;
        SpriteDrawer.addImage(63, barX + MapView.scrollX, barY + MapView.scrollY, 36, (byte)0, 1);
        SpriteDrawer.addShape((byte)1, barX + 3, barY - 3, this.introTick * 2, 3, true, 36, 16711680, 1);
        ++this.introTick;
        if (this.introTick > 50) {
            this.introTick = 0;
            menuCursor = menuCursor == this.introXs.length - 1 ? 0 : menuCursor + 1;
        }

        this.drawSoftKeyLabels("免费下载", "返回菜单", 1);
    }

    /**
     * Either label may be null to skip it. The left label starts 3 px from the left edge and the
     * right label 50 px from the right edge, both 2 px above the bottom.
     */
    public void drawSoftKeyLabels(String left, String right, int anchor) {
        if (left != null) {
            SpriteDrawer.addText((byte)4, left, MapView.scrollX + 3, MapView.scrollY + 208 - 2, 36, 16775337, anchor);
        }

        if (right != null) {
            SpriteDrawer.addText((byte)4, right, MapView.scrollX + 176 - 50, MapView.scrollY + 208 - 2, 36, 16775337, anchor);
        }
    }

    public void drawWinScreen() {
        int iconW = SpriteDrawer.getImage(143).getWidth();
        int idleW = SpriteDrawer.getImage(67).getWidth();
        int iconPanelW = SpriteDrawer.getImage(154).getWidth();
        // Vertical position scales with LevelScreen.cellSize, three pixels per unit.
        int topY = LevelScreen.cellSize * 3;
        int startX = 88 - iconW / 2;
        int idleX = (176 - idleW) / 2;
        int iconPanelX = (176 - iconPanelW) / 2;
        int textX = 88;
        int iconY = topY + 100;
        int labelY = topY + 120;
        SpriteDrawer.addShape((byte)1, 0 + MapView.scrollX, 0 + MapView.scrollY, 176, 208, true, 20, 2313351, 800);
        // Remaining time in seconds, built from the engine's minutes, tens and seconds digits: 1,
        // 3 and 5 give 60 + 30 + 5 = 95.
        int timeLeft = this.engine.minutes * 60 + this.engine.tens * 10 + this.engine.seconds;
        int delay = 1000;
       // The losing layout shows when lives is 0 or time has run out. Otherwise the winning
       // layout and star row are shown. The third medal below is drawn in both cases.
       if(this.engine.hero.lives==0||timeLeft==0){ 
        SpriteDrawer.addImage(143, startX + MapView.scrollX, topY + MapView.scrollY, 36, (byte)0, delay);
        SpriteDrawer.addImage(67, idleX + MapView.scrollX, topY + 50 + MapView.scrollY, 36, (byte)0, delay);
        // Image 83 holds three 33x33 medals clipped at x 66, 0 and 33. The losing layout uses the
        // one at 66, placed at x 50, and the winning layout uses the one at 0, placed at x 45. The
        // medal at 33 goes at x 98 in both layouts.
        SpriteDrawer.addImageClip(83, textX - 33 - 5 + MapView.scrollX, iconY + MapView.scrollY, 66, 0, 33, 33, 36, (byte)0, delay);
        SpriteDrawer.addImageRect(87, textX - 33 - 5 + MapView.scrollX, labelY + MapView.scrollY, this.resultLabelRects[1], 36, (byte)0, delay);
       }
       
       if(this.engine.hero.lives!=0&&timeLeft!=0){
        SpriteDrawer.addImage(154, iconPanelX + MapView.scrollX, topY + MapView.scrollY, 36, (byte)0, delay);
        SpriteDrawer.addImageClip(83, textX - 33 - 10 + MapView.scrollX, iconY + MapView.scrollY, 0, 0, 33, 33, 36, (byte)0, delay);
        SpriteDrawer.addImageRect(87, textX - 33 - 10 + MapView.scrollX, labelY + MapView.scrollY, this.resultLabelRects[0], 36, (byte)0, delay);
        this.drawProgressRow(delay, topY + 50);
}
        SpriteDrawer.addImageClip(83, textX + 10 + MapView.scrollX, iconY + MapView.scrollY, 33, 0, 33, 33, 36, (byte)0, delay);
        SpriteDrawer.addImageRect(87, textX + 10 + MapView.scrollX, labelY + MapView.scrollY, this.resultLabelRects[2], 36, (byte)0, delay);
    }

    /**
     * Draws engine.stars stars starting at MapView.starRowX, 43 px apart. Each star is two copies
     * of image 140, the second with transform 1 and 17 px further right. With 3 stars and a
     * starRowX of 20, the pieces would sit at 20 and 37, 63 and 80, and 106 and 123.
     */
    public void drawProgressRow(int opacity, int y) {
        byte startX = MapView.starRowX;
        byte count = this.engine.stars;

        for(int i = 0; i < count; ++i) {
            SpriteDrawer.addImage(140, startX + i * 43 + MapView.scrollX, y + MapView.scrollY, 36, (byte)0, opacity);
            SpriteDrawer.addImage(140, startX + i * 43 + 17 + MapView.scrollX, y + MapView.scrollY, 36, (byte)1, opacity);
        }
    }

    /**
     * drawLeftButton and drawLeftSoftButton use the same frame logic on different images:
     * okButtonRects[1] while fireOn is set, otherwise [0], at (0, 208) plus the scroll.
     */
    public void drawLeftButton() {
       if (fireOn) {
            SpriteDrawer.addImageRect(101, 0 + MapView.scrollX, 208 + MapView.scrollY, this.okButtonRects[1], 36, (byte)0, 400);
        } else {
            SpriteDrawer.addImageRect(101, 0 + MapView.scrollX, 208 + MapView.scrollY, this.okButtonRects[0], 36, (byte)0, 400);
        }
    }

    public void drawLeftSoftButton() {
        if (fireOn) {
            SpriteDrawer.addImageRect(145, 0 + MapView.scrollX, 208 + MapView.scrollY, this.okButtonRects[1], 36, (byte)0, 500);
        } else {
            SpriteDrawer.addImageRect(145, 0 + MapView.scrollX, 208 + MapView.scrollY, this.okButtonRects[0], 36, (byte)0, 500);
        }
    }

    public void drawRightButton() {
        // Right-aligned by subtracting the width of image 86 from 176. The pressed frame shows
        // while rightSoftHeld is set.
        int rightWidth = SpriteDrawer.getImage(86).getWidth();
        if (rightSoftHeld) {
            SpriteDrawer.addImageRect(86, 176 - rightWidth + MapView.scrollX, 208 + MapView.scrollY, this.okButtonRectsAlt[1], 36, (byte)0, 500);
        } else {
            SpriteDrawer.addImageRect(86, 176 - rightWidth + MapView.scrollX, 208 + MapView.scrollY, this.okButtonRectsAlt[0], 36, (byte)0, 500);
        }
    }

   /**
    * Lasts one frame. It revives the hero, switches to STATE_PLAYING and clears
    * GameSettings.frozen before painting, so the next frame runs the normal update-and-paint path.
    */
   private void drawReviveScreen(Graphics g) {
    	engine.hero.revive();
        setState(STATE_PLAYING);
        GameSettings.frozen=false;
         engine.paint(g, true);
    }
	
	/**
	 * Loads the level inside paint and moves to STATE_PLAYING. It queues nothing itself, so this
	 * frame's flushSprites renders only what other code queued.
	 */
	private void drawInitScreen(Graphics g) {
    	this.engine.loadLevel();
        setState(STATE_PLAYING);
	}

    private void drawCurtain(Graphics g) {     
            // Resets the map offset and grows two full-height bars by 4 px per frame from each
            // side. At menuCursor 10 each bar is 40 px wide, and at 22 they reach 88 px and meet
            // in the middle. On the 25th frame menuCursor is 24 and the level starts. The
            // increment after setState leaves the count at 1, and STATE_START_LEVEL's own setState
            // clears it.
            MapView.setOffset(0, 0);
            if (menuCursor < 24) {
                SpriteDrawer.addShape((byte)1, 0, 0, menuCursor * 4, 220, true, 4 | 16, 0, 600);
                SpriteDrawer.addShape((byte)1, 176 - menuCursor * 4, 0, menuCursor * 4, 220, true, 4 | 16, 0, 600);
            } else {
                setState(STATE_START_LEVEL);
            }

            menuCursor++;
    }
    
    private void drawTransitionFrame(Graphics g) {
        // Covers a 20 x 20 grid of 32 px cells, with i as the column (x) and j as the row (y).
        // Each square's size is 32 - 3 * menuCursor plus 2 per step of j away from 11 and 3 per
        // step of i away from 9, capped at 32 and centred in its cell. Sizes of 0 or less are
        // skipped. At menuCursor 10 the square at i 9, j 11 is 2 px, and squares grow with
        // distance from it.
        if (menuCursor < 24) {
        	    int rows =20;
            int cols =20;
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {                	
                	  int size = 32 -menuCursor*3+ Math.abs(rows / 2 - j + 1) * 2 + Math.abs(cols / 2 - i - 1) * 3;
                	  size = size > 32 ? 32 : size;
                      
                      if (size > 0) {
                          SpriteDrawer.addShape((byte)1, i * 32 + ((32 - size) / 2),j * 32  +((32  - size) / 2), size, size, true, 4 | 16, 0, 600);
                                      }
                }
            }
        } 
        menuCursor++;
        }

    
    /**
     * One name per shop item, in the same order as stageDescriptions.
     */
    String[] stageNames = new String[]{"超强神兽", "生命强化", "时间静止", "星语心愿"};

	static boolean isBlinkOn = false;


    public void drawCreditsScreen(Graphics g) {
        // Lines step down lineHeight (15) from (helpX, helpY) = (24, 54), so the last of the ten
        // lines sits at y 189.
        for(int i = 0; i < creditsLines.length; ++i) {
            SpriteDrawer.addText((byte)4, creditsLines[i], helpX, helpY + i * lineHeight, 36, 16777215, 20);
        }
    }
    private static final String[] creditsLines = new String[]{"开发商:", "蓝鲸示例", "软件工作室", "发行商:示例发行", "客服电话:", "000-", "00000000", "客服邮箱:", "support@", "mail.example"};
    
    public static final String[] controlLines =new String[]{
    		  "按键操作说明：",  
              "<4键/左方向键>", "人物向左移动",  
              "<6键/右方向键>", "人物向右移动",  
              "<2键/上方向键>", "人物向上移动",  
              "<8键/下方向键>", "人物向下移动",  
              "<5键/OK键>", "埋雷/确定选择",  
              "<左软键>", "确定/菜单",  
              "<右软键>", "返回/暂停"  
      };
    /**
     * controlLinesFirstPage is where the second page starts. controlPageSize limits menuCursor to
     * 0..1 on the controls screen.
     */
    byte controlLinesFirstPage = 9;
    byte controlPageSize = 2;
    byte controlsTick = 0;
    
    /**
     * rightSoftHeld and fireOn are set on press and cleared on release. The button drawers read
     * them to show pressed frames.
     */
    boolean rightSoftHeld = false;
    boolean fireOn = false;       

    /**
     * Two pages chosen by menuCursor. Page 0 shows lines 0..8 and page 1 shows the remaining
     * lines, starting again from the top.
     */
    public void drawControlsScreen(Graphics g) {
        int lineY;
        int i;
        if (menuCursor == 0) {
            for(lineY = 0; lineY < this.controlLinesFirstPage; ++lineY) {
                SpriteDrawer.addText((byte)4, controlLines[lineY], this.helpX, this.helpY + lineY * this.lineHeight, 36, 16777215, 20);
            }
        }

        if (menuCursor == 1) {
            for(lineY = this.controlLinesFirstPage; lineY < controlLines.length; ++lineY) {
                i = lineY - this.controlLinesFirstPage;
                SpriteDrawer.addText((byte)4, controlLines[lineY], this.helpX, this.helpY + i * this.lineHeight, 36, 16777215, 20);
            }
        }

        this.drawControlsCursor();
    }

// 绘制翻页左右箭头提示（根据动画帧微调位置）
    public void drawControlsCursor() {
        // Only the arrow pointing to the other page is drawn: the right arrow at x 123 on page 0
        // and the left arrow at x 38, with transform 1, on page 1. Each arrow moves one pixel
        // outward for two of every four ticks, and controlsTick cycles 1..40.
        int arrowY = 181;
        int leftArrowX = 38 + (this.controlsTick % 4 < 2 ? 0 : -1);
        int rightArrowX = 38 + 85 + (this.controlsTick % 4 < 2 ? 0 : 1);

        if (menuCursor == 1) {
            SpriteDrawer.addImage(1, leftArrowX, arrowY, 36, (byte)1, 20);
        }

        if (menuCursor == 0) {
            SpriteDrawer.addImage(1, rightArrowX, arrowY, 36, (byte)0, 20);
        }

        ++this.controlsTick;
        if (this.controlsTick > 40) {
            this.controlsTick = 1;
        }
    }

    /**
     * A press only sets the held flags behind the pressed frames. The actions happen in
     * keyReleased, which clears those flags. In STATE_PLAYING the raw code also goes to
     * engine.keyPressed before the flags are set.
     */
    public void keyPressed(int keyCode) {
    	// Outside gameplay (7) and state 99, digit keys 2/8/4/6 become directions, and 5 and the OK
    	// key become the left soft key. Menus therefore only see one code per action, while
    	// gameplay gets the raw codes.
    	if (currentState != STATE_PLAYING&& currentState != STATE_PURCHASE) {
            if (keyCode == KEY_2) {
                keyCode = KEY_UP;
            }

            if (keyCode == KEY_8) {
                keyCode = KEY_DOWN;
            }

            if (keyCode == KEY_4) {
                keyCode = KEY_LEFT;
            }

            if (keyCode == KEY_6) {
                keyCode = KEY_RIGHT;
            }

            if (keyCode == KEY_5) {
                keyCode = KEY_LEFT_SOFT;
            }

            if (keyCode == KEY_OK) {
                keyCode = KEY_LEFT_SOFT;
            }
        }
    	
    	  switch (currentState) {
          case STATE_GAME_MENU:
        	            switch (keyCode) {
        	                case KEY_LEFT_SOFT:
        	                case KEY_OK:
        	                    this.fireOn = true;
        	                    break;
        	            }
           	break;
          case STATE_SETTINGS:
        	    switch (keyCode) {        
   	            case KEY_RIGHT_SOFT:
		                    this.rightSoftHeld = true;
		                    break;
                case KEY_LEFT_SOFT:
                case KEY_OK:
                    this.fireOn = true;
                    break;
            }      
           	break;
          case STATE_CONTROLS:
      	    switch (keyCode) {        
	            case KEY_RIGHT_SOFT:
	                    this.rightSoftHeld = true;
	                    break;
        }      
      	break;
      case STATE_CREDITS:
    	    switch (keyCode) {       
	            case KEY_RIGHT_SOFT:
                this.rightSoftHeld = true;
                break;
    }  
     break;
      case STATE_PLAYING:
    	engine.keyPressed(keyCode);
	    switch (keyCode) {      
	            case KEY_RIGHT_SOFT:
                   this.rightSoftHeld = true;
                   break;
	            case KEY_LEFT_SOFT:
                    this.fireOn = true;
                    break;
    }      
      	break;
      case STATE_RESULT:     	
	            switch (keyCode) {      
	            case KEY_LEFT_SOFT:
                case KEY_OK:
                    this.fireOn = true;
                    break;
    }      
     	break;
      case STATE_PAUSE:
    	   switch (keyCode) {      
          case KEY_RIGHT_SOFT:
         	   this.rightSoftHeld = true;
    	   break;}
      	break;
      case STATE_STAGE_SELECT:
    	   switch (keyCode) {      
           case KEY_RIGHT_SOFT:
          	   this.rightSoftHeld = true;
     	   break;
             case KEY_LEFT_SOFT:
             case KEY_OK:
                 this.fireOn = true;
                 break;
      }
      	break;
      case STATE_ITEM_SHOP:
             switch (keyCode) {       
                  case KEY_RIGHT_SOFT:
                this.rightSoftHeld = true;
                break;
                   case KEY_LEFT_SOFT:
                   case KEY_OK:
                   case KEY_5:
                   this.fireOn = true;
                    break;
       }  
     break;
      case STATE_WORLD_SELECT:
             switch (keyCode) {       
                  case KEY_RIGHT_SOFT:
                this.rightSoftHeld = true;
                break;
                   case KEY_LEFT_SOFT:
                   this.fireOn = true;
                    break;
       }  
     break;
      case STATE_PURCHASE:
             switch (keyCode) {       
                  case KEY_RIGHT_SOFT:
                this.rightSoftHeld = true;
                break;
                   case KEY_LEFT_SOFT:
                   this.fireOn = true;
                    break;
       }  
     break;
    }
    }
    /**
     * Adds two HUD effects at x 5 and 150, y 90. Their third arguments, 30 and 29, are the values
     * that the world-select exits later pass to HudRenderer.removeEffect.
     */
    public void showHudLabels() {
        HudRenderer.addEffect(5, 90, 30, 0, 15, -1, 30, 0, 0);
        HudRenderer.addEffect(150, 90, 29, 0, 15, -1, 29, 0, 0);
    }

    /**
     * Applies the same digit and OK remapping as keyPressed, so both halves of a press see the
     * same code, then performs each state's action. Handlers that change screens also release the
     * images the old screen used, through SpriteDrawer.releaseImage.
     */
    public void keyReleased(int keyCode) {
        if (currentState != STATE_PLAYING && currentState != STATE_PURCHASE) {
            if (keyCode == KEY_2) {
                keyCode = KEY_UP;
            }

            if (keyCode == KEY_8) {
                keyCode = KEY_DOWN;
            }

            if (keyCode == KEY_4) {
                keyCode = KEY_LEFT;
            }

            if (keyCode == KEY_6) {
                keyCode = KEY_RIGHT;
            }

            if (keyCode == KEY_5) {
                keyCode = KEY_LEFT_SOFT;
            }

            if (keyCode == KEY_OK) {
                keyCode = KEY_LEFT_SOFT;
            }
        }

        switch (currentState) {         
            case STATE_MAIN_MENU:
            	  switch (keyCode) {
                  case KEY_LEFT_SOFT:
                  case KEY_OK:
                      // Option 0 starts play. If saving is disabled and the item at
                      // LevelScreen.unlockSlot is flagged, the item is requested and the main menu
                      // stays. Otherwise world select opens on the last world used, and setState
                      // runs before menuCursor is assigned because setState zeroes it.
                      switch (menuCursor) {
                      case 0:
                      	SaveManager.load();
                            HudRenderer.removeEffect(26);
                            introFrameIndex = 0;
                            if (saveEnabled == 0) {
                                if (SceneManager.itemFlags[LevelScreen.unlockSlot] != 0) {
                                    this.sceneManager.requestItem(LevelScreen.unlockSlot);
                                    break;
                                }
                            }
                            setState(STATE_WORLD_SELECT);
                            pendingTimer = 0;
                            pendingFlag = false;
                            menuCursor = loadStageSelection();
                            showHudLabels();
                        break;
                      case 1:
                          setState(STATE_SETTINGS);
                          break;
                      case 2:
                          setState(STATE_CONTROLS);
                          break;
                      case 3:
                          setState(STATE_CREDITS);
                          break;
                      case 4:
                    	  MapView.scrollX=0;
                    	  MapView.scrollY=0;
      	                 setState(STATE_MORE_GAMES);
                          break;
                      case 5:
                    	  GameMIDlet.instance.openMoreGames();
                    	  break;
                      case 6:
                      setState(STATE_CONFIRM_EXIT);
                      break;}

                      // The main-menu images are released after any confirm, including the item
                      // request and option 5, neither of which changes state.
                      SpriteDrawer.releaseImage(121);
                      SpriteDrawer.releaseImage(122);
                      SpriteDrawer.releaseImage(156);
                      SpriteDrawer.releaseImage(124);
                      SpriteDrawer.releaseImage(123);
                      break;
                  // Right and left wrap over the seven options, 0..6.
                  case KEY_RIGHT:
                      ++menuCursor;
                      if (menuCursor >= menuItemRects.length) {
                          menuCursor = 0;
                      }
                      break;
                  case KEY_LEFT:
                      --menuCursor;
                      if (menuCursor < 0) {
                          menuCursor = menuItemRects.length - 1;
                      }
                      break;
              }
            	break;
        
            case STATE_GAME_MENU:
            	 switch (keyCode) {
                 case KEY_LEFT_SOFT:
                 case KEY_OK:
                	 this.fireOn = false;
                	 // Options 0 and 1 hand over to sceneManager with item ids 0 and 2. Option 2
                	 // resumes play and stops the music. Options 3 and 4 open settings or
                	 // controls, which come back here through previousState. Option 5 asks before
                	 // leaving. Every option except 2 zeroes the map scroll first.
                	 switch (menuCursor) {
                     case 0:
                    	 MapView.scrollX=0;
                   	  MapView.scrollY=0;
                    	   this.sceneManager.requestItem(0);
                    	   this.releaseStageAssets();
                          break;
                      case 1:
                    	  MapView.scrollX=0;
                    	  MapView.scrollY=0;
                          this.sceneManager.requestItem(2);
                          this.releaseStageAssets();
                          break;
                      case 2:
                   	    setState(STATE_PLAYING);
                      	 MusicPlayer.stop();
                          break;
                      case 3:
                    	  MapView.scrollX=0;
                    	  MapView.scrollY=0;
                    	  setState(STATE_SETTINGS);
                   	    this.releaseStageAssets();
                       break;
                      case 4:
                    	  MapView.scrollX=0;
                    	  MapView.scrollY=0;
                    	  setState(STATE_CONTROLS);
                   	  this.releaseStageAssets();
                          break;
                      case 5:
                      	HudRenderer.removeEffect(6);
                      	 MapView.scrollX=0;
                   	 	  MapView.scrollY=0;
                   	 	 // levelWorld and levelStage are 1-based, hence the -1 on each index.
                   	 	 // The stage is marked opened before returning to the main menu.
                   	 	 if (stageProgress[LevelScreen.levelWorld - 1][LevelScreen.levelStage - 1] == -1) {                            	 
                            stageProgress[LevelScreen.levelWorld - 1][LevelScreen.levelStage - 1] = 0;
                   	 	 }  
                       	 	 setState(STATE_CONFIRM_MENU);  
                       	 // Re-arms the main-menu HUD effect for when the prompt is confirmed.
                       	 introPlayed=false;       
                          break;
                      }
                     SpriteDrawer.releaseImage(102);
                     SpriteDrawer.releaseImage(62);
                     SpriteDrawer.releaseImage(55);
                     SpriteDrawer.releaseImage(74);
                     SpriteDrawer.releaseImage(7);
                     SpriteDrawer.releaseImage(145);
                     break;                  
                 // Down and up wrap over the six rows, 0..5.
                 case KEY_DOWN:
                	 ++menuCursor;
                 if (menuCursor > 5) {
                     menuCursor = 0;
                 }
                     break;
                 case KEY_UP:
            	    --menuCursor;
                 if (menuCursor < 0) {
                     menuCursor = 5;
                 }
                           break;
             }
            break;

            case STATE_SETTINGS:
                    switch (keyCode) {
                    case KEY_RIGHT_SOFT:
                        this.rightSoftHeld = false;
                        // Returns to whichever screen opened settings. If previousState is neither
                        // of these two, the screen stays, but its images are still released.
                        if (previousState == STATE_GAME_MENU) {
                            setState(STATE_GAME_MENU);
                        }

                        if (previousState == STATE_MAIN_MENU) {
                            setState(STATE_MAIN_MENU);
                        }
                        
                        SpriteDrawer.releaseImage(53);
                        SpriteDrawer.releaseImage(55);
                        SpriteDrawer.releaseImage(23);
                        SpriteDrawer.releaseImage(62);
                        SpriteDrawer.releaseImage(85);
                        break;

                    case KEY_LEFT_SOFT:
                    case KEY_OK:
                        this.fireOn = false;
                        // Flips the selected toggle between 0 and 1. For the music row, 0 stops
                        // and restarts track 0 with -1 as the second argument, and 1 stops the
                        // music. For row 1 this handler only changes the stored value.
                        if (optionToggles[menuCursor] == 1) {
                            optionToggles[menuCursor] = 0;
                        } else {
                            optionToggles[menuCursor] = 1;
                        }

                        if (menuCursor == 0 && optionToggles[menuCursor] == 0) {
                            MusicPlayer.stop();
                            MusicPlayer.play(0, -1);
                        }

                        if (menuCursor == 0 && optionToggles[menuCursor] == 1) {
                            MusicPlayer.stop();
                        }

                        if (menuCursor == 1 && optionToggles[menuCursor] == 0) {
                        }

                        if (menuCursor == 1 && optionToggles[menuCursor] == 1) {
                        }
                        break;
                    // Down and up wrap between the two rows.
                    case KEY_DOWN:
                        ++menuCursor;
                        if (menuCursor > 1) {
                            menuCursor = 0;
                        }
                        break;
                    case KEY_UP:
                        --menuCursor;
                        if (menuCursor < 0) {
                            menuCursor = 1;
                        }
                        break;
                }
            break;
      case STATE_CONTROLS:
          // Right and left turn pages within 0..controlPageSize - 1 without wrapping. The image
          // releases after the switch run on every key release on this screen, page turns
          // included.
          switch (keyCode) {
           case KEY_RIGHT_SOFT:
               this.rightSoftHeld = false;
               if (previousState == STATE_GAME_MENU) {
                   setState(STATE_GAME_MENU);
               }

               if (previousState == STATE_MAIN_MENU) {
                   setState(STATE_MAIN_MENU);
               }
               break;
           case KEY_RIGHT:
               if (menuCursor < controlPageSize - 1) {
                   menuCursor++;
               }
               break;
           case KEY_LEFT:
               if (menuCursor > 0) {
                   menuCursor--;
               }
               break;
          }
          SpriteDrawer.releaseImage(53);
          SpriteDrawer.releaseImage(55);
          SpriteDrawer.releaseImage(62);
          SpriteDrawer.releaseImage(85);
       break;
      // Always returns to the main menu, whatever previousState holds.
      case STATE_CREDITS:
          switch (keyCode) {
           case KEY_RIGHT_SOFT:
             this.rightSoftHeld = false;
             setState(STATE_MAIN_MENU);
             break;
          }
          SpriteDrawer.releaseImage(53);
          SpriteDrawer.releaseImage(55);
          SpriteDrawer.releaseImage(62);
          SpriteDrawer.releaseImage(85);
      break;
            case STATE_PLAYING:
            // Gameplay skips the remapping, so the engine gets the raw code. Right soft pauses.
            // Left soft opens the game menu and starts track 0 when the music toggle is 0.
            engine.keyReleased(keyCode);
            switch (keyCode) {
            case KEY_RIGHT_SOFT:
           System.out.println("设置为pause状态");
           this.rightSoftHeld = false;
            setState(STATE_PAUSE);
            break;
                case KEY_LEFT_SOFT:
                this.fireOn = false;
                 if (optionToggles[0] == 0) {
                MusicPlayer.play(0, -1);
            }
            setState(STATE_GAME_MENU);
            break;
            }
            break;
      case STATE_RESULT:
          switch (keyCode) {
          case KEY_RIGHT_SOFT:
              // Right soft restarts the same level when the unlock item's flag is 0. Otherwise it
              // requests that item, sets saveEnabled to 0 and saves.
              if (SceneManager.itemFlags[LevelScreen.unlockSlot] == 0) {
                  setState(STATE_START_LEVEL);
              } else {
                  MapView.scrollX = 0;
                  MapView.scrollY = 0;
                  this.sceneManager.requestItem(LevelScreen.unlockSlot);
                  this.releaseStageAssets();
                  saveEnabled = 0;
                  SaveManager.save();
              }
              SpriteDrawer.releaseImage(83);
              SpriteDrawer.releaseImage(154);
              SpriteDrawer.releaseImage(140);
              SpriteDrawer.releaseImage(67);
              SpriteDrawer.releaseImage(87);
              SpriteDrawer.releaseImage(143);
              SpriteDrawer.releaseImage(21);
              SpriteDrawer.releaseImage(22);
              break;
          case KEY_LEFT_SOFT:
          case KEY_OK:
              this.fireOn = false;
              // engine.paused chooses the branch. When it is set and the item flag is 0, finishing
              // stage 9 goes to world select and any other stage goes to stage select; with the
              // flag set, the item is requested instead. When engine.paused is not set, stage
              // select opens. Music restarts only while the music toggle is 0: the level track in
              // the first branch, track 0 in the second.
              if (this.engine.paused) {
                  if (SceneManager.itemFlags[LevelScreen.unlockSlot] == 0) {
                      if (LevelScreen.levelStage == 9) {
                          System.out.println("关卡胜利，进入大关卡选择");
                          setState(STATE_WORLD_SELECT);
                          pendingTimer = 0;
                          pendingFlag = false;
                          showHudLabels();
                          menuCursor = loadStageSelection();
                      } else {
                          setState(STATE_STAGE_SELECT);
                          System.out.println("关卡胜利，进入小关卡选择");
                          menuCursor = getSelectedLevel();
                      }
                  } else {
                      MapView.scrollX = 0;
                      MapView.scrollY = 0;
                      this.sceneManager.requestItem(LevelScreen.unlockSlot);
                      saveEnabled = 0;
                      SaveManager.save();
                  }
                  if (optionToggles[0] == 0) {
                      MusicPlayer.play(MusicPlayer.levelTrack, -1);
                  }
              } else {
                  setState(STATE_STAGE_SELECT);
                  menuCursor = getSelectedLevel();
                  if (optionToggles[0] == 0) {
                      MusicPlayer.play(0, -1);
                  }
              }
              // Whichever branch ran, leaving the result screen releases the level images and
              // resets the map and scroll.
              this.releaseStageAssets();
              this.engine.mapView.reset();
              this.releaseBackgroundAssets();
              this.releaseEnemyAssets();
              MapView.scrollX = 0;
              MapView.scrollY = 0;
              HudRenderer.removeEffect(6);
              SpriteDrawer.releaseImage(83);
              SpriteDrawer.releaseImage(154);
              SpriteDrawer.releaseImage(140);
              SpriteDrawer.releaseImage(67);
              SpriteDrawer.releaseImage(87);
              SpriteDrawer.releaseImage(143);
              SpriteDrawer.releaseImage(21);
              SpriteDrawer.releaseImage(22);
              break;
          }
          break;
      case STATE_INTERRUPTED:
          switch (keyCode) {
          case KEY_RIGHT_SOFT:
              resumeFromPause(keyCode);
              break;
          }
          break;
      case STATE_PAUSE:
      	   switch (keyCode) {       
            case KEY_RIGHT_SOFT:
             setState(STATE_PLAYING);
          	this.rightSoftHeld = false;
             SpriteDrawer.releaseImage(24);
             SpriteDrawer.releaseImage(32);
             break;
         }   
       break;
      case STATE_STAGE_SELECT:
	        switch(keyCode) {
            // Goes back to world select on the last world used. menuCursor is assigned after
            // setState.
            case KEY_RIGHT_SOFT:
                this.rightSoftHeld = false;
                setState(STATE_WORLD_SELECT);
                this.pendingTimer = 0;
                this.pendingFlag = false;
                menuCursor = this.loadStageSelection();
                SaveManager.load();
                this.showHudLabels();
                SpriteDrawer.releaseImage(61);
                SpriteDrawer.releaseImage(55);
                SpriteDrawer.releaseImage(25);
                SpriteDrawer.releaseImage(57);
                SpriteDrawer.releaseImage(14);
                SpriteDrawer.releaseImage(58);
                SpriteDrawer.releaseImage(9);
                SpriteDrawer.releaseImage(97);
                SpriteDrawer.releaseImage(96);
                break;
	        case KEY_LEFT_SOFT:
	        case KEY_OK:
                this.fireOn = false;
                // A locked stage (-1) ignores the confirm and returns before any state change or
                // image release.
                if (stageProgress[worldIndex][menuCursor] == -1) {
                    return;
                }
                // gameRank is the flattened index, and levelWorld and levelStage are 1-based:
                // world index 1 with cursor 3 gives rank 12, world 2, stage 4. The choice is saved
                // either way. With saving enabled the level starts at once; otherwise the item
                // shop opens first.
                this.engine.gameRank = (byte) getSelectedIndex();
                LevelScreen.levelWorld = (byte) (worldIndex + 1);
                LevelScreen.levelStage = (byte) (menuCursor + 1);
                if (saveEnabled == 1) {
                    lastStageIndex = worldIndex;
                    savedStageSlots[worldIndex] = (byte) menuCursor;
                    SaveManager.save();
                    setState(STATE_START_LEVEL);
                    MusicPlayer.stop();
                    SpriteDrawer.releaseImage(62);
                    SpriteDrawer.releaseImage(53);
                    SpriteDrawer.releaseImage(95);
                } else {
                    lastStageIndex = worldIndex;
                    savedStageSlots[worldIndex] = (byte) menuCursor;
                    SaveManager.save();
                    setState(STATE_ITEM_SHOP);
                }
                SpriteDrawer.releaseImage(61);
                SpriteDrawer.releaseImage(55);
                SpriteDrawer.releaseImage(25);
                SpriteDrawer.releaseImage(57);
                SpriteDrawer.releaseImage(14);
                SpriteDrawer.releaseImage(58);
                SpriteDrawer.releaseImage(9);
                SpriteDrawer.releaseImage(97);
                SpriteDrawer.releaseImage(96);
                break;  
            // Right and left wrap through 0..8. Down and up move by a row of 3 and stop at the
            // grid edge, so 4 goes down to 7 and 7 stays put.
            case KEY_RIGHT:
                ++menuCursor;
                if (menuCursor > 8) {
                    menuCursor = 0;
                }
                break;
            case KEY_LEFT:
                --menuCursor;
                if (menuCursor < 0) {
                    menuCursor = 8;
                 }
                  break;
            case KEY_DOWN:
                if (menuCursor < 6) {
                    menuCursor += 3;
                }
                break;
            case KEY_UP:
                if (menuCursor > 2) {
                    menuCursor -= 3;
                }
                break;
	        }    
      break; 
          case STATE_SOUND_PROMPT:
              switch (keyCode) {
              // No sets every toggle to 1, meaning off. Yes starts track 0 and sets every toggle
              // to 0. Both reset the main-menu slide and effect so they play again.
              case KEY_RIGHT_SOFT:
                  for (int i = 0; i < optionToggles.length; i++) {
                      optionToggles[i] = 1;
                  }
                  setState(STATE_MAIN_MENU);
                  introFrameIndex = 0;
                  introPlayed = false;
                  break;
              case KEY_LEFT_SOFT:
              case KEY_OK:
                  MusicPlayer.play(0, -1);
                  for (int i = 0; i < optionToggles.length; i++) {
                      optionToggles[i] = 0;
                  }
                  setState(STATE_MAIN_MENU);
                  introFrameIndex = 0;
                  introPlayed = false;
                  break;
              }
              break;
          case STATE_CONFIRM_EXIT:
          	switch (keyCode) {
              // No returns to the main menu and yes quits.
              case KEY_RIGHT_SOFT:
                  setState(STATE_MAIN_MENU);
                  break;
              case KEY_LEFT_SOFT:
              case KEY_OK:
          GameMIDlet.quit();
                  break;
          }
            break;
      case STATE_ITEM_SHOP:
         switch (keyCode) {
          // Backs out to stage select on the stage last saved for this world.
          case KEY_RIGHT_SOFT:
        	  this.backFromItems=1;
              this.rightSoftHeld = false;
              setState(STATE_STAGE_SELECT);
              menuCursor = this.getSelectedLevel();
              SpriteDrawer.releaseImage(55);
              SpriteDrawer.releaseImage(78);
              SpriteDrawer.releaseImage(81);
              SpriteDrawer.releaseImage(13);
              SpriteDrawer.releaseImage(100);
              SpriteDrawer.releaseImage(79);
              SpriteDrawer.releaseImage(64);
              break;
          // Passes the selected slot, 0..3, to sceneManager.requestItem and releases the shop
          // images. This handler itself does not change state.
          case KEY_LEFT_SOFT:
          case KEY_OK:
          case KEY_5:
        	   this.fireOn = false;
              this.sceneManager.requestItem(menuCursor);
              SpriteDrawer.releaseImage(55);
              SpriteDrawer.releaseImage(95);
              SpriteDrawer.releaseImage(78);
              SpriteDrawer.releaseImage(81);
              SpriteDrawer.releaseImage(13);
              SpriteDrawer.releaseImage(100);
              SpriteDrawer.releaseImage(79);
              SpriteDrawer.releaseImage(64);
              break;
          // Right and left wrap through 0..3. Down adds 2 from the top row (slots 0 and 1), up
          // subtracts 2 from the bottom row, and neither wraps.
          case KEY_RIGHT:
              ++menuCursor;
              if (menuCursor > 3) {
              	   menuCursor = 0;
                 }
              break;
          case KEY_LEFT:
              --menuCursor;
              if (menuCursor < 0) {
              	   menuCursor =3;
                 }
              break;
          case KEY_DOWN:
              if (menuCursor <= 1) {
                  menuCursor += 2;
              }
              break;
          case KEY_UP:
              if (menuCursor > 1) {
              	  menuCursor -= 2;
              }
              break;
          // The * key skips the shop. If item 0's flag is 0 the ride prompt opens; otherwise the
          // level starts at once with the music stopped.
          case KEY_STAR:
              this.fireOn = false;
               if(SceneManager.itemFlags[0]==0){
            	   setState(STATE_RIDE_PROMPT);
               }else{
            	    setState(STATE_START_LEVEL);
            	    MusicPlayer.stop();
               }
            SpriteDrawer.releaseImage(55);
            SpriteDrawer.releaseImage(95);
            SpriteDrawer.releaseImage(78);
            SpriteDrawer.releaseImage(81);
            SpriteDrawer.releaseImage(13);
            SpriteDrawer.releaseImage(100);
            SpriteDrawer.releaseImage(79);
            SpriteDrawer.releaseImage(64);
            SpriteDrawer.releaseImage(62);
            SpriteDrawer.releaseImage(53);
              break;
           }
      break; 
      case STATE_WORLD_SELECT:
          switch (keyCode) {
          // Goes back to the main menu, saves, re-arms the intro effect and removes the two HUD
          // effects added by showHudLabels.
          case KEY_RIGHT_SOFT:
              this.rightSoftHeld = false;
              setState(STATE_MAIN_MENU);
              SaveManager.save();
              introPlayed = false;
              HudRenderer.removeEffect(29);
              HudRenderer.removeEffect(30);
              SpriteDrawer.releaseImage(91);
              SpriteDrawer.releaseImage(75);
              SpriteDrawer.releaseImage(5);
              SpriteDrawer.releaseImage(76);
              SpriteDrawer.releaseImage(82);
              SpriteDrawer.releaseImage(79);
              SpriteDrawer.releaseImage(161);
              SpriteDrawer.releaseImage(162);
              SpriteDrawer.releaseImage(103);
              SpriteDrawer.releaseImage(53);
              SpriteDrawer.releaseImage(62);
              SpriteDrawer.releaseImage(95);
              SpriteDrawer.releaseImage(9);
              SpriteDrawer.releaseImage(60);
              break;
          // worldIndex follows the cursor even for a locked world. A locked world arms the prompt
          // shown by drawBlinkPrompt. An unlocked world opens stage select on its saved stage. The
          // world images are released in both cases.
          case KEY_LEFT_SOFT:
          case KEY_OK:
              this.fireOn = false;
              worldIndex = (byte) menuCursor;
              if (stageUnlocked[worldIndex] == 0) {
                  pendingFlag = true;
                  pendingStage = worldIndex;
              }
              if (stageUnlocked[worldIndex] == 1) {
                  setState(STATE_STAGE_SELECT);
                  SaveManager.save();
                  HudRenderer.removeEffect(29);
                  HudRenderer.removeEffect(30);
                  menuCursor = getSelectedLevel();
              }
              SpriteDrawer.releaseImage(91);
              SpriteDrawer.releaseImage(75);
              SpriteDrawer.releaseImage(5);
              SpriteDrawer.releaseImage(76);
              SpriteDrawer.releaseImage(82);
              SpriteDrawer.releaseImage(79);
              SpriteDrawer.releaseImage(161);
              SpriteDrawer.releaseImage(162);
              SpriteDrawer.releaseImage(103);
              SpriteDrawer.releaseImage(9);
              SpriteDrawer.releaseImage(60);
              break;
          // Right and left wrap over the five worlds, 0..4.
          case KEY_RIGHT:
              if (++menuCursor > 4) {
                  menuCursor = 0;
              }
              break;
          case KEY_LEFT:
              if (--menuCursor < 0) {
                  menuCursor = 4;
              }
              break;
          }
          break;
        case STATE_MORE_GAMES:
    		  switch (keyCode) {
            case KEY_RIGHT_SOFT:
                setState(STATE_MAIN_MENU);
                SpriteDrawer.releaseImage(146);
                SpriteDrawer.releaseImage(63);
                SpriteDrawer.releaseImage(142);
                SpriteDrawer.releaseImage(153);
                SpriteDrawer.releaseImage(90);
                SpriteDrawer.releaseImage(73);
                break;
            case KEY_LEFT_SOFT:
            	// Left soft passes the page index to GameMIDlet.openDownload. Right and left
            	// change the page and reset introTick, so the automatic advance waits a full
            	// cycle.
            	GameMIDlet.instance.openDownload(menuCursor);
                break;
            case KEY_RIGHT:
                this.introTick = 0;
             menuCursor = menuCursor == this.introXs.length - 1 ? 0 : menuCursor + 1;
                break;
            case KEY_LEFT:
                this.introTick = 0;
             menuCursor = menuCursor == 0 ? this.introXs.length - 1 : menuCursor - 1;
                break;
        }
    		break;             
      case STATE_RIDE_PROMPT:
         switch (keyCode) {       
           case KEY_RIGHT_SOFT:
               // Right soft clears GameSettings.unlockedFlag and left soft sets it, and both start
               // the level. The music stop and image releases after the switch run on every key
               // released here.
               GameSettings.unlockedFlag = false;
           	setState(STATE_START_LEVEL);         	
        	break;
           case KEY_LEFT_SOFT:
               GameSettings.unlockedFlag = true;
               setState(STATE_START_LEVEL);
               break;
         }   
         MusicPlayer.stop();
         SpriteDrawer.releaseImage(55);
     SpriteDrawer.releaseImage(95);
     SpriteDrawer.releaseImage(78);
     SpriteDrawer.releaseImage(81);
     SpriteDrawer.releaseImage(13);
     SpriteDrawer.releaseImage(100);
     SpriteDrawer.releaseImage(79);
     SpriteDrawer.releaseImage(64);
      break;
            case STATE_CONFIRM_MENU:	
            	switch (keyCode) {
                // Right soft goes back to previousState, which is the game menu when this prompt
                // was opened from there. Confirming resets the level, releases all level images
                // and resets the map before showing the main menu with its intro re-armed.
                case KEY_RIGHT_SOFT:
                    setState(previousState);
                    break;
                case KEY_LEFT_SOFT:
                case KEY_OK:
                    setState(STATE_MAIN_MENU);
                    this.introPlayed = false;
                    MapView.scrollX = 0;
                    MapView.scrollY = 0;
                this.engine.resetLevel();
                    this.releaseStageAssets();
                    this.engine.mapView.reset();
                    this.releaseBackgroundAssets();
                    this.releaseEnemyAssets();
                    break;
            }
            break;
            case STATE_PURCHASE:
           	// Purchase keys reach sceneManager raw because this state skips the remapping. Only
           	// the held flags are handled here.
           	this.sceneManager.handleKey(keyCode);
               switch (keyCode) {
                case KEY_RIGHT_SOFT:
                    this.rightSoftHeld = false;
                  break;
               case KEY_LEFT_SOFT:
            	     this.fireOn = false;
                       break;
            }
           break;
        }
    }

    /**
     * Releases the gameplay image set shared by all worlds. The game-menu, result and
     * return-to-menu handlers call it when they leave the game view.
     */
    public void releaseStageAssets() {
        SpriteDrawer.releaseImage(37);
        SpriteDrawer.releaseImage(38);
        SpriteDrawer.releaseImage(31);
        SpriteDrawer.releaseImage(101);
        SpriteDrawer.releaseImage(107);
        SpriteDrawer.releaseImage(2);
        SpriteDrawer.releaseImage(80);
        SpriteDrawer.releaseImage(33);
        SpriteDrawer.releaseImage(92);
        SpriteDrawer.releaseImage(94);
        SpriteDrawer.releaseImage(22);
        SpriteDrawer.releaseImage(36);
        SpriteDrawer.releaseImage(19);
        SpriteDrawer.releaseImage(86);        
        SpriteDrawer.releaseImage(93);
        SpriteDrawer.releaseImage(89);
        SpriteDrawer.releaseImage(12);
        SpriteDrawer.releaseImage(157);
        SpriteDrawer.releaseImage(35);
        SpriteDrawer.releaseImage(11);
        SpriteDrawer.releaseImage(52);
        SpriteDrawer.releaseImage(8);
        SpriteDrawer.releaseImage(39);
        SpriteDrawer.releaseImage(72);  
    }
    /**
     * Releases a second fixed image set. The result and return-to-menu handlers call it together
     * with releaseStageAssets and releaseBackgroundAssets.
     */
    public void releaseEnemyAssets() {
        SpriteDrawer.releaseImage(15);
        SpriteDrawer.releaseImage(151);
        SpriteDrawer.releaseImage(17);
        SpriteDrawer.releaseImage(148);
        SpriteDrawer.releaseImage(16);
        SpriteDrawer.releaseImage(18);        
        SpriteDrawer.releaseImage(6);
        SpriteDrawer.releaseImage(29);
        SpriteDrawer.releaseImage(149);

        SpriteDrawer.releaseImage(10);
        SpriteDrawer.releaseImage(150);
        SpriteDrawer.releaseImage(147);
    }
   
    public void releaseBackgroundAssets() {
        // Images 2 and 51 are released for every rank, and image 2 also appears in
        // releaseStageAssets. A rank above 44 releases only these two.
        SpriteDrawer.releaseImage(2);
        SpriteDrawer.releaseImage(51);
        
        // Releases the image set of the world that gameRank falls in, nine stages per world.
        // 0..8 is the first world, 9..17 the second, and so on up to 44.
        if (this.engine.gameRank <= 8) {
            SpriteDrawer.releaseImage(4);
            SpriteDrawer.releaseImage(0);
            SpriteDrawer.releaseImage(42);
            SpriteDrawer.releaseImage(44);
            SpriteDrawer.releaseImage(43);
            SpriteDrawer.releaseImage(45);
            SpriteDrawer.releaseImage(46);
            SpriteDrawer.releaseImage(40);
            SpriteDrawer.releaseImage(41);
            SpriteDrawer.releaseImage(47);
            SpriteDrawer.releaseImage(48);
            SpriteDrawer.releaseImage(49);
            SpriteDrawer.releaseImage(50);
        }

        if (this.engine.gameRank > 8) {
            if (this.engine.gameRank <= 17) {
                SpriteDrawer.releaseImage(104);
                SpriteDrawer.releaseImage(105);
                SpriteDrawer.releaseImage(106);
                SpriteDrawer.releaseImage(66);
                SpriteDrawer.releaseImage(68);
                SpriteDrawer.releaseImage(69);
            }
        }

        if (this.engine.gameRank > 17) {
            if (this.engine.gameRank <= 26) {
                SpriteDrawer.releaseImage(108);
                SpriteDrawer.releaseImage(109);
                SpriteDrawer.releaseImage(110);
                SpriteDrawer.releaseImage(111);
                SpriteDrawer.releaseImage(112);
                SpriteDrawer.releaseImage(113);
                SpriteDrawer.releaseImage(114);
                SpriteDrawer.releaseImage(30);
                SpriteDrawer.releaseImage(70);
                SpriteDrawer.releaseImage(115);
                SpriteDrawer.releaseImage(116);
                SpriteDrawer.releaseImage(117);
                SpriteDrawer.releaseImage(118);
                SpriteDrawer.releaseImage(119);
                SpriteDrawer.releaseImage(120);
            }
        }
        
        // A gameRank of 30, for example, falls in 27..35 and releases this fourth set.
        if (this.engine.gameRank > 26) {
            if (this.engine.gameRank <= 35) {
                SpriteDrawer.releaseImage(83);
                SpriteDrawer.releaseImage(128);
                SpriteDrawer.releaseImage(129);
                SpriteDrawer.releaseImage(125);
                SpriteDrawer.releaseImage(126);
                SpriteDrawer.releaseImage(134);
                SpriteDrawer.releaseImage(135);
                SpriteDrawer.releaseImage(136);
            }
        }
       
        if (this.engine.gameRank > 35) {
            if (this.engine.gameRank <= 44) {
                SpriteDrawer.releaseImage(130);
                SpriteDrawer.releaseImage(131);
                SpriteDrawer.releaseImage(132);
                SpriteDrawer.releaseImage(133);
                SpriteDrawer.releaseImage(137);
                SpriteDrawer.releaseImage(138);
                SpriteDrawer.releaseImage(139);
                 }  
        }
    }

    /**
     * Renders the queue in sorted order, then empties it by zeroing queueSize and clears tempItems
     * so the next frame starts empty. paint calls this last on every frame.
     */
    private void flushSprites(Graphics g) {
        this.sortSprites();

        int i;
        for(i = 0; i < SpriteDrawer.queueSize; ++i) {
            SpriteDrawer.render(g, SpriteDrawer.queue[i]);
        }

        SpriteDrawer.queueSize = 0;
        if (SpriteDrawer.tempItems != null) {
            SpriteDrawer.tempItems.removeAllElements();
        }
    }

    // 按深度值对绘制队列做插入排序
    private void sortSprites() {
        // Insertion sort of the index queue by depth[queue[i]]. The strict < comparisons never
        // move an entry past one of equal depth, so equal depths draw in the order they were
        // added. Depths 5, 2, 2 become 2, 2, 5 with the two 2s kept in their original order.
        int i = 1;

        int current;
        int j;
        while(i < SpriteDrawer.queueSize) {
            if (SpriteDrawer.depth[SpriteDrawer.queue[i]] < SpriteDrawer.depth[SpriteDrawer.queue[i - 1]]) {
                current = SpriteDrawer.queue[i];
                j = i - 1;

                do {
                    SpriteDrawer.queue[j + 1] = SpriteDrawer.queue[j];
                } while(--j >= 0 && SpriteDrawer.depth[current] < SpriteDrawer.depth[SpriteDrawer.queue[j]]);

                SpriteDrawer.queue[j + 1] = current;
            }
            ++i;
        }
    }

    /**
     * Writes currentState directly instead of calling setState, so menuCursor and previousState
     * keep the values they had when the interruption came. Only the right soft key resumes, and
     * the music resumes with it.
     */
    void resumeFromPause(int key) {
        if (key != KEY_RIGHT_SOFT) {
            return;
        }
        currentState = this.stateBeforePause;
        MusicPlayer.resume();
    }
   
    /**
     * When the canvas is shown again, any positive state except purchase, pause and the
     * interrupted state itself is saved in stateBeforePause and replaced by STATE_INTERRUPTED,
     * which waits for the right soft key. The negative splash states keep running. Purchase
     * instead resumes the music at once.
     */
    public void showNotify() {
        if (currentState > 0 && currentState != STATE_PURCHASE && currentState != STATE_INTERRUPTED && currentState != STATE_PAUSE) {
            this.stateBeforePause = currentState;
            currentState = STATE_INTERRUPTED;
        }

        if (currentState == STATE_PURCHASE) {
        	 MusicPlayer.resume();
        }

        this.repaint();
    }

    public void hideNotify() {
    	// Pauses music while the canvas is hidden. showNotify or resumeFromPause resumes it later.
    	MusicPlayer.pause();
        this.repaint();
    }
    
    byte pauseTick = 0;

    // 系统中断后的暂停画面
    void drawPauseScreen(Graphics g) {
        // The text is red (0xFF0000) on frames where pauseTick % 3 is 0 and white otherwise, so it
        // flashes one frame in three. pauseTick cycles 1..30. Anchor 17 is TOP | HCENTER.
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        g.setColor(pauseTick % 3 == 0 ? (16711680) : ((16777215)));
        g.drawString("暂 停", 88, 104, 17);
        g.drawString("按右软键返回", 88, 124, 17);
        pauseTick++;
        if (pauseTick > 30) {
            pauseTick = 1;
        }
    }
    
    private Object lock;
    
    /**
     * RecordStore.deleteRecordStore throws when the store does not exist. Here that exception is
     * printed and ignored, so saveGame can call this before the first save.
     */
    public void deleteSave()
    {
        try
        {
            RecordStore.deleteRecordStore("Squirrel");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens the store into the recordStore field shared by saveGame and loadGame, creating it if
     * missing because the second argument is true. A failure is printed and leaves the field
     * unchanged.
     */
    private void openSave()
    {
        try
        {
            recordStore = RecordStore.openRecordStore("Squirrel", true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Deletes and recreates the store, so the single record written here is record 1, the id that
     * loadGame reads. Only gameRank is stored, as one byte.
     */
    public void saveGame()
        throws Exception
    {
        // Exceptions after the delete, from writing or closing the store, reach the caller through
        // the throws clause.
        deleteSave();
        openSave();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(engine.gameRank);
        byte b[] = baos.toByteArray();
        baos.close();
        dos.close();
        recordStore.addRecord(b, 0, b.length);
        recordStore.closeRecordStore();
    }

    /**
     * Reads record 1 and stores its first byte in engine.gameRank, then returns true. Any
     * exception, including a missing record, is printed, the store is passed to SaveManager.close,
     * and false is returned with gameRank unchanged.
     */
    public boolean loadGame()
    {
        openSave();
        try
        {
            byte b[] = recordStore.getRecord(1);
            ByteArrayInputStream bais = new ByteArrayInputStream(b);
            DataInputStream dis = new DataInputStream(bais);
            bais.close();
            dis.close();
          engine.gameRank=dis.readByte();
          recordStore.closeRecordStore();
          return true;
      }
            catch(Exception e)
        {
            e.printStackTrace();
            SaveManager.close(recordStore);
            return false;
    }
    }

    private RecordStore recordStore;
     /**
      * Item shop slot grid: x = 30 + 58 per column, y 82 for the first row and 82 + 57 for the
      * second.
      */
     int menuX = 30;
     int menuY = 82;
     int menuSpacingX = 58;
     int menuSpacingY = 57;
     boolean showHelp = false;
     boolean unusedFlag = false;
     /**
      * Origin of the four-piece panel in drawInfoIcons and of the purchase screen drawn by
      * sceneManager.
      */
     short cornerX = 14;
     short scoreY = 230;
     byte selectedOption = 0;
     int panelX = 47;
     int panelY = 98;
     /**
      * Position of the world icon drawn by drawTierIcon.
      */
     short iconX = 25;
     short iconY = 132;
     /**
      * Index 0 is the music toggle and index 1 the second settings row. For music, 0 means on and
      * 1 off. The sound prompt writes both entries at once.
      */
     static byte[] optionToggles=new byte[2];
     /**
      * Only alternateOffset reads and flips this. Several calls in one frame share its phase.
      */
     boolean frameToggle = true;
     boolean flagB = false;
     int menuRow = 0;
     /**
      * Position of the screen title drawn by drawSelectionCursor.
      */
     byte cursorX = 33;
     byte cursorY = 34;

     /**
      * Icon frame for each shop slot, in slot order. Its length of four also sets how many slots
      * the shop draws.
      */
     int[] selectionIndices = new int[]{0, 1, 2, 3};
     short starTick = 0;

    boolean leftPressed = false;
    boolean rightPressed = false;
    boolean fireHeld = false;
    byte lastAction = -1;
    int lastKeyRepeat = 0;
/*-----------------------变量域 start-----------------------*/
// 以下为关卡选择界面使用的数据
    byte[][] starPatterns = new byte[][]{{0, 0, 0}, {1, 0, 0}, {1, 1, 0}, {1, 1, 1}};
    /**
     * Five worlds of nine stages each. -1 means not opened, and 0..3 is the stars earned, which
     * also indexes starPatterns. Only world 0's first stage starts open. unlockNextStages opens
     * the first stage of later worlds, and the game menu's return option marks the current stage
     * opened.
     */
    static byte[][] stageProgress = new byte[][]{{0, -1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}};
    /**
     * These match the shape of stageProgress: 9 stages per world and 5 worlds.
     */
    public static final byte GRID_COLS = 9;
    public static final byte GRID_ROWS = 5;
    /**
     * Position of the star badge and the two-digit world total on stage select.
     */
    short badgeX = 74;
    short badgeY = 196;
    /**
     * Tab frames in image 9: 0 is locked, 1 unlocked and 2 selected, as drawStageSelector indexes
     * them. bonusRectsAlt holds the three pulse frames.
     */
    int[][] bonusRects = new int[][]{{0, 0, 18, 18}, {18, 0, 18, 18}, {36, 0, 18, 18}};
    int[][] bonusRectsAlt = new int[][]{{0, 0, 20, 20}, {20, 0, 20, 20}, {40, 0, 20, 20}};
    
    /**
     * State of the locked-world prompt. keyReleased arms it and drawBlinkPrompt counts it down.
     */
    boolean pendingFlag = false;
    short pendingTimer = 0;
    short bonusPulseTick = 0;
    /**世界是否已解锁（根据前一世界的总星数决定） */
    static byte[] stageUnlocked=null;
    /**解锁下一世界所需的最低星数 */
    static byte[] stageRequired=null;
    /**
     * One tip per world, chosen by the world cursor. Entries 1..4 restate the thresholds 13, 18,
     * 21 and 24 held in stageRequired.
     */
    static String[] tipTexts = new String[]{"本关已开启，努力获得星星吧！", "青翠森林获得13颗星可开启本关！", "圣诞雪原获得18颗星可开启本关！", "宝石遗迹获得21颗星可开启本关！", "电气工厂获得24颗星可开启本关！"};
    short textX = 25;
    short textY = 160;
    /**
     * Wrap width for drawWrappedText, counted in characters.
     */
    byte charsPerLine = 10;
    /**
     * Shared line step for descriptions, tips, credits, the controls pages and the more-games
     * text.
     */
    byte lineHeight = 15;
    /**
     * Bottom positions of the confirm and cancel buttons used by drawButtons.
     */
    int confirmX = 0;
    int confirmY = 208;
    int cancelX = 132;
    int cancelY = 208;
    /**
     * Position of image 79 in drawLevelInfo.
     */
    short infoX = 14;
    short infoY = 290;
    
/*-----------------------变量域 end-----------------------*/

    static {
    	// World 0 starts unlocked. stageRequired[i] is the star total in world i that unlocks
    	// world i + 1. unlockNextStages never reads the last entry, because there is no sixth
    	// world.
    	stageUnlocked = new byte[]{1, 0, 0, 0, 0};
        stageRequired = new byte[]{13, 18, 21, 24, 0};
    }
}
