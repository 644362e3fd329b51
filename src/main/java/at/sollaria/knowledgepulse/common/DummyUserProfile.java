/*
 * Gives a PublicUserProfile that holds no data: every setter discards its argument and every
 * getter returns null, except the display name, which is an empty string.
 */
package at.sollaria.knowledgepulse.common;

public class DummyUserProfile implements PublicUserProfile {
    @Override
    public Avatar getAvatar() {
        return null;
    }

    @Override
    public void setDisplayName(String displayName) {

    }

    @Override
    public String getDisplayName() {
        // Empty rather than null, so callers that use the display name as text get a blank value
        // instead of a null.
        return "";
    }

    @Override
    public void setNickname(String nickName) {

    }

    @Override
    public String getNickname() {
        return null;
    }

    @Override
    public void setProfilePicture(Image profilePicture) {

    }

    @Override
    public Image getProfilePicture() {
        return null;
    }

    @Override
    public String getUserProfilePictureUrl() {
        return null;
    }

    @Override
    public void setUserId(Long userId) {

    }

    @Override
    public Long getUserId() {
        return null;
    }
}
