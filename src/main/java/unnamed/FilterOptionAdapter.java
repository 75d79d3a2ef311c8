/*
 * List adapter for filter dropdowns. It shows each option string as the row's whole view and maps
 * a row position to the value sent in the request.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.meltavio.cook.activity.shopping.ShengcanFragment;
import com.meltavio.cook.adapter.CommonAdapter;
import com.meltavio.cook.adapter.ViewHolder;

import java.util.List;

/**
 * 筛选下拉列表：每行一个选项文字。选项在数组中的位置与请求取值不同：
 * 菜品类型 全部/经典/全新/优惠 对应 goodsType 0/2/1/3，价格 默认/低到高/高到低 对应 priceSort 0/2/1
 */
public class FilterOptionAdapter extends CommonAdapter<String> {
	/**
	 * The table has only four entries, so a position above 3 throws
	 * ArrayIndexOutOfBoundsException. The price list reads positions 0 to 2 from this same table
	 * and gets 0, 2, 1.
	 */
	private static final int[] OPTION_VALUES = { 0, 2, 1, 3 };

	public FilterOptionAdapter(ShengcanFragment fragment, Context context, List<String> options, int layoutId) {
		super(context, options, layoutId);
	}

	public int getOptionValue(int position) {
		return OPTION_VALUES[position];
	}

	/**
	 * The row layout's root must be a TextView, or this cast fails.
	 */
	@Override
	public void convert(ViewHolder helper, String item) {
		((TextView) helper.getConvertView()).setText(item);
	}
}
