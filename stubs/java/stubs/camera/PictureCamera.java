package stubs.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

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
		return BitmapFactory.decodeFile(path);
	}
}
