package stubs.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stands in for the device camera: instead of a preview it hands over one picture, read from the
 * PNG/JPG file that the system property "camera.picture" names.
 */
public class PictureCamera {
	public static final String PICTURE_PROPERTY = "camera.picture";

	/** The picture, or null when the property is unset or names no readable image. */
	public static Bitmap takePicture() {
		String path = System.getProperty(PICTURE_PROPERTY);
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		// from a stream: decodeFile's own file handling needs java.io opened to reflection on the host
		try (FileInputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}
}
