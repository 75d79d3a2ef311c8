/*
 * Reuses RecipeAdapter's row binding for the pay result page, passing null where RecipeAdapter
 * takes a MyOrderDetailActivity2.
 */
package unnamed;

import android.content.Context;

import com.meltavio.cook.activity.myorders.OrderPayResultActivity;
import com.meltavio.cook.mode.RecipeSimple;

import java.util.List;

/**
 * 支付结果页的菜品行，与订单详情页相同
 */
public class OrderRecipeAdapter extends RecipeAdapter {

	public OrderRecipeAdapter(OrderPayResultActivity activity, Context context, List<RecipeSimple> list, int layoutId) {
		super(null, context, list, layoutId);
	}
}
