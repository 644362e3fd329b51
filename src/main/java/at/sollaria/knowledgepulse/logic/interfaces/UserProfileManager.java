/*
 * Contract for the current user's private profile, other users' public profiles, avatars and
 * profile images. UserProfileManagerImpl implements it.
 */
package at.sollaria.knowledgepulse.logic.interfaces;

import android.graphics.Bitmap;

import at.sollaria.knowledgepulse.FeatureSet;
import at.sollaria.knowledgepulse.common.Avatar;
import at.sollaria.knowledgepulse.common.Image;
import at.sollaria.knowledgepulse.common.PrivateUserProfile;
import at.sollaria.knowledgepulse.common.PublicUserProfile;
import at.sollaria.knowledgepulse.webservice.exception.KPBaseException;

import java.util.List;

public interface UserProfileManager {


        PrivateUserProfile getMyUserProfile();

        void storeMyUserProfile(PrivateUserProfile myUserProfile);

        PrivateUserProfile loadMyUserProfile() throws KPBaseException;

        /**
         * UserProfileManagerImpl passes this boolean to the web service as its avatar-sync flag.
         */
        void updateRemoteMyUserProfile(PrivateUserProfile myUserProfile, boolean isInKnowledgematch) throws KPBaseException;


        PublicUserProfile getUserProfile(long userId);

        PublicUserProfile loadUserProfile(long userId) throws KPBaseException;

        void updateUserProfile(PublicUserProfile user);

        List<Avatar> getAvatars();

        List<Avatar> loadAvatars() throws KPBaseException;


        void setAvatar(long userId, Avatar avatar) throws KPBaseException;


        Bitmap getProfileImage(long userId) throws KPBaseException;

        Image getImageForUrl(String cacheKey) throws KPBaseException;

        Image downloadImageForUrl(String cacheKey) throws KPBaseException;

        void uploadProfileImage(long userId, byte[] imageBytes) throws KPBaseException;


        void deleteStoredData();

        void deleteMyProfilePicture() throws KPBaseException;

        /**
         * Returns true only when the stored profile's opt-in flag is TRUE and the given feature
         * set includes KnowledgeMatch.
         */
        boolean isKMatchPossible(FeatureSet featureSet) throws IllegalStateException;


}
