/*
 * Keeps user profiles, avatars and cached images in step between the match web service and local
 * DAOs. getMyUserProfile, getUserProfile and getAvatars read only local storage. The load*,
 * updateRemote*, setAvatar and download* methods call the web service first and write the result
 * locally only if that call succeeds. The current user's id comes from SettingsManager.
 * getMyUserProfile inserts a minimal profile when none is stored, so it returns an object rather
 * than null. Images are looked up by key in ImageDao and downloaded only on a cache miss.
 */
package at.sollaria.knowledgepulse.logic.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import at.sollaria.knowledgepulse.FeatureSet;
import at.sollaria.knowledgepulse.business.SettingsManager;
import at.sollaria.knowledgepulse.common.Avatar;
import at.sollaria.knowledgepulse.common.Image;
import at.sollaria.knowledgepulse.common.PrivateUserProfile;
import at.sollaria.knowledgepulse.common.PublicUserProfile;
import at.sollaria.knowledgepulse.common.UserProfile;
import at.sollaria.knowledgepulse.dao.impl.AvatarDao;
import at.sollaria.knowledgepulse.dao.impl.ImageDao;
import at.sollaria.knowledgepulse.dao.impl.UserProfileDao;
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager;
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager;
import at.sollaria.knowledgepulse.webservice.exception.KPBaseException;
import at.sollaria.knowledgepulse.webservice.exception.KPUnspecifiedServerErrorException;
import at.sollaria.knowledgepulse.webservice.interfaces.KnowledgeMatchWebService;

import java.util.List;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class UserProfileManagerImpl implements UserProfileManager {
    private KnowledgePulseAppManager mAppMgr;
    private KnowledgeMatchWebService matchWebService;
    private UserProfileDao mUpDao;
    private AvatarDao mAvatarDao;
    private ImageDao mImgDao;
    private final SettingsManager settingsManager;


    public UserProfileManagerImpl(KnowledgePulseAppManager appManager, KnowledgeMatchWebService matchWebService,
                                  UserProfileDao up_dao, ImageDao img_dao, AvatarDao avatarDao) {
        this.mAppMgr = appManager;
        this.matchWebService = matchWebService;
        this.mUpDao = up_dao;
        this.mAvatarDao = avatarDao;
        this.mImgDao = img_dao;
        // settingsManager is resolved from the Koin container rather than passed in, so
        // SettingsManager must be registered there before this class is constructed.
        this.settingsManager = KoinJavaComponent.get(SettingsManager.class);
    }

    @Override
    public PrivateUserProfile getMyUserProfile() {
        UserProfile up = mUpDao.load(settingsManager.getUserId());
        /* there has to be a UserProfile by definition, however there may be none if the users first action is opening
         *  KnowledgeMATCH and we have to make sure there is a dummy profile present, so that we can safely store match
         *  opt-in related stuff.
         */
        if (up == null) {
            // The placeholder carries only the user id and display name from settings. Every other
            // field stays at its default until loadMyUserProfile or storeMyUserProfile overwrites
            // the row.
            up = new UserProfile();
            up.setUserId(settingsManager.getUserId());
            up.setDisplayName(settingsManager.getDisplayName());
            mUpDao.insert(up);
        }
        return up;
    }

    @Override
    public void storeMyUserProfile(PrivateUserProfile myUserProfile) {
        // The argument must actually be a UserProfile, or the cast throws ClassCastException.
        // insertOrReplace overwrites any existing row for the same key.
        mUpDao.insertOrReplace((UserProfile) myUserProfile);
    }

    @Override
    public PrivateUserProfile loadMyUserProfile() throws KPBaseException {
        long userId = settingsManager.getUserId();
        // A user id of 0 is treated as no logged-in user, so no request is sent and null is
        // returned.
        if (userId == 0) {
            return null;
        }
        PrivateUserProfile remote = matchWebService.getMyUserProfile(userId);
        // Only UserProfile instances can be written by the DAO. Any other PrivateUserProfile
        // implementation is logged and null is returned, and nothing is cached.
        if (remote instanceof UserProfile) {
            storeMyUserProfile(remote);
            return remote;
        }
        Timber.w("userProfile has wrong class:" + remote.getClass());
        return null;
    }

    @Override
    public void updateRemoteMyUserProfile(PrivateUserProfile up, boolean syncAvatar) throws KPBaseException {
        // The server is updated first. If setMyUserProfile throws, storeUserProfile is skipped and
        // the local copy keeps its old values.
        matchWebService.setMyUserProfile(up, syncAvatar);
        storeUserProfile(up);
    }


    @Override
    public PublicUserProfile getUserProfile(long userId) {
        // Returns null when no row exists for userId. There is no remote fallback here;
        // loadUserProfile does the fetch.
        PublicUserProfile user = mUpDao.load(userId);
        return user;
    }


    @Override
    public PublicUserProfile loadUserProfile(long userId) throws KPBaseException {
        PublicUserProfile profile = matchWebService.getPublicUserProfile(userId);
        // The fetched profile always replaces the locally stored row for that user.
        storeUserProfile(profile);
        return profile;
    }

    @Override
    public void updateUserProfile(PublicUserProfile up) {
        // A null profile is ignored here, whereas storeUserProfile itself would pass the cast
        // result straight to the DAO.
        if (up != null) {
            storeUserProfile(up);
        }
    }

    private void storeUserProfile(PublicUserProfile user) {
        // Shared by updateRemoteMyUserProfile, loadUserProfile and updateUserProfile. The cast
        // requires a UserProfile instance.
        mUpDao.insertOrReplace((UserProfile) user);
    }

    @Override
    public List<Avatar> getAvatars() {
        return mAvatarDao.loadAll();
    }

    @Override
    public List<Avatar> loadAvatars() throws KPBaseException {
        List<Avatar> avatars = matchWebService.getAvatars();
        // All avatars are written in one transaction. Avatars missing from the server list are not
        // removed locally; only deleteStoredData clears that table.
        mAvatarDao.insertOrReplaceInTx(avatars);
        return avatars;
    }

    @Override
    public void setAvatar(long userId, Avatar avatar) throws KPBaseException {
        // The server call comes first. The local avatar id changes only if it succeeded and a
        // profile for userId is already stored locally.
        matchWebService.setAvatar(userId, avatar);
        UserProfile profile = (UserProfile) this.getUserProfile(userId);
        if (profile != null) {
            profile.setAvatarId(avatar.getAvatarId());
            mUpDao.insertOrReplace(profile);
        }
    }

    /**
     * Get the profile image by userId
     *
     * @param userId the userId to get the profile image for
     * @return {@link Bitmap} representing profile image
     */
    @Override
    public Bitmap getProfileImage(long userId) throws KPBaseException {

        byte[] imageData = matchWebService.getUserProfilePicture(userId);
        // The image is fetched from the server on every call, with no cache. decodeByteArray
        // returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
    }

    @Override
    public Image getImageForUrl(String cacheKey) throws KPBaseException {
        // cacheKey serves both as the ImageDao key and as the URL handed to the web service on a
        // miss.
        Image image = mImgDao.load(cacheKey);
        if (image == null) {
            return downloadImageForUrl(cacheKey);
        }
        return image;
    }

    @Override
    public Image downloadImageForUrl(String cacheKey) throws KPBaseException {
        byte[] imageBytes = matchWebService.getPictureByUrl(cacheKey);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads just the image header to fill outWidth and outHeight, without
        // allocating pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);

        // When the bytes are not a recognisable image, the decoder leaves outHeight non-positive,
        // so invalid data is rejected before it reaches the cache.
        if (options.outHeight <= 0) {
            // TODO find a better server side error code for this and use ExceptionUtil to map them.
            throw new KPUnspecifiedServerErrorException("invalid image");
        }

        // The download time is stored with the bytes, and insertOrReplace overwrites any earlier
        // entry under the same key.
        Image image = new Image(cacheKey, imageBytes, Long.valueOf(System.currentTimeMillis()));
        mImgDao.insertOrReplace(image);
        return image;
    }

    @Override
    public void uploadProfileImage(long userId, byte[] imageBytes) throws KPBaseException {
        // For example, userId 42 uploads as "42.jpg". The content type is always JPEG, whatever
        // the bytes are.
        String fileName = userId + ".jpg";
        String contentType = "image/jpeg";
        matchWebService.uploadUserProfilePicture(userId, imageBytes, fileName, contentType);
    }

    @Override
    public void deleteStoredData() {
        // Clears profiles and avatars only. Cached images in ImageDao are kept.
        mUpDao.deleteAll();
        mAvatarDao.deleteAll();
    }

    @Override
    public void deleteMyProfilePicture() throws KPBaseException {
        // Goes through getMyUserProfile, which may insert a placeholder profile as a side effect
        // before the delete request is sent.
        long userId = getMyUserProfile().getUserId();
        matchWebService.deleteUserProfilePicture(userId);
    }

    /**
     * returns true only if all 3 conditions are matched:
     * - the user opted in
     * - this is a version with KnowledgeMatch enabled
     * - we have the knowledgematch opt in flag cached locally
     *
     * @param featureSet instance of feature set currently in use
     * @return true if KnowledgeMatch can be used
     */
    @Override
    public boolean isKMatchPossible(FeatureSet featureSet) throws IllegalStateException {
        PrivateUserProfile myUserProfile = getMyUserProfile();
        if (myUserProfile == null) {
            return false;
        } else {
            // A null flag means the stored profile never received the opt-in value, for example a
            // freshly inserted placeholder. It is logged and then treated as false below.
            Boolean isInKnowledgematch = myUserProfile.getKnowledgeMatchEnabled();
            if (isInKnowledgematch == null) {
                Timber.w("Lost myUserProfile state and values! " + myUserProfile.toString());
            }
            // Only KMATCH_ONLY and LEARNMODE_AND_KMATCH builds qualify. For example, an opted-in
            // user on any other feature set gets false.
            boolean isKMatchPossibleInBuild = FeatureSet.KMATCH_ONLY.equals(featureSet) || FeatureSet.LEARNMODE_AND_KMATCH.equals(featureSet);
            return Boolean.TRUE.equals(isInKnowledgematch) && isKMatchPossibleInBuild;
        }
    }





}
