/*
 * Maps rows of MATCH_STATUS, which shares its MATCH_ID key with MATCH, to and from MatchStatus
 * objects on greenDAO's AbstractDao. All four columns are nullable, so every bind and every read
 * checks for null. The deep path joins the owning match back through MATCH_ID, the reverse of the
 * join MatchDao makes, and reads the Match columns right after the four status columns. As in
 * MatchDao, the deep methods and attachEntity depend on the session given to the two-argument
 * constructor.
 */
package at.sollaria.knowledgepulse.dao.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import at.sollaria.knowledgepulse.common.MatchStatus;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "MATCH_STATUS".
 */
public class MatchStatusDao extends AbstractDao<MatchStatus, Long> {

    public static final String TABLENAME = "MATCH_STATUS";

    /**
     * Properties of entity MatchStatus.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Every property uses a boxed type because every column, including the key, may be null in
         * the entity.
         */
        public final static Property MatchId = new Property(0, Long.class, "matchId", true, "MATCH_ID");
        public final static Property NextUserId = new Property(1, Long.class, "nextUserId", false, "NEXT_USER_ID");
        public final static Property Round = new Property(2, Integer.class, "round", false, "ROUND");
        public final static Property Status = new Property(3, Short.class, "status", false, "STATUS");
    }

    /**
     * Stays null under the one-argument constructor; attachEntity and the deep loads read it.
     */
    private DaoSession daoSession;

    /**
     * The deep SELECT text, built on first use and then reused.
     */
    private String selectDeep;

    public MatchStatusDao(DaoConfig config) {
        super(config);
    }

    public MatchStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order matches the Properties ordinals and the cursor offsets used below.
        db.execSQL("CREATE TABLE " + constraint + "'MATCH_STATUS' (" + //
                "'MATCH_ID' INTEGER PRIMARY KEY ," + // 0: matchId
                "'NEXT_USER_ID' INTEGER," + // 1: nextUserId
                "'ROUND' INTEGER," + // 2: round
                "'STATUS' INTEGER);"); // 3: status
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MATCH_STATUS'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MatchStatus entity) {
        // Bindings are reset so that each null field below stays NULL. Each bind position is the
        // ordinal plus one.
        stmt.clearBindings();

        // A status inserted with a null matchId gets a fresh rowid from SQLite rather than a
        // match's id, so the one-to-one link through MATCH_ID holds only if the caller sets
        // matchId before inserting.
        Long matchId = entity.getMatchId();
        if (matchId != null) {
            stmt.bindLong(1, matchId);
        }

        Long nextUserId = entity.getNextUserId();
        if (nextUserId != null) {
            stmt.bindLong(2, nextUserId);
        }

        Integer round = entity.getRound();
        if (round != null) {
            // round and status widen to long for binding and narrow back through getInt and
            // getShort when read.
            stmt.bindLong(3, round);
        }

        Short status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(4, status);
        }
    }

    @Override
    protected void attachEntity(MatchStatus entity) {
        super.attachEntity(entity);
        // Hands the entity this session, which is null under the one-argument constructor.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public MatchStatus readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first so that a NULL stays null in the boxed field.
        MatchStatus entity = new MatchStatus( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // matchId
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // nextUserId
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // round
                cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) // status
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, MatchStatus entity, int offset) {
        // Uses the same mapping as the constructor-based readEntity; keep the two in step.
        entity.setMatchId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNextUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRound(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(MatchStatus entity, long rowId) {
        // MATCH_ID is the rowid alias, so rowId is the key SQLite stored, and it equals matchId
        // whenever one was bound.
        entity.setMatchId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(MatchStatus entity) {
        if (entity != null) {
            return entity.getMatchId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Selects the status columns under T followed by the Match columns under T0. The LEFT JOIN
     * yields NULL Match columns when no match has this id, and the trailing space lets a clause be
     * appended.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMatchDao().getAllColumns());
            builder.append(" FROM MATCH_STATUS T");
            builder.append(" LEFT JOIN MATCH T0 ON T.'MATCH_ID'=T0.'MATCH_ID'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected MatchStatus loadCurrentDeep(Cursor cursor, boolean lock) {
        MatchStatus entity = loadCurrent(cursor, 0, lock);
        // The Match block starts right after the four status columns, at offset 4, in the order
        // getSelectDeep lists them.
        int offset = getAllColumns().length;

        // The joined match is set exactly as loadCurrentOther returns it, null included.
        entity.setMatch(loadCurrentOther(daoSession.getMatchDao(), cursor, offset));

        return entity;
    }

    public MatchStatus loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        // Builds a primary-key equality with a ? placeholder, bound below to the key's decimal
        // text.
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[]{key.toString()};
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // No row gives null, several rows throw with the count, and exactly one row loads with
            // lock true.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads all available rows from the given cursor and returns a list of new MatchStatus objects.
     */
    public List<MatchStatus> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<MatchStatus> list = new ArrayList<MatchStatus>(count);

        // An empty cursor returns the empty list and never locks the scope. Otherwise one lock
        // covers the whole loop, so rows load with lock false, and finally releases it.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                }
                while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    protected List<MatchStatus> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Owns the cursor and closes it after reading, even if loading throws.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /**
     * A raw-style query where you can pass any WHERE clause and arguments.
     */
    public List<MatchStatus> queryDeep(String where, String... selectionArg) {
        // The where text follows the join directly, so it must begin with its own keyword and use
        // the T or T0 aliases.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
