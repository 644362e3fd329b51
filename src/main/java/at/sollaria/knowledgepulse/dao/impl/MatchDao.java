/*
 * Maps rows of the MATCH table to and from Match objects on top of greenDAO's AbstractDao. Each
 * Properties ordinal is also the cursor column index, and that ordinal plus one is the insert bind
 * index. Plain loads go through readEntity, and inserts go through bindValues and then
 * updateKeyAfterInsert. The deep methods build one cached SELECT that LEFT JOINs the match status,
 * the invitation and the profiles of both users, and loadCurrentDeep then walks that joined row
 * from left to right, so the column order in getSelectDeep and the offsets in loadCurrentDeep must
 * stay in step. The deep path needs the session passed to the two-argument constructor.
 */
package at.sollaria.knowledgepulse.dao.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.common.UserProfile;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "MATCH".
 */
public class MatchDao extends AbstractDao<Match, Long> {

    public static final String TABLENAME = "MATCH";

    /**
     * Properties of entity Match.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. Boxed types mark columns that may hold NULL and primitive
         * types mark NOT NULL columns, which agrees with createTable.
         */
        public final static Property MatchId = new Property(0, Long.class, "matchId", true, "MATCH_ID");
        public final static Property User1Id = new Property(1, long.class, "user1Id", false, "USER1_ID");
        public final static Property User2Id = new Property(2, Long.class, "user2Id", false, "USER2_ID");
        public final static Property CourseId = new Property(3, long.class, "courseId", false, "COURSE_ID");
        public final static Property NumRounds = new Property(4, int.class, "numRounds", false, "NUM_ROUNDS");
        public final static Property NumCardsPerRound = new Property(5, int.class, "numCardsPerRound", false, "NUM_CARDS_PER_ROUND");
        public final static Property MaxAnswerTime = new Property(6, int.class, "maxAnswerTime", false, "MAX_ANSWER_TIME");
        public final static Property CreationDate = new Property(7, long.class, "creationDate", false, "CREATION_DATE");
        public final static Property OpponentType = new Property(8, Short.class, "opponentType", false, "OPPONENT_TYPE");
        public final static Property LastEdit = new Property(9, Long.class, "lastEdit", false, "LAST_EDIT");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity and every deep load read
     * it.
     */
    private DaoSession daoSession;

    /**
     * The deep SELECT text, built on first use and then reused for the lifetime of this DAO.
     */
    private String selectDeep;

    public MatchDao(DaoConfig config) {
        super(config);
    }

    public MatchDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must match the Properties ordinals and the offsets used in
        // readEntity and bindValues.
        db.execSQL("CREATE TABLE " + constraint + "'MATCH' (" + //
                "'MATCH_ID' INTEGER PRIMARY KEY ," + // 0: matchId
                "'USER1_ID' INTEGER NOT NULL ," + // 1: user1Id
                "'USER2_ID' INTEGER," + // 2: user2Id
                "'COURSE_ID' INTEGER NOT NULL ," + // 3: courseId
                "'NUM_ROUNDS' INTEGER NOT NULL ," + // 4: numRounds
                "'NUM_CARDS_PER_ROUND' INTEGER NOT NULL ," + // 5: numCardsPerRound
                "'MAX_ANSWER_TIME' INTEGER NOT NULL ," + // 6: maxAnswerTime
                "'CREATION_DATE' INTEGER NOT NULL ," + // 7: creationDate
                "'OPPONENT_TYPE' INTEGER," + // 8: opponentType
                "'LAST_EDIT' INTEGER);"); // 9: lastEdit
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MATCH'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Match entity) {
        // Clearing first makes each skipped nullable column bind as NULL instead of keeping a
        // value from an earlier use of the same statement.
        stmt.clearBindings();

        // Bind positions are one-based, so ordinal 0 binds at 1. A null matchId leaves the key
        // unbound, and SQLite then assigns a new rowid.
        Long matchId = entity.getMatchId();
        if (matchId != null) {
            stmt.bindLong(1, matchId);
        }
        stmt.bindLong(2, entity.getUser1Id());

        Long user2Id = entity.getUser2Id();
        if (user2Id != null) {
            stmt.bindLong(3, user2Id);
        }
        stmt.bindLong(4, entity.getCourseId());
        stmt.bindLong(5, entity.getNumRounds());
        stmt.bindLong(6, entity.getNumCardsPerRound());
        stmt.bindLong(7, entity.getMaxAnswerTime());
        stmt.bindLong(8, entity.getCreationDate());

        Short opponentType = entity.getOpponentType();
        if (opponentType != null) {
            stmt.bindLong(9, opponentType);
        }

        Long lastEdit = entity.getLastEdit();
        if (lastEdit != null) {
            stmt.bindLong(10, lastEdit);
        }
    }

    @Override
    protected void attachEntity(Match entity) {
        super.attachEntity(entity);
        // Hands the entity the session held here, which is null under the one-argument
        // constructor.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read at offset + 0 because MATCH_ID is the first column of the block.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Match readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull before reading so that a NULL comes back as
        // null, while NOT NULL columns are read directly.
        Match entity = new Match( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // matchId
                cursor.getLong(offset + 1), // user1Id
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // user2Id
                cursor.getLong(offset + 3), // courseId
                cursor.getInt(offset + 4), // numRounds
                cursor.getInt(offset + 5), // numCardsPerRound
                cursor.getInt(offset + 6), // maxAnswerTime
                cursor.getLong(offset + 7), // creationDate
                cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8), // opponentType
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // lastEdit
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Match entity, int offset) {
        // Refills an existing object in place with the same column mapping as the
        // constructor-based readEntity, so both must change together.
        entity.setMatchId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser1Id(cursor.getLong(offset + 1));
        entity.setUser2Id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCourseId(cursor.getLong(offset + 3));
        entity.setNumRounds(cursor.getInt(offset + 4));
        entity.setNumCardsPerRound(cursor.getInt(offset + 5));
        entity.setMaxAnswerTime(cursor.getInt(offset + 6));
        entity.setCreationDate(cursor.getLong(offset + 7));
        entity.setOpponentType(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8));
        entity.setLastEdit(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Match entity, long rowId) {
        // MATCH_ID is declared INTEGER PRIMARY KEY, so SQLite uses it as the rowid, and the
        // returned rowId is the new key written back into the entity.
        entity.setMatchId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Match entity) {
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
     * The select lists the Match columns under alias T, then MatchStatus as T0, Invitation as T1
     * and two UserProfile copies as T2 for user1 and T3 for user2. LEFT JOIN keeps matches whose
     * related rows are missing: a match with a NULL USER2_ID still returns one row, with all T3
     * columns NULL.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMatchStatusDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getInvitationDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getUserProfileDao().getAllColumns());
            builder.append(',');
            // The same profile table is joined twice under different aliases so that both players'
            // profiles arrive in a single row.
            SqlUtils.appendColumns(builder, "T3", daoSession.getUserProfileDao().getAllColumns());
            builder.append(" FROM MATCH T");
            builder.append(" LEFT JOIN MATCH_STATUS T0 ON T.'MATCH_ID'=T0.'MATCH_ID'");
            // The invitation is looked up by the match's own id rather than by a separate foreign
            // key column.
            builder.append(" LEFT JOIN INVITATION T1 ON T.'MATCH_ID'=T1.'INVITATION_ID'");
            builder.append(" LEFT JOIN USER_PROFILE T2 ON T.'USER1_ID'=T2.'USER_ID'");
            builder.append(" LEFT JOIN USER_PROFILE T3 ON T.'USER2_ID'=T3.'USER_ID'");
            // The trailing space lets callers append WHERE or any other clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected Match loadCurrentDeep(Cursor cursor, boolean lock) {
        // The Match columns begin the row at offset 0. The lock flag decides whether loadCurrent
        // takes the identity scope lock itself.
        Match entity = loadCurrent(cursor, 0, lock);
        // Each related block starts where the previous one ends. With 10 Match columns and 4
        // MatchStatus columns, the invitation block starts at offset 14.
        int offset = getAllColumns().length;

        entity.setMatchStatus(loadCurrentOther(daoSession.getMatchStatusDao(), cursor, offset));
        offset += daoSession.getMatchStatusDao().getAllColumns().length;

        entity.setInvitation(loadCurrentOther(daoSession.getInvitationDao(), cursor, offset));
        offset += daoSession.getInvitationDao().getAllColumns().length;

        UserProfile user1Profile = loadCurrentOther(daoSession.getUserProfileDao(), cursor, offset);
        // A null first profile leaves whatever profile the Match already holds, while the second
        // profile is set even when it is null.
        if (user1Profile != null) {
            entity.setUser1Profile(user1Profile);
        }
        offset += daoSession.getUserProfileDao().getAllColumns().length;

        UserProfile user2Profile = loadCurrentOther(daoSession.getUserProfileDao(), cursor, offset);
        entity.setUser2Profile(user2Profile);

        return entity;
    }

    public Match loadDeep(Long key) {
        // Ensures there is exactly one key column, which the WHERE clause built below relies on.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality on the primary key with a ? placeholder, which keyArray fills with
        // the key in text form.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[]{key.toString()};
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // No row gives null. More than one row, which a joined table with several matching
            // rows can cause, throws with the actual count. Exactly one row is loaded with lock
            // true, because no outer lock is held here.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including when the exception is thrown.
            cursor.close();
        }
    }

    /**
     * Reads all available rows from the given cursor and returns a list of new Match objects.
     */
    public List<Match> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Match> list = new ArrayList<Match>(count);

        // An empty cursor returns the empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole loop, with room reserved for count
                // entries, which is why loadCurrentDeep runs with lock false.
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
                    // Unlocking in finally releases the scope even if a row fails to load.
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    /**
     * Takes ownership of the cursor and closes it after reading, whether or not loading succeeds.
     */
    protected List<Match> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /**
     * A raw-style query where you can pass any WHERE clause and arguments.
     */
    public List<Match> queryDeep(String where, String... selectionArg) {
        // The where text is appended straight after the join clauses, so it must bring its own
        // keyword, for example "WHERE T.'COURSE_ID'=?" with the course id in selectionArg. The T
        // aliases keep column names unambiguous across the joins.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
