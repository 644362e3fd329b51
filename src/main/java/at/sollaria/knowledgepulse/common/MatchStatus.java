package at.sollaria.knowledgepulse.common;

import at.sollaria.knowledgepulse.dao.impl.DaoSession;
import at.sollaria.knowledgepulse.dao.impl.MatchStatusDao;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "MATCH_STATUS". It shares its key with the match it belongs to.
 */
public class MatchStatus {
    private Long matchId;

    private Long nextUserId;

    private Integer round;

    private Short status;

    private Match match;
    private Long match__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MatchStatusDao myDao;

    public MatchStatus() {
    }

    public MatchStatus(Long matchId) {
        this.matchId = matchId;
    }

    public MatchStatus(Long matchId, Long nextUserId, Integer round, Short status) {
        this.matchId = matchId;
        this.nextUserId = nextUserId;
        this.round = round;
        this.status = status;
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
        myDao = daoSession != null ? daoSession.getMatchStatusDao() : null;
    }

    public Long getMatchId() {
        return this.matchId;
    }

    public void setMatchId(Long matchId) {
        this.matchId = matchId;
    }

    public Long getNextUserId() {
        return this.nextUserId;
    }

    public void setNextUserId(Long nextUserId) {
        this.nextUserId = nextUserId;
    }

    public Integer getRound() {
        return this.round;
    }

    public void setRound(Integer round) {
        this.round = round;
    }

    public Short getStatus() {
        return this.status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    /** To-one relationship, resolved on first access. */
    public Match getMatch() {
        Long __key = this.matchId;
        if (match__resolvedKey == null || !match__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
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
        synchronized (this) {
            this.match = match;
            matchId = match == null ? null : match.getMatchId();
            match__resolvedKey = matchId;
        }
    }

}
