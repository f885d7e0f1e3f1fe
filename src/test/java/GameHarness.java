import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starts the real MIDlet in MicroEmulator's headless launcher, once per test JVM, and plays it
 * through the canvas's own key handlers.
 */
public abstract class GameHarness {
	static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	static Main midlet;
	static GameCanvas canvas;

	interface Condition {
		boolean holds();
	}

	@BeforeClass
	public static void startMidlet() throws Exception {
		if (midlet == null) {
			Headless.main(new String[] {"--resizableDevice", "176", "208", "--appclassloader", "system", "Main"});
			waitFor("the MIDlet's canvas", () -> MIDletBridge.getCurrentMIDlet() instanceof Main
					&& Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameCanvas);
			midlet = (Main) MIDletBridge.getCurrentMIDlet();
			canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
		}
	}

	static void waitFor(String what, Condition condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			sleep(5);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Presses and holds a key for about two ticks of the game loop, as a player does. */
	static void press(int key) {
		canvas.keyPressed(key);
		sleep(200);
		canvas.keyReleased(key);
		sleep(50);
	}

	/** A short tap, over before the game loop's next tick reads the key. */
	static void tap(int key) {
		canvas.keyPressed(key);
		canvas.keyReleased(key);
	}

	static void press(int key, int times) {
		for (int i = 0; i < times; i++) {
			press(key);
		}
	}

	static GameEngine game() {
		return canvas.game;
	}

	/** The main menu with no game in progress, the way a player reaches it. */
	static void toMainMenu() {
		if (canvas.state < 2) {
			waitFor("the splash", () -> canvas.state == 0);
			press(FIRE);
			waitFor("the intro", () -> canvas.state == 2);
		}
		int from = canvas.state;
		if (from == 6 || from == 8 || from == 3) {
			// Help and credits go back to the menu, the menu to the game or the intro.
			press(SOFT_RIGHT);
			waitFor("the state to change", () -> canvas.state != from && canvas.state == canvas.nextState);
		}
		if (canvas.state == 5) {
			// The game-over screen leads to the main menu and drops the game.
			game().nextScene = 52;
			waitFor("the game over", () -> game().currentScene == 52);
			press(FIRE);
		} else if (canvas.state == 2) {
			press(FIRE);
		}
		waitFor("the main menu", () -> canvas.state == 3 && canvas.nextState == 3 && game() == null);
	}

	/** Chooses a main menu item by its result, moving the cursor over the shown items. */
	static void choose(int result) {
		int steps = 0;
		for (int i = 0; i < result - 1; i++) {
			if (GameCanvas.menus[0].shown[i]) {
				steps++;
			}
		}
		press(DOWN, steps);
		press(FIRE);
	}

	/** A new game, through chapter 1's title and intro, on the map. */
	static GameEngine newGame() {
		toMainMenu();
		choose(1);
		waitFor("the chapter title", () -> game() != null && game().currentScene == 50);
		press(FIRE);
		press(FIRE);
		waitFor("the map", () -> game().currentScene == 51);
		return game();
	}

	/** Opens the dice wheel, stops it, sets the roll (r moves r + 1 cells) and walks. */
	static void walk(int roll) {
		GameEngine game = game();
		game.menuCursor = 0;
		press(FIRE);
		assertTrue("the wheel turns", game.battleState == 1);
		waitFor("the wheel to turn", () -> game.rollCount > 1);
		press(FIRE);
		game.rollResult = (byte) roll;
		// Tapped, so that a scene the walk leads to does not see the key still held.
		tap(FIRE);
		waitFor("the walk to end", () -> game.battleState != 2 || game.viewMode != 0 || game.nextScene != 51);
	}

	/** Saves a game in the given chapter at the given cell, then loads it from the main menu. */
	static GameEngine loadAt(int chapter, int cell) {
		GameEngine game = newGame();
		GameCanvas.chapter = chapter;
		game.playerCell = (byte) cell;
		game.saveGame();
		toMainMenu();
		choose(4);
		waitFor("the loaded map", () -> game() != null && game() != game && game().currentScene == 51);
		return game();
	}
}
