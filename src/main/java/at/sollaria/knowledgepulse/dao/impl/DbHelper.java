/*
 * Keeps one shared database connection for the process: the database file "db" is opened through
 * DbDevOpenHelper, with one DaoMaster and one Session-scope DaoSession. Opening the database in
 * the constructor runs onCreate or onUpgrade when one is due. The DAO getters take each DAO from
 * that one session on first use and cache it, so all callers share the session's entity caches.
 */
package at.sollaria.knowledgepulse.dao.impl;

import android.content.Context;

public class DbHelper {
    private static final String DATABASE_NAME = "db";

    private DaoMaster mDaoMaster;
    private DaoSession mSession;

    private MatchDao mMatchDao;
    private InvitationDao mInvitationDao;
    private MatchStatusDao mMatchStatusDao;
    private TurnDao mTurnDao;
    private UserProfileDao mUserProfileDao;
    private AvatarDao mAvatarDao;
    private ImageDao mImageDao;
    private RankEntryDao mRankEntryDao;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static DbHelper sInstance;

    private DbHelper(Context context) {

        DaoMaster.OpenHelper helper = new DbDevOpenHelper(context, DATABASE_NAME, null);
        // getWritableDatabase opens or creates the file, running onCreate or onUpgrade first when
        // needed.
        mDaoMaster = new DaoMaster(helper.getWritableDatabase());
        mSession = mDaoMaster.newSession();

    }

    public static DbHelper getInstance(Context context) {

        if (sInstance == null) {
            // Uses the application context so the long-lived instance does not hold on to the
            // caller's context.
            sInstance = new DbHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    public MatchDao getMatchDao() {
        // The session already returns the same DAO each time, so this cache only saves the call.
        if (mMatchDao == null) {
            mMatchDao = mSession.getMatchDao();
        }

        return mMatchDao;
    }
    public InvitationDao getInvitationDao() {
        if (mInvitationDao == null) {
            mInvitationDao = mSession.getInvitationDao();
        }

        return mInvitationDao;
    }

    public MatchStatusDao getMatchStatusDao() {
        if (mMatchStatusDao == null) {
            mMatchStatusDao = mSession.getMatchStatusDao();
        }

        return mMatchStatusDao;
    }

    public TurnDao getTurnDao() {
        if (mTurnDao == null) {
            mTurnDao = mSession.getTurnDao();
        }

        return mTurnDao;
    }

    public UserProfileDao getUserProfileDao() {
        if (mUserProfileDao == null) {
            mUserProfileDao = mSession.getUserProfileDao();
        }

        return mUserProfileDao;
    }

    public AvatarDao getAvatarDao() {
        if (mAvatarDao == null) {
            mAvatarDao = mSession.getAvatarDao();
        }

        return mAvatarDao;
    }
    public RankEntryDao getRankEntryDao() {
        if (mRankEntryDao == null) {
            mRankEntryDao = mSession.getRankEntryDao();
        }

        return mRankEntryDao;
    }
    public ImageDao getImageDao() {
        if (mImageDao == null) {
            mImageDao = mSession.getImageDao();
        }

        return mImageDao;
    }

    /**
     * Returns the shared session; calling clear on it empties the caches for every user of this
     * helper.
     */
    public DaoSession getSessionDao() {
        return mSession;
    }
}
