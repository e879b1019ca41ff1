package media.graphics.image;

import bitmap.drawable.SafeBitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import sama.framework.assets.BitmapLoader;

/**
 * An image kept as its encoded bytes (PNG, JPEG), so that it can be stored with a map group and
 * decoded again to draw.
 */
public final class ImageData {
	public final byte[] data;

	public ImageData(byte[] data) {
		this.data = data;
	}

	/**
	 * The bytes of the image at path, read as BitmapLoader reads images (an asset, or a downloaded
	 * file when the path starts with "!"), or null when there is no such file.
	 */
	public static ImageData load(String path) {
		InputStream in = BitmapLoader.openStream(path, BitmapLoader.assets);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				bytes.write(buffer, 0, n);
			}
			return new ImageData(bytes.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public final SafeBitmapDrawable createImage() {
		return SafeBitmapDrawable.decodeBitmap(data, data.length);
	}
}
