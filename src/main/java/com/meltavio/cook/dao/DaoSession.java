/*
 * Holds one greenDAO session over a SQLiteDatabase and gives access to a GoodsDao built from a
 * per-session copy of its configuration.
 */
package com.meltavio.cook.dao;

import android.database.sqlite.SQLiteDatabase;

import com.meltavio.cook.mode.Goods;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig goodsDaoConfig;

    private final GoodsDao goodsDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so the identity scope set up next belongs to this session only, leaving the
        // config in the shared map untouched.
        goodsDaoConfig = daoConfigMap.get(GoodsDao.class).clone();
        goodsDaoConfig.initIdentityScope(type);

        goodsDao = new GoodsDao(goodsDaoConfig, this);

        registerDao(Goods.class, goodsDao);
    }

    public void clear() {
        // Empties only the cache of loaded Goods objects; the database rows stay.
        goodsDaoConfig.getIdentityScope().clear();
    }

    public GoodsDao getGoodsDao() {
        return goodsDao;
    }

}
