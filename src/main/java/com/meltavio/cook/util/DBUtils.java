/*
 * Wraps the greenDAO Goods table and keeps the in-memory GlobalVarUtil.ShoppingCart list in step
 * with it. One instance is built under double-checked locking from the application's DaoSession,
 * and every query, insert and delete goes through its GoodsDao. The add and delete methods change
 * the shared list first and then the table.
 */
package com.meltavio.cook.util;

import android.content.Context;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.dao.DaoSession;
import com.meltavio.cook.dao.GoodsDao;
import com.meltavio.cook.mode.Goods;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import unnamed.SaveNotesTransaction;

/**
 * 数据库操作辅助类，里面写的都是一些数据库的基本操作，将它放在一个类里面方便管理。
 */
public class DBUtils {
    private static Context appContext;
    /**
     * volatile ensures that a thread reading instance outside the lock sees a fully built object.
     */
    private static volatile DBUtils instance;
    // Simple note Db operation.
    private DaoSession daoSession;
    private GoodsDao goodsDao;
    private static final String TAG = DBUtils.class.getSimpleName();

    // 供类外部获取商品Dao
    public static GoodsDao getGoodsDao(DBUtils utils) {
        return utils.goodsDao;
    }

    private DBUtils() {
    }

    public static DBUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (DBUtils.class) {
                if (instance == null) {
                    DBUtils utils = new DBUtils();
                    if (appContext == null) {
                        // The application context is stored only once, but the DaoSession is
                        // fetched with the caller's context.
                        appContext = context.getApplicationContext();
                    }
                    utils.daoSession = MyApplication.getDaoSession(context);
                    utils.goodsDao = utils.daoSession.getGoodsDao();
                    // published only once its dao is set
                    instance = utils;
                }
            }
        }
        return instance;
    }

    public List<Goods> loadAllNote() {
        return goodsDao.loadAll();
    }

    public List<Goods> queryNote(String where, String... params) {
        // where is raw SQL appended after the SELECT clause, and params bind its '?' placeholders
        // in order.
        return goodsDao.queryRaw(where, params);
    }

    public List<Goods> queryGoods(String goodsId) {
        QueryBuilder<Goods> qb = goodsDao.queryBuilder();
        qb.where(GoodsDao.Properties.Id.eq(goodsId));
        return qb.list();
    }
    public Goods queryGood(String goodsId) {
        QueryBuilder<Goods> qb = goodsDao.queryBuilder();
        qb.where(GoodsDao.Properties.Id.eq(goodsId));
        // get(0) throws IndexOutOfBoundsException when no row matches, so check isHaveGoods first.
        return qb.list().get(0);
    }

    /**
     *
     * @param goodsId 商品id
     * @return 是否已有该商品
     */
    public boolean isHaveGoods(String goodsId){
        QueryBuilder<Goods> qb = goodsDao.queryBuilder();
        qb.where(GoodsDao.Properties.Id.eq(goodsId));
        return qb.count() > 0;
    }

    public long addGoods(Goods goodsInfo) {
        GlobalVarUtil.ShoppingCart.add(goodsInfo);
        // Returns the new row id. The entity is already in the list even if the insert throws.
        return goodsDao.insert(goodsInfo);
    }

    public void updateNote(Goods goodsInfo) {
        goodsDao.update(goodsInfo);
    }

    public void saveNoteLists(final List<Goods> goodsInfoList) {
        if (goodsInfoList == null || goodsInfoList.isEmpty()) {
            return;
        }
        // The whole batch runs inside one transaction on the DAO's session.
        goodsDao.getSession().runInTx(new SaveNotesTransaction(this, goodsInfoList));
    }

    public void deleteGoodsInfo(Goods goodsInfo) {
        GlobalVarUtil.ShoppingCart.remove(goodsInfo);
        QueryBuilder<Goods> qb = goodsDao.queryBuilder();
        // Deletes every row with this id in one statement, without detaching entities that are
        // already cached.
        qb.where(GoodsDao.Properties.Id.eq(goodsInfo.id)).buildDelete().executeDeleteWithoutDetachingEntities();
    }
    public void deleteAllNote() {
        GlobalVarUtil.ShoppingCart.clear();
        goodsDao.deleteAll();
    }

    public boolean deleteNote(Goods goodsInfo) {
        // The return value reports only whether the in-memory list held the entity (by equals);
        // the row is deleted either way.
        boolean flag = GlobalVarUtil.ShoppingCart.remove(goodsInfo);
        goodsDao.delete(goodsInfo);
        return flag;
    }
}
