import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A table of texts, read in order or shown as a scrolling page. The data is a header (entry count
 * as a short, then a flag for the wide form), then the entries: plain ones as readUTF reads them,
 * wide ones as a short length and that many UTF-16 characters.
 */
public final class TextTable {
	public byte[] data;
	public DataInputStream in;
	public int count;
	public boolean wide;
	public int x;
	public int y;
	public int width;
	public int height;
	public int lineHeight;
	public int marginX;
	public int marginY;
	public int textColor;
	public int fillColor;
	// The page's entries wrapped to its width, and the first row shown.
	public String[] rows;
	public int top;
	public int result = -1;
	/**
	 * Takes the entry that ImageLoader.loadEntry has just read.
	 */
	public TextTable(GameCanvas canvas, int type) {
		data = ImageLoader.data;
	}
	// === reading ===
	/**
	 * Rewinds the reading to the header, and the page to its top.
	 */
	public final void reset() {
		in = null;
		rows = null;
		top = 0;
		result = -1;
	}
	/**
	 * Reads the header, unless it has been read since the last rewind.
	 */
	public final void readHeader() {
		if (in != null) {
			return;
		}
		in = new DataInputStream(new ByteArrayInputStream(data));
		try {
			count = in.readShort();
			wide = in.readBoolean();
		} catch (IOException e) {
		}
	}
	public final void open() {
		reset();
		readHeader();
	}
	public final void close() {
		in = null;
	}
	public final void release() {
		close();
		data = null;
		rows = null;
	}
	public final int getLineCount() {
		readHeader();
		return count;
	}
	public final boolean isWideText() {
		readHeader();
		return wide;
	}
	public final String readLine() {
		readHeader();
		try {
			return in.readUTF();
		} catch (IOException e) {
			return "";
		}
	}
	public final char[] readWideLine() {
		readHeader();
		try {
			char[] line = new char[in.readShort()];
			for (int i = 0; i < line.length; i++) {
				line[i] = in.readChar();
			}
			return line;
		} catch (IOException e) {
			return new char[0];
		}
	}
	// === page ===
	public final void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	public final void setLineHeight(int lineHeight) {
		this.lineHeight = lineHeight;
	}
	public final void setSpacing(int marginX, int marginY) {
		this.marginX = marginX;
		this.marginY = marginY;
	}
	public final void setTextColor(int color) {
		textColor = color;
	}
	public final void setFillColor(int color) {
		fillColor = color;
	}
	/**
	 * The entries wrapped to the bounds less the margins, in the current font.
	 */
	private final String[] rows() {
		if (rows == null) {
			Font font = GameCanvas.currentFont;
			Vector wrapped = new Vector();
			close();
			readHeader();
			for (int i = 0; i < count; i++) {
				String entry = wide ? new String(readWideLine()) : readLine();
				int start = 0;
				for (int end = 1; end <= entry.length(); end++) {
					if (end > start + 1 && font.substringWidth(entry, start, end - start) > width - 2 * marginX) {
						wrapped.addElement(entry.substring(start, end - 1));
						start = end - 1;
					}
				}
				wrapped.addElement(entry.substring(start));
			}
			close();
			rows = new String[wrapped.size()];
			wrapped.copyInto(rows);
		}
		return rows;
	}
	private final int visibleRows() {
		return (height - 2 * marginY) / lineHeight;
	}
	public final void draw(Graphics g) {
		g.setClip(x, y, width, height);
		g.setColor(fillColor);
		g.fillRect(x, y, width, height);
		g.setColor(textColor);
		g.setFont(GameCanvas.currentFont);
		String[] page = rows();
		for (int i = top; i < page.length && i < top + visibleRows(); i++) {
			g.drawString(page[i], x + marginX, y + marginY + (i - top) * lineHeight, Graphics.TOP | Graphics.LEFT);
		}
	}
	/**
	 * Up and down scroll the page; the right soft key leaves it (update returns 3).
	 */
	public final void onKeyPressed() {
		switch (GameCanvas.keyCode) {
			case 2:
				if (top > 0) {
					top--;
				}
				break;
			case 8:
				if (top < rows().length - visibleRows()) {
					top++;
				}
				break;
			case 3:
				result = 3;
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
}
