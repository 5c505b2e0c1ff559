/*
 * Maps SearchRecordEntity objects to rows of a four-column SQLite table keyed by the Long id, as a
 * greenDAO AbstractDao. The base class calls bindValues to fill a reused insert or update
 * statement, the readEntity pair to turn cursor rows into objects, and updateKeyAfterInsert to
 * copy the generated row id back into the object. The only conversion between Java and SQLite
 * values is the Date, which is stored as an INTEGER count of milliseconds. The Properties
 * ordinals, CREATE TABLE order, bind indexes and cursor offsets share one order: id, content,
 * targetId, time.
 */
package com.welvalix.ggame.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_RECORD_ENTITY" (written in the shape greenDAO 2.1.0 generates).
 */
public class SearchRecordEntityDao extends AbstractDao<SearchRecordEntity, Long> {

    public static final String TABLENAME = "SEARCH_RECORD_ENTITY";

    /**
     * Properties of entity SearchRecordEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property TargetId = new Property(2, Integer.class, "targetId", false, "TARGET_ID");
        /**
         * Declared as a Date although the column is INTEGER; the conversion to and from
         * milliseconds happens in bindValues and readEntity.
         */
        public final static Property Time = new Property(3, java.util.Date.class, "time", false, "TIME");
    };


    public SearchRecordEntityDao(DaoConfig config) {
        super(config);
    }

    public SearchRecordEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The quoted table name must match TABLENAME, and column order here must match the
        // Properties ordinals.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_RECORD_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CONTENT\" TEXT ," + // 1: content
                "\"TARGET_ID\" INTEGER ," + // 2: targetId
                "\"TIME\" INTEGER);"); // 3: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_RECORD_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SearchRecordEntity entity) {
        // Clearing first keeps values bound for a previous entity from leaking into this one;
        // every null field below stays unbound and is written as SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter 1 stays unbound when id is null, so an insert gets a fresh row id from
            // SQLite.
            stmt.bindLong(1, id);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }

        Integer targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindLong(3, targetId);
        }

        java.util.Date time = entity.getTime();
        if (time != null) {
            // A Date whose getTime() is 1000 is written as 1000 into TIME, and readEntity rebuilds
            // it as new Date(1000); the value is time-zone free.
            stmt.bindLong(4, time.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public SearchRecordEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow the four-argument constructor's order; a NULL column becomes null,
        // never 0, an empty string or a Date at the epoch.
        SearchRecordEntity entity = new SearchRecordEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // targetId
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)) // time
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchRecordEntity entity, int offset) {
        // Refreshes an existing instance in place, setting every field, including back to null
        // where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTargetId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SearchRecordEntity entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the insert's rowId is the row's _id.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SearchRecordEntity entity) {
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
