package com.meltavio.cook.view.wheel;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View.MeasureSpec;

import com.meltavio.cook.view.wheel.adapter.ArrayWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void currentItemIsClampedAndFollowsTheRoll() {
		Context context = RuntimeEnvironment.getApplication();
		WheelView wheel = new WheelView(context);
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, new String[] { "10:30", "11:00", "11:30", "12:00" }));
		wheel.setCurrentItem(2);
		assertEquals(2, wheel.getCurrentItem());
		wheel.setCurrentItem(9);
		assertEquals(3, wheel.getCurrentItem());

		wheel.setCurrentItem(0);
		wheel.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int itemHeight = wheel.getMeasuredHeight() / 5;
		// rolling the items up by 1.2 items brings item 1 to the middle
		wheel.scrollBy(-itemHeight * 1.2f);
		assertEquals(1, wheel.getCurrentItem());
		// rolling down past the first item stops at item 0
		wheel.scrollBy(itemHeight * 5f);
		assertEquals(0, wheel.getCurrentItem());
	}
}
