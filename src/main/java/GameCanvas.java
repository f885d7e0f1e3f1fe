/*
 * Runs the game as a state machine on one full-screen canvas. The run loop enters any pending
 * state, sleeps 100 ms, ticks the current state and then tears down the state being left. The
 * fields state and nextState carry the flow: tick methods and key handlers write nextState, while
 * paint, advanceFrame and the key handlers dispatch on state to the splash, loading, intro, menu,
 * game, help, credits or exit code. Static arrays of images, strings, menus and text screens are
 * filled by the loading state and read by later states. Key events are folded into the shared
 * keyCode that each state reads.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
	public Main app;
	public static java.util.Random random;
	public boolean running;
	public static int frameCounter;
	public static int screenWidth;
	public static int screenHeight;
	public int nextState;
	public int state;
	public static int chapter;
	public boolean keyHeld;
	/**
	 * Counts ticks while a key stays down; it drives the repeat pulse in advanceFrame.
	 */
	public int keyHeldFrames;
	public static int keyCode;
	/**
	 * Repeat pulse: set to keyCode every sixth held tick and cleared at the end of each tick, so
	 * only that tick's state logic sees it.
	 */
	public static int lastKey;
	public static Image[] images;
	public static String[] texts;
	public static Image logo;
	public static OptionMenu[] menus;
	public static TextTable[] screens;
	public static ImageLoader[] loaders;
	public GameEngine game;
	public static SaveStore saveStore;
	// (category, index) pairs of the resources to load
	public int steps[] = { 0, 0, 1, 1, 1, 0, 1, 2, 1, 3, 1, 4, 1, 5, 1, 6, 2, 0, 4,
	1, 4, 2, 4, 3, 3, 0, 3, 1, 3, 2, 4, 4, 4, 8, 4, 9, 4, 10, 4, 11, 4, 6, 4,
	14, 4, 13, 4, 5, 4, 19, 4, 7, 4, 12, 4, 15, 4, 16, 4, 17, 4, 18, 4, 20, 4,
	21, 4, 22, 4, 23, 4, 24, 4, 28, 4, 29, 4, 30, 4, 31, 4, 32 };
	/**
	 * Step lists chosen by tableIndex. There is only one list, so hasEntry and splashDone work
	 * with index 0.
	 */
	public int stepTables[][] = {steps};
	public int tableIndex;
	public int totalSteps;
	/**
	 * Position in the loading pass, from 0 up to totalSteps; also drives the percentage shown on
	 * the progress bar.
	 */
	public int loadStep;
	public int progressX;
	public static boolean gameActive;
	public static boolean firstRun;
	public static boolean needsCleanup;
	public static Font smallFont;
	public static Font proportionalFont;
	public static Font currentFont;
	public Image spImage;
	public Image sloganImage;
	public Image monternetImage;
	public int spImageX;
	public int spImageY;
	/**
	 * Clip width used to uncover the slogan from the left during splash stage 1.
	 */
	public int revealWidth;
	/**
	 * Splash sub-stage, 1 to 6. It is advanced inside paintSplash, not in the tick.
	 */
	public int stage;
	static {
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		proportionalFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}
	public GameCanvas(Main app, Display display) {
		this.app = app;
		// Screen size is captured once into statics that all paint code uses.
		screenWidth = getWidth();
		screenHeight = getHeight();
		// With state -1 and nextState 0, the first updateState call runs loadImages and enters the
		// splash.
		state = -1;
		nextState = 0;
		keyHeld = false;
		keyHeldFrames = 0;
		keyCode = 0;
		lastKey = 0;
		ImageLoader.init();
		// Array sizes match the loading ranges: slot 4 yields image types 0..32, slot 1 yields
		// screens 0..6 and slot 3 yields loaders 0..3.
		images = new Image[33];
		menus = new OptionMenu[2];
		screens = new TextTable[7];
		loaders = new ImageLoader[4];
		saveStore = new SaveStore("TemplateRMS");
		currentFont = smallFont;
		gameActive = false;
		needsCleanup = false;
		// Only sets the flag; run must still be executed on a thread before any state work
		// happens.
		startLoop();
	}
	public final void releaseGame() {
		// While gameActive is set, the engine is kept so the menu can draw it and later resume it.
		if (gameActive) {
			return;
		}
		if (game != null) {
			game = null;
		}
	}
	public final void releaseImages() {
		// The loop starts at 1, so images[0] survives a release; below, only menus[0] is released.
		for (int i = 1; i < 33; i++) {
			if (images[i] != null) {
				images[i] = null;
			}
		}
		for (int i = 0; i < 1; i++) {
			if (menus[i] != null) {
				menus[i].release();
			}
		}
		for (int i = 0; i < 7; i++) {
			if (screens[i] != null) {
				screens[i].release();
			}
		}
		for (int i = 0; i < 4; i++) {
			if (loaders[i] != null) {
				loaders[i].release();
			}
		}
	}
	public final void releaseResources() {
		// Called only from quitApp; the arrays stay null afterwards.
		releaseImages();
		texts = null;
		images = null;
		menus = null;
		screens = null;
		loaders = null;
	}
	public final void startLoop() {
		running = true;
	}
	public final void stopLoop() {
		running = false;
	}
	public final void run() {
		// Enter, wait, tick, leave: a transition chosen in one tick is torn down in the same pass
		// and set up at the start of the next.
		while (running) {
			updateState();
			sleepMs(100);
			advanceFrame();
			leaveState();
		}
	}
	public final void updateState() {
		// In state 5, enterScene runs every tick before the transition check, paired with
		// exitScene in leaveState.
		if (state == 5 && game != null) {
			game.enterScene();
		}
		if (nextState == state) {
			return;
		}
		// Frame and key state reset on every transition, so the new state starts at frame 0
		// without the key that triggered the change.
		frameCounter = 0;
		keyHeldFrames = 0;
		keyCode = 0;
		lastKey = 0;
		// States 4, 7 and 9 have no set-up step here.
		switch (nextState) {
			case 0:
				loadImages();
				break;
			case 1:
				initLoading();
				break;
			case 2:
				enterIntro();
				break;
			case 3:
				initMainMenu();
				break;
			case 5:
				initGame();
				break;
			case 6:
				initHelp();
				break;
			case 8:
				initCredits();
				break;
		}
		state = nextState;
	}
	public final void leaveState() {
		// Runs every tick in state 5, even when no transition is pending.
		if (state == 5 && game != null) {
			game.exitScene();
		}
		if (nextState == state) {
			return;
		}
		// Only the splash and the game have teardown steps; releaseGame runs on every transition.
		switch (state) {
			case 0:
				unloadSplash();
				break;
			case 5:
				exitGame();
				break;
		}
		releaseGame();
	}
	public final void advanceFrame() {
		int note = -1;
		// Counts 0..256 and then wraps: a value of 256 becomes 0 on the next tick.
		if (frameCounter < 256) {
			frameCounter++;
		} else {
			frameCounter = 0;
		}
		// Holding a key for six ticks copies keyCode into lastKey and restarts the count, so the
		// pulse recurs every six ticks.
		if (keyHeld) {
			keyHeldFrames++;
			if (keyHeldFrames > 5) {
				lastKey = keyCode;
				keyHeldFrames = 0;
			}
		}
		switch (state) {
			case 0:
				note = splashDone();
				break;
			case 1:
				note = loadStep();
				break;
			case 2:
				note = waitIntro();
				break;
			case 3:
				note = mainMenuResult();
				break;
			case 5:
				note = updateGame();
				break;
			case 6:
				note = updateHelp();
				break;
			case 8:
				note = updateCredits();
				break;
			case 9:
				note = quitApp();
				break;
		}
		lastKey = 0;
		// A result other than -1 schedules a transition and skips this tick's repaint.
		if (note != -1) {
			nextState = note;
			return;
		}
		repaint();
	}
	public final void paint(Graphics gc) {
		switch (state) {
			case 0:
				paintSplash(gc);
				break;
			case 1:
				paintProgress(gc);
				break;
			case 2:
				paintIntro(gc);
				break;
			case 3:
				paintMainMenu(gc);
				break;
			case 5:
				paintGame(gc);
				break;
			case 6:
				paintHelp(gc);
				break;
			case 8:
				paintCredits(gc);
				break;
			case 9:
				paintExit(gc);
				break;
		}
	}
	// events
	public final void keyPressed(int key) {
		// Both switches below overwrite keyCode. The raw-key switch runs second, so its mapping
		// wins for the keys it lists. Keys that match neither switch keep the raw key value set on
		// first press.
		int gameAction = super.getGameAction(key);
		if (!keyHeld) {
			keyHeldFrames = 0;
			keyHeld = true;
			keyCode = key;
			lastKey = 0;
		}
		switch (gameAction) {
			case 8:
			case 53:
				keyCode = 1;
				break;
			case 1:
			case 50:
				keyCode = 2;
				break;
			case 6:
			case 56:
				keyCode = 8;
				break;
			case 5:
			case 54:
				keyCode = 6;
				break;
			case 2:
			case 52:
				keyCode = 4;
				break;
			case 12:
			case 35:
				keyCode = 5;
				break;
		}
		switch (key) {
			case -1:
				keyCode = 2;
				break;
			case -2:
				keyCode = 8;
				break;
			case -3:
				keyCode = 4;
				break;
			case -4:
				keyCode = 6;
				break;
			case -6:
				keyCode = 10;
				break;
			case -7:
				keyCode = 3;
				break;
		}
		switch (state) {
			case 0:
				startOnKeyPress();
				break;
			case 1:
				handleLoadKey();
				break;
			case 2:
				handleIntroKey();
				break;
			case 3:
				handleMenuKey();
				break;
			case 5:
				handleGameKey();
				break;
			case 6:
				handleHelpKey();
				break;
			case 8:
				handleCreditsKey();
				break;
		}
	}
	public final void keyReleased(int key) {
		int gameAction = super.getGameAction(key);
		// On release the order is reversed: the raw-key switch runs first, so a matching game
		// action overrides it.
		switch (key) {
			case -1:
				keyCode = 2;
				break;
			case -2:
				keyCode = 8;
				break;
			case -3:
				keyCode = 4;
				break;
			case -4:
				keyCode = 6;
				break;
			case -6:
				keyCode = 10;
				break;
			case -7:
				keyCode = 3;
				break;
		}
		switch (gameAction) {
			case 8:
			case 53:
				keyCode = 1;
				break;
			case 1:
			case 50:
				keyCode = 2;
				break;
			case 6:
			case 56:
				keyCode = 8;
				break;
			case 5:
			case 54:
				keyCode = 6;
				break;
			case 2:
			case 52:
				keyCode = 4;
				break;
			case 12:
			case 35:
				keyCode = 5;
				break;
		}
		switch (state) {
			case 2:
				releaseIntroKey();
				break;
			case 3:
				handleMenuRelease();
				break;
			case 6:
				handleHelpRelease();
				break;
			case 8:
				handleCreditsRelease();
				break;
		}
		// Held state is cleared only after the release handlers above have read the folded
		// keyCode.
		if (keyHeld) {
			keyHeld = false;
			keyHeldFrames = 0;
			keyCode = 0;
			lastKey = 0;
		}
	}
	// === splash screen ===
	private final void loadImages() {
		try {
			logo = Image.createImage("/Jofun.png");
			spImage = Image.createImage("/SP.png");
			sloganImage = Image.createImage("/slogan.png");
			Image.createImage("/bbox50.png");
			monternetImage = Image.createImage("/monternet.png");
		} catch (IOException e) {
		}
		// The slogan reveal starts at zero width in stage 1.
		revealWidth = 0;
		stage = 1;
	}
	private final void unloadSplash() {
		spImage = null;
		sloganImage = null;
		monternetImage = null;
	}
	private final int splashDone() {
		// The splash ends only once stage 6 is reached and more than 20 ticks have passed.
		// tableIndex 0 makes loading finish into the intro.
		if (stage == 6 && frameCounter > 20) {
			tableIndex = 0;
			return 1;
		}
		return -1;
	}
	private final void paintSplash(Graphics gc) {
		// Stages advance only when a paint happens, so their pace follows the repaint that
		// advanceFrame requests each tick.
		switch (stage) {
			case 1:
				gc.setColor(255, 255, 255);
				gc.fillRect(0, 0, screenWidth, screenHeight);
				// Centers the slogan horizontally and places it 4 px below the spot where the
				// monternet image is centered, treating the two images as one block.
				gc.translate(screenWidth - sloganImage.getWidth() >> 1, (screenHeight - sloganImage.getHeight() - monternetImage.getHeight() >> 1) + monternetImage.getHeight() + 4);
				// The clip widens 10 px per paint. For example, a 100 px slogan shows widths 0,
				// 10, ..., 100 over 11 paints and then moves to stage 2.
				gc.setClip(0, 0, revealWidth, sloganImage.getHeight());
				gc.drawImage(sloganImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				if (revealWidth < sloganImage.getWidth()) {
					revealWidth += 10;
				} else {
					stage++;
					frameCounter = 0;
				}
				break;
			case 2:
				// The screen is not cleared here, so the revealed slogan stays. Stage 3 follows
				// after 20 ticks.
				gc.drawImage(monternetImage, screenWidth - monternetImage.getWidth() >> 1, screenHeight - sloganImage.getHeight() - monternetImage.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
				if (frameCounter >= 20) {
					frameCounter = 0;
					stage++;
				}
				break;
			case 3:
				gc.setColor(255, 255, 255);
				gc.fillRect(0, 0, screenWidth, screenHeight);
				spImageY = (screenHeight - spImage.getHeight() >> 1) + 8;
				// The image starts just past the right edge and slides in during stage 4.
				spImageX = screenWidth;
				stage++;
				break;
			case 4:
				gc.setColor(255, 255, 255);
				gc.fillRect(0, spImageY + 8, screenWidth, spImage.getHeight());
				gc.drawImage(spImage, spImageX, spImageY + 8, Graphics.TOP | Graphics.LEFT);
				// Moves 8 px left per paint until x is within 5 px of the centered position.
				// frameCounter is zeroed on every paint, so the stage-5 wait counts from the end
				// of the slide.
				if (spImageX > (screenWidth - spImage.getWidth() >> 1) + 5) {
					spImageX -= 8;
				} else {
					stage++;
				}
				frameCounter = 0;
				break;
			case 5:
				if (frameCounter > 10) {
					stage++;
					frameCounter = 0;
				}
				break;
			case 6:
				gc.setColor(255, 255, 255);
				gc.fillRect(0, 0, screenWidth, screenHeight);
				gc.drawImage(logo, screenWidth - logo.getWidth() >> 1, screenHeight - logo.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
				break;
		}
	}
	private final void startOnKeyPress() {
		// Any key press skips the splash straight to loading.
		if (keyCode != 0) {
			nextState = 1;
		}
	}
	// === asset loading ===
	private final void initLoading() {
		// Clears earlier images so a repeat pass (menu result 4 returns here) reloads from empty.
		// totalSteps equals the upper bound of the last range in loadStep.
		releaseImages();
		totalSteps = 45;
		loadStep = 0;
		progressX = 0;
	}
	private final int loadStep() {
		int slot;
		int type;
		boolean found = false;
		// Maps loadStep to a (slot, type) pair and checks it against the step list. For example,
		// step 15 gives slot 4 and type 15-12=3; the pair (4,3) is listed, so images[3] is loaded,
		// which the intro and menu draw. Step 9 gives slot 3 and type 1, producing loaders[1].
		if (loadStep >= 0 && loadStep < 1) {
			slot = 0;
			type = loadStep;
			if (hasEntry(0, type)) {
				found = true;
			}
		} else if (loadStep >= 1 && loadStep < 8) {
			slot = 1;
			type = loadStep - 1;
			if (hasEntry(1, type)) {
				found = true;
			}
		} else if (loadStep >= 8 && loadStep < 8) {
			slot = 2;
			type = loadStep - 1 - 7;
			if (hasEntry(2, type)) {
				found = true;
			}
		} else if (loadStep >= 8 && loadStep < 12) {
			slot = 3;
			type = loadStep - 1 - 7 - 0;
			if (hasEntry(3, type)) {
				found = true;
			}
		} else if (loadStep >= 12 && loadStep < 45) {
			slot = 4;
			type = loadStep - 1 - 7 - 0 - 4;
			if (hasEntry(4, type)) {
				found = true;
			}
		} else {
			// Past the last step, loading ends: it goes to the intro for tableIndex 0, otherwise
			// straight to the game.
			ImageLoader.finish();
			if (tableIndex == 0) {
				return 2;
			}
			return 5;
		}
		switch (slot) {
			case 0:
				// A listed slot-0 type becomes a menu. An unlisted one instead has loadEntry
				// called for it and the following type.
				if (found) {
					menus[type] = new OptionMenu(this, type);
				} else {
					ImageLoader.loadEntry(type, slot, found);
					ImageLoader.loadEntry(type + 1, slot, found);
				}
				break;
			case 1:
				ImageLoader.loadEntry(type, slot, found);
				if (found) {
					screens[type] = new TextTable(this, type);
					// Text table 0 is copied into texts. The header gives the line count, the
					// isWideText flag picks the line reader, and then the table is released, since
					// only its strings are kept.
					if (type == 0) {
						screens[0].open();
						screens[0].readHeader();
						int size = screens[0].getLineCount();
						texts = new String[size];
						if (!screens[0].isWideText()) {
							for (int j = 0; j < size; j++) {
								texts[j] = screens[0].readLine();
							}
						} else {
							for (int j = 0; j < size; j++) {
								texts[j] = new String(screens[0].readWideLine());
							}
						}
						screens[0].release();
					}
				}
				break;
			case 2:
				ImageLoader.loadEntry(type, slot, found);
				break;
			case 3:
				ImageLoader.loadEntry(type, slot, found);
				if (found) {
					loaders[type] = new ImageLoader(type, 3);
				}
				break;
			case 4:
				ImageLoader.loadEntry(type, slot, found);
				if (found) {
					// The loader is only used to produce the image and is then released.
					ImageLoader loader = new ImageLoader(type, 4);
					images[type] = loader.getImage();
					loader.release();
				}
				break;
		}
		loadStep++;
		// With a 176 px screen, step 45 gives 45*164/45 = 164, the full inner width of the bar.
		progressX = loadStep * (screenWidth - 12) / totalSteps;
		return -1;
	}
	private final void paintProgress(Graphics gc) {
		gc.setColor(255, 255, 255);
		gc.fillRect(0, 0, screenWidth, screenHeight);
		gc.drawImage(logo, screenWidth - logo.getWidth() >> 1, screenHeight - logo.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
		gc.setColor(0, 0, 255);
		gc.drawRect(4, screenHeight - 14, screenWidth - 8, 11);
		int r = 255;
		int g = 0;
		int b = 0;
		// Spreads a 1536-wide hue ramp over the bar. For 176 px, 1536/166 = 9 per column. Six
		// 256-wide bands raise green, lower red, raise blue, lower green, raise red and lower
		// blue, and the clamps keep each channel in 0..255. Column 0 gives 0, matches no band, and
		// stays pure red.
		int colorStep = 1536 / (screenWidth - 10);
		for (int i = 0; i < progressX; i++) {
			if (i * colorStep > 0 && i * colorStep < 256) {
				g += colorStep;
			} else if (i * colorStep >= 256 && i * colorStep < 512) {
				r -= colorStep;
			} else if (i * colorStep >= 512 && i * colorStep < 768) {
				b += colorStep;
			} else if (i * colorStep >= 768 && i * colorStep < 1024) {
				g -= colorStep;
			} else if (i * colorStep >= 1024 && i * colorStep < 1280) {
				r += colorStep;
			} else if (i * colorStep >= 1280 && i * colorStep < 1536) {
				b -= colorStep;
			}
			if (r > 255) {
				r = 255;
			}
			if (g > 255) {
				g = 255;
			}
			if (b > 255) {
				b = 255;
			}
			if (r < 0) {
				r = 0;
			}
			if (g < 0) {
				g = 0;
			}
			if (b < 0) {
				b = 0;
			}
			gc.setColor(r, g, b);
			gc.fillRect(6 + i, screenHeight - 12, 1, 8);
		}
		// Integer percentage; for example, step 9 of 45 shows 20%.
		int percent = loadStep * 100 / totalSteps;
		String label = percent + "%";
		gc.setColor(0, 0, 0);
		gc.drawString(label, screenWidth - currentFont.stringWidth(label) >> 1, screenHeight - currentFont.getHeight(), Graphics.TOP | Graphics.LEFT);
	}
	private final void handleLoadKey() {
	}
	private final boolean hasEntry(int slot, int index) {
		// The list holds flat (slot, index) pairs, so half its length is the pair count.
		for (int i = 0; i < stepTables[tableIndex].length >> 1; i++) {
			if (stepTables[tableIndex][i << 1] == slot && stepTables[tableIndex][(i << 1) + 1] == index) {
				return true;
			}
		}
		return false;
	}
	// === intro ===
	private final void enterIntro() {
	}
	private final int waitIntro() {
		// Moves to the menu after 51 ticks, roughly five seconds at 100 ms each plus work time.
		if (frameCounter > 50) {
			return 3;
		}
		return -1;
	}
	private final void paintIntro(Graphics gc) {
		gc.setColor(255, 255, 255);
		gc.fillRect(0, 0, screenWidth, screenHeight);
		gc.drawImage(images[3], 0, 0, Graphics.TOP | Graphics.LEFT);
		gc.setColor(128, 64, 64);
		gc.setFont(currentFont);
		gc.drawString(texts[9], 0, screenHeight - currentFont.getHeight(), Graphics.TOP | Graphics.LEFT);
	}
	private final void handleIntroKey() {
		if (keyCode != 0) {
			nextState = 3;
		}
	}
	private final void releaseIntroKey() {
	}
	// === main menu ===
	private final void initMainMenu() {
		currentFont = proportionalFont;
		menus[0].open();
		// A running game enables items 1 and 2 and disables 0 and 3; with no running game the sets
		// are swapped.
		if (gameActive) {
			menus[0].enableItem(1);
			menus[0].enableItem(2);
			menus[0].disableItem(0);
			menus[0].disableItem(3);
		} else {
			menus[0].enableItem(3);
			menus[0].enableItem(0);
			menus[0].disableItem(2);
			menus[0].disableItem(1);
		}
	}
	private final int mainMenuResult() {
		// The menu's result picks the next state: 5 is game, 6 help, 8 credits, 9 exit, 2 intro
		// and 1 loading. -1 keeps the menu.
		switch (menus[0].update()) {
			case 1:
				firstRun = true;
				chapter = 0;
				return 5;
			case 2:
				return 5;
			case 3:
				// Saves first, then hands scene 57 to the engine.
				game.saveGame();
				game.exitMode = 0;
				game.nextScene = 57;
				return 5;
			case 4:
				if (game == null) {
					// A stored record 1 supplies the chapter from its first byte; with no record, a
					// fresh first run starts.
					if (saveStore.readRecord(1) != null) {
						chapter = saveStore.readRecord(1)[0];
					} else {
						firstRun = true;
						chapter = 0;
					}
					return 5;
				}
				if (gameActive) {
					// Clearing gameActive first lets releaseGame drop the engine on this
					// transition to loading.
					gameActive = false;
					return 1;
				}
				return 1;
			case 5:
				return 6;
			case 6:
				return 8;
			case 7:
				// With a game running, scene 59 goes to the engine; otherwise the app exits.
				if (gameActive) {
					game.nextScene = 59;
					return 5;
				}
				return 9;
			case 99:
				// Result 99 resumes a running game, or else returns to the intro.
				if (gameActive) {
					return 5;
				}
				return 2;
			default:
				return -1;
		}
	}
	private final void paintMainMenu(Graphics gc) {
		gc.setColor(255, 255, 255);
		gc.fillRect(0, 0, screenWidth, screenHeight);
		if (!gameActive) {
			gc.drawImage(images[3], 0, 0, Graphics.TOP | Graphics.LEFT);
		} else {
			// When a game is running, its current frame is drawn under the menu.
			paintGame(gc);
		}
		menus[0].draw(gc);
	}
	private final void handleMenuKey() {
		menus[0].onKeyPressed();
	}
	private final void handleMenuRelease() {
		menus[0].onKeyReleased();
	}
	// === gameplay ===
	private final void initGame() {
		// Coming back from the menu reuses the engine and reinitializes it only when needsCleanup
		// is set. Otherwise a fresh Random and engine are created.
		if (gameActive) {
			gameActive = false;
			if (needsCleanup) {
				game.initGame();
				needsCleanup = false;
			}
		} else {
			random = new Random();
			game = new GameEngine(this);
		}
	}
	private final void exitGame() {
		// A paused game is kept alive so the menu can resume it.
		if (gameActive) {
			return;
		}
		game.exitScene();
		game = null;
	}
	private final int updateGame() {
		return game.runScene();
	}
	private final void paintGame(Graphics gc) {
		gc.setColor(255, 255, 255);
		gc.fillRect(0, 0, screenWidth, screenHeight);
		game.renderScene(gc);
	}
	private final void handleGameKey() {
		game.handleKeys();
	}
	// === help ===
	private final void initHelp() {
		currentFont = smallFont;
		// Help and credits apply the same layout and colors to different text screens, 2 and 1.
		screens[2].setBounds(0, 0, screenWidth, screenHeight);
		screens[2].setLineHeight(21);
		screens[2].setSpacing(3, 3);
		screens[2].setTextColor(8405056);
		screens[2].setFillColor(14996118);
		screens[2].open();
	}
	private final int updateHelp() {
		// The screen's result becomes the next state, with -1 keeping help open.
		return screens[2].update();
	}
	private final void paintHelp(Graphics gc) {
		gc.setColor(255, 255, 255);
		gc.fillRect(0, 0, screenWidth, screenHeight);
		screens[2].draw(gc);
	}
	private final void handleHelpKey() {
		screens[2].onKeyPressed();
	}
	private final void handleHelpRelease() {
		screens[2].onKeyReleased();
	}
	// === credits ===
	private final void initCredits() {
		currentFont = smallFont;
		screens[1].setBounds(0, 0, screenWidth, screenHeight);
		screens[1].setLineHeight(21);
		screens[1].setSpacing(3, 3);
		screens[1].setTextColor(8405056);
		screens[1].setFillColor(14996118);
		screens[1].open();
	}
	private final int updateCredits() {
		return screens[1].update();
	}
	private final void paintCredits(Graphics gc) {
		gc.setColor(255, 255, 255);
		gc.fillRect(0, 0, screenWidth, screenHeight);
		screens[1].draw(gc);
	}
	private final void handleCreditsKey() {
		screens[1].onKeyPressed();
	}
	private final void handleCreditsRelease() {
		screens[1].onKeyReleased();
	}
	// === quit ===
	private final int quitApp() {
		// Releases the arrays, then stops the loop and destroys the app. Returning -1 means no
		// transition, and the loop exits after the current pass.
		releaseResources();
		stopLoop();
		app.destroyApp(true);
		return -1;
	}
	private final void paintExit(Graphics gc) {
	}
	public static void sleepMs(long ms) {
		try {
			// An interrupt only shortens the pause; it is ignored.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
