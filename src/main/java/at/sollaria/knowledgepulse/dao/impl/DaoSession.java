/*
 * Holds one DAO for each of the eight entity types in a single session. The constructor copies
 * each registered DaoConfig, gives the copy an identity scope of the requested type, builds the
 * DAO on it and registers the DAO under its entity class. Sessions made from the same DaoMaster
 * therefore share the database but each keep their own entity cache. clear empties those caches,
 * and the getters return the same DAO instances for the whole session.
 */
package at.sollaria.knowledgepulse.dao.impl;

import android.database.sqlite.SQLiteDatabase;

import at.sollaria.knowledgepulse.common.Avatar;
import at.sollaria.knowledgepulse.common.Image;
import at.sollaria.knowledgepulse.common.Invitation;
import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.common.MatchStatus;
import at.sollaria.knowledgepulse.common.RankEntry;
import at.sollaria.knowledgepulse.common.Turn;
import at.sollaria.knowledgepulse.common.UserProfile;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-owned copies of the master's configs; each holds this session's identity scope.
     */
    private final DaoConfig matchDaoConfig;
    private final DaoConfig matchStatusDaoConfig;
    private final DaoConfig turnDaoConfig;
    private final DaoConfig userProfileDaoConfig;
    private final DaoConfig invitationDaoConfig;
    private final DaoConfig avatarDaoConfig;
    private final DaoConfig imageDaoConfig;
    private final DaoConfig rankEntryDaoConfig;

    private final MatchDao matchDao;
    private final MatchStatusDao matchStatusDao;
    private final TurnDao turnDao;
    private final UserProfileDao userProfileDao;
    private final InvitationDao invitationDao;
    private final AvatarDao avatarDao;
    private final ImageDao imageDao;
    private final RankEntryDao rankEntryDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from changing the master's shared config, so two
        // sessions never share a cache. A DAO class missing from the map makes get return null and
        // this line throw.
        matchDaoConfig = daoConfigMap.get(MatchDao.class).clone();
        matchDaoConfig.initIdentityScope(type);

        matchStatusDaoConfig = daoConfigMap.get(MatchStatusDao.class).clone();
        matchStatusDaoConfig.initIdentityScope(type);

        turnDaoConfig = daoConfigMap.get(TurnDao.class).clone();
        turnDaoConfig.initIdentityScope(type);

        userProfileDaoConfig = daoConfigMap.get(UserProfileDao.class).clone();
        userProfileDaoConfig.initIdentityScope(type);

        invitationDaoConfig = daoConfigMap.get(InvitationDao.class).clone();
        invitationDaoConfig.initIdentityScope(type);

        avatarDaoConfig = daoConfigMap.get(AvatarDao.class).clone();
        avatarDaoConfig.initIdentityScope(type);

        imageDaoConfig = daoConfigMap.get(ImageDao.class).clone();
        imageDaoConfig.initIdentityScope(type);

        rankEntryDaoConfig = daoConfigMap.get(RankEntryDao.class).clone();
        rankEntryDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, and each receives
        // this session.
        matchDao = new MatchDao(matchDaoConfig, this);
        matchStatusDao = new MatchStatusDao(matchStatusDaoConfig, this);
        turnDao = new TurnDao(turnDaoConfig, this);
        userProfileDao = new UserProfileDao(userProfileDaoConfig, this);
        invitationDao = new InvitationDao(invitationDaoConfig, this);
        avatarDao = new AvatarDao(avatarDaoConfig, this);
        imageDao = new ImageDao(imageDaoConfig, this);
        rankEntryDao = new RankEntryDao(rankEntryDaoConfig, this);

        // Maps each entity class to its DAO, so generic session calls that take an entity can find
        // the right DAO.
        registerDao(Match.class, matchDao);
        registerDao(MatchStatus.class, matchStatusDao);
        registerDao(Turn.class, turnDao);
        registerDao(UserProfile.class, userProfileDao);
        registerDao(Invitation.class, invitationDao);
        registerDao(Avatar.class, avatarDao);
        registerDao(Image.class, imageDao);
        registerDao(RankEntry.class, rankEntryDao);
    }
    
    /**
     * Drops only the cached entities; database rows are untouched, and later loads read them again
     * from the database.
     */
    public void clear() {
        matchDaoConfig.getIdentityScope().clear();
        matchStatusDaoConfig.getIdentityScope().clear();
        turnDaoConfig.getIdentityScope().clear();
        userProfileDaoConfig.getIdentityScope().clear();
        invitationDaoConfig.getIdentityScope().clear();
        avatarDaoConfig.getIdentityScope().clear();
        imageDaoConfig.getIdentityScope().clear();
        rankEntryDaoConfig.getIdentityScope().clear();
    }

    /**
     * The DAOs are created once in the constructor, so each getter returns the same instance every
     * time.
     */
    public MatchDao getMatchDao() {
        return matchDao;
    }

    public MatchStatusDao getMatchStatusDao() {
        return matchStatusDao;
    }

    public TurnDao getTurnDao() {
        return turnDao;
    }

    public UserProfileDao getUserProfileDao() {
        return userProfileDao;
    }

    public InvitationDao getInvitationDao() {
        return invitationDao;
    }

    public AvatarDao getAvatarDao() {
        return avatarDao;
    }
    public ImageDao getImageDao() {
        return imageDao;
    }
    public RankEntryDao getRankEntryDao() {
        return rankEntryDao;
    }

}
