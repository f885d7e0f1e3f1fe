/*
 * Runs a board-walk role-playing game as a scene machine. nextScene holds the requested scene code
 * (50 story, 51 map, 52 game over, 53 ending, 55 between-chapter hub, 57 wait, 59 pause menu) and
 * currentScene holds the active one. exitScene, enterScene, runScene, handleKeys and renderScene
 * each dispatch on these codes. exitScene has to run before enterScene in a transition, because
 * enterScene copies nextScene into currentScene, and both return early once the two match or while
 * GameCanvas.gameActive is set. Inside scene 51, viewMode picks the field (0) or a battle (1),
 * battleState holds the field sub-state and battlePhase the battle sub-state. On the field, a
 * wheel roll moves the hero cell by cell along cellData links, and landing cells raise events,
 * shops, scripted dialogs and fights that change the shared player stats, which saveGame and
 * loadGame keep in a 45-byte record.
 */
import javax.microedition.lcdui.Graphics;

public final class GameEngine {
	/**
	 * Owner canvas; screens that go back to the title set its tableIndex to 0 before runScene
	 * returns 3.
	 */
	public GameCanvas canvas;
	/**
	 * Requested scene code; key handlers and update methods write it, and enterScene commits it on
	 * the next transition.
	 */
	public int   nextScene;
	/**
	 * Active scene code; starts at -1 so the first enterScene always differs from nextScene and
	 * runs.
	 */
	public int   currentScene;
	/**
	 * Read by updateWait: 0 continues to the map, 1 returns to the title; updateMenu sets 1 only
	 * on its save-and-quit entry.
	 */
	public int   exitMode;
	/**
	 * Pause menu cursor, kept within 3 - menuSize .. 2; each entry's label is GameCanvas.texts[11
	 * + index].
	 */
	public int   menuIndex;
	public int   menuSize;
	/**
	 * Map tiles row-major at index row * mapWidth + col; loadChapter needs mapWidth * mapHeight to
	 * stay at or below 400.
	 */
	public byte[]        tiles             = new byte[400];
	public byte  mapWidth;
	public byte  mapHeight;
	/**
	 * Zero or negative shift of the map; drawMap translates the Graphics by it, so overlays drawn
	 * afterwards subtract it again to land at fixed screen spots.
	 */
	public static int cameraX = 0; // 地图绘制的X偏移
	public static int cameraY = 0; // 地图绘制的Y偏移
	/**
	 * 0 shows and drives the field, 1 the battle; renderScene and handleKeys branch on it within
	 * scene 51.
	 */
	public byte  viewMode;
	/**
	 * Shared toggle flipped by drawBag, drawDialog and drawPlayer on their draws, so their
	 * blinking shares one phase.
	 */
	public boolean blinkOn;
	/**
	 * Story screen step: 0 shows the title line and waits for confirm, 1 scrolls the intro text.
	 */
	public byte  dialogState;
	/**
	 * Ending step: 0 scrolls the closing text, 1 shows the final caption.
	 */
	public byte  endStep;
	// 道具名称与说明
	public String[][] itemTexts = {{"草药", "生命值增加20"},
			{"金创药", "生命值增加40"},
			{"福禄散", "生命值增加60"},
			{"天露水", "生命值增加80"},
			{"冬虫夏草", "生命值增加150"},
			{"天山雪莲", "生命增加200"},
			{"运气丹", "攻击力临时增加10"},
			{"回神丹", "攻击力临时增加20"},
			{"祈福丹", "攻击力临时增加30"},
			{"神力散", "攻击力临时增加40"},
			{"布衫", "防御力增加1"},
			{"粗布道袍", "防御力增加3"},
			{"木绵衫", "防御力增加5"},
			{"黄罩甲", "防御力增加8"},
			{"青铜短剑", "攻击力增加1"},
			{"秦剑", "攻击力增加3"},
			{"碧水剑", "攻击力增加5"},
			{"冷凝剑", "攻击力增加8"}, {"昊天剑匣", ""}};
	// 道具属性 {类型, 价格, 数值}
	public int[][]      itemStats = {
			{0, 120, 20},
			{0, 250, 40},
			{0, 360, 60},
			{0, 420, 80},
			{0, 800, 150},
			{0, 1200, 200},
			{1, 160, 10},
			{1, 320, 20},
			{1, 600, 30},
			{1, 720, 40},
			{4, 120, 1},
			{4, 380, 3},
			{4, 720, 5},
			{4, 1100, 8},
			{3, 180, 1},
			{3, 420, 2},
			{3, 760, 3},
			{3, 1150, 4},
			{0, 0, 0}
	};
	/**
	 * Field command bar cursor; in handleMainMenu, 0 spins the wheel, 1 searches, 2 opens the bag
	 * and 3 shows status.
	 */
	public byte  menuCursor;
	public String[] mainMenuItems = new String[]{("移动"), ("搜索"), ("道具"), ("状态")};
	/**
	 * Battle command cursor, 0..2: attack combo, bag, flee.
	 */
	public byte  subMenuCursor;
	public String[] battleMenuItems = new String[]{("武功"), ("道具"), ("逃跑")};
	public byte  startMenuCursor;
	public String[] startMenuItems = new String[]{("传奇"), ("集市"), ("状态"), ("冒险")};
	/**
	 * While true, the bag, shop and dialog handlers pass keys to handleConfirm and the drawers
	 * overlay the yes/no box.
	 */
	public boolean confirmOpen;
	public byte  confirmCursor;
	public String[] yesNoItems = new String[]{("是"), ("否")};
	/**
	 * 0 asks to use the selected bag stack, 1 asks to buy shopItems[shopItemCursor].
	 */
	public byte  confirmKind;
	/**
	 * hints[0] and hints[1] name the routes through links 5 and 6 of the current cell; hintCursor
	 * chooses one of them.
	 */
	public byte  hintCursor;
	public String[]      hints              = new String[2];
	/**
	 * Selected bag row; drawBag shows five rows from firstBagIndex, and handleBag keeps bagCursor
	 * - firstBagIndex within 0..4.
	 */
	public byte  bagCursor;
	public byte  firstBagIndex;
	/**
	 * Number of filled rows in healCollected; rows from bagCount onward hold stale data.
	 */
	public byte  bagCount;
	/**
	 * Non-equipment items land here through buyItem, while weapons and armour replace equipAtk or
	 * equipDef instead.
	 */
	public byte[][]  healCollected    = new byte[13][2]; // {道具编号, 数量}
	/**
	 * Set by each buyItem call so drawShop shows the purchase outcome instead of the item text,
	 * until handleShop's next key clears it.
	 */
	public boolean shopResult;
	public boolean goldIsEnough;
	/**
	 * Scratch flag inside buyItem: true when the item joined an existing stack.
	 */
	public boolean itemStacked;
	public byte  shopCursor;
	public String[]     shopActions            = new String[]{("买进"), ("离开")};
	public byte  shopItemCursor;
	public String[]     shopColumns        = new String[]{("名称"), ("价格")};
	/**
	 * Item indexes on sale; only the first shopItemCount are listed, and triggerScript writes a
	 * scripted offer into slot shopItemCursor.
	 */
	public byte[]  shopItems   = new byte[25];
	public byte  shopItemCount;
	/**
	 * 0 draws messageText on one line, 1 wraps dialogLines[0] into rows of six characters.
	 */
	public byte  messageKind;
	public byte  messageWidth;
	public byte  messageHeight;
	public int   messageX;
	public int   messageY;
	public String messageText;
	/**
	 * Text lines for drawMessage or drawDialog; set to null when the box closes.
	 */
	public String[] dialogLines;
	public byte  dialogLineCount;
	/**
	 * Shared index: the story line in loadIntro and enterEnding, the event row and text line in
	 * showEvent, the current dialog line in loadDialog and handleDialog.
	 */
	public byte  dialogIndex;
	public int   charsPerLine;
	/**
	 * Dialog rows already skipped in the current line; steps by 2 because two rows fit in the box.
	 */
	public byte  lineOffset;
	public String introText;
	public String storyText;
	/**
	 * Scroll counter of drawIntro; the text rises 2 px per step.
	 */
	public int   textScroll;
	/**
	 * Wheel face 0..5; moveStep walks rollResult + 1 cells, so face 2 gives three steps.
	 */
	public byte  rollResult;
	/**
	 * Spins so far toward rollLimit; handleWheel jumps it to the limit to stop the wheel.
	 */
	public byte  rollCount;
	public byte  rollLimit;
	/**
	 * Field sub-state: 0 command bar, 1 wheel, 2 walking, 3 shop, 5 status, 6 bag, 7 message, 8
	 * dialog, 9 route choice.
	 */
	public byte  battleState;
	/**
	 * Sprite row: moveStep sets 3 moving right, 2 left, 0 down, 1 up; drawPlayer maps 0, 2 and 3
	 * to rows at 24, 48 and 72 px and 1 to row 0.
	 */
	public byte  playerDirection;
	/**
	 * Path cells read by loadChapter: [0] tile x, [1] tile y, [2] event kind, [5] next cell as a
	 * 1-based index with 0 marking the path end, [6] a second 1-based exit or 0.
	 */
	public byte[][]     cellData           = new byte[119][7];
	public byte  cellCount;
	/**
	 * 0-based index of the hero's cell in cellData.
	 */
	public byte  playerCell;
	/**
	 * 0 while fighting, 1 after a win, -1 after a loss.
	 */
	public byte  fightResult = 0;
	/**
	 * Battle sub-state: 0 intro, 1 command menu, 2 bag, 3 hero combo, 4 enemy attack, 5 message, 6
	 * result, 7 damage number.
	 */
	public byte  battlePhase;
	/**
	 * Fleeing succeeds when randomInt(escapeChances) is 0: from 3 the odds go 1 in 3, then 1 in 2,
	 * then certain at 1, so the bound never reaches 0.
	 */
	public byte  escapeChances;
	public boolean flashOn;
	/**
	 * Hub screen: 0 menu, 1 scrolling text, 2 shop, 3 status.
	 */
	public byte  subScene;
	/**
	 * Combo keyframes {sheet column, sheet row, x unit, y unit}: updatePath turns a row into a 50
	 * px sprite-sheet offset and a screen spot of x * 36, y * 25, so {1, 0, 3, 3} shows sheet cell
	 * (50, 0) at (108, 75). pathA opens, pathB..pathF are the chained strikes, pathG is the
	 * return.
	 */
	public byte[][]     pathA = {
			{1, 0, 3, 3}, {2, 0, 2, 3}, {2, 0, 1, 3}, {2, 0, 0, 3}, {3, 0, 0, 3}};
	public byte[][]     pathB = {
			{0, 1, 0, 3}, {1, 1, 0, 3}, {2, 1, 0, 3}, {2, 1, 0, 3}};
	public byte[][]     pathC = {
			{0, 5, 0, 3}, {1, 5, 0, 3}, {2, 5, 0, 3}, {3, 5, 0, 3}, {4, 5, 0, 3}};
	public byte[][]     pathD = {
			{0, 6, 0, 3}, {1, 6, 0, 3}, {2, 6, 0, 3}, {3, 6, 0, 3}, {4, 6, 0, 3}};
	public byte[][]     pathE = {
			{0, 3, 0, 3}, {1, 3, 0, 3}, {2, 3, 0, 3}, {3, 3, 0, 3}};
	public byte[][]     pathF = {
			{0, 4, 1, 3}, {1, 4, 1, 3}, {2, 4, 1, 3}, {3, 4, 1, 3},
            {2, 4, 1, 3}, {3, 4, 1, 3}, {0, 3, 0, 3}, {1, 3, 0, 3},
            {2, 3, 0, 3}, {3, 3, 0, 3}, {0, 2, 0, 3}, {1, 2, 1, 2},
            {2, 2, 2, 1}, {3, 2, 2, 1}, {4, 2, 2, 1}, {5, 2, 2, 1},
            {4, 3, 2, 1}, {5, 3, 2, 1}};
	public byte[][]     pathG = {
			{4, 0, 1, 3}, {4, 0, 2, 3}, {1, 0, 3, 3}};
	/**
	 * Which path table updatePath plays (segment 0..6) and the next row within it.
	 */
	public byte  pathSegment;
	public byte  pathFrame;
	/**
	 * Sprite-sheet offset of the hero frame, subtracted from the draw position so only that 50 by
	 * 50 cell shows through the clip.
	 */
	public int   offsetX;//画图修正x
	public int   offsetY;
	public int   heroX;
	public int   heroY;
	/**
	 * One-frame flags: set when a strike lands, cleared by drawHero or drawEnemy after the hit
	 * frame shows once.
	 */
	public boolean heroHitFrame;
	public boolean enemyHitFrame;
	/**
	 * Damage of the pending hit, computed by applyDamage and applied when drawDamage's countdown
	 * ends.
	 */
	public int   hurtValue;
	public byte  damageType;
	public byte  damageFrames;
	/**
	 * Enemy attack step: segment 0 moves enemyFrame up, segment 6 moves it back down.
	 */
	public byte  enemySegment;
	public byte  enemyFrame;
	/**
	 * Strikes chained in the current combo; each adds 5 damage in applyDamage.
	 */
	public byte  turnCount = 0;
	public byte  flashFrame;
	public byte  level;
	public int   exp;
	public int   expMax;
	public byte  atk;
	public byte  def;
	public int   hp;
	public int   hpMax;
	/**
	 * equipAtk and equipDef are item indexes into itemStats and itemTexts, not points; the bonus
	 * is itemStats[index][2], so item 14 adds 1.
	 */
	public byte  equipAtk;
	public byte  equipDef;
	public int   gold;
	/**
	 * Permanent bonuses raised by event effect types 4 and 5.
	 */
	public byte  bonusAtk;
	public byte  bonusDef;
	/**
	 * One-hit attack boost from a type 1 item; applyDamage clears it after the hero's next strike.
	 */
	public byte  tempAtk = 0;
	/**
	 * Level-up pending: set when a win brings exp to 200 or more, consumed in handleBattle.
	 */
	public boolean hasBonus = false;
	/**
	 * Set by accepting the paid dialog offer; saved in byte 44, and a script row with reward -2
	 * equips item 17 when it is set.
	 */
	public boolean hasRareItem = false;
	public byte  enemyImage = 12;
	public byte  enemyType = 0;
	public String enemyName;
	/**
	 * Serves as the enemy's current HP: drawDamage subtracts hits from it.
	 */
	public int   enemyHpMax;
	public int   enemyDamage;
	public int   enemyDefense;
	public int   enemyExp;
	public int   enemyGold;
	/**
	 * Indexed by enemyType together with enemyStats; random fights use rows 0..6, scripts pick the
	 * rest.
	 */
	public String[]     enemyNames  = new String[]{("山贼"), ("采花贼"), ("恶乞丐"), ("隐面人"),
            ("邪魔女"), ("血刀门"), ("伪君子"), ("钱三"), ("钱南山"), ("董锡平"), ("穆人归"), ("董锡平"), ("穆人归")};
	// 敌人属性 {生命, 攻击, 防御, 经验, 金钱}
	public int[][]      enemyStats = {
			{28,  12, 4, 40, 30},
			{36,  16, 5, 60, 60},
			{44,  20, 7, 40, 100},
			{52,  24, 9, 40, 120},
			{60,  30, 11, 40, 150},
			{68,  34, 13, 20, 200},
			{76,  38, 15, 40, 250},
			{60,  20, 10, 100, 500},
			{80,  30, 12, 200, 600},
			{100, 40, 15, 200, 800},
			{180, 70, 24, 100, 600},
			{260, 100, 30, 200, 600},
			{300, 120, 32, 200, 600}
	};
	// 事件效果 {类型, 数值}
	public byte[][]     eventEffects = {{6, -1}, {1, 50}, {2, 30}, {1, 100}, {0, 10}, {3, 2}, {3, 7}, {3, 3}, {0, -10}, {1, -50},
            {1, -100}, {0, -20}, {4, 1}, {5, 1}, {0, 20}};
	/**
	 * Follow-up of a script dialog: 0 none, 1 fight when the dialog ends, 2 offer an item for
	 * sale, 3 open the after-fight dialog.
	 */
	public byte  scriptAction = 0;
	/**
	 * True while a script runs; it suppresses cell events in moveStep and makes fleeing fail in
	 * handleBattleMenu.
	 */
	public boolean scriptActive = false;
	public byte  scriptIndex = 0;
	public byte[][]     scripts = null; // 当前章节的剧情触发点
	public byte[][]     chapter0Scripts  = {{43, 6, 11, -1, 0, 7, 20, 0}, {60, 15, 19, -1, 0, 8, 12, 0}};
	public byte[][]     chapter1Scripts  = {{42, 22, -1, 18, 0, -1, -1, 0}, {94, 27, 33, -1, 0, 9, 21, 0}};
	public byte[][]     chapter2Scripts  = {{7, 38, -1, -1, 0, -1, -1, 0}, {117, 45, -1, -2, 0, -1, -1, 0},
            {116, 52, 56, -1, 0, 10, 16, 0}};
	/**
	 * loadChapter places one treasure per tenth of the path, and a found entry gets cell -1.
	 */
	public byte  treasureCount = 10;
	public byte[][]     treasures       = new byte[treasureCount][2];//搜索可得道具 {格子, 道具}
    /**
     * Starts at scene -1 with nextScene 50 so the story runs first; loadGame switches nextScene to
     * 51 and loads the map when a record exists and the flag passed in is false.
     */
    public GameEngine(GameCanvas game) {
		canvas      = game;
		currentScene      = -1;
		nextScene     = 50;
		exitMode     = 0;
		loadGame(GameCanvas.firstRun);
	}
	/**
	 * Skips the switch when nothing changed or while GameCanvas.gameActive is set; otherwise
	 * resets the frame counter, runs the enter routine of nextScene and commits it. Scene 51 has
	 * no enter routine here, so callers load the map before requesting it.
	 */
	public final void enterScene() {
		if(nextScene == currentScene) {
			return;
		}
		if(GameCanvas.gameActive) {
			return;
		}
		GameCanvas.frameCounter = 0;
        switch(nextScene) {
		case 50:
			loadIntro();
			initGame();
			break;
		case 59:
			enterMenu();
			break;
		case 57:
			enterWait();
			break;
		case 52:
			enterGameOver();
			break;
		case 53:
			enterEnding();
			break;
		case 55:
			enterNextChapter();
			break;
		}
		// After this, exitScene and enterScene both return early until nextScene changes again.
		currentScene = nextScene;
	}
	/**
	 * Runs the leave routine of the old scene; it must come before enterScene, which overwrites
	 * currentScene.
	 */
	public final void exitScene() {
		if(nextScene == currentScene) {//相等，同一场景
			return;
		}
		if(GameCanvas.gameActive) {
			return;
		}
		switch(currentScene) {
		case 50://故事
			clearIntro();
			break;
		case 57://等待
			exitWait();
			break;
		case 52://游戏结束
			exitGameOver();
		    break;
		case 53://结束
		    exitEnding();
		    break;
		case 55://下一个场景
			exitNextChapter();
		    break;
		}
	}
	/**
	 * Returns -1 while the scene continues; 3 follows a reset of canvas.tableIndex and 5 follows a
	 * new nextScene, and the caller acts on these codes.
	 */
	public final int runScene() {//逻辑
		int result = -1;
		switch(currentScene) {
		case 50:
			result = noOpInput();
		    break;
		case 59:
			result = updateMenu();
			if(result == 51) {//地图场景
				nextScene = result;
			    result = -1;
			}
			break;
		case 57:
			result = updateWait();
			break;
		case 52:
			result = updateGameOver();
			break;
		case 51:
			result = updateBattleEvent();
			break;
		case 53:
			result = updateEnding();
			break;
		case 55:
			result  = updateNextChapter();
			break;
		}
		return result;
	}
	public final void renderScene(Graphics g) {
		switch(currentScene) {
		case 50:
			drawStory(g);
			break;
		case 57://等待
			drawLoading(g);
			break;
		case 59://menu
			drawMenu(g);
			break;
		case 51:
			if(viewMode == 1) {
				drawBattle(g);
			} else if(viewMode == 0) {
				drawField(g);
			}
			break;
		case 52://hp=0 gameover
			drawGameOver(g);
			break;
		case 53:
			drawEnding(g);
			break;
		case 55:
			drawSubScene(g);
			break;
		}
	}
	public final void handleKeys() {
		switch(currentScene) {
		case 50:
			handleStoryKeys();
		    break;
		case 59://menu
			handleMenu();
			break;
		case 57://等待
			handleLoading();
			break;
		case 52://game over
			handleGameOverKeys();
			break;
		case 51:
			if(viewMode == 0) {
				handleField();
			} else if(viewMode == 1) {
				handleBattle();
			}
			break;
		case 53:
			handleEndingKeys();
			break;
		case 55:
			handleSubSceneKeys();
		    break;
		}
	}
	/**
	 * Picks the story line for the chapter: chapter 0 uses 1, chapter 1 uses 3, chapter 2 uses 5.
	 * The loop keeps only its last read in storyText, so with 3 storyText gets the third line read
	 * and introText the fourth. A chapter outside 0..2 keeps the previous dialogIndex.
	 */
	private final void loadIntro() {
		dialogState        = 0;
		textScroll = 0;
		GameCanvas.screens[3].open();
		GameCanvas.screens[3].reset();
		dialogLineCount   = (byte)GameCanvas.screens[3].getLineCount();
		switch(GameCanvas.chapter) {
		case 0:
			dialogIndex = 1;
			break;
		case 1:
			dialogIndex = 3;
			break;
		case 2:
			dialogIndex   = 5;
			break;
		}
		// Both branches read in the same order; the wide branch builds each String from
		// readWideLine's result.
		if(!GameCanvas.screens[3].isWideText()) {
			for(int i = 0; i < dialogIndex; ++i) {
				storyText     = GameCanvas.screens[3].readLine();
			}
			introText = GameCanvas.screens[3].readLine();
		} else {
			for(int i = 0; i < dialogIndex; ++i) {
				storyText     = new String(GameCanvas.screens[3].readWideLine());
			}
			introText = new String(GameCanvas.screens[3].readWideLine());
		}
		GameCanvas.screens[3].close();
	}
	private final void clearIntro() {
		introText = null;
		storyText = null;
	}
	private final int noOpInput() {//不可输入
		return -1;
	}
	/**
	 * Step 0 shows the centred title over a prompt; x is (screenWidth - width) >> 1 because
	 * subtraction binds tighter than the shift, so a 64 px line on a 176 px screen starts at 56.
	 */
	private final void drawStory(Graphics pic) {
		pic.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		pic.setColor(230, 210, 150);//修改界面底色
		pic.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		pic.setColor(128, 64, 64);//修改字体颜色
		if(dialogState == 0) {
			pic.drawString("点击确认键继续", 20, 188, 4 | 16);
			pic.setFont(GameCanvas.currentFont);
			pic.drawString(storyText, GameCanvas.screenWidth - GameCanvas.currentFont.stringWidth(storyText) >> 1, 90, Graphics.TOP | Graphics.LEFT);
			drawFrame(pic, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 2);
		} else {
			drawIntro(pic, (byte)13);
		}
	}
	/**
	 * The first confirm starts the scroll; a second one skips it, loading the map and requesting
	 * scene 51 as drawIntro does when the scroll ends. keyCode is cleared after any key so a press
	 * acts once.
	 */
	private final void handleStoryKeys() {//开始界面，故事介绍
		if(GameCanvas.keyCode != 0) {
			switch(GameCanvas.keyCode) {
			case 1://确认
				if(dialogState == 0) {
					dialogState = 1;
				} else {
					loadChapter();
					nextScene = 51;
				}
				break;
			}
			GameCanvas.keyCode = 0;
		}
	}
	/**
	 * Runs on each story entry. Base stats, gold and the starting bag (item 0 twice, item 1 once)
	 * are set only in chapter 0, so later chapters keep what was carried over, while position,
	 * cursors and bonuses reset every time. With atk 16 and weapon item 14 the shown attack starts
	 * at 17.
	 */
	public final void initGame() {//初始化玩家属性
		viewMode    = 0;
		battleState     = 0;
		menuCursor     = 0;
		playerDirection         = 0;
		playerCell       = 0;
		if(GameCanvas.chapter == 0) {
			level    = 1;
			exp    = 0;
			hp = hpMax = 100;
			gold = 800;
			atk = 16;
			def = 8;
			equipAtk = 14;
			equipDef = 10;
			bagCount     = 2;
			byte[] firstItem = {0, 2};
			byte[] secondItem = {1, 1};
			healCollected[0] = firstItem;
			healCollected[1] = secondItem;
			scripts = chapter0Scripts;
		}
		bonusAtk      = 0;
		bonusDef      = 0;
		tempAtk       = 0;
	}
    private final void resetScroll() {//重置
		cameraX = 0;
		cameraY = 0;
	}
	/**
	 * After a scripted win, handleBattle sets scriptAction 3; this opens the after-fight line
	 * scripts[scriptIndex][2] as a field dialog. Key 10 on the field sets GameCanvas.gameActive
	 * and returns 3.
	 */
	private final int updateBattleEvent() {
		if(scriptAction == 3) {
			scriptActive = false;
			battleState = 8;
			loadDialog(scripts[scriptIndex][2]);
			scriptAction = 0;
		}
		switch(GameCanvas.keyCode) {
		case 10:
			if(viewMode == 0) {
				GameCanvas.gameActive = true;
				GameCanvas.keyCode = 0;
				return 3;
			}
		    break;
        default:
            break;
		}
		return -1;
	}
	private final void enterGameOver() {}
	private final void exitGameOver() {}
	/**
	 * Any key resets the scroll and canvas.tableIndex and returns 3; without a key the screen
	 * stays.
	 */
	private final int updateGameOver() {
		if(GameCanvas.keyCode > 0) {
			resetScroll();
			canvas.tableIndex = 0;
			return 3;
		} else {
			return -1;
		}
	}
	private final void drawGameOver(Graphics pic) {
		pic.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);//显示区域
		pic.setColor(230, 210, 150);//修改界面底色
		pic.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);//绘制
		pic.setColor(0, 0, 0);
		String text = "饮恨江湖";
		pic.drawString(text, GameCanvas.screenWidth - GameCanvas.currentFont.stringWidth(text) >> 1, 90, Graphics.TOP | Graphics.LEFT);
		drawFrame(pic, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 2);
	}
	private final void handleGameOverKeys() {}
	/**
	 * Reads like loadIntro with index 6: storyText gets the sixth line read and introText the
	 * seventh, which drawEnding scrolls.
	 */
	private final void enterEnding() {
		endStep        = 0;
		textScroll = 0;
		GameCanvas.screens[3].open();
		dialogLineCount   = (byte)GameCanvas.screens[3].getLineCount();
		dialogIndex   = 6;
		if(!GameCanvas.screens[3].isWideText()) {
			for(int i = 0; i < dialogIndex; ++i) {
				storyText     = GameCanvas.screens[3].readLine();
			}
			introText = GameCanvas.screens[3].readLine();
		} else {
			for(int i = 0; i < dialogIndex; ++i) {
				storyText     = new String(GameCanvas.screens[3].readWideLine());
			}
			introText = new String(GameCanvas.screens[3].readWideLine());
		}
		GameCanvas.screens[3].close();
	}
	private final void exitEnding() {}
	private final int updateEnding() {
		if(GameCanvas.keyCode > 0) {
			resetScroll();
			canvas.tableIndex = 0;
			return 3;
		} else {
			return -1;
		}
	}
	/**
	 * endStep picks the scrolling text or the final caption; drawIntro sets endStep 1 when the
	 * scroll ends, because nextScene is not 50 here.
	 */
	private final void drawEnding(Graphics pic) {
		pic.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		pic.setColor(230, 210, 150);
		pic.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		drawFrame(pic, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 2);
		if(endStep == 0) {
			drawIntro(pic, (byte)13);
		} else {
			pic.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			pic.setColor(0, 0, 0);
			pic.drawString("全剧终", 40, 50, Graphics.TOP | Graphics.LEFT);
		}
	}
	/**
	 * Does not look at keyCode: the first call moves to the final caption, later calls change
	 * nothing.
	 */
	private final void handleEndingKeys() {
		if(endStep == 0) {
			endStep = 1;
		}
	}
	private final void enterNextChapter() {
		System.out.println("1");
		cameraX = 0;
		cameraY = 0;
		// chapter advances first, so it is already the new one. The player is fully
		// healed and the shop gets fresh stock.
		GameCanvas.chapter ++;
		// Six distinct items, ready before the hub shop opens.
		shuffleShopStock((byte)6);
		hp = hpMax;
		subScene = 0;
		System.out.println("2");
	}
	private final void exitNextChapter() {}
	/**
	 * The hub changes scene only through handleStartMenu and handleShop writing nextScene.
	 */
	private final int updateNextChapter() {
		return -1;
	}
	private final void drawSubScene(Graphics pic) {
		switch(subScene) {
		case 0:
			drawStartMenu(pic);
			break;
		case 3:
			drawStatus(pic);
			break;
		case 1:
			drawScriptScene(pic);
			break;
		case 2:
			drawShop(pic);
			break;
		}
	}
	/**
	 * Cancel (3) returns from text, shop or status to the hub menu and is consumed; other keys go
	 * to the open screen, and the status screen has no handler of its own.
	 */
	private final void handleSubSceneKeys() {
		if(GameCanvas.keyCode != 0) {
			if(GameCanvas.keyCode == 3) {
				if(subScene == 1 || subScene == 2 || subScene == 3) {
					subScene = 0;
				}
				GameCanvas.keyCode = 0;
			} else {
				switch(subScene) {
				case 0:
					handleStartMenu();
					break;
				case 1:
					handleScriptScene();
					break;
				case 2:
					handleShop();
					break;
				}
			}
		}
	}
	private final void enterWait() {
		GameCanvas.frameCounter = 0;
	}
	private final void exitWait() {}
	/**
	 * Waits until GameCanvas.frameCounter passes 10; exitMode 0 resumes the map with 5, exitMode 1
	 * resets the scroll and returns 3.
	 */
	private final int updateWait() {
		if(GameCanvas.frameCounter > 10) {//等待过程
			if(exitMode == 0) {//跳转场景
				nextScene = 51;
				return 5;
			}
			if(exitMode == 1) {//跳转场景
				resetScroll();
				canvas.tableIndex = 0;
				return 3;
			}
		}
		return -1;
	}
	/**
	 * A box three font heights tall, centred with (screenHeight - 3 * height) >> 1, holding the
	 * label on its middle line.
	 */
	private final void drawLoading(Graphics pic) {
		String text = new StringBuffer().append(GameCanvas.texts[11]).append("...").toString();
		pic.setFont(GameCanvas.currentFont);
		pic.setColor(255, 255, 255);
		pic.fillRect(10, GameCanvas.screenHeight - GameCanvas.currentFont.getHeight() * 3 >> 1, GameCanvas.screenWidth - 20, GameCanvas.currentFont.getHeight() * 3);
		pic.setColor(0, 0, 0);
		pic.drawRect(10, GameCanvas.screenHeight - GameCanvas.currentFont.getHeight() * 3 >> 1, GameCanvas.screenWidth - 20, GameCanvas.currentFont.getHeight() * 3);
		pic.drawString(text, GameCanvas.screenWidth - GameCanvas.currentFont.stringWidth(text) >> 1, GameCanvas.screenHeight - GameCanvas.currentFont.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
	}
    private final void handleLoading() {}
    /**
     * Shows all three entries (menuSize 3, indexes 0..2) with entry 1 preselected, the one that
     * quits without saving.
     */
    private final void enterMenu() {
		menuIndex  = 1;
		menuSize = 3;
	}
	/**
	 * Keys 1 and 10 both confirm: entry 0 saves and leaves through the wait scene with exitMode 1,
	 * entry 1 leaves at once, entry 2 and cancel resume the map. Left stops at 3 - menuSize and
	 * right at 2.
	 */
	private final int updateMenu() {
		switch(GameCanvas.keyCode) {
		case 1:
		case 10:
			GameCanvas.keyCode = 0;
			switch(menuIndex) {
			case 0://存档后返回主菜单
				saveGame();
				exitMode = 1;
				resetScroll();
				nextScene = 57;
				return 5;
			case 2://继续游戏
				nextScene = 51;
				return 5;
			case 1://不存档返回主菜单
				resetScroll();
				canvas.tableIndex = 0;
				return 3;
			}
		    break;
		case 3://取消
            GameCanvas.keyCode = 0;
			nextScene = 51;
			return 5;
		case 4:
			GameCanvas.keyCode = 0;
			if(menuIndex > 3 - menuSize) {
				--menuIndex;
			}
			break;
		case 6:
			GameCanvas.keyCode = 0;
			if(menuIndex < 2) {
				++menuIndex;
			}
		    break;
		}
		return -1;
	}
	/**
	 * Spaces labels evenly with gap = (screenWidth - total label width) / (menuSize + 1): on a 176
	 * px screen with three 32 px labels the gap is 20 and labels start at 20, 72 and 124. The
	 * cursor x sums the same widths up to menuIndex, and the chosen label is redrawn white on a
	 * black box.
	 */
	private final void drawMenu(Graphics pic) {
		int totalWidth = 0;
		for(int i = 3 - menuSize; i < 3; ++i) {
			totalWidth += GameCanvas.currentFont.stringWidth(GameCanvas.texts[11 + i]);
		}
		int gap = (GameCanvas.screenWidth - totalWidth) / (menuSize + 1);
		pic.setColor(255, 255, 255);
		pic.fillRect(gap >> 1, GameCanvas.screenHeight - GameCanvas.currentFont.getHeight() * 3 >> 1, GameCanvas.screenWidth - gap, GameCanvas.currentFont.getHeight() * 3);
		pic.setColor(0, 0, 0);
		pic.drawRect(gap >> 1, GameCanvas.screenHeight - GameCanvas.currentFont.getHeight() * 3 >> 1, GameCanvas.screenWidth - gap, GameCanvas.currentFont.getHeight() * 3);
		int cursorX = gap;
		for(int i = 3 - menuSize; i < menuIndex; ++i) {
			cursorX = cursorX + gap + GameCanvas.currentFont.stringWidth(GameCanvas.texts[11 + i]);
		}
		pic.setColor(0, 0, 0);
		int textX = gap;
		pic.setFont(GameCanvas.currentFont);
		for(int i = 3 - menuSize; i < 3; ++i) {
			pic.setColor(0, 0, 0);
			pic.drawString(GameCanvas.texts[11 + i], textX, GameCanvas.screenHeight - GameCanvas.currentFont.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
			textX = textX + gap + GameCanvas.currentFont.stringWidth(GameCanvas.texts[11 + i]);
		}
		pic.fillRect(cursorX - 2, (GameCanvas.screenHeight - GameCanvas.currentFont.getHeight() >> 1) - 2, GameCanvas.currentFont.stringWidth(GameCanvas.texts[11 + menuIndex]) + 4, GameCanvas.currentFont.getHeight() + 4);
		pic.setColor(255, 255, 255);
		pic.drawString(GameCanvas.texts[11 + menuIndex], cursorX, GameCanvas.screenHeight - GameCanvas.currentFont.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
	}
	private final void handleMenu() {}
	/**
	 * The remainder keeps nextInt's sign and Math.abs folds it back, so the result lies in
	 * 0..bound - 1; bound must be positive, since % 0 throws ArithmeticException.
	 */
	public final int randomInt(int bound)//随机一个小于bound的整数
	{
		return Math.abs(GameCanvas.random.nextInt() % bound);
	}
	/**
	 * Reads width, height and cell count, then width * height tile bytes row-major and seven bytes
	 * per cell; the data must fit tiles (400) and cellData (119 rows). Treasures go one per sector
	 * of cellCount / 10 cells: with 60 cells, treasure k lands in cells 6k..6k + 5 with an item
	 * from 0..11. Fewer than 10 cells makes the sector 0, which randomInt rejects.
	 */
	public final void loadChapter()//加载地图
	{
		GameCanvas.loaders[GameCanvas.chapter].open();
		mapWidth = GameCanvas.loaders[GameCanvas.chapter].readByte();
		mapHeight = GameCanvas.loaders[GameCanvas.chapter].readByte();
		cellCount   = GameCanvas.loaders[GameCanvas.chapter].readByte();

		int tileCount = mapWidth * mapHeight;
		for(int i = 0; i < tileCount; ++i) {
			tiles[i] = GameCanvas.loaders[GameCanvas.chapter].readByte();
		}

		for(int row = 0; row < cellCount; ++row) {
			for(int col = 0; col < 7; ++col) {
				cellData[row][col] = GameCanvas.loaders[GameCanvas.chapter].readByte();
			}
		}

		byte sector = (byte)(cellCount / treasureCount);//部分
		for(int k = 0; k < treasureCount; ++k) {
			treasures[k][0] = (byte)(randomInt(sector) + k * sector);//随机一个索引 每部分放一个
			treasures[k][1] = (byte)randomInt(12);
		}
	}
	/**
	 * Walks the whole grid but draws only tiles overlapping the view after the camera shift. Tile
	 * t comes from an 8-wide sheet of 16 px cells at sx = (t % 8) * 16, sy = (t / 8) * 16, so tile
	 * 19 sits at (48, 32); the one-cell clip shows only that tile of the offset sheet. The switch
	 * covers values 0..55.
	 */
	public final void drawMap(Graphics pic) {
		int sx = 0;
		int sy = 0;
		translateCamera(pic);
		for(int col = 0; col < mapWidth; ++col) {
			for(int row = 0; row < mapHeight; ++row) {
				int index = row * mapWidth + col;
				int px = col * 16;
				int py = row * 16;
				if(px >= -cameraX - 16 && px < -cameraX + GameCanvas.screenWidth && py >= -cameraY - 16 && py < -cameraY + GameCanvas.screenHeight) {
					switch(tiles[index]) {
					case 0:
						sx = 0;
						sy = 0;
						break;
					case 1:
						sx = 16;
						sy = 0;
						break;
					case 2:
						sx = 32;
						sy = 0;
						break;
					case 3:
						sx = 48;
						sy = 0;
						break;
					case 4:
						sx = 64;
						sy = 0;
						break;
					case 5:
						sx = 80;
						sy = 0;
						break;
					case 6:
						sx = 96;
						sy = 0;
						break;
					case 7:
						sx = 112;
						sy = 0;
						break;
					case 8:
						sx = 0;
						sy = 16;
						break;
					case 9:
						sx = 16;
						sy = 16;
						break;
					case 10:
						sx = 32;
						sy = 16;
						break;
					case 11:
						sx = 48;
						sy = 16;
						break;
					case 12:
						sx = 64;
						sy = 16;
						break;
					case 13:
						sx = 80;
						sy = 16;
						break;
					case 14:
						sx = 96;
						sy = 16;
						break;
					case 15:
						sx = 112;
						sy = 16;
						break;
					case 16:
						sx = 0;
						sy = 32;
						break;
					case 17:
						sx = 16;
						sy = 32;
						break;
					case 18:
						sx = 32;
						sy = 32;
						break;
					case 19:
						sx = 48;
						sy = 32;
						break;
					case 20:
						sx = 64;
						sy = 32;
						break;
					case 21:
						sx = 80;
						sy = 32;
						break;
					case 22:
						sx = 96;
						sy = 32;
						break;
					case 23:
						sx = 112;
						sy = 32;
						break;
					case 24:
						sx = 0;
						sy = 48;
						break;
					case 25:
						sx = 16;
						sy = 48;
						break;
					case 26:
						sx = 32;
						sy = 48;
						break;
					case 27:
						sx = 48;
						sy = 48;
						break;
					case 28:
						sx = 64;
						sy = 48;
						break;
					case 29:
						sx = 80;
						sy = 48;
						break;
					case 30:
						sx = 96;
						sy = 48;
						break;
					case 31:
						sx = 112;
						sy = 48;
						break;
					case 32:
						sx = 0;
						sy = 64;
						break;
					case 33:
						sx = 16;
						sy = 64;
						break;
					case 34:
						sx = 32;
						sy = 64;
						break;
					case 35:
						sx = 48;
						sy = 64;
						break;
					case 36:
						sx = 64;
						sy = 64;
						break;
					case 37:
						sx = 80;
						sy = 64;
						break;
					case 38:
						sx = 96;
						sy = 64;
						break;
					case 39:
						sx = 112;
						sy = 64;
						break;
					case 40:
						sx = 0;
						sy = 80;
						break;
					case 41:
						sx = 16;
						sy = 80;
						break;
					case 42:
						sx = 32;
						sy = 80;
						break;
					case 43:
						sx = 48;
						sy = 80;
						break;
					case 44:
						sx = 64;
						sy = 80;
						break;
					case 45:
						sx = 80;
						sy = 80;
						break;
					case 46:
						sx = 96;
						sy = 80;
						break;
					case 47:
						sx = 112;
						sy = 80;
						break;
					case 48:
						sx = 0;
						sy = 96;
						break;
					case 49:
						sx = 16;
						sy = 96;
						break;
					case 50:
						sx = 32;
						sy = 96;
						break;
					case 51:
						sx = 48;
						sy = 96;
						break;
					case 52:
						sx = 64;
						sy = 96;
						break;
					case 53:
						sx = 80;
						sy = 96;
						break;
					case 54:
						sx = 96;
						sy = 96;
						break;
					case 55:
						sx = 112;
						sy = 96;
						break;
					}
					pic.setClip(px, py, 16, 16);
					pic.drawImage(GameCanvas.images[4], px - sx, py - sy, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}
	/**
	 * Graphics.translate adds to the existing origin; afterwards, drawing at (-cameraX, -cameraY)
	 * lands at the screen's top-left, which is why the field overlays subtract the camera.
	 */
	public final void translateCamera(Graphics pic)
	{
		pic.translate(cameraX, cameraY);
	}
	/**
	 * Splits each int into v >>> 7 and v & 0x7f, which loadGame rebuilds as high * 128 + low: gold
	 * 800 becomes 6 and 32. The high part stays a positive byte only up to 127, so stored values
	 * must stay below 16384.
	 */
	public final void saveGame()//存档
	{
		byte[] buf = new byte[45];
		buf[0] = (byte)GameCanvas.chapter;
		buf[1] = playerDirection;
		buf[2] = playerCell;
		buf[3] = level;
		buf[4] = (byte)(exp >>> 7);
		buf[5] = (byte)(exp & 0x7f);
		buf[6] = (byte)(expMax >>> 7);
		buf[7] = (byte)(expMax & 0x7f);
		buf[8] = atk;
		buf[9] = def;
		buf[10]  = (byte)(hp >>> 7);
		buf[11]  = (byte)(hp & 0x7f);
		buf[12]  = equipAtk;
		buf[13]  = equipDef;
		buf[14]  = (byte)(gold >>> 7);
		buf[15]  = (byte)(gold & 0x7f);
		buf[16]  = bagCount;

		// Slots 17..38 hold up to eleven {item, count} pairs, two bytes each: the ten consumables
		// and the sword case.
		for(int i = 0; i < bagCount; ++i) {
			buf[17 + (i << 1)] = healCollected[i][0];
			buf[17 + (i << 1) + 1] = healCollected[i][1];
		}

		buf[39] = bonusAtk;
		buf[40] = bonusDef;
		buf[41] = (byte)(hpMax >>> 7);
		buf[42] = (byte)(hpMax & 0x7f);
		buf[43] = tempAtk;
		if(hasRareItem) {
			buf[44] = 1;
		} else {
			buf[44] = 0;
		}
		GameCanvas.saveStore.writeRecord(1, buf);
	}
	/**
	 * With isNewGame false and a stored record, restores stats, bag and flags, takes the script
	 * table from the current GameCanvas.chapter, reloads the map and sets nextScene 51 so the
	 * story is skipped; otherwise only clears GameCanvas.firstRun. Treasure spots come from
	 * loadChapter's fresh roll, not from the record.
	 */
	public final void loadGame(boolean isNewGame) //读档函数
	{
		byte[] saveData = GameCanvas.saveStore.readRecord(1);
		if(!isNewGame && saveData != null) {
			playerDirection = saveData[1];
			playerCell   = saveData[2];
			level    = saveData[3];
			exp    = saveData[4] * 128 + saveData[5];
			expMax   = saveData[6] * 128 + saveData[7];
			atk   = saveData[8];
			def   = saveData[9];
			hp = saveData[10] * 128 + saveData[11];
			equipAtk  = saveData[12];
			equipDef  = saveData[13];
			gold  = saveData[14] * 128 + saveData[15];
			bagCount  = saveData[16];

			for(int i = 0; i < bagCount; ++i) {
				healCollected[i][0] = saveData[17 + (i << 1)];
				healCollected[i][1] = saveData[17 + (i << 1) + 1];
			}

			bonusAtk  = saveData[39];
			bonusDef  = saveData[40];
			hpMax = saveData[41] * 128 + saveData[42];
			tempAtk   = saveData[43];
			if(saveData[44] == 1) {
				hasRareItem = true;
			} else {
				hasRareItem = false;
			}
			nextScene = 51;
			switch(GameCanvas.chapter) {
			case 0:
				scripts = chapter0Scripts;
				break;
			case 1:
				scripts = chapter1Scripts;
				break;
			case 2:
				scripts = chapter2Scripts;
				break;
			}
			loadChapter();
		} else {
			GameCanvas.firstRun = false;
		}

	}
	/**
	 * The camera is computed from the hero cell before drawMap translates the Graphics, and
	 * drawPlayer may step the hero through moveStep during this draw, so walking advances one cell
	 * per rendered frame. The overlay chosen by battleState is drawn last, on top.
	 */
	private final void drawField(Graphics pic) {
		updateCamera();
		drawMap(pic);
		drawPlayer(pic);
		drawMainMenu(pic);
		drawHud(pic);
		switch(battleState) {
		case 9:
			drawMoveHints(pic);
			break;
		case 1:
			drawWheel(pic);
			break;
		case 3:
			drawShop(pic);
			break;
		case 6:
			drawBag(pic);
			break;
		case 7:
			drawMessage(pic);
			break;
		case 8:
			drawDialog(pic);
			break;
		case 5:
			drawStatus(pic);
			break;
		}
	}
	/**
	 * Cancel closes states 4, 5 and 6 back to the command bar and opens the pause menu from any
	 * other state; only cancel is cleared here.
	 */
	private final void handleField() {
		if(GameCanvas.keyCode == 3) {
			if(battleState != 4 && battleState != 5 && battleState != 6) {
				nextScene = 59;
			} else {
				battleState = 0;
			}
			GameCanvas.keyCode = 0;
		} else {
			switch(battleState) {
			case 1:
				handleWheel();
				break;
			case 3:
				handleShop();
				break;
			case 6:
				if(confirmOpen) {
					handleConfirm();
				} else {
					handleBag();
				}
				break;
			case 7:
				handleMessage();
				break;
			case 8:
				handleDialog();
				break;
			case 5:
				battleState = 0;
				break;
			case 9:
				handleMoveHints();
				break;
			case 0:
				handleMainMenu();
				break;
			}
		}
	}
	/**
	 * Random fights draw enemyType level - 1 + 0..2 below level 6 (level 3 gives 2..4) and 4..6
	 * from level 6 on, then copy its stats and choose an image. Scripted fights skip that because
	 * triggerScript has already filled the enemy fields. Each fight resets the result, phase,
	 * three escape chances and the flash.
	 */
	public final void startEncounter(boolean fromScript) {
		if(!fromScript) {
			if(level < 6) {
				enemyType = (byte)(level - 1 + randomInt(3));
			} else {
				enemyType = (byte)(4 + randomInt(3));
			}
			if(enemyType == 4) {
				enemyImage = 18;
			} else if(enemyType == 5) {
				enemyImage = 17;
			} else if(enemyType == 6) {
				enemyImage = 23;
			} else if(enemyType == 0) {
				enemyImage = 15;
			} else if(enemyType == 1) {
				enemyImage = 20;
			} else {
				enemyImage = 12;
			}
			enemyName  = enemyNames[enemyType];
			enemyHpMax = enemyStats[enemyType][0];
			enemyDamage = enemyStats[enemyType][1];
			enemyDefense  = enemyStats[enemyType][2];
			enemyExp = enemyStats[enemyType][3];
			enemyGold  = enemyStats[enemyType][4];
		}
		fightResult      = 0;
		battlePhase      = 0;
		escapeChances = 3;
		flashFrame  = 16;
		flashOn = false;
	}
	/**
	 * A won fight hides the enemy and a lost one hides the hero; the battlePhase overlay is drawn
	 * last.
	 */
	private final void drawBattle(Graphics pic) {
		drawBattleBackground(pic);
		drawBottomBar(pic);
		if(flashOn) {
			drawFlash(pic);
		}
		if(fightResult != 1) {
			drawEnemy(pic);
		}
		if(fightResult != -1) {
			drawHero(pic);
		}
		switch(battlePhase) {
		case 6:
			drawBattleResult(pic);
			break;
		case 2:
			drawBag(pic);
			break;
		case 5:
			drawMessage(pic);
			break;
		case 1:
			drawBattleMenu(pic);
			break;
		case 7:
			drawDamage(pic);
			break;
		case 0:
			drawBattleStart(pic);
			break;
		}
	}
	/**
	 * Cancel only backs out of the bag. In phase 6, viewMode goes to 0 first, so later key routing
	 * goes to the field and the rewards below are applied once.
	 */
	private final void handleBattle() {
		if(GameCanvas.keyCode == 3) {
			if(battlePhase == 2) {
				battlePhase = 1;
			}
			GameCanvas.keyCode = 0;
		} else {
			switch(battlePhase) {
			case 1:
				handleBattleMenu();
				break;
			case 2:
				if(confirmOpen) {
					handleConfirm();
				} else {
					handleBag();
				}
				break;
			case 5:
				handleMessage();
				break;
			case 3:
				advancePath();
				break;
			case 0:
				if(GameCanvas.keyCode == 1) {
					battlePhase = 1;
				}
				break;
			case 6:
				viewMode = 0;
				// When the current script row has no after-fight line the script ends here;
				// otherwise scriptAction 3 makes updateBattleEvent open that line.
				if(scripts != null && scripts[scriptIndex][2] == -1) {
					scriptActive = false;
				}
				if(scriptActive) {
					scriptAction = 3;
				}
				if(hp > 0) {
					// A pending level-up spends 200 exp: exp 180 plus enemyExp 40 leaves 20, with
					// level + 1, atk + 3, def + 2 and hpMax + 20.
					if(!hasBonus) {
						exp   += enemyExp;
					} else {
						hasBonus  = false;
						exp += enemyExp - 200;
						++level;
						atk += 3;
						def += 2;
						hpMax += 20;
					}
					gold     += enemyGold;
				} else {
					nextScene = 52;
				}
				break;
			}
		}
	}
	/**
	 * The four-column bar moves to the top when the hero stands in one of the map's last three
	 * rows, so it does not cover the hero; otherwise it sits 80 px above the screen bottom.
	 * Coordinates subtract the camera to undo drawMap's translate.
	 */
	private final void drawMainMenu(Graphics pic) {
		int barY;
		if(cellData[playerCell][1] > mapHeight - 4) {
			barY = 0;
		} else {
			barY = GameCanvas.screenHeight - 32 - 48;
		}
		pic.setColor(230, 210, 150);
		for(int i = 0; i < mainMenuItems.length; ++i) {
			drawFrame(pic, i * 18 - cameraX, barY - cameraY, 18, 32, 2);
			pic.setClip(0 - cameraX, 0 - cameraY, GameCanvas.screenWidth, GameCanvas.screenHeight);
			pic.fillRect(2 + i * 18 - cameraX, barY + 2 - cameraY, 14, 28);
		}
		pic.setClip(0 - cameraX, 0 - cameraY, GameCanvas.screenWidth, GameCanvas.screenHeight);
		pic.setColor(255, 128, 64);
		pic.fillRect(2 + menuCursor * 18 - cameraX, barY + 2 - cameraY, 14, 28);
		pic.setColor(128, 64, 64);
		pic.setFont(GameCanvas.currentFont);
		for(int i = 0; i < mainMenuItems.length; ++i) {
			drawVerticalText(pic, mainMenuItems[i], 3 + i * 18 - cameraX, barY + 3 - cameraY, 2);
		}
		if(battleState == 0) {
			pic.setColor(0, 255, 0);
			drawVerticalText(pic, mainMenuItems[menuCursor], 3 + menuCursor * 18 - cameraX, barY + 3 - cameraY, 2);
		}
	}
	/**
	 * battleState 7 is set before showEvent so a found item is free in buyItem.
	 */
	private final void handleMainMenu() {
		switch(GameCanvas.keyCode) {
		case 1:
			switch(menuCursor) {
			case 1:
				battleState = 7;
				showEvent((byte)4);
				break;
			case 2:
				openBag();
				battleState = 6;
				break;
			case 3:
				battleState = 5;
				break;
			case 0:
				resetWheel();
				battleState = 1;
			}
		    break;
		case 4:
			if(menuCursor > 0) {
				--menuCursor;
			}
		    break;
		case 6:
			if(menuCursor < mainMenuItems.length - 1) {
				++menuCursor;
			}
		    break;
		}
	}
	private final void openBag() {
		bagCursor = 0;
		firstBagIndex   = 0;
		confirmOpen     = false;
	}
	/**
	 * Lists stacks as name x count in 16 px rows from y 74, five at a time when there are more
	 * than five; the selected row is redrawn green and its description shown at the bottom. Arrows
	 * blink on alternate draws: V while stacks lie below the window, A while stacks lie above.
	 */
	private final void drawBag(Graphics pic) {
		int offX;
		int offY;
		if(viewMode == 0) {
			offX = cameraX;
			offY = cameraY;
		} else {
			offX = 0;
			offY = 0;
		}
		pic.setClip(0 - offX, 0 - offY, GameCanvas.screenWidth, GameCanvas.screenHeight);
		pic.setColor(230, 210, 150);
		pic.fillRect(0 - offX, GameCanvas.screenHeight - 48 - offY, GameCanvas.screenWidth, 48);
		pic.fillRect(0 - offX, GameCanvas.screenHeight - 144 - offY, 72, 96);
		pic.setColor(200, 150, 220);
		pic.fillRect(0 - offX, 72 + (bagCursor - firstBagIndex) * 16 - offY, 64, 16);
		drawFrame(pic, 0 - offX, GameCanvas.screenHeight - 144 - offY, 72, 96, 2);
		drawFrame(pic, 0 - offX, GameCanvas.screenHeight - 48 - offY, GameCanvas.screenWidth, 48, 2);
		pic.setClip(0 - offX, 0 - offY, GameCanvas.screenWidth, GameCanvas.screenHeight);
		pic.setFont(GameCanvas.currentFont);
		pic.setColor(128, 64, 64);
		if(bagCount > 0) {
			pic.drawString(itemTexts[healCollected[bagCursor][0]][1], 4 - offX, GameCanvas.screenHeight - 32 - offY, Graphics.TOP | Graphics.LEFT);
		}
		if(bagCount > 5) {
			for(int i = firstBagIndex; i < firstBagIndex + 5; ++i) {
				pic.drawString(new StringBuffer().append(itemTexts[healCollected[i][0]][0]).append("x").append(healCollected[i][1]).toString(), 3 - offX, 74 + (i - firstBagIndex) * 16 - offY, Graphics.TOP | Graphics.LEFT);
			}

			pic.setColor(0, 255, 0);
			pic.drawString(new StringBuffer().append(itemTexts[healCollected[bagCursor][0]][0]).append("x").append(healCollected[bagCursor][1]).toString(), 3 - offX, 74 + (bagCursor - firstBagIndex) * 16 - offY, Graphics.TOP | Graphics.LEFT);
			if(blinkOn) {
				blinkOn = false;
				pic.setColor(0, 0, 255);
				if(firstBagIndex < bagCount - 5) {
					pic.setClip(29 - offX, 88 - offY, 8, 8);
					pic.drawString("V", 29 - offX, 152 - offY, Graphics.TOP | Graphics.LEFT);
				}
				if(firstBagIndex > 0) {
					pic.setClip(29 - offX, 0 - offY, 8, 8);
					pic.drawString("A", 29 - offX, 64 - offY, Graphics.TOP | Graphics.LEFT);
				}
			} else {
				blinkOn = true;
			}
		} else if(bagCount > 0) {
			for(int i = 0; i < bagCount; ++i) {
				pic.drawString(new StringBuffer().append(itemTexts[healCollected[i][0]][0]).append("x").append(healCollected[i][1]).toString(), 3 - offX, 74 + i * 16 - offY, Graphics.TOP | Graphics.LEFT);
			}
			pic.setColor(0, 255, 0);
			pic.drawString(new StringBuffer().append(itemTexts[healCollected[bagCursor][0]][0]).append("x").append(healCollected[bagCursor][1]).toString(), 3 - offX, 74 + bagCursor * 16 - offY, Graphics.TOP | Graphics.LEFT);
		}
		if(confirmOpen) {
			drawConfirm(pic);
		}
	}
	/**
	 * Confirm asks to use the selected stack unless it holds item 18. Up and down move the cursor
	 * and drag the five-row window with it: with seven stacks, moving from row 4 to 5 makes
	 * firstBagIndex 1.
	 */
	private final void handleBag() {
		switch(GameCanvas.keyCode) {
		case 1:
			if(bagCount > 0 && healCollected[bagCursor][0] != 18) {
				openConfirm((byte)0);
				confirmOpen = true;
			}
		    break;
		case 2:
			if(bagCursor > 0) {
				--bagCursor;
				if(bagCursor - firstBagIndex < 0) {
					--firstBagIndex;
				}
			}
		    break;
		case 8:
			if(bagCursor < bagCount - 1) {
				++bagCursor;
				if(bagCursor - firstBagIndex > 4) {
					++firstBagIndex;
				}
			}
		    break;
		}
	}
	private final void resetShop() {
		shopResult   = false;
		goldIsEnough = false;
		shopCursor     = 0;
		shopItemCursor     = 0;
	}
	/**
	 * Two 42 px action tabs at the top, item rows 14 px apart from y 38 with name and price from
	 * itemStats, a footer showing the purchase outcome after a buy and the item's description
	 * otherwise, and the gold count at x 108.
	 */
	private final void drawShop(Graphics pic) {
		int offX;
		int offY;
		if(viewMode == 0) {
			offX = cameraX;
			offY = cameraY;
		} else {
			offX = 0;
			offY = 0;
		}
		pic.setClip(0 - offX, 0 - offY, GameCanvas.screenWidth, GameCanvas.screenHeight);
		pic.setColor(230, 210, 150);
		pic.fillRect(0 - offX, 0 - offY, GameCanvas.screenWidth, GameCanvas.screenHeight);
		pic.setColor(128, 64, 64);
		pic.fillRect(0 - offX, 22 - offY, GameCanvas.screenWidth, 15);
		if(!confirmOpen) {
			pic.setColor(0, 0, 255);
		}
		pic.fillRect(2 + shopCursor * 42 - offX, 2 - offY, 42, 16);
		pic.setColor(200, 150, 220);
		pic.fillRect(0 - offX, 37 + shopItemCursor * 14 - offY, GameCanvas.screenWidth, 14);
		pic.setFont(GameCanvas.currentFont);
		pic.setColor(128, 64, 64);
		pic.drawImage(GameCanvas.images[24], 90 - offX, 4 - offY, Graphics.TOP | Graphics.LEFT);

		int i;
		for(i = 0; i < shopActions.length; ++i) {
			pic.drawString(shopActions[i], 11 + i * 42 - offX, 4 - offY, Graphics.TOP | Graphics.LEFT);
		}

		pic.setColor(255, 255, 255);
		pic.drawString(shopActions[shopCursor], 11 + shopCursor * 42 - offX, 4 - offY, Graphics.TOP | Graphics.LEFT);

		for(i = 0; i < shopColumns.length; ++i) {
			pic.drawString(shopColumns[i], 10 + i * 60 - offX, 22 - offY, Graphics.TOP | Graphics.LEFT);
		}

		pic.setColor(128, 64, 64);

		for(i = 0; i < shopItemCount; ++i) {
			byte item = shopItems[i];
			pic.drawString(itemTexts[item][0], 10 - offX, 38 + i * 14 - offY, Graphics.TOP | Graphics.LEFT);
			pic.drawString(new StringBuffer().append("").append(itemStats[item][1]).toString(), 70 - offX, 38 + i * 14 - offY, Graphics.TOP | Graphics.LEFT);
		}

		pic.setColor(0, 255, 0);
		byte selected = shopItems[shopItemCursor];
		pic.drawString(itemTexts[selected][0], 10 - offX, 38 + shopItemCursor * 14 - offY, Graphics.TOP | Graphics.LEFT);
		pic.drawString(new StringBuffer().append("").append(itemStats[selected][1]).toString(), 70 - offX, 38 + shopItemCursor * 14 - offY, Graphics.TOP | Graphics.LEFT);
		pic.setColor(128, 64, 64);
		String result;
		if(shopResult) {
			if(goldIsEnough) {
				result = "道具已购买";
			} else {
				result = "资金不足";
			}

			pic.drawString(result, 10 - offX, 136 - offY, Graphics.TOP | Graphics.LEFT);
		} else {
			pic.drawString(new StringBuffer().append("").append(itemTexts[selected][1]).toString(), 10 - offX, 136 - offY, Graphics.TOP | Graphics.LEFT);
		}

		drawFrame(pic, 0 - offX, 0 - offY, GameCanvas.screenWidth, GameCanvas.screenHeight, 2);

		for(i = 0; i < shopActions.length; ++i) {
			drawFrame(pic, 2 + i * 42 - offX, 2 - offY, 42, 16, 2);
		}

		drawFrame(pic, 0 - offX, 20 - offY, GameCanvas.screenWidth, 110, 2);
		drawFrame(pic, 0 - offX, 128 - offY, GameCanvas.screenWidth, 32, 2);
		drawNumber(pic, gold, 108 - offX, 4 - offY);
		if(confirmOpen) {
			drawConfirm(pic);
		}
		drawBottomBar(pic);
	}
	/**
	 * Any key outside the confirm box clears shopResult so the footer returns to the description.
	 * Leaving goes to the hub menu when nextScene is 55 and to the field command bar otherwise.
	 */
	private final void handleShop() {
		if(confirmOpen) {
			handleConfirm();
		} else {
			shopResult = false;
			switch(GameCanvas.keyCode) {
			case 2:
				if(shopItemCursor > 0) {
					--shopItemCursor;
				}
			    break;
			case 4:
				if(shopCursor > 0) {
					--shopCursor;
				}
			    break;
			case 6:
				if(shopCursor < shopActions.length - 1) {
					++shopCursor;
				}
			    break;
			case 8:
				if(shopItemCursor < shopItemCount - 1) {
					++shopItemCursor;
				}
			    break;
			case 1:
				switch(shopCursor) {
				case 0:
					openConfirm((byte)1);
					confirmOpen = true;
					break;
				case 1:
					if(nextScene == 55) {
						subScene = 0;
					} else {
						battleState = 0;
					}
				}
				break;
			}
		}
	}
	private final void openConfirm(byte kind) {
		confirmCursor    = 0;
		confirmKind      = kind;
	}
	private final void drawConfirm(Graphics pic) {
		int offX;
		int offY;
		if(viewMode == 0) {
			offX = cameraX;
			offY = cameraY;
		} else {
			offX = 0;
			offY = 0;
		}
		pic.setClip(0 - offX, 0 - offY, GameCanvas.screenWidth, GameCanvas.screenHeight);
		pic.setColor(230, 210, 150);
		pic.fillRect(0 - offX, GameCanvas.screenHeight - 80 - offY, GameCanvas.screenWidth, 32);
		pic.setFont(GameCanvas.currentFont);
		pic.setColor(128, 64, 64);
		for(int i = 0; i < yesNoItems.length; ++i) {
			pic.drawString(yesNoItems[i], GameCanvas.screenWidth - 40 + i * 20 - offX, GameCanvas.screenHeight - 62 - offY, Graphics.TOP | Graphics.LEFT);
		}
		String question = "";
		switch(confirmKind) {
		case 0:
			question = new StringBuffer().append("是否要使用").append(itemTexts[healCollected[bagCursor][0]][0]).append("?").toString();
			break;
		case 1:
			question = new StringBuffer().append("确定要买").append(itemTexts[shopItems[shopItemCursor]][0]).append("?").toString();
			break;
		}

		pic.drawString(question, 10 - offX, GameCanvas.screenHeight - 72 - offY, Graphics.TOP | Graphics.LEFT);
		pic.setColor(0, 0, 255);
		pic.fillRect(GameCanvas.screenWidth - 48 + confirmCursor * 24 - offX, GameCanvas.screenHeight - 64 - offY, 24, 16);
		pic.setColor(255, 255, 255);
		pic.drawString(yesNoItems[confirmCursor], GameCanvas.screenWidth - 40 + confirmCursor * 20 - offX, GameCanvas.screenHeight - 62 - offY, Graphics.TOP | Graphics.LEFT);
		drawFrame(pic, 0 - offX, GameCanvas.screenHeight - 80 - offY, GameCanvas.screenWidth, 32, 2);
		drawFrame(pic, GameCanvas.screenWidth - 48 - offX, GameCanvas.screenHeight - 64 - offY, 48, 16, 2);
	}
	/**
	 * Confirm on yes acts by confirmKind; using an item in battle spends the turn, so the enemy
	 * attack phase follows. Any confirm closes the box, and keyCode is left for the caller to
	 * read.
	 */
	private final void handleConfirm() {
		switch(GameCanvas.keyCode) {
		case 4:
			if(confirmCursor > 0) {
				--confirmCursor;
			}
		    break;
		case 6:
			if(confirmCursor < yesNoItems.length - 1) {
				++confirmCursor;
			}
		    break;
		case 1:
			if(confirmCursor == 0) {
				switch(confirmKind) {
				case 0:
					useItem();
					if(viewMode == 1) {
						resetEnemyAttack();
						battlePhase = 4;
					}
					break;
				case 1:
					buyItem(shopItems[shopItemCursor]);
				}
			}
			confirmOpen = false;
		}
	}
	/**
	 * Labels each exit by comparing the hero cell with the target cell (link minus 1), x first and
	 * then y, so a target at x 5 seen from x 3 reads as rightwards. Both links must be non-zero;
	 * moveStep calls this only when link 6 is set.
	 */
	private final void computeMoveHints() {//move hint
		hintCursor = 0;
		if(cellData[playerCell][0] < cellData[cellData[playerCell][5] - 1][0]) {
			hints[0] = "向右走";
		} else if(cellData[playerCell][0] > cellData[cellData[playerCell][5] - 1][0]) {
			hints[0] = "向左走";
		} else if(cellData[playerCell][1] < cellData[cellData[playerCell][5] - 1][1]) {
			hints[0] = "向下走";
		} else if(cellData[playerCell][1] > cellData[cellData[playerCell][5] - 1][1]) {
			hints[0] = "向上走";
		}

		if(cellData[playerCell][0] < cellData[cellData[playerCell][6] - 1][0]) {
			hints[1] = "向右走";
		} else if(cellData[playerCell][0] > cellData[cellData[playerCell][6] - 1][0]) {
			hints[1] = "向左走";
		} else if(cellData[playerCell][1] < cellData[cellData[playerCell][6] - 1][1]) {
			hints[1] = "向下走";
		} else if(cellData[playerCell][1] > cellData[cellData[playerCell][6] - 1][1]) {
			hints[1] = "向上走";
		}

	}
	private final void drawMoveHints(Graphics g) {//选择移动方向
		g.setClip(0 - cameraX, 0 - cameraY, GameCanvas.screenWidth, GameCanvas.screenHeight);
		g.setColor(230, 210, 150);
		g.fillRect(66 - cameraX, 52 - cameraY, 60, 30);
		g.setFont(GameCanvas.currentFont);
		g.setColor(128, 64, 64);
		for(int i = 0; i < 2; ++i) {
			g.drawString(this.hints[i], 78 - cameraX, 54 + i * 12 - cameraY, Graphics.TOP | Graphics.LEFT);
		}

		g.setColor(0, 0, 255);
		g.fillRect(66 - cameraX, 52 + hintCursor * 12 - cameraY, 60, 16);
		g.setColor(255, 255, 255);
		g.drawString(this.hints[hintCursor], 78 - cameraX, 54 + hintCursor * 12 - cameraY, Graphics.TOP | Graphics.LEFT);
		drawFrame(g, 66 - cameraX, 52 - cameraY, 60, 30, 2);
	}
	/**
	 * Confirm copies the chosen link into slot 5: choice 0 keeps the route, choice 1 switches this
	 * cell to its second exit for later walks until the map reloads.
	 */
	private final void handleMoveHints() {//移动位置选择
		switch(GameCanvas.keyCode) {
		case 2:
			if(hintCursor > 0) {
				--hintCursor;
			}
		    break;
		case 8:
			if(hintCursor < 1) {
				++hintCursor;
			}
			break;
		case 1:
			cellData[playerCell][5] = cellData[playerCell][5 + hintCursor];
			battleState = 0;
		}
	}
	/**
	 * Three 40 px cells at y 140; each icon is a 20 px slice of images[30]: clipped at 50 and
	 * drawn at 30, the second icon shows sheet columns 20..39.
	 */
	private final void drawBattleMenu(Graphics g) {//战斗选项
		g.setClip(0, 140, 120, 20);
		g.setColor(230, 210, 150);
		g.fillRect(0, 140, 120, 20);
		g.setFont(GameCanvas.currentFont);
		g.setColor(128, 64, 64);
		for(int i = 0; i < battleMenuItems.length; ++i) {
			drawFrame(g, i * 40, 140, 40, 20, 2);
		}
		g.setColor(0, 0, 255);
		g.setClip(subMenuCursor * 40, 140, 40, 20);
		g.fillRect(2 + subMenuCursor * 40, 142, 36, 16);
		g.drawImage(GameCanvas.images[5], subMenuCursor * 40, 140, Graphics.TOP | Graphics.LEFT);
		g.setClip(10, 144, 20, 20);
		g.drawImage(GameCanvas.images[30], 10, 144, Graphics.TOP | Graphics.LEFT);
		g.setClip(50, 144, 20, 20);
		g.drawImage(GameCanvas.images[30], 30, 144, Graphics.TOP | Graphics.LEFT);
		g.setClip(90, 144, 20, 20);
		g.drawImage(GameCanvas.images[30], 50, 144, Graphics.TOP | Graphics.LEFT);
	}
	/**
	 * Attack starts the combo with a fresh path; items open the bag. Fleeing while scriptActive is
	 * set fails; otherwise each failure shrinks escapeChances and shows a message whose dismissal
	 * hands the turn to the enemy.
	 */
	private final void handleBattleMenu() {// 战斗选项
		switch(GameCanvas.keyCode) {
		case 1:
			switch(subMenuCursor) {
			case 0:
				resetPathState();
				battlePhase = 3;
				break;
			case 1:
				openBag();
				battlePhase = 2;
				break;
			case 2:
				if(scriptActive) {
					battlePhase = 5;
					showEvent((byte)3);
				} else {
					if(randomInt(escapeChances) == 0) {//逃跑成功
						viewMode = 0;
					} else {//逃跑失败
						--escapeChances;
						battlePhase = 5;
						showEvent((byte)3);
					}
				}
			}
			break;
		case 4:
			if(subMenuCursor > 0) {
				--subMenuCursor;
			}
		    break;
		case 6:
			if(subMenuCursor < 2) {
				++subMenuCursor;
			}
		    break;
		}
	}
	private final void drawStartMenu(Graphics pic) {
		pic.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		pic.setColor(230, 210, 150);
		pic.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		pic.setFont(GameCanvas.currentFont);
		pic.setColor(128, 64, 64);
		for(int i = 0; i < startMenuItems.length; ++i) {
			pic.drawString(startMenuItems[i], 30, 14 + i * 28, Graphics.TOP | Graphics.LEFT);
		}
		pic.setColor(0, 0, 255);
		pic.fillRect(20, 12 + startMenuCursor * 28, 42, 16);
		pic.setColor(255, 255, 255);
		pic.drawString(startMenuItems[startMenuCursor], 30, 14 + startMenuCursor * 28, Graphics.TOP | Graphics.LEFT);
		drawFrame(pic, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 2);
		for(int i = 0; i < startMenuItems.length; ++i) {
			drawFrame(pic, 20, 12 + i * 28, 42, 16, 2);
		}
		drawBottomBar(pic);
	}
	/**
	 * Entry 3 starts the next chapter: it selects that chapter's scripts (the chapter was already
	 * advanced) and requests scene 50, which replays the story and runs initGame.
	 */
	private final void handleStartMenu() {
		switch(GameCanvas.keyCode) {
		case 2:
			if(startMenuCursor > 0) {
				--startMenuCursor;
			}
		    break;
		case 8:
			if(startMenuCursor < 3) {
				++startMenuCursor;
			}
		    break;
		case 1:
			switch(startMenuCursor) {
			case 0:
				initScriptScene();
				subScene = 1;
				break;
			case 1:
				resetShop();
				subScene = 2;
				break;
			case 2:
				subScene = 3;
				break;
			case 3:
				switch(GameCanvas.chapter) {
				case 1:
					scripts = chapter1Scripts;
					break;
				case 2:
					scripts = chapter2Scripts;
					break;
				}

				nextScene = 50;
				break;
			}
			break;
		case 55:
			nextScene = 51;
			break;
		}

	}
	/**
	 * Fifteen spins before the wheel stops by itself.
	 */
	private final void resetWheel() {
		rollResult      = 0;
		rollCount    = 0;//随机次数
		rollLimit = 15;
	}
	/**
	 * The wheel spins inside the draw: each frame shows face rollResult from a strip of 23 px
	 * faces, then picks a different face from 0..5 until rollCount reaches rollLimit.
	 */
	private final void drawWheel(Graphics pic) {
		int wheelX = GameCanvas.screenWidth - 30 - cameraX;
		int wheelY = GameCanvas.screenHeight - 28 - cameraY;
		pic.setClip(wheelX, wheelY, 23, 23);
		pic.drawImage(GameCanvas.images[8], wheelX - rollResult * 23, wheelY, Graphics.TOP | Graphics.LEFT);
		if(rollCount < rollLimit) {
			byte value;
			// 取一个与当前不同的点数
			for(value = (byte)randomInt(6); rollResult == value; value = (byte)randomInt(6)) {
				// Redraws until the value changes, so two frames in a row never show the same
				// face.
				;
			}
			rollResult = value;
			++rollCount;
		}
	}
	/**
	 * The first confirm stops the spin on the face shown; the next confirm starts walking (state
	 * 2), after which drawPlayer steps the hero.
	 */
	private final void handleWheel() {
		if(GameCanvas.keyCode == 1) {
			if(rollCount < rollLimit) {
				rollCount = rollLimit;
			} else {
				battleState   = 2;
			}
		}
	}
	private final void resetPathState() {
		pathSegment           = 0;
		pathFrame            = 0;
		turnCount = 0;
	}
	/**
	 * Called from drawHero in phase 3, one keyframe per draw. Segment 0 plays pathA and then moves
	 * to pathB; in pathB..pathF the second-to-last row sets enemyHitFrame. A segment that ends
	 * without advancePath moving on jumps to pathG, whose end computes the hit and shows the
	 * damage in phase 7.
	 */
	private final void updatePath() {
		switch(pathSegment) {
		case 0:
			if(pathFrame < pathA.length) {
				offsetX = pathA[pathFrame][0] * 50;
				offsetY = pathA[pathFrame][1] * 50;
				heroX = pathA[pathFrame][2] * 36;
				heroY = pathA[pathFrame][3] * 25;
				++pathFrame;
			} else {
				pathFrame  = 0;
				pathSegment = 1;
			}
			break;
		case 1:
			if(pathFrame < pathB.length) {
				offsetX = pathB[pathFrame][0] * 50;
				offsetY = pathB[pathFrame][1] * 50;
				heroX = pathB[pathFrame][2] * 36;
				heroY = pathB[pathFrame][3] * 25;
				if(pathFrame == pathB.length - 2) {
					enemyHitFrame = true;
				}
				++pathFrame;
			} else {
				pathFrame  = 0;
				pathSegment = 6;
			}
			break;
		case 2:
			if(pathFrame < pathC.length) {
				offsetX = pathC[pathFrame][0] * 50;
				offsetY = pathC[pathFrame][1] * 50;
				heroX = pathC[pathFrame][2] * 36;
				heroY = pathC[pathFrame][3] * 25;
				if(pathFrame == pathC.length - 2) {
					enemyHitFrame = true;
				}
				++pathFrame;
			} else {
				pathFrame  = 0;
				pathSegment = 6;
			}
			break;
		case 3:
			if(pathFrame < pathD.length) {
				offsetX = pathD[pathFrame][0] * 50;
				offsetY = pathD[pathFrame][1] * 50;
				heroX = pathD[pathFrame][2] * 36;
				heroY = pathD[pathFrame][3] * 25;
				if(pathFrame == pathD.length - 2) {
					enemyHitFrame = true;
				}
				++pathFrame;
			} else {
				pathFrame  = 0;
				pathSegment = 6;
			}
			break;
		case 4:
			if(pathFrame < pathE.length) {
				offsetX = pathE[pathFrame][0] * 50;
				offsetY = pathE[pathFrame][1] * 50;
				heroX = pathE[pathFrame][2] * 36;
				heroY = pathE[pathFrame][3] * 25;
				if(pathFrame == pathE.length - 2) {
					enemyHitFrame = true;
				}
				++pathFrame;
			} else {
				pathFrame  = 0;
				pathSegment = 6;
			}
			break;
		case 5:
			if(pathFrame < pathF.length) {
				offsetX = pathF[pathFrame][0] * 50;
				offsetY = pathF[pathFrame][1] * 50;
				heroX = pathF[pathFrame][2] * 36;
				heroY = pathF[pathFrame][3] * 25;
				if(pathFrame == pathF.length - 2) {
					enemyHitFrame = true;
				}
				++pathFrame;
			} else {
				pathFrame  = 0;
				pathSegment = 6;
			}
		    break;
		case 6:
			if(pathFrame < pathG.length) {
				offsetX = pathG[pathFrame][0] * 50;
				offsetY = pathG[pathFrame][1] * 50;
				heroX = pathG[pathFrame][2] * 36;
				heroY = pathG[pathFrame][3] * 25;
				++pathFrame;
			} else {
				applyDamage((byte)1);
				battlePhase = 7;
			}
			break;
		}
	}
	/**
	 * Chains the next strike only when confirm arrives while pathFrame equals length - 1, the
	 * single frame between the hit row and the last row: pathB has 4 rows, so the window opens
	 * after row 2 shows. Each link adds one to turnCount, up to 4 in pathF, and the step into
	 * pathF also starts the flash.
	 */
	private final void advancePath() {// 按确认键接续连招
		if(GameCanvas.keyCode == 1) {
			switch(pathSegment) {
			case 1:
				if(pathFrame == pathB.length - 1) {
					pathFrame = 0;
					pathSegment = 2;
					++turnCount;
				}
				break;
			case 2:
				if(pathFrame == pathC.length - 1) {
					pathFrame = 0;
					pathSegment = 3;
					++turnCount;
				}
			    break;
			case 3:
				if(pathFrame == pathD.length - 1) {
					pathFrame = 0;
					pathSegment = 4;
					++turnCount;
				}
			    break;
			case 4:
				if(pathFrame == pathE.length - 1) {
					pathFrame = 0;
					pathSegment = 5;
					++turnCount;
					flashOn = true;
					hurtValue += 10;
				}
				break;
			}
		}
	}
	private final void resetEnemyAttack() {
		enemySegment         = 0;
		enemyFrame         = 0;
		turnCount = 0;
	}
	/**
	 * In the enemy attack, enemyFrame climbs from 0 to 3 and the hero hit frame shows.
	 * enemyFrame then counts back to 0, and only then is damage applied.
	 */
	private final void updateEnemyAttack() {
		// Called from drawEnemy on each draw in phase 4; segment 6 serves as the return leg.
		switch(enemySegment) {
		case 0:
			if(enemyFrame < 3) {
				++enemyFrame;
			} else {
				heroHitFrame = true;
				enemySegment         = 6;
			}
			break;
		case 6:
			if(enemyFrame > 0) {
				--enemyFrame;
			} else {
				applyDamage((byte)0);
				battlePhase          = 7;
			}
			break;
		}
	}
	/**
	 * Edges tile images[10] (horizontal) and images[11] (vertical) at the given thickness, leaving
	 * 8 px at each corner; corners come from a strip of four 8 px cells in images[9]. Each corner
	 * is clipped to 8 by 8 and the strip shifted so the right cell shows: top-right draws the
	 * strip at x + w - 16 under a clip at x + w - 8, showing columns 8..15.
	 */
	private final void drawFrame(Graphics pic, int x, int y, int w, int h, int border) {
		pic.setClip(x + 8, y, w - 16, border);
		pic.drawImage(GameCanvas.images[10], x + 8, y, Graphics.TOP | Graphics.LEFT);
		pic.setClip(x + 8, y + h - border, w - 16, border);
		pic.drawImage(GameCanvas.images[10], x + 8, y + h - border, Graphics.TOP | Graphics.LEFT);
		pic.setClip(x, y + 8, border, h - 16);
		pic.drawImage(GameCanvas.images[11], x, y + 8, Graphics.TOP | Graphics.LEFT);
		pic.setClip(x + w - border, y + 8, border, h - 16);
		pic.drawImage(GameCanvas.images[11], x + w - border, y + 8, Graphics.TOP | Graphics.LEFT);
		pic.setClip(x, y, 8, 8);
		pic.drawImage(GameCanvas.images[9], x, y, Graphics.TOP | Graphics.LEFT);
		pic.setClip(x + w - 8, y, 8, 8);
		pic.drawImage(GameCanvas.images[9], x + w - 8 - 8, y, Graphics.TOP | Graphics.LEFT);
		pic.setClip(x, y + h - 8, 8, 8);
		pic.drawImage(GameCanvas.images[9], x - 16, y + h - 8, Graphics.TOP | Graphics.LEFT);
		pic.setClip(x + w - 8, y + h - 8, 8, 8);
		pic.drawImage(GameCanvas.images[9], x + w - 8 - 24, y + h - 8, Graphics.TOP | Graphics.LEFT);
	}
	/**
	 * Attack adds atk, bonusAtk, tempAtk and the weapon's value; defence adds def, bonusDef and
	 * the armour's value. The exp line shows 200 - exp, the threshold drawDamage uses for a
	 * level-up. Camera offsets are subtracted, which is zero on the hub because enterNextChapter
	 * resets them.
	 */
	private final void drawStatus(Graphics pic) {
		pic.setClip(0 - cameraX, 0 - cameraY, GameCanvas.screenWidth, GameCanvas.screenHeight);
		pic.setColor(230, 210, 150);
		pic.fillRect(0 - cameraX, 0 - cameraY, GameCanvas.screenWidth, GameCanvas.screenHeight);
		pic.setFont(GameCanvas.currentFont);
		pic.setColor(8405056);
		pic.drawString("姓名", 6 - cameraX, 6 - cameraY, Graphics.TOP | Graphics.LEFT);
		pic.drawString("生命", 76 - cameraX, 6 - cameraY, Graphics.TOP | Graphics.LEFT);
		pic.drawString("等级", 6 - cameraX, 22 - cameraY, Graphics.TOP | Graphics.LEFT);
		pic.drawString("功", 76 - cameraX, 22 - cameraY, Graphics.TOP | Graphics.LEFT);
		pic.drawString("防", 76 - cameraX, 38 - cameraY, Graphics.TOP | Graphics.LEFT);
		pic.drawString("经验值", 6 - cameraX, 38 - cameraY, Graphics.TOP | Graphics.LEFT);
		pic.drawString("金", 6 - cameraX, 54 - cameraY, Graphics.TOP | Graphics.LEFT);
		pic.drawString("武器", 6 - cameraX, 70 - cameraY, Graphics.TOP | Graphics.LEFT);
		pic.drawString("防具", 6 - cameraX, 86 - cameraY, Graphics.TOP | Graphics.LEFT);
		pic.drawString("升级所需经验值", 6 - cameraX, 102 - cameraY, Graphics.TOP | Graphics.LEFT);
		pic.drawString(new StringBuffer().append("").append(level).toString(), 34 - cameraX, 22 - cameraY, Graphics.TOP | Graphics.LEFT);
		pic.drawString(new StringBuffer().append("").append(atk + bonusAtk + tempAtk + itemStats[equipAtk][2]).toString(), 102 - cameraX, 22 - cameraY, Graphics.TOP | Graphics.LEFT);
		pic.drawString(new StringBuffer().append("").append(def + bonusDef + itemStats[equipDef][2]).toString(), 102 - cameraX, 38 - cameraY, Graphics.TOP | Graphics.LEFT);
		pic.drawString(new StringBuffer().append("").append(exp).toString(), 48 - cameraX, 38 - cameraY, Graphics.TOP | Graphics.LEFT);
		pic.drawString(new StringBuffer().append("").append(gold).toString(), 20 - cameraX, 54 - cameraY, Graphics.TOP | Graphics.LEFT);
		pic.drawString(new StringBuffer().append("").append(itemTexts[equipAtk][0]).toString(), 34 - cameraX, 70 - cameraY, Graphics.TOP | Graphics.LEFT);
		pic.drawString(new StringBuffer().append("").append(itemTexts[equipDef][0]).toString(), 34 - cameraX, 86 - cameraY, Graphics.TOP | Graphics.LEFT);
		pic.drawString(new StringBuffer().append("").append(200 - exp).toString(), 100 - cameraX, 102 - cameraY, Graphics.TOP | Graphics.LEFT);
		pic.setColor(0, 0, 255);
		pic.drawString("陆杨风", 34 - cameraX, 6 - cameraY, Graphics.TOP | Graphics.LEFT);
		pic.setColor(255, 0, 0);
		pic.drawString(new StringBuffer().append("").append(hp).toString(), 102 - cameraX, 6 - cameraY, Graphics.TOP | Graphics.LEFT);
		drawFrame(pic, 0 - cameraX, 0 - cameraY, GameCanvas.screenWidth, GameCanvas.screenHeight, 2);
		drawBottomBar(pic);
	}
    private final void drawHud(Graphics g) {
		drawBottomBar(g);
	}
	/**
	 * A 48 px strip at the screen bottom with level, hp, total attack and total defence drawn by
	 * drawNumber; offsets undo the camera only on the field. Icons come from images[31]: drawn at
	 * 105 the first 10 px show, drawn at 95 under the same clip the next 10 px.
	 */
	private final void drawBottomBar(Graphics g) {// 在下显示状态
		int offX;
		int offY;
		if(viewMode == 0) {
			offX = cameraX;
			offY = cameraY;
		} else {
			offX = 0;
			offY = 0;
		}
		g.setClip(0 - offX, GameCanvas.screenHeight - 48 - offY, GameCanvas.screenWidth, 48);
		g.setColor(230, 210, 150);
		g.fillRect(0 - offX, GameCanvas.screenHeight - 48 - offY, GameCanvas.screenWidth, GameCanvas.screenHeight);
		drawFrame(g, 0 - offX, GameCanvas.screenHeight - 48 - offY, GameCanvas.screenWidth, 48, 2);
		g.setClip(0 - offX, GameCanvas.screenHeight - 48 - offY, GameCanvas.screenWidth, 48);
		g.setFont(GameCanvas.currentFont);
		g.setColor(128, 64, 64);
		g.drawString("等级", 48 - offX, 170 - offY, Graphics.TOP | Graphics.LEFT);
		g.drawImage(GameCanvas.images[13], 48 - offX, 186 - offY, Graphics.TOP | Graphics.LEFT);
		this.drawNumber(g, this.level, 72 - offX, 170 - offY);
		this.drawNumber(g, this.hp, 64 - offX, 184 - offY);
		this.drawNumber(g, this.atk + this.bonusAtk + this.tempAtk + this.itemStats[this.equipAtk][2], 120 - offX, 170 - offY);
		this.drawNumber(g, this.def + this.bonusDef + this.itemStats[this.equipDef][2], 120 - offX, 186 - offY);
		g.setClip(8 - offX, GameCanvas.screenHeight - 40 - offY, 32, 32);
		g.drawImage(GameCanvas.images[29], 8 - offX, GameCanvas.screenHeight - 40 - offY, Graphics.TOP | Graphics.LEFT);
		g.setClip(105 - offX, 170 - offY, 10, 16);
		g.drawImage(GameCanvas.images[31], 105 - offX, 170 - offY, Graphics.TOP | Graphics.LEFT);
		g.setClip(105 - offX, 186 - offY, 10, 16);
		g.drawImage(GameCanvas.images[31], 95 - offX, 186 - offY, Graphics.TOP | Graphics.LEFT);
	}
	/**
	 * The 16 by 24 sprite stands 8 px above its cell; while walking, the frame column alternates
	 * between 0 and 16 on each draw, and moveStep then advances the hero one cell.
	 */
	private final void drawPlayer(Graphics g) {
		int frameX = 0;
		int frameY = 0;
		int px = cellData[playerCell][0] * 16;
		int py = cellData[playerCell][1] * 16 - 8;
		if(battleState == 2) {
			if(blinkOn) {
				frameX = 0;
			} else {
				frameX = 16;
			}
			blinkOn = !blinkOn;
		}
		switch(playerDirection) {
		case 0:
			frameY = 24;
			break;
		case 2:
			frameY = 48;
			break;
		case 3:
			frameY = 72;
			break;
		}
		g.setClip(px, py, 16, 24);
		g.drawImage(GameCanvas.images[6], px - frameX, py - frameY, Graphics.TOP | Graphics.LEFT);
		if(battleState == 2) {
			moveStep();
		}
	}
	/**
	 * Each call spends one point of rollResult: face 2 steps at 2, 1 and 0 and reaches -1 on the
	 * third step, so landing events fire only there, and the next call finds -2 and ends the walk.
	 * A cell whose link is 0 ends the chapter: the hub after chapters 0 and 1, the ending after
	 * chapter 2.
	 */
	private final void moveStep()// 按点数逐格移动并触发格子事件
	{
		if(rollResult-- >= 0) {
			if(cellData[playerCell][5] != 0) {
				if(cellData[playerCell][0] < cellData[cellData[playerCell][5] - 1][0]) {
					playerDirection = 3;
				} else if(cellData[playerCell][0] > cellData[cellData[playerCell][5] - 1][0]) {
					playerDirection = 2;
				} else if(cellData[playerCell][1] < cellData[cellData[playerCell][5] - 1][1]) {
					playerDirection = 0;
				} else if(cellData[playerCell][1] > cellData[cellData[playerCell][5] - 1][1]) {
					playerDirection = 1;
				}
				playerCell = (byte)(cellData[playerCell][5] - 1);

				// A script on the new cell runs first; while it stays active, the cell's own event
				// is skipped.
				for(int i = 0; i < scripts.length; ++i) {
					if(scripts[i][0] == playerCell) {
						scriptIndex = (byte)i;
						this.triggerScript();
						break;
					}
				}

				if(!scriptActive) {
					// Kinds: 0 plain (route choice when a second exit exists, random fight on
					// landing), 1 event row 14, 2 shop, 3 row 12, 4 row 13, 7 a random row 8..11,
					// 8 a random row 0..7. State 7 is set before showEvent so item rewards are
					// free.
					switch(cellData[playerCell][2]) {
					case 0:
						if(cellData[playerCell][6] != 0) {
							battleState = 9;
							this.computeMoveHints();
						}
						if(rollResult == -1) {
							this.startEncounter(false);
							viewMode = 1;
						}
						return;
					case 1:
						if(rollResult == -1) {
							battleState = 7;
							this.showEvent((byte)0);
						}
						return;
					case 2:
						if(rollResult == -1) {
							battleState = 3;
							this.shuffleShopStock((byte)6);
							this.resetShop();
						}
						return;
					case 3:
						if(rollResult == -1) {
							battleState = 7;
							this.showEvent((byte)5);
						}
						return;
					case 4:
						if(rollResult == -1) {
							battleState = 7;
							this.showEvent((byte)6);
						}
						return;
					case 7:
						if(rollResult == -1) {
							battleState = 7;
							this.showEvent((byte)7);
						}
						return;
					case 8:
						if(rollResult == -1) {
							battleState = 7;
							this.showEvent((byte)1);
						}
						return;
					default:
						return;
					}
				}
				return;
			}
			if(GameCanvas.chapter < 2) {
				nextScene = 55;
			} else {
				nextScene = 53;
			}
		} else {
			battleState = 0;
		}
	}
	private final void drawBattleStart(Graphics pic) {
		pic.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		pic.setFont(GameCanvas.currentFont);
		pic.setColor(255, 0, 0);
		String text = "战斗开始";
		pic.drawString(text, GameCanvas.screenWidth - GameCanvas.currentFont.stringWidth(text) >> 1, 40, Graphics.TOP | Graphics.LEFT);
	}
	/**
	 * Shown only after a win; the level-up line follows the pending flag set in drawDamage.
	 */
	private final void drawBattleResult(Graphics pic) {
		if(fightResult == 1) {
			pic.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			pic.setFont(GameCanvas.currentFont);
			pic.setColor(0, 0, 0);
			String goldText = new StringBuffer().append("获得金钱").append(enemyGold).toString();
			String expText = new StringBuffer().append("获得经验").append(enemyExp).toString();
			pic.drawString(goldText, GameCanvas.screenWidth - GameCanvas.currentFont.stringWidth(goldText) >> 1, 50, Graphics.TOP | Graphics.LEFT);
			pic.drawString(expText, GameCanvas.screenWidth - GameCanvas.currentFont.stringWidth(expText) >> 1, 70, Graphics.TOP | Graphics.LEFT);
			if(hasBonus) {
				String levelText = "等级上升";
				pic.drawString(levelText, GameCanvas.screenWidth - GameCanvas.currentFont.stringWidth(levelText) >> 1, 90, Graphics.TOP | Graphics.LEFT);
			}
		}

	}
	private final void drawBattleBackground(Graphics pic)//战斗背景
	{
		pic.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		pic.drawImage(GameCanvas.images[19], 0, 0, Graphics.TOP | Graphics.LEFT);
	}
	/**
	 * The hit frame uses sheet cell (0, 0) at (108, 75), the spot pathA's first row gives; in
	 * phase 3 updatePath advances the combo; otherwise the idle pose is pathA's first row.
	 */
	private final void drawHero(Graphics pic) {
		pic.setClip(GameCanvas.screenWidth - 40, 3, 100, 40);
		pic.setFont(GameCanvas.smallFont);
		pic.drawString("陆扬风", GameCanvas.screenWidth - 40, 2, Graphics.TOP | Graphics.LEFT);
		if(heroHitFrame) {// 受击画面
			heroHitFrame  = false;
			offsetX = 0;
			offsetY = 0;
			heroX = 108;
			heroY = 75;
		} else if(battlePhase == 3) {//更新路径坐标
			updatePath();
		} else {
			offsetX = pathA[0][0] * 50;
			offsetY = pathA[0][1] * 50;
			heroX = pathA[0][2] * 36;
			heroY = pathA[0][3] * 25;
		}
		pic.setClip(16+heroX, heroY, 50, 50);
		pic.drawImage(GameCanvas.images[7], 16+heroX - offsetX, heroY - offsetY, Graphics.TOP | Graphics.LEFT);
	}
	/**
	 * Frames are 36 px wide. The hit frame clips 0..35 and draws the sheet at -72, showing columns
	 * 72..107. In phase 4, updateEnemyAttack runs first, then the window moves to enemyFrame * 36
	 * with the sheet 36 px left of it, so the attack frame (columns 36..71) slides out to 108 px
	 * and back; idle shows columns 0..35.
	 */
	private final void drawEnemy(Graphics pic) {//敌人显示
		pic.setClip(8, 3, 100, 40);
		pic.setFont(GameCanvas.smallFont);
		pic.drawString(enemyName, 8, 2, Graphics.TOP | Graphics.LEFT);
		if(enemyHitFrame) {// 受击画面
			enemyHitFrame  = false;
			pic.setClip(0, 75, 36, 48);
			pic.drawImage(GameCanvas.images[enemyImage], -72, 75, Graphics.TOP | Graphics.LEFT);
		} else {
			int shift;
			if(battlePhase == 4) {// 敌人出招
				updateEnemyAttack();
				shift = 36;
			} else {
				shift = 0;
			}
			pic.setClip(enemyFrame * 36, 75, 36, 48);
			pic.drawImage(GameCanvas.images[enemyImage], enemyFrame * 36 - shift, 75, Graphics.TOP | Graphics.LEFT);
		}
	}
	/**
	 * A hero hit deals enemyDamage minus def, bonusDef and the armour value; an enemy hit deals
	 * atk, bonusAtk, tempAtk and the weapon value plus 5 per chained strike, minus enemyDefense,
	 * and uses up the boost. The floor is 4: a starting hero (attack 17) deals 13 to enemy 0
	 * (defence 4), and that enemy's 12 against defence 9 is raised from 3 to 4.
	 */
	private final void applyDamage(byte b) {//伤害
		damageType         = b;
		damageFrames = 10;
		if(damageType == 0) {// 击中主角
			hurtValue = enemyDamage - def - bonusDef - itemStats[equipDef][2];
		} else {// 击中敌人
			hurtValue     = atk + bonusAtk + tempAtk + itemStats[equipAtk][2] + turnCount * 5 - enemyDefense;
			tempAtk = 0;
		}
		if(hurtValue < 4) {// 最低伤害
			hurtValue = 4;
		}
	}
    /**
     * The number floats from y 44 up to 17 over 10 frames, at x 148 over the hero or x 6 over the
     * enemy, and then the damage lands. A hero with HP left returns to the menu, at 0 or less hp
     * is clamped and the fight is lost; a surviving enemy strikes back (phase 4), a beaten one
     * ends the fight and flags a level-up when exp + enemyExp reaches 200.
     */
    private final void drawDamage(Graphics pic) {
		if(damageFrames > 0) {//显示持续时间
			int textX;
			if(damageType == 0) {// 击中主角
				textX = 148;
			} else {
				textX = 6;
			}
			pic.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			pic.setColor(255, 0, 0);
			pic.drawString(new StringBuffer().append("").append(hurtValue).toString(), textX, 14 + damageFrames * 3, Graphics.TOP | Graphics.LEFT);
			--damageFrames;
		} else {
			if(damageType == 0) {
				hp -= hurtValue;
				if(hp > 0) {
					battlePhase = 1;
				} else {
					hp = 0;
					fightResult   = -1;
					battlePhase       = 6;
				}
			} else {
				enemyHpMax -= hurtValue;
				if(enemyHpMax > 0) {
					this.resetEnemyAttack();
					battlePhase = 4;
				} else {
					fightResult = 1;
					battlePhase = 6;
					if(exp + enemyExp >= 200) {
						hasBonus  = true;
					}
				}
			}
		}

	}
	/**
	 * Kind 3 shows the flee-failure text, kind 4 searches the hero's cell, and other kinds use a
	 * row index that picks both the effect in eventEffects and the text line in screens[5]; kind 1
	 * draws rows 0..7 and kind 7 rows 8..11.
	 */
	private final void showEvent(byte kind)
	{
		messageWidth = 80;
		messageHeight = 60;
		messageX = 56;
		messageY = 60;
		messageKind = 0;
		if(kind != 3) {
			if(kind == 4) {// 搜索
				messageWidth = 90;
				messageHeight = 30;
				boolean found = false;
				int index = 0;
				for(int i = 0; i < treasureCount; ++i) {
					if(playerCell == treasures[i][0]) {
						found = true;
						index = i;
						break;
					}
				}
				// The first treasure on this cell is given through buyItem, free because callers
				// set state 7 first, and its cell becomes -1, which playerCell never matches, so
				// it is found once.
				if(found) {
					buyItem(treasures[index][1]);
					messageText = new StringBuffer().append("找到").append(itemTexts[treasures[index][1]][0]).toString();
					treasures[index][0] = -1;
				} else {
					messageText = "什么也没有";
				}
				messageX = GameCanvas.screenWidth - GameCanvas.currentFont.stringWidth(messageText) >> 1;
				return;
			}
			messageKind = 1;
			dialogIndex = 0;
			switch(kind) {
			case 0:
				dialogIndex = 14;
				applyEventEffect(dialogIndex);
				break;
			case 1:
				dialogIndex = (byte)randomInt(8);
				applyEventEffect(dialogIndex);
				break;
			case 5:
				dialogIndex = 12;
				applyEventEffect(dialogIndex);
				break;
			case 6:
				dialogIndex = 13;
				applyEventEffect(dialogIndex);
				break;
			case 7:
				dialogIndex = (byte)(8 + randomInt(4));
				applyEventEffect(dialogIndex);
				break;
			}
			GameCanvas.screens[5].reset();
			GameCanvas.screens[5].open();
			dialogLineCount = (byte)GameCanvas.screens[5].getLineCount();
			dialogLines = new String[dialogLineCount];
			if(!GameCanvas.screens[5].isWideText()) {
				// Skips dialogIndex lines and keeps the next, so row 14 shows the fifteenth line.
				for(int i = 0; i < dialogIndex; ++i) {
					GameCanvas.screens[5].readLine();
				}
				dialogLines[0] = GameCanvas.screens[5].readLine();
				return;
			}
			for(int i = 0; i < dialogIndex; ++i) {
				GameCanvas.screens[5].readWideLine();
			}
			dialogLines[0] = new String(GameCanvas.screens[5].readWideLine());
			return;
		}
		messageWidth = 60;
		messageHeight = 30;
		messageText = "逃跑失败";
		messageX = GameCanvas.screenWidth - GameCanvas.currentFont.stringWidth(messageText) >> 1;
	}
	/**
	 * Kind 1 wraps dialogLines[0] into rows of six characters 14 px apart, (length - 1) / 6 + 1
	 * rows, so 14 characters give rows of 6, 6 and 2. Kind 0 draws messageText on one line,
	 * shifted by the camera only on the field.
	 */
	private final void drawMessage(Graphics pic) {
		int boxX = GameCanvas.screenWidth - messageWidth >> 1;
		if(messageKind == 1) {
			pic.setClip(0 - cameraX, 0 - cameraY, GameCanvas.screenWidth, GameCanvas.screenHeight);
			pic.setColor(230, 210, 150);
			pic.fillRect(boxX - cameraX, messageY - 8 - cameraY, messageWidth, messageHeight);
			pic.setColor(0, 0, 255);
			String text = dialogLines[0];
			int lines = (text.length() - 1) / 6 + 1;
			for(int i = 0; i < lines; ++i) {
				if(text.length() > 6) {
					pic.drawString(text.substring(0, 6), messageX - cameraX - 2, messageY + i * 14 - cameraY, Graphics.TOP | Graphics.LEFT);
					text = text.substring(6);
				} else {
					pic.drawString(text.substring(0), messageX - cameraX - 2, messageY + i * 14 - cameraY, Graphics.TOP | Graphics.LEFT);
				}
			}
			drawFrame(pic, boxX - cameraX, messageY - 8 - cameraY, messageWidth, messageHeight, 2);
			return;
		}
		int offX = 0;
		int offY = 0;
		if(viewMode == 0) {
			offX = cameraX;
			offY = cameraY;
		}
		pic.setClip(0 - offX, 0 - offY, GameCanvas.screenWidth, GameCanvas.screenHeight);
		pic.setColor(230, 210, 150);
		pic.fillRect(boxX - offX, messageY - 8 - offY, messageWidth, messageHeight);
		pic.setColor(0, 0, 255);
		pic.drawString(messageText, messageX - offX, messageY - offY, Graphics.TOP | Graphics.LEFT);
		drawFrame(pic, boxX - offX, messageY - 8 - offY, messageWidth, messageHeight, 2);
	}
	/**
	 * Confirm closes the message: on the field back to the command bar, in battle the enemy
	 * attacks next, so a failed flee costs the turn.
	 */
	private final void handleMessage() {
		if(GameCanvas.keyCode == 1) {
			if(viewMode == 0) {
				battleState = 0;
			} else if(viewMode == 1) {
				resetEnemyAttack();
				battlePhase = 4;
			}
			messageText = null;
			dialogLines = null;
		}
	}
	/**
	 * Reads every line of screens[4] into dialogLines and starts at line index, with rows of 9
	 * characters.
	 */
	private final void loadDialog(byte index) {
		GameCanvas.screens[4].reset();
		GameCanvas.screens[4].open();
		dialogLineCount = (byte)GameCanvas.screens[4].getLineCount();
		this.dialogIndex = 0;
		lineOffset = 0;
		charsPerLine = 9;
		this.dialogIndex = index;
		dialogLines = new String[dialogLineCount];
		if(!GameCanvas.screens[4].isWideText()) {
			for(int i = 0; i < dialogLineCount; ++i) {
				dialogLines[i] = GameCanvas.screens[4].readLine();
			}
			return;
		}
		for(int i = 0; i < dialogLineCount; ++i) {
			dialogLines[i] = new String(GameCanvas.screens[4].readWideLine());
		}
	}
	/**
	 * Each line is a speaker, a full-width colon, then text; the speaker picks a 32 px portrait
	 * offset in images[29], with 0 for other names. The text skips lineOffset rows and shows the
	 * next two, and a blinking V marks lines still to come. A line without the colon cannot be
	 * drawn here, which is why handleDialog stops before one.
	 */
	private final void drawDialog(Graphics pic) {
		if(!confirmOpen) {
			pic.setClip(0 - cameraX, 0 - cameraY, GameCanvas.screenWidth, GameCanvas.screenHeight);
			pic.setColor(230, 210, 150);
			pic.fillRect(0 - cameraX, GameCanvas.screenHeight - 48 - cameraY, GameCanvas.screenWidth, 48);
			pic.fillRect(0 - cameraX, GameCanvas.screenHeight - 64 - cameraY, 48, 16);
			drawFrame(pic, 0 - cameraX, GameCanvas.screenHeight - 48 - cameraY, GameCanvas.screenWidth, 48, 2);
			drawFrame(pic, 0 - cameraX, GameCanvas.screenHeight - 64 - cameraY, 48, 16, 2);
			String line = dialogLines[dialogIndex];
			pic.setColor(0, 0, 255);
			int colon = line.indexOf("：");
			String speaker = line.substring(0, colon);
			int faceX = 0;// 头像在图中的偏移
			if("陆扬风".equals(speaker)) {
				faceX = 0;
			} else if("钱三".equals(speaker)) {
				faceX = 96;
			} else if("庄客".equals(speaker)) {
				faceX = 64;
			} else if("钱南山".equals(speaker)) {
				faceX = 128;
			} else if("农夫".equals(speaker)) {
				faceX = 64;
			} else if("董锡平".equals(speaker)) {
				faceX = 64;
			} else if("王铁匠".equals(speaker)) {
				faceX = 96;
			} else if("穆人归".equals(speaker)) {
				faceX = 160;
			}
			pic.setClip(8 - cameraX, GameCanvas.screenHeight - 40 - cameraY, 32, 32);
			pic.drawImage(GameCanvas.images[29], 8 - cameraX - faceX, GameCanvas.screenHeight - 40 - cameraY, Graphics.TOP | Graphics.LEFT);
			pic.setClip(0 - cameraX, 0 - cameraY, GameCanvas.screenWidth, GameCanvas.screenHeight);
			pic.drawString(speaker, 6 - cameraX, GameCanvas.screenHeight - 62 - cameraY, Graphics.TOP | Graphics.LEFT);
			String body = line.substring(colon + 1);
			for(int i = 0; i < lineOffset; ++i) {
				body = body.substring(charsPerLine);
			}
			for(int i = 0; i < 2; ++i) {
				if(body.length() <= charsPerLine) {
					pic.drawString(body.substring(0), 60 - cameraX, GameCanvas.screenHeight - 38 - cameraY + i * 14, Graphics.TOP | Graphics.LEFT);
					break;
				}
				pic.drawString(body.substring(0, charsPerLine), 60 - cameraX, GameCanvas.screenHeight - 38 - cameraY + i * 14, Graphics.TOP | Graphics.LEFT);
				body = body.substring(charsPerLine);
			}
			if(dialogIndex < dialogLineCount - 1) {
				if(blinkOn) {
					blinkOn = false;
					pic.drawString("V", 140 - cameraX, GameCanvas.screenHeight - 30 - cameraY + 16, Graphics.TOP | Graphics.LEFT);
					return;
				}
				blinkOn = true;
			}
			return;
		}
		drawConfirm(pic);
	}
	/**
	 * Paging uses rows = (text length - 1) / charsPerLine + 1: a 25-character text has 3 rows,
	 * shown as rows 0-1, then row 2 after one press, then the next line. The dialog ends after the
	 * last line or before a line without the colon; scriptAction 2 then opens a purchase confirm
	 * and 1 starts the scripted fight.
	 */
	private final void handleDialog() {
		if(confirmOpen) {
			handleConfirm();
			// handleConfirm has already run buyItem, free because state is still 8; the same press
			// then halves gold on yes and sets hasRareItem.
			if(GameCanvas.keyCode == 1) {
				if(confirmCursor == 0) {
					gold >>= 1;
					hasRareItem = true;
				}
				battleState = 0;
			}
		} else if(GameCanvas.keyCode == 1) {
			String line = dialogLines[dialogIndex];
			int rows = (line.substring(line.indexOf("：") + 1).length() - 1) / charsPerLine + 1;
			if(dialogIndex >= dialogLineCount - 1 && lineOffset >= rows - 2) {
				if(scriptAction == 2) {
					openConfirm((byte)1);
					confirmOpen = true;
					dialogLines = null;
				} else {
					dialogLines = null;
					battleState = 0;
					if(scriptAction == 1) {
						startEncounter(true);
						viewMode = 1;
					}
				}
			} else if(lineOffset < rows - 2) {
				lineOffset += 2;
			} else {
				lineOffset = 0;
				++dialogIndex;
				if(dialogLines[dialogIndex].indexOf("：") == -1) {
					if(scriptAction == 2) {
						openConfirm((byte)1);
						confirmOpen = true;
						dialogLines = null;
					} else {
						dialogLines = null;
						battleState = 0;
						if(scriptAction == 1) {
							startEncounter(true);
							viewMode = 1;
						}
					}
				}
			}
		}
	}
	/**
	 * Switches the global currentFont to smallFont, which stays in effect for later screens, and
	 * styles screens[6] to cover the whole screen.
	 */
	private final void initScriptScene() {
		GameCanvas.currentFont = GameCanvas.smallFont;
		GameCanvas.screens[6].setBounds(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		GameCanvas.screens[6].setLineHeight(21);
		GameCanvas.screens[6].setSpacing(3, 3);
		GameCanvas.screens[6].setTextColor(8405056);
		GameCanvas.screens[6].setFillColor(14996118);
		GameCanvas.screens[6].reset();
	}
	private final void drawScriptScene(Graphics pic) {
		pic.setColor(255, 255, 255);
		pic.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		GameCanvas.screens[6].draw(pic);
	}
	private final void handleScriptScene() {
		GameCanvas.screens[6].onKeyPressed();
	}
	/**
	 * Draws each decimal digit from a strip of 8 px digits, clipping 8 by 12 and shifting the
	 * strip by digit * 8: for 205, the 2 is drawn with the strip at x - 16. value must be
	 * non-negative, as parseInt of a minus sign throws NumberFormatException.
	 */
	private final void drawNumber(Graphics pic, int value, int x, int y) {// 用数字图片绘制
		String digits = String.valueOf(value);
		for(int i = digits.length() - 1; i >= 0; --i) {
			pic.setClip(x + i * 8, y, 8, 12);
			pic.drawImage(GameCanvas.images[14], x + i * 8 - Integer.parseInt(digits.substring(i, i + 1)) * 8, y, Graphics.TOP | Graphics.LEFT);
		}
	}
	private final void drawFlash(Graphics pic) {
		int frame;
		int rowY;
		// flashFrame runs from 16 down to 0 over four rows of four 50 px frames. Example:
		// flashFrame 13 gives frame 1 on row y 10. At 0 the flash stops and is rearmed at 16.
		if(flashFrame >= 12) {
			frame = flashFrame - 12;
			rowY = 10;
		} else if(flashFrame >= 8) {
			frame = flashFrame - 8;
			rowY = 50;
		} else if(flashFrame >= 4) {
			frame = flashFrame - 4;
			rowY = 30;
		} else {
			frame = flashFrame;
			rowY = 70;
		}
		// The frame is picked before the countdown moves, so flashFrame 0 still draws its frame
		// once before rearming.
		if(flashFrame > 0) {
			--flashFrame;
		} else {
			flashOn = false;
			flashFrame = 16;
		}
		pic.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		pic.setColor(0, 0, 0);
		pic.fillRect(0, 0, GameCanvas.screenWidth, 90);
		pic.drawImage(GameCanvas.images[32], frame * 50, rowY, Graphics.TOP | Graphics.LEFT);
		pic.drawImage(GameCanvas.images[28], 36, 0, Graphics.TOP | Graphics.LEFT);
	}
	/**
	 * Wraps introText every wordsPerLine characters into 20 px rows that start at the screen
	 * bottom and rise 2 px per frame. The scroll ends when textScroll reaches lines * 10 +
	 * screenHeight / 2, an offset of lines * 20 + screenHeight that puts the last row just above
	 * the top: 5 rows on a 208 px screen end after 154 frames.
	 */
	private final void drawIntro(Graphics pic, byte wordsPerLine) {
		drawFrame(pic, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 2);
		String text = this.introText;
		pic.setFont(GameCanvas.smallFont);
		pic.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		int lines = (text.length() - 1) / wordsPerLine + 1;
		pic.setColor(0, 0, 255);//设置字体颜色
		for(int i = 0; i < lines; ++i) {
			if(text.length() > wordsPerLine) {
				pic.drawString(text.substring(0, wordsPerLine), 10, GameCanvas.screenHeight + i * 20 - textScroll * 2, Graphics.TOP | Graphics.LEFT);
				text = text.substring(wordsPerLine);
			} else {
				pic.drawString(text.substring(0), 10, GameCanvas.screenHeight + i * 20 - textScroll * 2, Graphics.TOP | Graphics.LEFT);
			}
		}
		if(textScroll < lines * 10 + (GameCanvas.screenHeight >> 1)) {
			++textScroll;
		} else if(nextScene == 50) {//故事场景
			this.loadChapter();
			nextScene  = 51;
		} else {
			endStep        = 1;
		}
	}
	/**
	 * One character per row, each row fontHeight + byteGap below the last and clipped to 16 px
	 * wide.
	 */
	public final void drawVerticalText(Graphics pic, String text, int x, int y, int byteGap) {
		int fontHeight = GameCanvas.currentFont.getHeight();
		int length = text.length();

		for(int i = 0; i < length; ++i) {
			pic.setClip(x, y + i * (fontHeight + byteGap), 16, fontHeight);
			pic.drawString(text.substring(0, 1), x, y + i * (fontHeight + byteGap), Graphics.TOP | Graphics.LEFT);
			if(text.length() > 1) {
				text = text.substring(1);
			}
		}
	}
	/**
	 * Keeps the hero 64 px from the left and top edges until the map edge: with mapWidth 20 the
	 * camera follows up to px 208 (cameraX -144), and further right it stays at (11 - 20) * 16 =
	 * -144, leaving 11 columns in view. The vertical rule works the same way with 10 rows.
	 */
	private final void updateCamera() {
		int px = cellData[playerCell][0] * 16;
		int py = cellData[playerCell][1] * 16 - 8;
		if(px < 64) {
			cameraX = 0;
		} else if(px >= 64 && px <= (mapWidth - 7) * 16) {
			cameraX = 64 - px;
		} else if(px > (mapWidth - 7) * 16) {
			cameraX = (11 - mapWidth) * 16;
		}

		if(py < 64) {
			cameraY = 0;
		} else if(py >= 64 && py <= (mapHeight - 6) * 16) {
			cameraY = 64 - py;
		} else if(py > (mapHeight - 6) * 16) {
			cameraY = (10 - mapHeight) * 16;
		}

	}
	/**
	 * Fills shopItems with num distinct items from 0 to itemStats.length - 4, that is 0..15; a
	 * duplicate retries the slot by stepping i back, so num must not exceed 16 or the loop never
	 * ends.
	 */
	public final void shuffleShopStock(byte num)// 生成商店道具num个数
	{
		shopItemCount = num;

		for(int i = 0; i < num; ++i) {
			int item = randomInt(itemStats.length - 3);
			boolean duplicate = false;

			for(int j = 0; j < i; ++j) {
				if(shopItems[j] == item) {
					duplicate = true;
				}
			}

			if(!duplicate) {
				shopItems[i] = (byte)item;
			} else {
				--i;
			}
		}

	}
	/**
	 * Shared by the shop, searches, events and scripts: free while battleState is 7 or 8,
	 * otherwise needing gold of at least the price. Types 3 and 4 replace the weapon or armour
	 * only when the new price is higher, so with item 15 (420) in hand, item 14 (180) is not
	 * equipped; any other item joins a matching stack or opens a new bag row.
	 */
	public final void buyItem(byte items)
	{
		if(battleState == 7 || battleState == 8 || gold >= itemStats[items][1]) {
			if(itemStats[items][0] == 3) {
				if(itemStats[items][1] > itemStats[equipAtk][1]) {
					equipAtk = items;
				}
			} else if(itemStats[items][0] == 4) {
				if(itemStats[items][1] > itemStats[equipDef][1]) {
					equipDef = items;
				}
			} else {
				itemStacked = false;

				for(int i = 0; i < bagCount; ++i) {
					if(healCollected[i][0] == items) {
						healCollected[i][1]++;
						itemStacked  = true;
						break;
					}
				}

				if(!itemStacked) {
					healCollected[bagCount][0] = items;
					healCollected[bagCount][1] = 1;
					++bagCount;
				}
			}

			if(battleState != 7 && battleState != 8) {
				gold -= itemStats[items][1];
			}

			goldIsEnough = true;
		} else {
			goldIsEnough = false;
		}

		shopResult = true;
	}
	/**
	 * Acts by item type: 0 heals through addHp, 1 sets tempAtk (a second dose replaces it rather
	 * than adding), 3 and 4 equip. One is then taken from the stack; using the last removes the
	 * row by shifting later rows up and pulls bagCursor back inside the bag, so with three rows,
	 * emptying row 1 moves row 2 into it.
	 */
	public final void useItem() {
		byte item = healCollected[this.bagCursor][0];
		switch(itemStats[item][0]) {
		case 0:
			this.addHp(itemStats[item][2]);
		    break;
		case 1:
			tempAtk = (byte)itemStats[item][2];
		    break;
		case 3:
			equipAtk = item;
		    break;
		case 4:
			equipDef = item;
		}

		if(healCollected[this.bagCursor][1] > 1) {
			--healCollected[this.bagCursor][1];
		} else {
			if(bagCount > 1) {
				for(int i = this.bagCursor; i < bagCount - 1; ++i) {
					healCollected[i][0] = healCollected[i + 1][0];
					healCollected[i][1] = healCollected[i + 1][1];
				}
			}

			--bagCount;
			if(bagCount - 1 < this.bagCursor) {
				this.bagCursor = (byte)(bagCount - 1);
			}
		}

	}
	/**
	 * Effect types: 0 hp, 1 gold, 2 exp, 3 gives the item whose index is the value, 4 and 5 raise
	 * the permanent bonuses, 6 heals fully.
	 */
	public final void applyEventEffect(byte i)
	{
		switch(eventEffects[i][0]) {
		case 0:
			this.addHp(eventEffects[i][1]);
		    break;
		case 1:
			this.addGold(eventEffects[i][1]);
		    break;
		case 2:
			this.addExp(eventEffects[i][1]);
		    break;
		case 3:
			this.buyItem(eventEffects[i][1]);
		    break;
		case 4:
			bonusAtk += eventEffects[i][1];
		    break;
		case 5:
			bonusDef += eventEffects[i][1];
			break;
		case 6:
			hp = hpMax;
		}
	}
	/**
	 * Clamps at 0: gold 30 with -50 gives 0.
	 */
	public final void addGold(int gainGold) {
		if(gold + gainGold >= 0) {
			gold += gainGold;
		} else {
			gold = 0;
		}
	}
	public final void addExp(int gainExp) {
		if(exp + gainExp >= 0) {
			exp += gainExp;
		} else {
			exp = 0;
		}
	}
	/**
	 * Caps at hpMax; a change that would leave 0 or less does not touch hp but requests the
	 * game-over scene, so hp 15 with -20 ends the game with hp still 15.
	 */
	public final void addHp(int gainHp) {
		if(hp + gainHp >= hpMax) {
			hp = hpMax;
		} else if(hp + gainHp > 0) {
			hp += gainHp;
		} else {
			nextScene = 52;
		}
	}
	/**
	 * Opens the row's first line, if any, as a dialog. An enemy makes the dialog end in a fight;
	 * an offered item ([3] at least 0) goes into the shop slot for sale at the end and closes the
	 * script; a row with no enemy, no after-fight line and [3] of -2 equips item 17 when
	 * hasRareItem is set and otherwise sets state 2. Enemy stats come from [5] and [6] afterwards,
	 * so startEncounter(true) can skip them.
	 */
	public final void triggerScript() {
		scriptActive   = true;
		scriptAction = 0;
		if(scripts[scriptIndex][1] != -1) {
			this.loadDialog(scripts[scriptIndex][1]);
			battleState = 8;
			if(scripts[scriptIndex][5] != -1) {
				scriptAction  = 1;
			} else if(scripts[scriptIndex][3] >= 0) {
				scriptAction = 2;
				shopItems[shopItemCursor] = scripts[scriptIndex][3];
				scriptActive = false;
			} else if(scripts[scriptIndex][2] < 0) {
				if(scripts[scriptIndex][3] == -2) {
					if(hasRareItem) {
						equipAtk = 17;
					} else {
						battleState = 2;
					}
				}
				scriptActive = false;
			}
		}

		if(scripts[scriptIndex][5] != -1) {
			enemyType = scripts[scriptIndex][5];
			enemyImage = scripts[scriptIndex][6];
			enemyName  = enemyNames[enemyType];
			enemyHpMax = enemyStats[enemyType][0];
			enemyDamage = enemyStats[enemyType][1];
			enemyDefense  = enemyStats[enemyType][2];
			enemyExp = enemyStats[enemyType][3];
			enemyGold  = enemyStats[enemyType][4];
		}

	}
}
