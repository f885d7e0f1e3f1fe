/*
 * Runs in a JVM of its own, and its two tests run in name order, since a_ needs the splash of a
 * fresh start and b_ ends the MIDlet.
 */
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;

/** Starts its own MIDlet (a JVM of its own), so that it sees the splash and can end it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest extends GameHarness {
	@Test
	public void a_splashLoadingIntroThenMainMenu() {
		waitFor("the splash to play", () -> canvas.state == 0 && canvas.stage >= 2);
		press(FIRE);
		waitFor("the loading", () -> canvas.state == 1);
		waitFor("the intro", () -> canvas.state == 2);
		// Loading has run every step, and the progress bar has stopped at screenWidth - 12, that
		// is, 164 on the 176-wide screen.
		assertEquals(canvas.totalSteps, canvas.loadStep);
		assertEquals(GameCanvas.screenWidth - 12, canvas.progressX);
		assertEquals("按任意键继续", GameCanvas.texts[9]);
		waitFor("the main menu", () -> canvas.state == 3);
	}

	@Test
	public void b_exitEndsTheMidlet() {
		toMainMenu();
		choose(7);
		waitFor("the quit", () -> canvas.state == 9);
		waitFor("the loop to end", () -> !canvas.running);
		waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
