/*
 * Builds the dialog layout in code: an auto-fitting grid of avatars above a row with camera and
 * gallery buttons, wrapped in a skinned KPAlertDialog. The caller sets the avatar list and current
 * avatar before showing, and these drive the grid. User actions set the selected avatar and the
 * camera image URI, which the caller reads back: the selection in the dismiss listener, the URI
 * when the activity gets the image result.
 */
package at.sollaria.knowledgepulse.gui.dialogs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.Avatar;
import at.sollaria.knowledgepulse.helpers.CameraImageContentProvider;
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog;
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper;

/**
 * Lets the user pick one of the avatars as profile image, or take or choose a picture with the
 * camera or from the gallery. Picking an avatar closes the dialog; the picked avatar is then
 * available from getSelectedAvatar in the dismiss listener. Camera and gallery results arrive in
 * the activity's onActivityResult with request code 1; a camera picture is written to
 * getCurrentCameraImageUri.
 */
public class UserProfileImagePickerDialogFragment extends DialogFragment {

    /**
     * This code is shared by the image intents and the camera permission request, so the activity
     * sees code 1 in both onActivityResult and onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_IMAGE = 1;
    private static final int AVATAR_SIZE_DP = 72;

    private List<Avatar> mAvatars = new ArrayList<>();
    private Avatar mCurrentAvatar;
    /**
     * Null until an avatar is tapped. setCurrentAvatar resets it to null.
     */
    private Avatar mSelectedAvatar;
    private Uri mCurrentCameraImageUri;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public void setAvatars(List<Avatar> avatars) {
        // The list is copied, so later changes to the caller's list do not shift grid positions.
        // Null gives an empty grid.
        mAvatars = avatars != null ? new ArrayList<>(avatars) : new ArrayList<Avatar>();
    }

    public void setCurrentAvatar(Avatar avatar) {
        mCurrentAvatar = avatar;
        mSelectedAvatar = null;
    }

    public Avatar getSelectedAvatar() {
        return mSelectedAvatar;
    }

    public Uri getCurrentCameraImageUri() {
        return mCurrentCameraImageUri;
    }

    public void setCurrentCameraImageUri(Uri uri) {
        mCurrentCameraImageUri = uri;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        final DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Converts dp to pixels; for example, density 2 gives 144 px columns and 16 px padding.
        final int avatarSize = (int) (AVATAR_SIZE_DP * displayMetrics.density);
        final int padding = (int) (8 * displayMetrics.density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        GridView grid = new GridView(activity);
        grid.setColumnWidth(avatarSize);
        grid.setNumColumns(GridView.AUTO_FIT);
        // AUTO_FIT fits as many avatar-sized columns as the width allows and spreads the leftover
        // space evenly between them.
        grid.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
        grid.setVerticalSpacing(padding);
        grid.setAdapter(new AvatarAdapter(avatarSize));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            mSelectedAvatar = mAvatars.get(position);
            // The selection is stored before dismiss so the dismiss listener can read it through
            // getSelectedAvatar.
            dismiss();
        });
        // Height 0 with weight 1 lets the grid take the space left over after the button row.
        root.addView(grid, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);

        Button cameraButton = new Button(activity);
        cameraButton.setText(R.string.CCard_ImageSourceSelection_Camera);
        cameraButton.setOnClickListener(v -> {
            // Without the camera permission, this click only makes the permission request and does
            // not open the camera.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                triggerCamera();
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_IMAGE);
            }
        });
        buttons.addView(cameraButton, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        Button galleryButton = new Button(activity);
        galleryButton.setText(R.string.CCard_ImageSourceSelection_Gallery);
        galleryButton.setOnClickListener(v -> {
            // Cleared so that after a gallery pick getCurrentCameraImageUri returns null instead
            // of an earlier camera path.
            mCurrentCameraImageUri = null;
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            activity.startActivityForResult(intent, REQUEST_CODE_IMAGE);
        });
        buttons.addView(galleryButton, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        KPAlertDialog.Builder builder = new KPAlertDialog.Builder(activity);
        builder.setTitle(R.string.CCard_ImageSourceSelection_Title);
        builder.setView(root);

        KPAlertDialog dialog = builder.create();
        // The skin is applied to the created dialog before it is returned for showing.
        NeoSkinningHelper.Companion.getInstance().applySkinToDialog(dialog);
        return dialog;
    }

    private void triggerCamera() {
        // The current time in milliseconds gives each capture a new file name.
        final String fileName = System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // On qnx no output URI is passed to the camera; the activity writes the returned bitmap
        // to this path in the app's files directory.
        if ("qnx".equals(System.getProperty("os.name"))) {
            mCurrentCameraImageUri = Uri.parse(getActivity().getFilesDir().getAbsolutePath() + "/" + fileName);
        } else {
            mCurrentCameraImageUri = CameraImageContentProvider.getContentUri(fileName);
            // The camera app writes the full picture to this content URI.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentCameraImageUri);
        }

        getActivity().startActivityForResult(intent, REQUEST_CODE_IMAGE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwarded after the fragment's own dismiss handling. Without a listener the pick is
        // still available from getSelectedAvatar.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    private class AvatarAdapter extends BaseAdapter {

        private final int mSize;

        AvatarAdapter(int size) {
            mSize = size;
        }

        @Override
        public int getCount() {
            return mAvatars.size();
        }

        @Override
        public Avatar getItem(int position) {
            return mAvatars.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the avatar id when present, otherwise the grid position.
            Long id = mAvatars.get(position).getAvatarId();
            return id != null ? id : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // Only a recycled ImageView is reused; anything else gets a new view sized to the
            // column width.
            if (convertView instanceof ImageView) {
                imageView = (ImageView) convertView;
            } else {
                imageView = new ImageView(parent.getContext());
                imageView.setLayoutParams(new AbsListView.LayoutParams(mSize, mSize));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            Avatar avatar = getItem(position);
            byte[] data = avatar.getData();
            // The image is decoded on every bind, and an avatar without data shows an empty cell.
            Bitmap bitmap = data != null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
            imageView.setImageBitmap(bitmap);

            boolean isCurrent = mCurrentAvatar != null && mCurrentAvatar.equals(avatar);
            // The current avatar, matched with equals, gets a light gray background. All others
            // are set transparent, which also clears the mark on recycled views.
            imageView.setBackgroundColor(isCurrent ? Color.LTGRAY : Color.TRANSPARENT);
            return imageView;
        }
    }
}
