/*
 * Maps HotKeyWordEntity beans to the HOT_KEY_WORD_ENTITY SQLite table for greenDAO's AbstractDao,
 * which calls these overrides to insert, update, load and key rows. Each field's position is
 * shared by its Property ordinal, its column in createTable and its cursor offset, while its bind
 * index is that position plus one. Every column is nullable, so each field goes through a null
 * check in both directions. The Date field is kept as a millisecond long in an INTEGER column, and
 * the generated row id is written back into the bean after an insert.
 */
package com.welvalix.ggame.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "HOT_KEY_WORD_ENTITY" (written in the shape greenDAO 2.1.0 generates).
 */
public class HotKeyWordEntityDao extends AbstractDao<HotKeyWordEntity, Long> {

    public static final String TABLENAME = "HOT_KEY_WORD_ENTITY";

    /**
     * Properties of entity HotKeyWordEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property KeyWord = new Property(1, String.class, "keyWord", false, "KEY_WORD");
        public final static Property Weight = new Property(2, Integer.class, "weight", false, "WEIGHT");
        /**
         * Typed as Date on the bean although the column is INTEGER; the conversion happens in
         * bindValues and readEntity.
         */
        public final static Property Time = new Property(3, java.util.Date.class, "time", false, "TIME");
    };


    public HotKeyWordEntityDao(DaoConfig config) {
        super(config);
    }

    public HotKeyWordEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as is; with false, execSQL throws an
        // SQLException if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HOT_KEY_WORD_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"KEY_WORD\" TEXT ," + // 1: keyWord
                "\"WEIGHT\" INTEGER ," + // 2: weight
                "\"TIME\" INTEGER);"); // 3: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOT_KEY_WORD_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HotKeyWordEntity entity) {
        // Clearing first matters because null fields below are skipped, so without it a reused
        // statement would keep the previous entity's value in that slot.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String keyWord = entity.getKeyWord();
        if (keyWord != null) {
            stmt.bindString(2, keyWord);
        }

        Integer weight = entity.getWeight();
        if (weight != null) {
            // An Integer weight is widened to long for binding and read back with getInt.
            stmt.bindLong(3, weight);
        }

        java.util.Date time = entity.getTime();
        if (time != null) {
            // A Date is stored as its millisecond value, e.g. new Date(1500) binds 1500, and
            // readEntity turns 1500 back into an equal Date.
            stmt.bindLong(4, time.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor; a NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public HotKeyWordEntity readEntity(Cursor cursor, int offset) {
        // Reads column k at offset + k, and isNull on TIME avoids building a Date from a NULL
        // column.
        HotKeyWordEntity entity = new HotKeyWordEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // keyWord
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // weight
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)) // time
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HotKeyWordEntity entity, int offset) {
        // Overwrites every field of the given bean, including with null, instead of allocating a
        // new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeyWord(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWeight(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(HotKeyWordEntity entity, long rowId) {
        // Copies SQLite's new row id into the bean so later updates and deletes can find the row
        // by key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(HotKeyWordEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
