/*
 * Holds seven visibility flags and a cursor that counts only the visible items. The key handlers
 * set a pending result, which update hands out once and then resets to -1. Callers open the menu,
 * hide items with disableItem, feed it keys and poll update each tick.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The main menu: seven items labelled by GameCanvas.texts[0..6], of which the shown ones are
 * listed. Item i's result is i + 1, and back gives 99.
 */
public final class OptionMenu {
	public boolean[] shown = new boolean[7];
	// The cursor counts the shown items only.
	public int cursor;
	public int result = -1;
	public OptionMenu(GameCanvas canvas, int type) {
	}
	public final void open() {
		for (int i = 0; i < shown.length; i++) {
			shown[i] = true;
		}
		cursor = 0;
		result = -1;
	}
	public final void enableItem(int i) {
		shown[i] = true;
	}
	public final void disableItem(int i) {
		shown[i] = false;
	}
	private final int shownCount() {
		int n = 0;
		for (int i = 0; i < shown.length; i++) {
			if (shown[i]) {
				n++;
			}
		}
		return n;
	}
	/**
	 * The item under the cursor.
	 */
	private final int selected() {
		// Counts down over shown items only: with flags T,F,F,T,T,T,T and cursor 1, index 3 is
		// returned, so confirming gives result 4.
		int n = cursor;
		for (int i = 0; i < shown.length; i++) {
			if (shown[i] && n-- == 0) {
				return i;
			}
		}
		return -1;
	}
	public final void onKeyPressed() {
		switch (GameCanvas.keyCode) {
			case 2:
				if (cursor > 0) {
					cursor--;
				}
				break;
			case 8:
				// With no item shown the bound is -1, so the cursor stays at 0, and confirming
				// gives selected() + 1 = 0.
				if (cursor < shownCount() - 1) {
					cursor++;
				}
				break;
			case 1:
			case 10:
				result = selected() + 1;
				break;
			case 3:
				result = 99;
				break;
		}
	}
	public final void onKeyReleased() {
	}
	public final int update() {
		int r = result;
		result = -1;
		return r;
	}
	public final void draw(Graphics g) {
		int rowHeight = GameCanvas.currentFont.getHeight() + 4;
		int boxWidth = 96;
		int boxHeight = shownCount() * rowHeight + 8;
		// Subtraction binds tighter than the shift, so on a 176-wide screen boxX is (176 - 96) >>
		// 1 = 40.
		int boxX = GameCanvas.screenWidth - boxWidth >> 1;
		int boxY = GameCanvas.screenHeight - boxHeight >> 1;
		// Cancels any translation left by earlier drawing, so the box and rows are placed in
		// screen coordinates.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		g.setFont(GameCanvas.currentFont);
		g.setColor(230, 210, 150);
		g.fillRect(boxX, boxY, boxWidth, boxHeight);
		g.setColor(128, 64, 64);
		g.drawRect(boxX, boxY, boxWidth - 1, boxHeight - 1);
		int row = 0;
		for (int i = 0; i < shown.length; i++) {
			if (shown[i]) {
				int rowY = boxY + 4 + row * rowHeight;
				if (row == cursor) {
					g.setColor(0, 0, 255);
					g.fillRect(boxX + 4, rowY, boxWidth - 8, rowHeight);
					g.setColor(255, 255, 255);
				} else {
					g.setColor(128, 64, 64);
				}
				g.drawString(GameCanvas.texts[i], GameCanvas.screenWidth >> 1, rowY + 2, Graphics.TOP | Graphics.HCENTER);
				row++;
			}
		}
	}
	public final void release() {
		shown = null;
	}
}
