/*
 * Fades in a loaded image only the first time its URI completes in this process. A static set
 * shared by every instance decides which URIs have already been shown.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.meltavio.cook.adapter.OrderAdapter2;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 菜谱封面第一次显示时淡入，之后（复用的行）直接显示
 */
public class RecipeImageLoadingListener extends SimpleImageLoadingListener {
	/**
	 * Static and synchronized, and never cleared, so it holds every URI seen since the process
	 * started.
	 */
	private static final Set<String> shown = Collections.synchronizedSet(new HashSet<String>());

	public RecipeImageLoadingListener(OrderAdapter2 adapter) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// add returns false for a URI already in the set, so a second load of the same image is
		// shown without the 500 ms fade.
		if (loadedImage != null && view != null && shown.add(imageUri)) {
			FadeInBitmapDisplayer.animate(view, 500);
		}
	}
}
