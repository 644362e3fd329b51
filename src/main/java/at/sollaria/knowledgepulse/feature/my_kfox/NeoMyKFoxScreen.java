/*
 * Shows the user's own profile area: a two-tab pager for profile and preferences under a
 * collapsing app bar with a profile image widget, backed by a KfoxProfileModel obtained from Koin.
 * The model's LiveData drives the screen: avatar lists, the loaded profile and two error streams
 * are observed here. Background tasks report back through taskCompleted, which chains more work; a
 * SetAvatarTask completion starts UpdateAvatarsTask, whose completion calls refreshUserProfile.
 * Image changes take two paths: a picked avatar is applied when the picker dialog is dismissed,
 * while a camera or gallery result arrives in onActivityResult and is validated, compressed and
 * uploaded. onCreate must set the content view before the init methods look up views.
 */
package at.sollaria.knowledgepulse.feature.my_kfox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.SettingsManager;
import at.sollaria.knowledgepulse.business.common.RxGuiHelper;
import at.sollaria.knowledgepulse.common.Avatar;
import at.sollaria.knowledgepulse.common.PrivateUserProfile;
import at.sollaria.knowledgepulse.common.PublicUserProfile;
import at.sollaria.knowledgepulse.common.SkinDialogHelper;
import at.sollaria.knowledgepulse.common.UserProfile;
import at.sollaria.knowledgepulse.feature.analytics.EventProfileChangePicture;
import at.sollaria.knowledgepulse.feature.onboarding.OnboardingScreen;
import at.sollaria.knowledgepulse.gui.dialogs.UserProfileImagePickerDialogFragment;
import at.sollaria.knowledgepulse.gui.helpers.ToastManager;
import at.sollaria.knowledgepulse.gui.helpers.UserProfileWidget;
import at.sollaria.knowledgepulse.gui.tasks.DeleteMyProfilePictureTask;
import at.sollaria.knowledgepulse.gui.tasks.DownloadImageForUrlTask;
import at.sollaria.knowledgepulse.gui.tasks.IExceptionHandler;
import at.sollaria.knowledgepulse.gui.tasks.SetAvatarTask;
import at.sollaria.knowledgepulse.gui.tasks.TaskObserver;
import at.sollaria.knowledgepulse.gui.tasks.UpdateAvatarsTask;
import at.sollaria.knowledgepulse.gui.tasks.UploadUserProfileImageTask;
import at.sollaria.knowledgepulse.helpers.CrashHelper;
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager;
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager;
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog;
import at.sollaria.knowledgepulse.webservice.exception.KPResourceConflictedException;
import at.sollaria.parents.FoxHeadlessActivity;
import at.sollaria.parents.IntentBundleArgs;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

/**
 * Registers itself as TaskObserver for every task it starts with this, and as IExceptionHandler
 * for SetAvatarTask.
 */
public class NeoMyKFoxScreen extends FoxHeadlessActivity implements TaskObserver, IExceptionHandler {

    private KnowledgePulseApplication mApp;
    /**
     * Read only by isSocialUser to compare user name and display name.
     */
    private SettingsManager settingsManager;
    /**
     * Supplies the cached avatar list that refreshUserProfile publishes before asking the model to
     * reload.
     */
    private UserProfileManager userProfileManager;

    /**
     * Pager positions; the adapter maps ID_PROFILE to the profile fragment and any other position
     * to preferences, and getCount returns TABS.
     */
    public static final int ID_PROFILE = 0;
    public static final int ID_SETTINGS = 1;
    public static final int TABS = 2;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Set from the isAfterLogin extra on each resume that has extras; getBoolean yields false when
     * the key is absent.
     */
    private boolean isAfterLogin = false;
    protected KfoxProfileModel model;
    private ImageAvatarCameraHelper imageHelper;

    /**
     * Kept between shows so the same dialog is reused; cleared when the avatar observer rebuilds
     * it, and looked up again by its class-name tag in onActivityResult when null.
     */
    private UserProfileImagePickerDialogFragment mUserProfileImageDialog;
    private UserProfileWidget mProfileWidget;
    private KnowledgePulseAppManager appManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createRootLayout());
        model = KoinJavaComponent.get(KfoxProfileModel.class);

        initToolbar();
        // initFields must run before onResume, which uses userProfileManager through
        // refreshUserProfile.
        initFields();
        // Runs before the observers are registered because the profile observer writes to
        // mProfileWidget.
        initWidgets();

        // Once per activity: the pager's fragments observe these same LiveData instances.
        model.init(this);
        // When a new avatar list arrives while the picker is open, the dialog is dismissed and
        // shown again so it is rebuilt with the new list; a hidden dialog is left alone.
        model.getLiveAvatars().observe(this, avatars -> {
            if (mUserProfileImageDialog != null && mUserProfileImageDialog.isVisible()) {
                mUserProfileImageDialog.dismiss();
                mUserProfileImageDialog = null;

                showProfileImageDialog();
            }
        });
        model.getLiveUserProfile().observe(this, profile -> {
            // A null profile only shows a toast; the widget keeps its previous content.
            if (profile == null) {
                Toast.makeText(getContext(), R.string.profile_not_available, Toast.LENGTH_LONG).show();
                return;
            }

            // May push a profile update before the profile is displayed.
            assertIsMatchEnabled(profile);

            mProfileWidget.setUserProfile(profile);
            if (profile.getUserProfilePictureUrl() != null) {
                // The download's completion reaches taskCompleted, which calls updateWidgets to
                // reapply the current profile to the widget.
                new DownloadImageForUrlTask(this, null).execute(profile.getUserProfilePictureUrl());
            }
        });
        model.getLiveThrowable().observe(this, throwable -> {
            // Only offline errors get feedback here; the boolean result is ignored, so other
            // errors pass silently.
            RxGuiHelper.handleOfflineErrorJava(getContext(), throwable);
        });
        model.getLiveUpdateThrowable().observe(this, throwable -> {
            // Offline handling comes first; if it does not handle the error, a resource conflict
            // is reported as a duplicate nickname with the "oops" title, and anything else as a
            // networking error.
            if (!RxGuiHelper.handleOfflineErrorJava(getContext(), throwable)) {
                if (throwable instanceof KPResourceConflictedException)
                    RxGuiHelper.handleGeneralErrorJava(getContext(), getContext().getString(R.string.Error_NicknameAlreadyExists), throwable, getContext().getString(R.string.error_dialog_title_oops));
                else
                    RxGuiHelper.handleGeneralErrorJava(getContext(), getContext().getString(R.string.Error_Networking), throwable);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads avatars on every resume; the lambda handler returns true for any exception, and
        // completion reaches taskCompleted.
        new UpdateAvatarsTask(this, handleException -> true).execute();

        if (getIntent().getExtras() != null) {
            String frgToLoad = getIntent().getExtras().getString("ARG_START_FRAGMENT");
            isAfterLogin = getIntent().getExtras().getBoolean("isAfterLogin");

            if (frgToLoad != null) {
                // Only the profile fragment id selects a tab (position 0); other values and a
                // missing extra leave the pager where it is.
                if (frgToLoad.equals(MyFoxProfileFragment.FOX_FRAGMENT_ID)) {
                    viewPager.setCurrentItem(0);
                }
            }
        }

        // Publishes cached avatars and reloads the profile at once, without waiting for the avatar
        // task started above.
        refreshUserProfile();
    }

    @Override
    protected void onDestroy() {
        // deregister from any subscription we might still be listening for ...
        model.cleanup();
        super.onDestroy();
    }

    /**
     * A null match flag is treated as enabled: it is set to true locally and sent to the model, so
     * once the reloaded profile carries a non-null flag no further update is sent.
     */
    private void assertIsMatchEnabled(UserProfile profile) {
        if (profile.getKnowledgeMatchEnabled() == null) {
            Timber.w("Must active KMatch it it was null");
            profile.setKnowledgeMatchEnabled(true);

            model.updateMyUserProfile(profile, false);
        }
    }

    private void initWidgets() {
        viewPager = findViewById(R.id.myfoxViewPager);
        tabLayout = findViewById(R.id.myfoxTabs);

        mProfileWidget = findViewById(R.id.profile_profileImg);
        // Tapping the profile image opens the avatar and picture picker.
        mProfileWidget.setOnClickListener(v -> showProfileImageDialog());

        manageAppBarLayout();
        // Uses the support fragment manager, while the picker dialog uses the platform one.
        SimpleFragmentPagerAdapter adapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // The keyboard is hidden on every callback, including each scroll frame, not only when a
        // page is selected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                IntentBundleArgs.hideKeyboard(NeoMyKFoxScreen.this);
            }

            @Override
            public void onPageSelected(int i) {
                IntentBundleArgs.hideKeyboard(NeoMyKFoxScreen.this);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                IntentBundleArgs.hideKeyboard(NeoMyKFoxScreen.this);
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.neo_toolbar);
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // support action bar.
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowHomeEnabled(true);
    }

    private void initFields() {
        mApp = (KnowledgePulseApplication) getApplication();
        settingsManager = KoinJavaComponent.get(SettingsManager.class);
        userProfileManager = KoinJavaComponent.get(UserProfileManager.class);
        appManager = mApp.getKnowledgePulseAppManager();

        // Used for image validation, compression and resolving a URI to a file path.
        imageHelper = new ImageAvatarCameraHelper(this);
    }

    /**
     * setValue publishes synchronously, so this must run on the main thread; the model then
     * reloads the profile, which reaches the profile observer.
     */
    public void refreshUserProfile() {
        model.getLiveAvatars().setValue(userProfileManager.getAvatars());
        model.refreshUserProfile();
    }

    private void manageAppBarLayout() {
        AppBarLayout appBarLayout = findViewById(R.id.activity_root_appbar_layout);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout1, verticalOffset) -> {
            // verticalOffset runs from 0 (expanded) to minus the total scroll range (collapsed);
            // with a range of 300, -300 hides the widget, 0 shows it, and -150 leaves its
            // visibility unchanged.
            if (Math.abs(verticalOffset) == appBarLayout1.getTotalScrollRange()) {
                // Collapsed
                mProfileWidget.setVisibility(View.GONE);
            } else if (verticalOffset == 0) {
                // if the offset is 0 it means its fully expanded
                mProfileWidget.setVisibility(View.VISIBLE);
            }
        });
    }

    private class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
        SimpleFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than ID_PROFILE, in practice only 1, yields the preferences
            // fragment; a new fragment is made on each call.
            if (position != ID_PROFILE) {
                return new MyFoxPreferencesFragment();
            } else {
                return new MyFoxProfileFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Generate title based on item position
            if (position != ID_PROFILE) {
                return getApplicationContext().getText((R.string.myfox_pager_settings));
            } else {
                return getApplicationContext().getText((R.string.myfox_pager_profile));
            }
        }

        @Override
        public int getCount() {
            // TABS is 2, so positions 0 and 1 are the only ones requested.
            return TABS;
        }
    }

    private void showProfileImageDialog() {
        // Social users get no dialog at all, so neither avatars nor uploads can be chosen.
        if (isSocialUser()) { // social network users image is static, cannot be changed
            Timber.i("Dont show dialog for social users -> cannot change image");
            return;
        }

        if (mUserProfileImageDialog == null) {
            mUserProfileImageDialog = new UserProfileImagePickerDialogFragment();
        }

        // May be null if no avatar list has been published yet.
        List<Avatar> value = model.getLiveAvatars().getValue();
        mUserProfileImageDialog.setAvatars(value);
        mUserProfileImageDialog.setCurrentAvatar(null);

        String tag = UserProfileImagePickerDialogFragment.class.getSimpleName();
        // Shown with the platform fragment manager and the class-name tag; onActivityResult uses
        // the same manager and tag to find it again.
        mUserProfileImageDialog.show(getFragmentManager(), tag);
        // The selection is read only when the dialog closes, from the profile value current at
        // that moment.
        mUserProfileImageDialog.setOnDismissListener(dialog -> {
            UserProfile userProfile = model.getLiveUserProfile().getValue();
            if (userProfile != null) {
                Avatar selectedAvatar = mUserProfileImageDialog.getSelectedAvatar();
                String oldUrl = userProfile.getUserProfilePictureUrl();
                Avatar oldAvatar = userProfile.getAvatar();
                // The avatar is set only when a non-null avatar was picked and it either differs
                // from the current one or replaces an uploaded picture URL.
                if (selectedAvatar != null && (!selectedAvatar.equals(oldAvatar) || oldUrl != null)) {
                    // For example, old avatar A with no picture URL and A picked does nothing;
                    // picking B sets B; with a picture URL, picking A sets A and deletes the
                    // picture.
                    new SetAvatarTask(this, this).execute(selectedAvatar);

                    if (oldUrl != null) {
                        // An uploaded picture is deleted once an avatar replaces it.
                        new DeleteMyProfilePictureTask(this, null).execute();
                    }

                    getTracking().track(new EventProfileChangePicture());
                }
            }
        });
    }

    @Override
    public void taskCompleted(Object sender, Object result) {
        // Dispatches on the task type; any other sender is ignored.
        if (sender instanceof UpdateAvatarsTask) {
            if (result instanceof List) {
                List value = (List) result;

                // A non-list or empty result keeps the previous avatars, but the profile is still
                // refreshed.
                if (value.size() > 0) {
                    model.getLiveAvatars().setValue(value);
                }
            }

            refreshUserProfile();
        } else if ((sender instanceof DownloadImageForUrlTask)) {
            updateWidgets();
        } else if ((sender instanceof SetAvatarTask)) {
            // After an avatar is set, avatars are reloaded, and that completion in turn refreshes
            // the profile.
            updateAsync();
        } else if (sender instanceof UploadUserProfileImageTask) {
            refreshUserProfile();
        }
    }

    private void updateWidgets() {
        // Does nothing until a profile has been loaded.
        PublicUserProfile value = model.getLiveUserProfile().getValue();

        if (value != null) {
            mProfileWidget.setUserProfile(value);
        }
    }

    private void updateAsync() {
        new UpdateAvatarsTask(this, handleException -> true).execute();
    }

    public boolean isSocialUser() {
        // A user counts as social when the user name differs from the display name; the flag is
        // written to the crash helper on every call.
        boolean isSocial = !settingsManager.getUserName().equals(settingsManager.getDisplayName());
        CrashHelper.getInstance().optionalWrite("SOCIAL_LOGIN", isSocial);

        return isSocial;
    }

    private void uploadImage(Uri imageUri) {
        try {
            // Any failure, including a profile that is not a PrivateUserProfile, lands in the
            // catch, which logs it and shows an error toast.
            byte[] imageStream = imageHelper.getCompressedImageStream(imageUri).toByteArray();
            PrivateUserProfile parsedValue = (PrivateUserProfile) model.getLiveUserProfile().getValue();

            // Without a loaded profile nothing is uploaded and no message is shown.
            if (parsedValue != null) {
                new UploadUserProfileImageTask(this, null).execute(parsedValue.getUserId(), imageStream);
            }
        } catch (Exception e) {
            Timber.e(e, e.getMessage());
            ToastManager.INSTANCE.showError(this, R.string.error_dialog_general_text_another_item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled here; every other result goes to the
        // superclass.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (mUserProfileImageDialog == null) {
                mUserProfileImageDialog = (UserProfileImagePickerDialogFragment) getFragmentManager().findFragmentByTag(UserProfileImagePickerDialogFragment.class.getSimpleName());
            }
            // A camera URI from the dialog takes precedence over the URI in the result intent.
            Uri currentCameraImageUri = mUserProfileImageDialog != null ? mUserProfileImageDialog.getCurrentCameraImageUri() : null;
            if (mUserProfileImageDialog != null) {
                // The dismiss listener is cleared first so closing the dialog does not run the
                // avatar-selection logic.
                mUserProfileImageDialog.setOnDismissListener(null);
                // dismissAllowingStateLoss avoids the exception plain dismiss can throw when state
                // has already been saved, which is possible when onActivityResult runs.
                mUserProfileImageDialog.dismissAllowingStateLoss();
            }
            StringBuilder message = new StringBuilder();
            Uri picUri = null;

            if (currentCameraImageUri != null) {
                picUri = currentCameraImageUri;
            } else if (data != null && data.getData() != null) {
                picUri = data.getData();
            } else {
                // With neither a camera URI nor intent data, an error dialog is shown and nothing
                // is uploaded.
                KPAlertDialog.Builder builder = new KPAlertDialog.Builder(this);
                builder
                        .setTitle(R.string.error_dialog_title)
                        .setMessage(R.string.CCard_CameraNotSupported_Message)
                        .setNeutralButton(R.string.btn_ok, null)
                        .setIcon(android.R.drawable.ic_dialog_alert);

                builder.show(SkinDialogHelper.getInstance());
            }

            if (picUri != null) {
                // on QNX the captured bitmap is written to the image path manually
                if (System.getProperty("os.name").equals("qnx") && currentCameraImageUri != null) {
                    Bundle b = data.getExtras();
                    Bitmap dataBitmap = (Bitmap) b.get("data");
                    try {
                        FileOutputStream outputStream = new FileOutputStream(new File(imageHelper.getPath(picUri)));
                        dataBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // validateImage appends the failure reason to message, which the error dialog then
                // shows.
                if (imageHelper.validateImage(picUri, message)) {
                    uploadImage(picUri);
                } else {
                    new KPAlertDialog.Builder(this)
                            .setTitle(R.string.error_dialog_title)
                            .setMessage(message.toString())
                            .setNeutralButton(R.string.btn_ok, (dialog, which) -> {
                            }).show(SkinDialogHelper.getInstance());
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // Clears the stored camera URI after every result, handled or not, so a later result
        // cannot reuse it.
        if (mUserProfileImageDialog != null) {
            mUserProfileImageDialog.setCurrentCameraImageUri(null);
        }
    }

    public void scrollToSettings() {
        viewPager.setCurrentItem(ID_SETTINGS);
    }

    @Override
    public boolean handleException(Exception e) {
        Timber.e(e, e.getMessage());

        if (e instanceof NullPointerException) {
            Timber.e(e, e.getMessage());
        }

        return true;
    }

    /**
     * Order matters: the logout broadcast goes out first, then this task is finished and removed,
     * then onboarding starts with the cleanup_vm flag.
     */
    public void logout() {
        // fire logout broadcast
        Intent intent = new Intent();
        intent.setAction("com.package.ACTION_LOGOUT");
        sendBroadcast(intent);

        // finish and close this activity (dont navigate "back" automatically)
        this.finishAndRemoveTask();

        // start the onboarding screen with the cleanup flag set
        Intent onboarding = new Intent(this, OnboardingScreen.class);
        onboarding.putExtra("cleanup_vm", true);
        this.startActivity(onboarding);
    }

    /**
     * Protected so a subclass can supply a different root layout.
     */
    protected int createRootLayout() {
        return R.layout.activity_neo_mykfox;
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void updateProgress(int progress, int max) {
    }
}
