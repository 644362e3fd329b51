/*
 * Read-write contract for a user's profile fields: display name, nickname, profile picture and
 * user id; the avatar and the picture URL have getters only.
 */
package at.sollaria.knowledgepulse.common;

public interface PublicUserProfile {
    Avatar getAvatar();

    void setDisplayName(String displayName);

    String getDisplayName();

    void setNickname(String nickName);

    String getNickname();

    void setProfilePicture(Image profilePicture);

    Image getProfilePicture();

    String getUserProfilePictureUrl();

    void setUserId(Long userId);

    Long getUserId();
}
