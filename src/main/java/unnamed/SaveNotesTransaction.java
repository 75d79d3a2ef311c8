/*
 * Runnable body used by DBUtils.saveNoteLists. It writes each Goods through the DAO obtained from
 * DBUtils.
 */
package unnamed;

import com.meltavio.cook.mode.Goods;
import com.meltavio.cook.util.DBUtils;

import java.util.List;

/**
 * DBUtils.saveNoteLists 的事务体：逐条插入或覆盖商品
 */
public class SaveNotesTransaction implements Runnable {
	private final DBUtils utils;
	private final List<Goods> goodsInfoList;

	public SaveNotesTransaction(DBUtils utils, List<Goods> goodsInfoList) {
		this.utils = utils;
		this.goodsInfoList = goodsInfoList;
	}

	@Override
	public void run() {
		// insertOrReplace overwrites a row with the same key, so for duplicates in the list the
		// last one is what stays stored.
		for (Goods goods : goodsInfoList) {
			DBUtils.getGoodsDao(utils).insertOrReplace(goods);
		}
	}
}
