/*
 * Binds each RecipeSimple to one order row through CommonAdapter's ViewHolder.
 */
package unnamed;

import android.content.Context;

import com.meltavio.cook.R;
import com.meltavio.cook.activity.myorders.MyOrderDetailActivity2;
import com.meltavio.cook.adapter.CommonAdapter;
import com.meltavio.cook.adapter.ViewHolder;
import com.meltavio.cook.mode.RecipeSimple;

import java.util.List;

/**
 * 订单里的菜品行：名称、份数、单价
 */
public class RecipeAdapter extends CommonAdapter<RecipeSimple> {

	public RecipeAdapter(MyOrderDetailActivity2 activity, Context context, List<RecipeSimple> list, int layoutId) {
		super(context, list, layoutId);
	}

	@Override
	public void convert(ViewHolder helper, RecipeSimple item) {
		helper.setText(R.id.order_recipe_name_tx, item.getRecipeName());
		// The quantity shows with an x prefix, for example 3 becomes x3.
		helper.setText(R.id.order_recipe_number_tx, "x" + item.getQuantity());
		// The price is concatenated after the yuan sign with no formatting, for example 12.5 shows
		// as ￥12.5.
		helper.setText(R.id.order_pay_price_tv, "￥" + item.price);
	}
}
