/*
 * Keeps server log records in a local SQLite database with two tables that share the same eight
 * data columns. The "logs" table collects entries for later reading and for deletion by age. The
 * "startEvents" table holds at most one entry per text id, replaced on each save and later read or
 * removed by that id. Every method asks the private helper for a database handle, and the helper
 * creates both tables on first use and rebuilds them when the schema version changes.
 */
package at.sollaria.knowledgepulse.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import at.sollaria.knowledgepulse.common.ServerLog;
import at.sollaria.knowledgepulse.dao.interfaces.IServerLogDao;

import java.util.ArrayList;
import java.util.List;

/**
 * This class works with an SQLite Database to save data from {@link ServerLog}
 */
public class ServerLogDAO implements IServerLogDao {

    private static final String TABLE_NAME1 = "logs";
    private static final String TABLE_NAME2 = "startEvents";
    private static final String COL_CLIENTTYPE = "ct";
    private static final String COL_COMMENT = "co";
    private static final String COL_DURATION = "du";
    private static final String COL_EVENTTYPE = "et";
    private static final String COL_PASSWORD = "ha";
    private static final String COL_SERVERURL = "su";
    private static final String COL_TIME = "ti";
    private static final String COL_USERNAME = "un";
    private static final String COL_ID = "id";
    /**
     * Created once per DAO; SQLiteOpenHelper opens the database only on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    private DbHelper dbHelper;

    public ServerLogDAO(Context ctx) {
        dbHelper = new DbHelper(ctx);
    }

    @Override
    public void saveLog(ServerLog log) {
        ContentValues cv = new ContentValues();
        cv.put(COL_CLIENTTYPE, log.getClienttype());
        cv.put(COL_COMMENT, log.getComment());
        // Duration is stored as a Long in an INTEGER column but read back with getInt in the query
        // methods.
        cv.put(COL_DURATION, Long.valueOf(log.getDuration()));
        cv.put(COL_EVENTTYPE, log.getEventtype());
        cv.put(COL_PASSWORD, log.getPassword());
        cv.put(COL_SERVERURL, log.getServerUrl());
        cv.put(COL_TIME, log.getTimestamp());
        cv.put(COL_USERNAME, log.getUsername());
        dbHelper.getWritableDatabase().insert(TABLE_NAME1, null, cv);
    }

    @Override
    public List<ServerLog> getAllLogs() {
        // The projection fixes the indexes used below: 0 client type, 1 comment, 2 duration, 3
        // event type, 4 password, 5 server URL, 6 time, 7 user name. With no ORDER BY, rows come
        // back in no defined order.
        Cursor c = dbHelper.getReadableDatabase().query(TABLE_NAME1, new String[]{COL_CLIENTTYPE, COL_COMMENT, COL_DURATION, COL_EVENTTYPE, COL_PASSWORD, COL_SERVERURL, COL_TIME, COL_USERNAME}, null, null, null, null, null);
        List<ServerLog> logs = new ArrayList<>();
        try {
            // The constructor receives event type, comment, user name, password, server URL, time,
            // client type and duration in that order, hence indexes 3, 1, 7, 4, 5, 6, 0, 2. An
            // empty table yields an empty list.
            for (boolean res = c.moveToFirst(); res; res = c.moveToNext())
                logs.add(new ServerLog(c.getString(3), c.getString(1), c.getString(7), c.getString(4), c.getString(5), c.getLong(6), c.getString(0), c.getInt(2)));
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            c.close();
        }
        return logs;
    }

    @Override
    public void deleteAllLogsOlderThan(long timestamp) {
        // Removes rows whose time is strictly less than the argument, so a row stamped exactly at
        // timestamp stays. The long is passed as a string, and the column's INTEGER affinity makes
        // SQLite compare it as a number.
        dbHelper.getWritableDatabase().delete(TABLE_NAME1, COL_TIME + "<?", new String[]{Long.valueOf(timestamp).toString()});
    }

    /**
     * Method to save an entry for an event start point
     */
    @Override
    public void saveEventStartPoint(String id, ServerLog log) {
        ContentValues cv = new ContentValues();
        cv.put(COL_ID, id);
        cv.put(COL_CLIENTTYPE, log.getClienttype());
        cv.put(COL_COMMENT, log.getComment());
        cv.put(COL_DURATION, Long.valueOf(log.getDuration()));
        cv.put(COL_EVENTTYPE, log.getEventtype());
        cv.put(COL_PASSWORD, log.getPassword());
        cv.put(COL_SERVERURL, log.getServerUrl());
        cv.put(COL_TIME, log.getTimestamp());
        cv.put(COL_USERNAME, log.getUsername());
        // replace inserts a row or, when a row with the same id primary key exists, overwrites it.
        // Saving twice for one id therefore keeps only the latest entry.
        dbHelper.getWritableDatabase().replace(TABLE_NAME2, null, cv);
    }

    /**
     * Returns an entry saved in the method above.
     */
    @Override
    public ServerLog getEventStartPointForId(String id) {
        // Uses the same projection and index order as getAllLogs, filtered by the id primary key.
        Cursor c = dbHelper.getReadableDatabase().query(TABLE_NAME2, new String[]{COL_CLIENTTYPE, COL_COMMENT, COL_DURATION, COL_EVENTTYPE, COL_PASSWORD, COL_SERVERURL, COL_TIME, COL_USERNAME}, COL_ID + " = ?", new String[]{id}, null, null, null);
        try {
            // Since id is the primary key, at most one row matches; with none, null is returned
            // after the cursor is closed.
            if (c.moveToFirst())
                return new ServerLog(c.getString(3), c.getString(1), c.getString(7), c.getString(4), c.getString(5), c.getLong(6), c.getString(0), c.getInt(2));
            return null;
        } finally {
            c.close();
        }
    }

    /**
     * Delete all saved event start points
     */
    @Override
    public void deleteAllEventStartPoints() {
        dbHelper.getWritableDatabase().delete(TABLE_NAME2, null, null);
    }

    /**
     * Clear the saved event start point for an id
     */
    @Override
    public void deleteEventStartPointById(String id) {
        // Deleting an id that has no row changes nothing and raises no error.
        dbHelper.getWritableDatabase().delete(TABLE_NAME2, COL_ID + " = ?", new String[]{id});
    }

    //SQLiteOpenHelper
    private class DbHelper extends SQLiteOpenHelper {

        private static final String DB_NAME = "Logs";
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on devices whose database has
         * an older version.
         */
        private static final int DB_VERSION = 2;

        public DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String createTableQuery = "CREATE TABLE " + TABLE_NAME1 + " (" + COL_TIME + " INTEGER, " + COL_EVENTTYPE + " TEXT, " + COL_COMMENT + " TEXT, " + COL_CLIENTTYPE + " TEXT, " + COL_DURATION + " INTEGER, " + COL_PASSWORD + " TEXT, " + COL_USERNAME + " TEXT, " + COL_SERVERURL + " TEXT );";
            db.execSQL(createTableQuery);
            // Only startEvents has a key column: the TEXT id primary key that replace and the id
            // lookups depend on.
            createTableQuery = "CREATE TABLE " + TABLE_NAME2 + " (" + COL_ID + " TEXT PRIMARY KEY, " + COL_TIME + " INTEGER, " + COL_EVENTTYPE + " TEXT, " + COL_COMMENT + " TEXT, " + COL_CLIENTTYPE + " TEXT, " + COL_DURATION + " INTEGER, " + COL_PASSWORD + " TEXT, " + COL_USERNAME + " TEXT, " + COL_SERVERURL + " TEXT );";
            db.execSQL(createTableQuery);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops both tables and all their stored rows before recreating
            // them, so upgrades carry no data across.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME1);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME2);
            onCreate(db);
        }
    }

}
