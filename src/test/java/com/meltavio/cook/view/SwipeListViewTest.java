package com.meltavio.cook.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.meltavio.cook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwipeListViewTest {

	@Test
	public void openedRowKeepsOffsetLeftOfItsFrontUntilClosed() {
		final Context context = RuntimeEnvironment.getApplication();
		SwipeListView list = new SwipeListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, 0, new String[] { "a", "b" }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				FrameLayout row = new FrameLayout(context);
				View back = new View(context);
				back.setId(R.id.back);
				View front = new View(context);
				front.setId(R.id.front);
				row.addView(back, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 50));
				row.addView(front, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 50));
				return row;
			}
		});
		list.setOffsetLeft(100);
		layout(list);

		list.openAnimate(0, false);
		layout(list);
		assertTrue(list.isOpened(0));
		assertEquals(-380f, list.getChildAt(0).findViewById(R.id.front).getTranslationX(), 0.01f);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.back).getVisibility());

		list.closeOpenedItems();
		layout(list);
		assertFalse(list.isOpened(0));
		assertEquals(0f, list.getChildAt(0).findViewById(R.id.front).getTranslationX(), 0.01f);
	}

	private static void layout(View list) {
		list.requestLayout();
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}
}
