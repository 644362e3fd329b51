/*
 * Holds one card of a match as a greenDAO entity: the match it belongs to, the card, its position
 * in the match, each player's answer result and a flag saved with the row. The active operations
 * delete, refresh and update and the lazy match lookup all depend on the session given by
 * __setDaoSession, and they throw DaoException until one is set. The match is cached together with
 * the key it was loaded for, so changing matchId makes the next getMatch load it again.
 */
package at.sollaria.knowledgepulse.common;

import at.sollaria.knowledgepulse.dao.impl.DaoSession;
import at.sollaria.knowledgepulse.dao.impl.TurnDao;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "TURN". One card of a match, with the answer result of each player.
 */
public class Turn {
    private Long turnId;

    /**
     * Primitive, so a turn always has a match id; setMatch keeps it in step with the cached match
     * object.
     */
    private long matchId;

    private Long cardId;

    private int position;

    /**
     * Nullable, so a turn can hold no result for a player, which is distinct from false.
     */
    private Boolean user1Correct;

    private Boolean user2Correct;

    private boolean _resubmissionNecessary;

    private Match match;
    /**
     * Match id that the cached match was loaded for, null until the first lookup or setMatch;
     * getMatch compares it with matchId to detect a stale cache.
     */
    private Long match__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TurnDao myDao;

    public Turn() {
    }

    public Turn(Long turnId) {
        this.turnId = turnId;
    }

    public Turn(Long turnId, long matchId, Long cardId, int position, Boolean user1Correct,
                Boolean user2Correct, boolean _resubmissionNecessary) {
        this.turnId = turnId;
        this.matchId = matchId;
        this.cardId = cardId;
        this.position = position;
        this.user1Correct = user1Correct;
        this.user2Correct = user2Correct;
        this._resubmissionNecessary = _resubmissionNecessary;
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}.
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
        // Passing null also clears myDao, which detaches the entity, so delete, refresh and update
        // throw again.
        myDao = daoSession != null ? daoSession.getTurnDao() : null;
    }

    public Long getTurnId() {
        return this.turnId;
    }

    public void setTurnId(Long turnId) {
        this.turnId = turnId;
    }

    public long getMatchId() {
        return this.matchId;
    }

    public void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    public Long getCardId() {
        return this.cardId;
    }

    public void setCardId(Long cardId) {
        this.cardId = cardId;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Boolean getUser1Correct() {
        return this.user1Correct;
    }

    public void setUser1Correct(Boolean user1Correct) {
        this.user1Correct = user1Correct;
    }

    public Boolean getUser2Correct() {
        return this.user2Correct;
    }

    public void setUser2Correct(Boolean user2Correct) {
        this.user2Correct = user2Correct;
    }

    public boolean get_resubmissionNecessary() {
        return this._resubmissionNecessary;
    }

    public void set_resubmissionNecessary(boolean _resubmissionNecessary) {
        this._resubmissionNecessary = _resubmissionNecessary;
    }

    /** To-one relationship, resolved on first access. */
    public Match getMatch() {
        long __key = this.matchId;
        // Loads only when nothing was resolved yet or matchId changed since. If the load found no
        // match, the null result is cached as well and is not looked up again until matchId
        // changes.
        if (match__resolvedKey == null || !match__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock; only storing the match together with its key is
            // synchronized, so the two fields are set as a pair.
            Match matchNew = daoSession.getMatchDao().load(__key);
            synchronized (this) {
                match = matchNew;
                match__resolvedKey = __key;
            }
        }
        return match;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setMatch(Match match) {
        if (match == null) {
            // matchId is a primitive long, so there is no id to store for a null match and the
            // call is refused.
            throw new DaoException(
                    "To-one property 'matchId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.match = match;
            matchId = match.getMatchId();
            // Marking the new id as resolved lets the next getMatch return this object without a
            // query.
            match__resolvedKey = matchId;
        }
    }

}
