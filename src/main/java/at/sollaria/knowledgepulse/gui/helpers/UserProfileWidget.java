/*
 * Image view that shows a user's picture, chosen when the profile is set. A full UserProfile shows
 * its profile picture, or else its avatar, each decoded from raw bytes into a UserProfileDrawable
 * with padding. Any other profile falls back to the skin's primary-coloured avatar icon without
 * padding. Setting a profile first builds the drawable and then applies it.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import at.sollaria.knowledgepulse.common.Avatar;
import at.sollaria.knowledgepulse.common.DummyUserProfile;
import at.sollaria.knowledgepulse.common.Image;
import at.sollaria.knowledgepulse.common.PublicUserProfile;
import at.sollaria.knowledgepulse.common.UserProfile;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconColorType;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconKey;
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper;

public class UserProfileWidget extends AppCompatImageView {
    private PublicUserProfile userProfile;
    /**
     * Built by generateDrawableForUser and applied by updateView, so the two must run in that
     * order.
     */
    private Drawable drawable;

    public UserProfileWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A dummy profile makes the view show the avatar icon right after inflation, before a real
        // profile is set.
        setUserProfile(new DummyUserProfile());
    }

    public void setUserProfile(PublicUserProfile userProfile) {
        this.userProfile = userProfile;
        generateDrawableForUser();
        updateView();
    }

    private void updateView() {
        // With a null profile a drawable is still built, but the view keeps its previous image.
        if (userProfile != null) {
            Drawable drawable = getDrawableForUser();
            setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            setImageDrawable(drawable);
            setAdjustViewBounds(true);
        }
    }

    private void generateDrawableForUser() {
        Avatar avatar = null;
        Image profilePicture = null;

        // Only a full UserProfile carries picture and avatar data; other public profiles always
        // get the icon.
        if (userProfile instanceof UserProfile) {
            profilePicture = ((UserProfile) userProfile).getProfilePicture();
            avatar = ((UserProfile) userProfile).getAvatar();
        }

        // Pixel padding for decoded images; the icon branch resets it to zero.
        setPadding(8, 8, 8, 8);

        // The profile picture takes precedence over the avatar when both exist.
        if (profilePicture != null) {
            byte[] picBytes = profilePicture.getData();
            Bitmap bitmap = BitmapFactory.decodeByteArray(picBytes, 0, picBytes.length);
            drawable = new UserProfileDrawable(bitmap, 0);
        } else if (avatar != null) {
            byte[] avatarBytes = avatar.getData();
            Bitmap bitmap = BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.length);
            drawable = new UserProfileDrawable(bitmap, 0);
        } else {
            final NeoSkinningHelper neoSkinningHelper = NeoSkinningHelper.Companion.getInstance();
            drawable = neoSkinningHelper.getNeoIconDrawable(
                    this.getContext(),
                    NeoIconKey.IC_AVATAR,
                    NeoIconColorType.PRIMARY
            );
            setPadding(0, 0, 0, 0);
        }
    }

    private Drawable getDrawableForUser() {
        return drawable;
    }

}
