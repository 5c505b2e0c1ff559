/*
 * Maps DownloadEntity beans to the DOWNLOAD_ENTITY SQLite table for greenDAO's AbstractDao, which
 * calls these overrides when it inserts, updates, loads and keys entities. Each field has one
 * fixed position that is used in four places: its Property ordinal, its column in createTable, its
 * cursor offset in both readEntity methods, and its bind index in bindValues. The bind index is
 * that position plus one, because SQLite parameters count from 1. The primary key is the Long id
 * stored in column _id, and after an insert the new row id is written back into the bean.
 * createTable and dropTable are static and run directly against a database.
 */
package com.welvalix.ggame.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_ENTITY" (written in the shape greenDAO 2.1.0 generates).
 */
public class DownloadEntityDao extends AbstractDao<DownloadEntity, Long> {

    /**
     * The same name appears quoted inside the SQL strings of createTable and dropTable, so
     * renaming the table means changing those literals too.
     */
    public static final String TABLENAME = "DOWNLOAD_ENTITY";

    /**
     * Properties of entity DownloadEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal must equal the column's position in createTable, since it also serves as the
         * cursor offset. Only Id is flagged as the key, and it maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property DownloadUrl = new Property(2, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property Image = new Property(3, String.class, "image", false, "IMAGE");
        public final static Property GameId = new Property(4, String.class, "gameId", false, "GAME_ID");
        public final static Property ActivateType = new Property(5, int.class, "activateType", false, "ACTIVATE_TYPE");
        public final static Property PackageName = new Property(6, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property AppVersion = new Property(7, String.class, "appVersion", false, "APP_VERSION");
        public final static Property FilePath = new Property(8, String.class, "filePath", false, "FILE_PATH");
        public final static Property TotalSize = new Property(9, Integer.class, "totalSize", false, "TOTAL_SIZE");
        public final static Property Progress = new Property(10, int.class, "progress", false, "PROGRESS");
        public final static Property Status = new Property(11, int.class, "status", false, "STATUS");
        public final static Property DownloadPerSize = new Property(12, String.class, "downloadPerSize", false, "DOWNLOAD_PER_SIZE");
        public final static Property UpdateTime = new Property(13, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property DownloadedTime = new Property(14, Long.class, "downloadedTime", false, "DOWNLOADED_TIME");
    };


    /**
     * Both constructors hand the config to AbstractDao; the second also passes a DaoSession along.
     */
    public DownloadEntityDao(DaoConfig config) {
        super(config);
    }

    public DownloadEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "DOWNLOAD_ENTITY"
        // (...), so running it on an existing table does nothing; with false, an existing table
        // makes execSQL throw an SQLException.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY makes the key an alias of SQLite's rowid, so an insert with a
        // null id gets a fresh one; the three NOT NULL columns are exactly those backed by the int
        // fields activateType, progress and status.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT ," + // 1: name
                "\"DOWNLOAD_URL\" TEXT ," + // 2: downloadUrl
                "\"IMAGE\" TEXT ," + // 3: image
                "\"GAME_ID\" TEXT ," + // 4: gameId
                "\"ACTIVATE_TYPE\" INTEGER NOT NULL ," + // 5: activateType
                "\"PACKAGE_NAME\" TEXT ," + // 6: packageName
                "\"APP_VERSION\" TEXT ," + // 7: appVersion
                "\"FILE_PATH\" TEXT ," + // 8: filePath
                "\"TOTAL_SIZE\" INTEGER ," + // 9: totalSize
                "\"PROGRESS\" INTEGER NOT NULL ," + // 10: progress
                "\"STATUS\" INTEGER NOT NULL ," + // 11: status
                "\"DOWNLOAD_PER_SIZE\" TEXT ," + // 12: downloadPerSize
                "\"UPDATE_TIME\" INTEGER ," + // 13: updateTime
                "\"DOWNLOADED_TIME\" INTEGER);"); // 14: downloadedTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DownloadEntity entity) {
        // The compiled statement is reused across entities and null fields below are skipped
        // rather than bound, so clearing first is what makes a skipped parameter NULL instead of
        // keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, which lets SQLite assign the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(3, downloadUrl);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }

        String gameId = entity.getGameId();
        if (gameId != null) {
            stmt.bindString(5, gameId);
        }
        // int fields have no null case and are bound every time, so an unset activateType is
        // stored as 0.
        stmt.bindLong(6, entity.getActivateType());

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(7, packageName);
        }

        String appVersion = entity.getAppVersion();
        if (appVersion != null) {
            stmt.bindString(8, appVersion);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(9, filePath);
        }

        Integer totalSize = entity.getTotalSize();
        if (totalSize != null) {
            // The Integer is widened to long for binding; readEntity reads the column back with
            // getInt.
            stmt.bindLong(10, totalSize);
        }
        stmt.bindLong(11, entity.getProgress());
        stmt.bindLong(12, entity.getStatus());

        String downloadPerSize = entity.getDownloadPerSize();
        if (downloadPerSize != null) {
            stmt.bindString(13, downloadPerSize);
        }

        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(14, updateTime);
        }

        Long downloadedTime = entity.getDownloadedTime();
        if (downloadedTime != null) {
            stmt.bindLong(15, downloadedTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this table's first column, so with offset 0 the key is
        // column 0 (_id); a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DownloadEntity readEntity(Cursor cursor, int offset) {
        // Builds a new bean from the row by position: the value for column k is read at offset +
        // k. Each nullable column is checked with isNull first so its wrapper field gets null,
        // while the three int columns are read directly because they are declared NOT NULL.
        DownloadEntity entity = new DownloadEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // downloadUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // image
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // gameId
            cursor.getInt(offset + 5), // activateType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // packageName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // appVersion
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // filePath
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // totalSize
            cursor.getInt(offset + 10), // progress
            cursor.getInt(offset + 11), // status
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // downloadPerSize
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // updateTime
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14) // downloadedTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DownloadEntity entity, int offset) {
        // Fills an existing bean instead of allocating one; every field is overwritten, with null
        // where the column is NULL, so nothing from the bean's earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDownloadUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGameId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setActivateType(cursor.getInt(offset + 5));
        entity.setPackageName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAppVersion(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFilePath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTotalSize(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setProgress(cursor.getInt(offset + 10));
        entity.setStatus(cursor.getInt(offset + 11));
        entity.setDownloadPerSize(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUpdateTime(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setDownloadedTime(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DownloadEntity entity, long rowId) {
        // Runs after an insert and copies SQLite's row id into the bean. For example, inserting a
        // bean with a null id into a table whose highest row id is 4 normally yields rowId 5,
        // which is stored as the bean's id and returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DownloadEntity entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows of this table, not only insert and
        // delete them.
        return true;
    }

}
