/*
 * Compares goods by one key: 0 when inventory is above zero, 1 otherwise. For example, an in-stock
 * a and a sold-out b give -1.
 */
package unnamed;

import com.meltavio.cook.adapter.OrderMealAdapter;
import com.meltavio.cook.mode.Goods;

import java.util.Comparator;

/**
 * 有库存的菜排在前，售罄的排在后；同类之间保持服务器给的顺序（排序是稳定的）
 */
public class GoodsSortComparator implements Comparator<Goods> {

	public GoodsSortComparator(OrderMealAdapter adapter) {
	}

	@Override
	public int compare(Goods a, Goods b) {
		return (a.getInventory() > 0 ? 0 : 1) - (b.getInventory() > 0 ? 0 : 1);
	}
}
