/*
 * At animation start, shows the flying view and calls onAnimationStart. At the end, hides the
 * view, schedules removal of its parent layer from that layer's own parent, then hands the goods
 * to the callback. With a null callback, only the views change.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.meltavio.cook.mode.Goods;
import com.meltavio.cook.util.AnimUtils;

/**
 * 加入购物车动画的监听：开始时通知回调；结束时隐藏飞行的组件、移除动画层，再把商品交给回调
 */
public class AnimationEndListener implements Animation.AnimationListener {
	private final AnimUtils.OnAnimationEnd callback;
	private final View view;
	private final Goods goods;

	public AnimationEndListener(AnimUtils animUtils, AnimUtils.OnAnimationEnd callback, View view, Goods goods) {
		this.callback = callback;
		this.view = view;
		this.goods = goods;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		view.setVisibility(View.VISIBLE);
		if (callback != null) {
			callback.onAnimationStart();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
		// The flying view's parent is treated as the overlay layer, and the layer's parent as its
		// container; removing the layer takes the view with it.
		final ViewGroup overlay = (ViewGroup) view.getParent();
		if (overlay != null) {
			// 在动画回调中不能直接改动正在绘制的视图树，延后移除
			overlay.post(new Runnable() {
				@Override
				public void run() {
					ViewGroup decor = (ViewGroup) overlay.getParent();
					if (decor != null) {
						decor.removeView(overlay);
					}
				}
			});
		}
		// addToCart is called before onAnimationEnd, and both run before the posted removal.
		if (callback != null) {
			callback.addToCart(goods);
			callback.onAnimationEnd();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
