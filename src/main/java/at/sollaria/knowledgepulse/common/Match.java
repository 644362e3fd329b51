/*
 * Persistent match entity used through greenDAO: plain fields hold the stored columns, while the
 * relation getters load related rows lazily through the DaoSession attached by __setDaoSession.
 * Until that session is set, delete, refresh, update and every relation getter throw DaoException.
 * Each to-one getter caches the loaded object together with the key it was loaded for, and reloads
 * only when that key field changes. The turn list is loaded once and kept until resetTurnList.
 * MatchStatus and Invitation are both looked up by matchId, so they share that key with the turn
 * list query.
 */
package at.sollaria.knowledgepulse.common;

import at.sollaria.knowledgepulse.dao.impl.DaoSession;
import at.sollaria.knowledgepulse.dao.impl.MatchDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class Match {
    /**
     * Primary key, and also the key used to load the match status, the invitation and the turns.
     */
    private Long matchId;

    /**
     * Primitive, so user1Id can never be null; setUser1Profile enforces this by rejecting a null
     * profile.
     */
    private long user1Id;

    /**
     * Nullable, unlike user1Id, and cleared when setUser2Profile receives null.
     */
    private Long user2Id;

    private long courseId;

    private int numRounds;

    private int numCardsPerRound;

    private int maxAnswerTime;

    private long creationDate;

    private Short opponentType;

    private Long lastEdit;

    private MatchStatus matchStatus;
    /**
     * Each __resolvedKey field stores the key its related object was loaded or set with; a null or
     * different key makes the next getter call reload.
     */
    private Long matchStatus__resolvedKey;

    private Invitation invitation;
    private Long invitation__resolvedKey;

    private UserProfile user1Profile;
    private Long user1Profile__resolvedKey;

    private UserProfile user2Profile;
    private Long user2Profile__resolvedKey;

    /**
     * Null means not yet loaded; getTurnList fills it and resetTurnList clears it.
     */
    private List<Turn> turnList;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MatchDao myDao;

    /**
     * Takes only the column values; relations stay unresolved and no session is attached, so
     * relation getters throw until __setDaoSession runs.
     */
    public Match(Long matchId, long user1Id, Long user2Id, long courseId,
                 int numRounds, int numCardsPerRound, int maxAnswerTime, long creationDate,
                 Short opponentType, Long lastEdit) {
        this.matchId = matchId;
        this.user1Id = user1Id;
        this.user2Id = user2Id;
        this.courseId = courseId;
        this.numRounds = numRounds;
        this.numCardsPerRound = numCardsPerRound;
        this.maxAnswerTime = maxAnswerTime;
        this.creationDate = creationDate;
        this.opponentType = opponentType;
        this.lastEdit = lastEdit;
    }

    public Match() {
    }

    public Match(Long matchId) {
        this.matchId = matchId;

    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null also drops myDao, detaching the entity again.
        myDao = daoSession != null ? daoSession.getMatchDao() : null;
    }

    public Long getMatchId() {
        return this.matchId;
    }

    public void setMatchId(Long matchId) {
        this.matchId = matchId;
    }

    public long getUser1Id() {
        return this.user1Id;
    }

    public void setUser1Id(long user1Id) {
        this.user1Id = user1Id;
    }

    public Long getUser2Id() {
        return this.user2Id;
    }

    public void setUser2Id(Long user2Id) {
        this.user2Id = user2Id;
    }

    public long getCourseId() {
        return this.courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public int getNumRounds() {
        return this.numRounds;
    }

    public void setNumRounds(int numRounds) {
        this.numRounds = numRounds;
    }

    public int getNumCardsPerRound() {
        return this.numCardsPerRound;
    }

    public void setNumCardsPerRound(int numCardsPerRound) {
        this.numCardsPerRound = numCardsPerRound;
    }

    public int getMaxAnswerTime() {
        return this.maxAnswerTime;
    }

    public void setMaxAnswerTime(int maxAnswerTime) {
        this.maxAnswerTime = maxAnswerTime;
    }

    public long getCreationDate() {
        return this.creationDate;
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    public Short getOpponentType() {
        return this.opponentType;
    }

    public void setOpponentType(Short opponentType) {
        this.opponentType = opponentType;
    }

    public Long getLastEdit() {
        return this.lastEdit;
    }

    public void setLastEdit(Long lastEdit) {
        this.lastEdit = lastEdit;
    }

    /** To-one relationship, resolved on first access. */
    public MatchStatus getMatchStatus() {
        // Example: a load with matchId 5 sets the resolved key to 5; after setMatchId(6) the keys
        // differ, so the next call loads the status for 6.
        Long __key = this.matchId;
        if (matchStatus__resolvedKey == null
                || !matchStatus__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock; only the object and its key are written under
            // synchronization, so they always change together.
            MatchStatus matchStatusNew = daoSession.getMatchStatusDao().load(__key);
            synchronized (this) {
                matchStatus = matchStatusNew;
                matchStatus__resolvedKey = __key;
            }
        }
        return matchStatus;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setMatchStatus(MatchStatus matchStatus) {
        synchronized (this) {
            this.matchStatus = matchStatus;
            // Setting a status rewrites matchId itself, which also changes the key used for the
            // invitation and the turn list; a null status clears matchId.
            matchId = matchStatus == null ? null : matchStatus.getMatchId();
            matchStatus__resolvedKey = matchId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Invitation getInvitation() {
        Long __key = this.matchId;
        if (invitation__resolvedKey == null
                || !invitation__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Invitation invitationNew = daoSession.getInvitationDao().load(__key);
            synchronized (this) {
                invitation = invitationNew;
                invitation__resolvedKey = __key;
            }
        }
        return invitation;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setInvitation(Invitation invitation) {
        synchronized (this) {
            this.invitation = invitation;
            // As in setMatchStatus, matchId takes the invitation's id, so the status and turn
            // lookups follow it too.
            matchId = invitation == null ? null : invitation.getInvitationId();
            invitation__resolvedKey = matchId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public UserProfile getUser1Profile() {
        // The primitive key is boxed for the equals check against the Long resolved key.
        long __key = this.user1Id;
        if (user1Profile__resolvedKey == null
                || !user1Profile__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserProfile user1ProfileNew = daoSession.getUserProfileDao().load(__key);
            synchronized (this) {
                user1Profile = user1ProfileNew;
                user1Profile__resolvedKey = __key;
            }
        }
        return user1Profile;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setUser1Profile(UserProfile user1Profile) {
        // user1Id is a primitive long and cannot hold null, so a null profile is refused before
        // any field changes.
        if (user1Profile == null) {
            throw new DaoException(
                    "To-one property 'user1Id' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.user1Profile = user1Profile;
            user1Id = user1Profile.getUserId();
            user1Profile__resolvedKey = user1Id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public UserProfile getUser2Profile() {
        // With a null user2Id the resolved key stays null, so each call goes back to the DAO.
        Long __key = this.user2Id;
        if (user2Profile__resolvedKey == null
                || !user2Profile__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserProfile user2ProfileNew = daoSession.getUserProfileDao().load(__key);
            synchronized (this) {
                user2Profile = user2ProfileNew;
                user2Profile__resolvedKey = __key;
            }
        }
        return user2Profile;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setUser2Profile(UserProfile user2Profile) {
        synchronized (this) {
            this.user2Profile = user2Profile;
            // A null profile also nulls user2Id, leaving the match without a second user.
            user2Id = user2Profile == null ? null : user2Profile.getUserId();
            user2Profile__resolvedKey = user2Id;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Turn> getTurnList() {
        if (turnList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock; the second null check inside keeps a list that
            // another thread stored meanwhile instead of overwriting it.
            List<Turn> turnListNew = daoSession.getTurnDao()._queryMatch_TurnList(matchId);
            synchronized (this) {
                if (turnList == null) {
                    turnList = turnListNew;
                }
            }
        }
        return turnList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTurnList() {
        // Synchronized on the same monitor as the write in getTurnList, so a reset and a fill
        // never interleave.
        turnList = null;
    }
}
