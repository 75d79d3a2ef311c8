/*
 * Animation callback whose only work is at the end: it posts a ShowCartEvent on the default
 * EventBus so subscribers update the cart. The start and add-to-cart callbacks do nothing, and the
 * adapter argument is not kept.
 */
package unnamed;

import com.meltavio.cook.adapter.OrderMealAdapter;
import com.meltavio.cook.mode.Goods;
import com.meltavio.cook.mode.event.ShowCartEvent;
import com.meltavio.cook.util.AnimUtils;

import de.greenrobot.event.EventBus;

/**
 * 加入购物车的飞入动画落到购物车后，通知页面刷新购物车（数量角标随之跳动）
 */
public class CartAnimEndListener implements AnimUtils.OnAnimationEnd {

	public CartAnimEndListener(OrderMealAdapter adapter) {
	}

	@Override
	public void onAnimationStart() {
	}

	@Override
	public void onAnimationEnd() {
		EventBus.getDefault().post(new ShowCartEvent());
	}

	@Override
	public void addToCart(Goods menuInfo) {
	}
}
