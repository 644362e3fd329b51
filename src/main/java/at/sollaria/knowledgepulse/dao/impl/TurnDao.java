/*
 * Maps Turn objects to the TURN table for greenDAO and adds queries that follow a turn's link to
 * its Match. The plain path binds and reads the seven columns one to one. The deep path builds a
 * SELECT that joins MATCH, reads the Turn columns first and the Match columns after them from the
 * same row, and sets the match on the turn. Entity attachment and every deep query rely on the
 * DaoSession passed to the two-argument constructor.
 */
package at.sollaria.knowledgepulse.dao.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.common.Turn;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "TURN".
*/
public class TurnDao extends AbstractDao<Turn, Long> {

    public static final String TABLENAME = "TURN";

    /**
     * Properties of entity Turn.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 6 are the cursor offsets in readEntity and, plus one, the bind positions
         * in bindValues. MatchId is primitive and never null, while CardId and both correctness
         * flags may be.
         */
        public final static Property TurnId = new Property(0, Long.class, "turnId", true, "TURN_ID");
        public final static Property MatchId = new Property(1, long.class, "matchId", false, "MATCH_ID");
        public final static Property CardId = new Property(2, Long.class, "cardId", false, "CARD_ID");
        public final static Property Position = new Property(3, int.class, "position", false, "POSITION");
        public final static Property User1Correct = new Property(4, Boolean.class, "user1Correct", false, "USER1_CORRECT");
        public final static Property User2Correct = new Property(5, Boolean.class, "user2Correct", false, "USER2_CORRECT");
        public final static Property _resubmissionNecessary = new Property(6, boolean.class, "_resubmissionNecessary", false, "_RESUBMISSION_NECESSARY");
    };

    /**
     * Set only by the two-argument constructor. attachEntity hands it to each Turn, and the
     * deep-loading methods use it to reach the MatchDao.
     */
    private DaoSession daoSession;


    public TurnDao(DaoConfig config) {
        super(config);
    }
    
    public TurnDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'TURN' (" +
                "'TURN_ID' INTEGER PRIMARY KEY ," + // 0: turnId
                "'MATCH_ID' INTEGER NOT NULL ," + // 1: matchId
                "'CARD_ID' INTEGER," + // 2: cardId
                "'POSITION' INTEGER NOT NULL ," + // 3: position
                "'USER1_CORRECT' INTEGER," + // 4: user1Correct
                "'USER2_CORRECT' INTEGER," + // 5: user2Correct
                "'_RESUBMISSION_NECESSARY' INTEGER NOT NULL );"); // 6: _resubmissionNecessary
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TURN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Turn entity) {
        stmt.clearBindings();
 
        // A null turnId leaves parameter 1 as NULL after clearBindings, so SQLite allocates a row
        // id that updateKeyAfterInsert copies back.
        Long turnId = entity.getTurnId();
        if (turnId != null) {
            stmt.bindLong(1, turnId);
        }
        stmt.bindLong(2, entity.getMatchId());
 
        Long cardId = entity.getCardId();
        if (cardId != null) {
            stmt.bindLong(3, cardId);
        }
        stmt.bindLong(4, entity.getPosition());
 
        // Nullable Booleans are stored as 1 or 0, and null stays NULL, giving three states.
        Boolean user1Correct = entity.getUser1Correct();
        if (user1Correct != null) {
            stmt.bindLong(5, user1Correct ? 1L: 0L);
        }
 
        Boolean user2Correct = entity.getUser2Correct();
        if (user2Correct != null) {
            stmt.bindLong(6, user2Correct ? 1L: 0L);
        }
        // The resubmission flag is a primitive boolean, so it is always bound, matching its NOT
        // NULL column.
        stmt.bindLong(7, entity.get_resubmissionNecessary() ? 1L: 0L);
    }

    @Override
    protected void attachEntity(Turn entity) {
        super.attachEntity(entity);
        // Passes the session to the Turn after the base class's own attach step.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Turn readEntity(Cursor cursor, int offset) {
        // For example, column 4 holding 1 gives user1Correct true, 0 gives false and NULL gives
        // null. The offset lets the row sit inside a wider joined result.
        Turn entity = new Turn( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // turnId
            cursor.getLong(offset + 1), // matchId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // cardId
            cursor.getInt(offset + 3), // position
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // user1Correct
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // user2Correct
            cursor.getShort(offset + 6) != 0 // _resubmissionNecessary
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Turn entity, int offset) {
        entity.setTurnId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMatchId(cursor.getLong(offset + 1));
        entity.setCardId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPosition(cursor.getInt(offset + 3));
        entity.setUser1Correct(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setUser2Correct(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.set_resubmissionNecessary(cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Turn entity, long rowId) {
        entity.setTurnId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Turn entity) {
        if(entity != null) {
            return entity.getTurnId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "turnList" to-many relationship of Match. */
    public List<Turn> _queryMatch_TurnList(long matchId) {
        synchronized (this) {
            // The query is built once under the DAO's lock and cached; eq(null) only creates the
            // placeholder that setParameter fills below.
            if (match_TurnListQuery == null) {
                QueryBuilder<Turn> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.MatchId.eq(null));
                match_TurnListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own instance, so setting parameter 0 here
        // does not disturb other threads using the cached query.
        Query<Turn> query = match_TurnListQuery.forCurrentThread();
        query.setParameter(0, matchId);
        return query.list();
    }
    private Query<Turn> match_TurnListQuery;

    private String selectDeep;

    protected String getSelectDeep() {
        // Built lazily and cached. Turn columns are aliased T and come first, Match columns T0
        // follow, and the trailing space lets callers append a clause directly.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMatchDao().getAllColumns());
            builder.append(" FROM TURN T");
            // A LEFT JOIN keeps turns whose match row is absent; the Match columns are then NULL.
            builder.append(" LEFT JOIN MATCH T0 ON T.'MATCH_ID'=T0.'MATCH_ID'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Turn loadCurrentDeep(Cursor cursor, boolean lock) {
        Turn entity = loadCurrent(cursor, 0, lock);
        // Match columns start right after the Turn columns, so with seven Turn columns the match
        // is read from offset 7.
        int offset = getAllColumns().length;

        Match match = loadCurrentOther(daoSession.getMatchDao(), cursor, offset);
         // When no match is read, setMatch is not called, so the turn keeps whatever match it
         // already had.
         if(match != null) {
            entity.setMatch(match);
        }

        return entity;    
    }

    public Turn loadDeep(Long key) {
        // Deep loading by key needs a single primary-key column, and a null key returns null
        // without querying.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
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
    

    /** Reads all available rows from the given cursor and returns a list of new Turn objects. */
    public List<Turn> loadAllDeepFromCursor(Cursor cursor) {
        // An empty cursor yields an empty list without touching the identity scope.
        int count = cursor.getCount();
        List<Turn> list = new ArrayList<Turn>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and sized for count entries,
            // which is why each row is loaded with lock false. The unlock in finally runs even if
            // a row fails.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Turn> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Turn> queryDeep(String where, String... selectionArg) {
        // where is appended right after the join and trailing space, so it should begin with a
        // clause such as WHERE and may use the aliases T and T0. The cursor is closed after
        // reading.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
