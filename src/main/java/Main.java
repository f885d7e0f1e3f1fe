import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts. It makes the game's canvas once and runs its loop on a thread of
 * its own.
 */
public class Main extends MIDlet {
	public GameCanvas canvas;
	public final void startApp() {
		if (canvas == null) {
			canvas = new GameCanvas(this, Display.getDisplay(this));
			Display.getDisplay(this).setCurrent(canvas);
			new Thread(canvas).start();
		}
	}
	public final void pauseApp() {
	}
	public final void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
}
