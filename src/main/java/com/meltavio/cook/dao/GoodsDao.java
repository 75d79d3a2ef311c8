/*
 * Maps Goods objects to rows of the GOODS table for greenDAO. It creates and drops the table,
 * binds an entity's thirteen fields into insert or update statements, and rebuilds entities from
 * cursor rows. One column order runs through Properties, the CREATE TABLE text, the 1-based bind
 * indexes and the 0-based cursor offsets, so adding or moving a column means changing all four
 * together. MYID is the key: SQLite assigns it on insert, and updateKeyAfterInsert writes it back
 * into the entity.
 */
package com.meltavio.cook.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.meltavio.cook.mode.Goods;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "GOODS".
*/
public class GoodsDao extends AbstractDao<Goods, Long> {

    public static final String TABLENAME = "GOODS";

    /**
     * Properties of entity Goods.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The third argument marks the primary key and the last is the column name. The first is
         * the column's position, shared with createTable, with bindValues (plus one) and with
         * readEntity (plus offset).
         */
        public final static Property Myid = new Property(0, Long.class, "myid", true, "MYID");
        public final static Property BuyLimit = new Property(1, Integer.class, "buyLimit", false, "BUY_LIMIT");
        public final static Property Id = new Property(2, String.class, "id", false, "ID");
        public final static Property Inventory = new Property(3, Integer.class, "inventory", false, "INVENTORY");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Price = new Property(5, Double.class, "price", false, "PRICE");
        public final static Property Quantity = new Property(6, Integer.class, "quantity", false, "QUANTITY");
        public final static Property Single = new Property(7, Boolean.class, "single", false, "SINGLE");
        public final static Property Buy = new Property(8, Integer.class, "buy", false, "BUY");
        public final static Property Free = new Property(9, Double.class, "free", false, "FREE");
        public final static Property IsPreferential = new Property(10, Integer.class, "isPreferential", false, "IS_PREFERENTIAL");
        public final static Property IsTimeLimit = new Property(11, Integer.class, "isTimeLimit", false, "IS_TIME_LIMIT");
        public final static Property Fee = new Property(12, Double.class, "fee", false, "FEE");
    }


    public GoodsDao(DaoConfig config) {
        super(config);
    }
    
    public GoodsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, SQLite skips the statement if GOODS already exists instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GOODS\" (" + //
                "\"MYID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: myid
                "\"BUY_LIMIT\" INTEGER," + // 1: buyLimit
                "\"ID\" TEXT," + // 2: id
                "\"INVENTORY\" INTEGER," + // 3: inventory
                "\"NAME\" TEXT," + // 4: name
                "\"PRICE\" REAL," + // 5: price
                "\"QUANTITY\" INTEGER," + // 6: quantity
                "\"SINGLE\" INTEGER," + // 7: single
                "\"BUY\" INTEGER," + // 8: buy
                "\"FREE\" REAL," + // 9: free
                "\"IS_PREFERENTIAL\" INTEGER," + // 10: isPreferential
                "\"IS_TIME_LIMIT\" INTEGER," + // 11: isTimeLimit
                "\"FEE\" REAL);"); // 12: fee
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is false, dropping a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOODS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Goods entity) {
        // The statement is reused across entities, so old values are cleared first. Any null field
        // is then left unbound and stored as NULL instead of carrying over the previous entity's
        // value.
        stmt.clearBindings();
 
        Long myid = entity.getMyid();
        // A null myid leaves the key unbound, so on insert SQLite picks a new row id through
        // AUTOINCREMENT.
        if (myid != null) {
            stmt.bindLong(1, myid);
        }
 
        Integer buyLimit = entity.getBuyLimit();
        if (buyLimit != null) {
            stmt.bindLong(2, buyLimit);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(3, id);
        }
 
        Integer inventory = entity.getInventory();
        if (inventory != null) {
            stmt.bindLong(4, inventory);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Double price = entity.getPrice();
        if (price != null) {
            // Bind indexes are 1-based, one above the Properties ordinal: price is property 5 and
            // binds at 6.
            stmt.bindDouble(6, price);
        }
 
        Integer quantity = entity.getQuantity();
        if (quantity != null) {
            stmt.bindLong(7, quantity);
        }
 
        Boolean single = entity.getSingle();
        if (single != null) {
            // SQLite has no boolean type, so true is stored as 1 and false as 0.
            stmt.bindLong(8, single ? 1L: 0L);
        }
 
        Integer buy = entity.getBuy();
        if (buy != null) {
            stmt.bindLong(9, buy);
        }
 
        Double free = entity.getFree();
        if (free != null) {
            stmt.bindDouble(10, free);
        }
 
        Integer isPreferential = entity.getIsPreferential();
        if (isPreferential != null) {
            stmt.bindLong(11, isPreferential);
        }
 
        Integer isTimeLimit = entity.getIsTimeLimit();
        if (isTimeLimit != null) {
            stmt.bindLong(12, isTimeLimit);
        }
 
        Double fee = entity.getFee();
        if (fee != null) {
            stmt.bindDouble(13, fee);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first Goods column; offset is where Goods columns begin in the
        // cursor, 0 for a plain query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Goods readEntity(Cursor cursor, int offset) {
        // Column i of the entity is read at offset + i, so with offset 3 price comes from cursor
        // column 8. Every column is checked with isNull first, so NULL stays null instead of
        // becoming 0, and single is true for any non-zero value.
        Goods entity = new Goods( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // myid
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // buyLimit
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // id
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // inventory
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // price
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // quantity
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // single
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // buy
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // free
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // isPreferential
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // isTimeLimit
            cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12) // fee
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Goods entity, int offset) {
        // Uses the same mapping as the other readEntity but fills an existing object in place,
        // overwriting every field, including with null where a column is NULL.
        entity.setMyid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBuyLimit(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInventory(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPrice(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setQuantity(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSingle(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setBuy(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setFree(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setIsPreferential(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setIsTimeLimit(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setFee(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Goods entity, long rowId) {
        // Copies the row id SQLite assigned into myid, so after an insert that returned 7 the
        // entity holds 7 and later updates or deletes find its row.
        entity.setMyid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Goods entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getMyid();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
