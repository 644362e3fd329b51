/*
 * Represents a user's profile as a greenDAO entity implementing PrivateUserProfile, with a lazily
 * resolved avatar and profile picture. The plain fields are the table columns, while avatar and
 * profilePicture are caches keyed by avatarId and userProfilePictureUrl, each paired with the key
 * it was loaded for. The active operations and both lazy getters need the session that
 * UserProfileDao hands over in attachEntity, and they throw DaoException without it. The setters
 * for the related objects update the foreign key and the resolved key together, so a later getter
 * returns the object that was set without a query.
 */
package at.sollaria.knowledgepulse.common;

import at.sollaria.knowledgepulse.dao.impl.DaoSession;
import at.sollaria.knowledgepulse.dao.impl.UserProfileDao;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "USER_PROFILE". The avatar is resolved through avatarId, the profile
 * picture through userProfilePictureUrl, which is the key of the cached image.
 */
public class UserProfile implements PrivateUserProfile {
    private Long userId;

    private String displayName;

    private String firstName;

    private String lastName;

    private Long dateOfBirth;

    /**
     * UserProfileDao stores this as INTEGER 1 or 0; null stays NULL in the column.
     */
    private Boolean knowledgeMatchEnabled;

    /**
     * Foreign key to the avatar; getAvatar reloads whenever it no longer equals
     * avatar__resolvedKey.
     */
    private Long avatarId;

    /**
     * Serves as the key into the IMAGE table, whose primary key is the href.
     */
    private String userProfilePictureUrl;

    private String auxData;

    private String nickname;

    private Avatar avatar;
    /**
     * Key that the cached avatar was loaded for; null until the first lookup or setAvatar.
     */
    private Long avatar__resolvedKey;

    private Image profilePicture;
    private String profilePicture__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient UserProfileDao myDao;

    public UserProfile() {
    }

    public UserProfile(Long userId) {
        this.userId = userId;
    }

    public UserProfile(Long userId, String displayName, String firstName, String lastName,
                       Long dateOfBirth, Boolean knowledgeMatchEnabled, Long avatarId,
                       String userProfilePictureUrl, String auxData, String nickname) {
        this.userId = userId;
        this.displayName = displayName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.dateOfBirth = dateOfBirth;
        this.knowledgeMatchEnabled = knowledgeMatchEnabled;
        this.avatarId = avatarId;
        this.userProfilePictureUrl = userProfilePictureUrl;
        this.auxData = auxData;
        this.nickname = nickname;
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
        // A null session also nulls myDao, so delete, refresh and update throw afterwards.
        myDao = daoSession != null ? daoSession.getUserProfileDao() : null;
    }

    @Override
    public Long getUserId() {
        return this.userId;
    }

    @Override
    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String getDisplayName() {
        return this.displayName;
    }

    @Override
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String getFirstName() {
        return this.firstName;
    }

    @Override
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public String getLastName() {
        return this.lastName;
    }

    @Override
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public Long getDateOfBirth() {
        return this.dateOfBirth;
    }

    @Override
    public void setDateOfBirth(Long dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    @Override
    public Boolean getKnowledgeMatchEnabled() {
        return this.knowledgeMatchEnabled;
    }

    @Override
    public void setKnowledgeMatchEnabled(Boolean knowledgeMatchEnabled) {
        this.knowledgeMatchEnabled = knowledgeMatchEnabled;
    }

    public Long getAvatarId() {
        return this.avatarId;
    }

    public void setAvatarId(Long avatarId) {
        this.avatarId = avatarId;
    }

    @Override
    public String getUserProfilePictureUrl() {
        return this.userProfilePictureUrl;
    }

    public void setUserProfilePictureUrl(String userProfilePictureUrl) {
        this.userProfilePictureUrl = userProfilePictureUrl;
    }

    @Override
    public String getAuxData() {
        return this.auxData;
    }

    @Override
    public void setAuxData(String auxData) {
        this.auxData = auxData;
    }

    @Override
    public String getNickname() {
        return this.nickname;
    }

    @Override
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** To-one relationship, resolved on access until found (the avatars may be loaded later). */
    @Override
    public Avatar getAvatar() {
        Long __key = this.avatarId;
        // A null avatar is always looked up again, so an avatar stored after the profile is found
        // on a later call. Example: if avatarId 7 loads nothing, the next call queries again and
        // returns the row once it exists.
        if (avatar == null || avatar__resolvedKey == null || !avatar__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock; only the pair of avatar and its key is assigned
            // under it.
            Avatar avatarNew = daoSession.getAvatarDao().load(__key);
            synchronized (this) {
                avatar = avatarNew;
                avatar__resolvedKey = __key;
            }
        }
        return avatar;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setAvatar(Avatar avatar) {
        synchronized (this) {
            this.avatar = avatar;
            // Setting null clears avatarId as well, so a following update writes NULL for
            // AVATAR_ID.
            avatarId = avatar == null ? null : avatar.getAvatarId();
            avatar__resolvedKey = avatarId;
        }
    }

    /** To-one relationship, resolved on access until found (the picture is downloaded after the profile is shown). */
    @Override
    public Image getProfilePicture() {
        String __key = this.userProfilePictureUrl;
        // Same rule as getAvatar: a missing picture is queried again on each call until it is
        // found, and a changed URL forces a reload.
        if (profilePicture == null || profilePicture__resolvedKey == null || !profilePicture__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The URL is the IMAGE primary key, so this is a lookup by href.
            Image profilePictureNew = daoSession.getImageDao().load(__key);
            synchronized (this) {
                profilePicture = profilePictureNew;
                profilePicture__resolvedKey = __key;
            }
        }
        return profilePicture;
    }

    @Override
    public void setProfilePicture(Image profilePicture) {
        synchronized (this) {
            this.profilePicture = profilePicture;
            // The picture's href becomes the URL, so the column and the IMAGE key stay equal; a
            // null picture clears the URL.
            userProfilePictureUrl = profilePicture == null ? null : profilePicture.getHref();
            // Marking it as resolved means the next getProfilePicture returns this object without
            // a query, as long as it is not null.
            profilePicture__resolvedKey = userProfilePictureUrl;
        }
    }

}
