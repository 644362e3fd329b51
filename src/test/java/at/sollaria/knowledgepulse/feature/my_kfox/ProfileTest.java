/*
 * Robolectric tests of the profile screen: editing the name, choosing an avatar or uploading a
 * picture, the reminder switch, and logout. start() brings up a local stub server, plants a Timber
 * tree that records log messages, and logs in. open() builds the screen and waits until the
 * profile is shown. restart() destroys it and drops the local profile copy and the repository
 * cache, so the reopened screen can only show what the server stored. onServer() reads the profile
 * straight through the web service, and tests poll it with runLooperUntil() after each UI action.
 */
package at.sollaria.knowledgepulse.feature.my_kfox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.repository.AuthTokenRepository;
import at.sollaria.knowledgepulse.business.repository.UserProfileRepository;
import at.sollaria.knowledgepulse.common.UserProfile;
import at.sollaria.knowledgepulse.feature.onboarding.OnboardingScreen;
import at.sollaria.knowledgepulse.logic.interfaces.IReminderManager;
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager;
import at.sollaria.knowledgepulse.logic.reminders.LearningReminderType;
import at.sollaria.knowledgepulse.start.AndroidHost;
import at.sollaria.knowledgepulse.webservice.interfaces.KnowledgeMatchWebService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import timber.log.Timber;

/** The profile screen: name, avatar and picture stored on the learning server stand-in, reminder settings, logout. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * User id of the logged-in account, used to read that user's profile from the server.
     */
    private static final long ANNA = 1;

    private StubServer server;
    /**
     * Holds the most recently opened screen's controller, which restart() and the reminder test
     * use to destroy it.
     */
    private ActivityController<NeoMyKFoxScreen> controller;
    /**
     * A copy-on-write list because messages may be added from background threads while a test
     * streams over the list.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    /**
     * Only the message text is kept; priority, tag and throwable are dropped. The tree is planted
     * in start() and uprooted in stop(), so trees from earlier tests do not keep recording.
     */
    private final Timber.Tree tree = new Timber.Tree() {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            log.add(message);
        }
    };

    @Before
    public void start() throws Exception {
        server = StubServer.start(8099);
        AndroidHost.installProviders(RuntimeEnvironment.getApplication());
        Timber.plant(tree);
        // logged in as the app's login does it, less the push token that needs Google Play services
        KoinJavaComponent.get(AuthTokenRepository.class).getUsernamePasswordAuthToken("anna", "Learn2024!").blockingGet();
        KoinJavaComponent.get(UserProfileRepository.class).getMyUserProfile().blockingGet();
    }

    @After
    public void stop() {
        Timber.uproot(tree);
        server.stop();
    }

    /**
     * Unlike an asserting wait, this one returns silently after 60 steps (6 s real, 15 s looper
     * time), so callers follow it with their own assertions.
     */
    private static void runLooperUntil(BooleanSupplier done) throws InterruptedException {
        for (int step = 0; step < 60 && !done.getAsBoolean(); step++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /** Opens the profile screen and waits until the profile from the server is shown. */
    private NeoMyKFoxScreen open() throws InterruptedException {
        controller = Robolectric.buildActivity(NeoMyKFoxScreen.class).setup();
        NeoMyKFoxScreen screen = controller.get();
        EditText firstName = screen.findViewById(R.id.profile_EditGivenName);
        // Besides an enabled, non-empty first-name field and a profile in the model, a profile
        // with a picture URL must also have its picture loaded before open() returns.
        runLooperUntil(() -> firstName.isEnabled() && firstName.getText().length() > 0 && shown(screen) != null
                && (shown(screen).getUserProfilePictureUrl() == null || shown(screen).getProfilePicture() != null));
        return screen;
    }

    /** A new start of the app keeps only what the server has: the local profile copy and caches are gone. */
    private NeoMyKFoxScreen restart() throws InterruptedException {
        // The old screen is destroyed first; deleting the stored profile and resetting the
        // repository cache then forces open() to load from the server.
        controller.pause().stop().destroy();
        KoinJavaComponent.get(UserProfileManager.class).deleteStoredData();
        KoinJavaComponent.get(UserProfileRepository.class).resetCache();
        return open();
    }

    private static UserProfile shown(NeoMyKFoxScreen screen) {
        // Reads the model's LiveData directly; the value is null until the profile has loaded.
        return screen.model.getLiveUserProfile().getValue();
    }

    private static UserProfile onServer() throws Exception {
        return (UserProfile) KoinJavaComponent.get(KnowledgeMatchWebService.class).getMyUserProfile(ANNA);
    }

    /**
     * Any failed request counts as false, so polling simply continues.
     */
    private static boolean onServerIs(Predicate<UserProfile> condition) {
        try {
            return condition.test(onServer());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Depth-first search for the first view of the given type. With a text, only a Button whose
     * text equals it matches, and a null text accepts any view of that type.
     */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || (root instanceof Button && text.contentEquals(((Button) root).getText())))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicking the profile image opens the picture-source dialog; the wait ends once the latest
     * dialog is showing.
     */
    private static Dialog openPicker(NeoMyKFoxScreen screen) throws InterruptedException {
        screen.findViewById(R.id.profile_profileImg).performClick();
        runLooperUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void pickAvatar(NeoMyKFoxScreen screen, int position) throws InterruptedException {
        // No item view is passed to the click, only the position and its adapter id. The idle
        // afterwards runs the resulting handlers.
        GridView grid = find(openPicker(screen).getWindow().getDecorView(), GridView.class, null);
        grid.performItemClick(null, position, grid.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changedNameIsStoredOnServerAndShownAfterRestart() throws Exception {
        NeoMyKFoxScreen screen = open();
        EditText firstName = screen.findViewById(R.id.profile_EditGivenName);
        assertEquals("Anna", firstName.getText().toString());

        firstName.setText("Annika");
        screen.findViewById(R.id.profile_saveButton).performClick();
        // Waits until the server has stored the new first name.
        runLooperUntil(() -> onServerIs(p -> "Annika".equals(p.getFirstName())));
        assertEquals("Annika", onServer().getFirstName());

        screen = restart();
        assertEquals("Annika", ((EditText) screen.findViewById(R.id.profile_EditGivenName)).getText().toString());
        // The untouched family name is still present after the restart.
        assertEquals("Berger", ((EditText) screen.findViewById(R.id.profile_EditFamilyName)).getText().toString());

        // a save the server rejects (ben's nickname) shows the stored profile again
        EditText restartedFirstName = screen.findViewById(R.id.profile_EditGivenName);
        restartedFirstName.setText("Anja");
        ((EditText) screen.findViewById(R.id.profile_EditNickname)).setText("Benny");
        screen.findViewById(R.id.profile_saveButton).performClick();
        // After the rejected save the edited first name returns to the stored value too, so the
        // whole form is reset, not just the nickname.
        runLooperUntil(() -> "Annika".equals(restartedFirstName.getText().toString()));
        assertEquals("Annika", restartedFirstName.getText().toString());
        assertEquals("AnnaB", ((EditText) screen.findViewById(R.id.profile_EditNickname)).getText().toString());
        assertEquals("Annika", shown(screen).getFirstName());
    }

    @Test
    public void chosenAvatarIsStoredOnServerAndShownAfterRestart() throws Exception {
        NeoMyKFoxScreen screen = open();
        // Starts from avatar id 1.
        assertEquals(Long.valueOf(1), shown(screen).getAvatarId());

        // Position 1 becomes avatar id 2 on the server, and position 2 becomes id 3 in the later
        // test.
        pickAvatar(screen, 1);
        runLooperUntil(() -> onServerIs(p -> p.getAvatarId() == 2));
        assertEquals(Long.valueOf(2), onServer().getAvatarId());

        NeoMyKFoxScreen restarted = restart();
        runLooperUntil(() -> shown(restarted).getAvatar() != null);
        // After a restart, the avatar name can only come from what the server stored.
        assertEquals("Owl", shown(restarted).getAvatar().getName());
    }

    @Test
    public void uploadedPictureIsShownAfterRestartAndDeletedWhenAnAvatarIsChosen() throws Exception {
        // A 40 by 30 PNG in the cache directory stands in for the gallery's image, which is handed
        // back as a file URI.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "portrait.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        NeoMyKFoxScreen screen = open();
        assertNull(shown(screen).getUserProfilePictureUrl());

        // the gallery hands back the picked file
        Dialog picker = openPicker(screen);
        find(picker.getWindow().getDecorView(), Button.class, screen.getString(R.string.CCard_ImageSourceSelection_Gallery)).performClick();
        // The gallery button starts an ACTION_PICK for result, and the test answers it with
        // RESULT_OK and the file's URI.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        runLooperUntil(() -> onServerIs(p -> p.getUserProfilePictureUrl() != null));
        assertNotNull(onServer().getUserProfilePictureUrl());

        screen = restart();
        // open() already waited for the picture to load, because the profile now has a picture
        // URL.
        assertNotNull(shown(screen).getProfilePicture());

        // closing the picker without a choice keeps the picture
        openPicker(screen).dismiss();
        // This condition is not expected to hold, so the wait uses all 60 steps and gives the app
        // time to delete the picture wrongly before the assertion checks that it is still there.
        runLooperUntil(() -> onServerIs(p -> p.getUserProfilePictureUrl() == null));
        assertNotNull(onServer().getUserProfilePictureUrl());

        // choosing an avatar replaces the picture, which is deleted on the server
        pickAvatar(screen, 2);
        runLooperUntil(() -> onServerIs(p -> p.getUserProfilePictureUrl() == null));
        assertNull(onServer().getUserProfilePictureUrl());
        // Position 2 on the grid is avatar id 3.
        assertEquals(Long.valueOf(3), onServer().getAvatarId());

        screen = restart();
        assertNull(shown(screen).getUserProfilePictureUrl());
    }

    @Test
    public void reminderSettingIsStoredAndRemindersRescheduled() throws Exception {
        NeoMyKFoxScreen screen = open();
        ((ViewPager) screen.findViewById(R.id.myfoxViewPager)).setCurrentItem(NeoMyKFoxScreen.ID_SETTINGS);
        shadowOf(Looper.getMainLooper()).idle();
        MyFoxPreferencesFragment settings = (MyFoxPreferencesFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyFoxPreferencesFragment).findFirst().get();
        // The first SwitchCompat in the settings view is taken as the reminder switch, which
        // starts checked.
        SwitchCompat reminder = find(settings.getView(), SwitchCompat.class, null);
        assertTrue(reminder.isChecked());

        reminder.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        IReminderManager reminders = KoinJavaComponent.get(IReminderManager.class);
        assertEquals(LearningReminderType.off, reminders.getLearningReminderSettings().getType());
        // Rescheduling is confirmed through the recorded log: a setup-coordinator message ending
        // in type:off.
        assertTrue(log.stream().anyMatch(m -> m.startsWith("Background: setup coordinator") && m.endsWith("type:off")));

        // Only the screen is destroyed; stored data is kept, so the reopened switch shows the
        // locally saved setting.
        controller.pause().stop().destroy();
        screen = open();
        ((ViewPager) screen.findViewById(R.id.myfoxViewPager)).setCurrentItem(NeoMyKFoxScreen.ID_SETTINGS);
        shadowOf(Looper.getMainLooper()).idle();
        MyFoxPreferencesFragment again = (MyFoxPreferencesFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyFoxPreferencesFragment).findFirst().get();
        assertFalse(find(again.getView(), SwitchCompat.class, null).isChecked());
    }

    @Test
    public void logoutReturnsToOnboarding() throws Exception {
        NeoMyKFoxScreen screen = open();
        screen.findViewById(R.id.profile_LogoutButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one dialog is showing, the logout confirmation, and its positive button
        // confirms.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count()); // asked once
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the screen finishes, then expects onboarding to have been started with
        // cleanup_vm set to true.
        runLooperUntil(() -> screen.isFinishing());

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OnboardingScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("cleanup_vm", false));
    }
}
