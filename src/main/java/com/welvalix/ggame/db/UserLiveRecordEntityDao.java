/*
 * Maps UserLiveRecordEntity objects to rows of an eleven-column SQLite table keyed by the Long id,
 * as a greenDAO AbstractDao. The base class calls the static methods to create or drop the table,
 * bindValues to fill a reused insert or update statement, the readEntity pair to build or refresh
 * objects from cursor rows, and updateKeyAfterInsert to write the generated row id back. Integer
 * fields travel as SQLite INTEGER, Strings as TEXT, and the Date as INTEGER milliseconds. The
 * Properties ordinals, CREATE TABLE order, bind indexes and cursor offsets share one order from id
 * to time, so any column change must be made in all four.
 */
package com.welvalix.ggame.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER_LIVE_RECORD_ENTITY" (written in the shape greenDAO 2.1.0 generates).
 */
public class UserLiveRecordEntityDao extends AbstractDao<UserLiveRecordEntity, Long> {

    public static final String TABLENAME = "USER_LIVE_RECORD_ENTITY";

    /**
     * Properties of entity UserLiveRecordEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * ordinal N is cursor column offset + N and bind index N + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property RoomId = new Property(2, String.class, "roomId", false, "ROOM_ID");
        public final static Property LiveId = new Property(3, String.class, "liveId", false, "LIVE_ID");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Cover = new Property(5, String.class, "cover", false, "COVER");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        public final static Property Type = new Property(7, Integer.class, "type", false, "TYPE");
        public final static Property Duration = new Property(8, Integer.class, "duration", false, "DURATION");
        public final static Property Status = new Property(9, Integer.class, "status", false, "STATUS");
        /**
         * Typed Date, though the TIME column is INTEGER; the millisecond conversion lives in
         * bindValues and readEntity.
         */
        public final static Property Time = new Property(10, java.util.Date.class, "time", false, "TIME");
    };


    public UserLiveRecordEntityDao(DaoConfig config) {
        super(config);
    }

    public UserLiveRecordEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Passing true adds IF NOT EXISTS so an existing table is left alone; with false, execSQL
        // throws when the table exists.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_LIVE_RECORD_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER ," + // 1: userId
                "\"ROOM_ID\" TEXT ," + // 2: roomId
                "\"LIVE_ID\" TEXT ," + // 3: liveId
                "\"TITLE\" TEXT ," + // 4: title
                "\"COVER\" TEXT ," + // 5: cover
                "\"URL\" TEXT ," + // 6: url
                "\"TYPE\" INTEGER ," + // 7: type
                "\"DURATION\" INTEGER ," + // 8: duration
                "\"STATUS\" INTEGER ," + // 9: status
                "\"TIME\" INTEGER);"); // 10: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_LIVE_RECORD_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserLiveRecordEntity entity) {
        // The statement is reused, so clearing first makes every null field skipped below go in as
        // SQL NULL rather than a previous entity's value.
        stmt.clearBindings();

        // Leaving parameter 1 unbound when id is null makes SQLite choose a new row id on insert,
        // since _id is an INTEGER PRIMARY KEY.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer userId = entity.getUserId();
        if (userId != null) {
            // Integer fields are widened to long here and read back with getInt, so the full int
            // range round-trips.
            stmt.bindLong(2, userId);
        }

        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(3, roomId);
        }

        String liveId = entity.getLiveId();
        if (liveId != null) {
            stmt.bindString(4, liveId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(6, cover);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(8, type);
        }

        Integer duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(9, duration);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(10, status);
        }

        java.util.Date time = entity.getTime();
        if (time != null) {
            // A Date whose getTime() is 1000 is stored as 1000 at index 11 (ordinal 10 + 1) and
            // read back as new Date(1000).
            stmt.bindLong(11, time.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only _id; offset is where this entity's columns start in the cursor row, 0 for a
        // plain query on this table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public UserLiveRecordEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow the eleven-argument constructor's order; a NULL column yields null,
        // never 0, an empty string or a Date at the epoch.
        UserLiveRecordEntity entity = new UserLiveRecordEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // roomId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // liveId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cover
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // url
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // duration
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // status
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)) // time
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserLiveRecordEntity entity, int offset) {
        // Refreshes an existing instance in place, setting every field, including back to null
        // where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setRoomId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLiveId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCover(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setDuration(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setTime(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserLiveRecordEntity entity, long rowId) {
        // The insert's rowId is the row's _id because an INTEGER PRIMARY KEY column is the SQLite
        // rowid.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(UserLiveRecordEntity entity) {
        // Returns null both for a null entity and for one not yet inserted.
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
