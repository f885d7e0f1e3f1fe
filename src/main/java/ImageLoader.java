import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Reads the game's resources, one file per (category, index) entry: "/category_index.png" for
 * images (category 4), "/category_index.bin" for the rest. loadEntry reads an entry, and the
 * loader or TextTable made next takes it.
 */
public final class ImageLoader {
	// The entry that loadEntry read last, or null.
	public static byte[] data;
	public byte[] bytes;
	public int position;
	public static void init() {
		data = null;
	}
	public static void loadEntry(int index, int category, boolean found) {
		data = null;
		if (!found) {
			return;
		}
		try {
			InputStream in = ImageLoader.class.getResourceAsStream("/" + category + "_" + index + (category == 4 ? ".png" : ".bin"));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n = in.read(buf); n > 0; n = in.read(buf)) {
				out.write(buf, 0, n);
			}
			in.close();
			data = out.toByteArray();
		} catch (IOException e) {
		}
	}
	public static void finish() {
		data = null;
	}
	public ImageLoader(int index, int category) {
		bytes = data;
	}
	public final Image getImage() {
		return Image.createImage(bytes, 0, bytes.length);
	}
	public final void open() {
		position = 0;
	}
	public final byte readByte() {
		return bytes[position++];
	}
	public final void release() {
		bytes = null;
	}
}
