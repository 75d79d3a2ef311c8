/*
 * A Dialog that sets its fixed layout in onCreate and starts the loading image's frame animation
 * in onStart. Because onCreate runs before onStart, the image view already exists when onStart
 * looks it up, and the animation restarts each time the dialog is shown again.
 */
package com.meltavio.cook.activity.mine.cropImage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.meltavio.cook.R;

/**
 * Waiting dialog (layout layout_loading_dialog): the image with id loading runs its frame
 * animation (drawable animation_loading) while the dialog shows.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_loading_dialog);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A drawable that is not an AnimationDrawable is simply shown still, without error.
		Drawable d = ((ImageView) findViewById(R.id.loading)).getDrawable();
		if (d instanceof AnimationDrawable) {
			((AnimationDrawable) d).start();
		}
	}
}
