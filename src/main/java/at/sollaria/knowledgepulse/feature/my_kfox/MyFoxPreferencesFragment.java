/*
 * Settings page with two switches: the learning reminder and the usage tracking consent. onCreate
 * fetches SettingsManager and IReminderManager from Koin, onCreateView builds the switches in
 * code, and onViewCreated fills in the stored values before it attaches the listeners. Each toggle
 * is written to its manager at once and confirmed with a toast. The managers must be set in
 * onCreate before bindValues runs.
 */
package at.sollaria.knowledgepulse.feature.my_kfox;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.SettingsManager;
import at.sollaria.knowledgepulse.gui.helpers.ToastManager;
import at.sollaria.knowledgepulse.logic.interfaces.IReminderManager;
import at.sollaria.knowledgepulse.logic.reminders.ILearningReminderSettings;
import at.sollaria.knowledgepulse.logic.reminders.LearningReminderSettings;
import at.sollaria.knowledgepulse.logic.reminders.LearningReminderType;
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper;
import at.sollaria.parents.BaseFoxFragment;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

/**
 * Settings tab of the My-KFox screen: learning reminder on/off and the usage tracking consent.
 * Every change is stored at once.
 */
public class MyFoxPreferencesFragment extends BaseFoxFragment {

    private SettingsManager settingsManager;
    private IReminderManager reminderManager;

    /**
     * Created in onCreateView, so bindValues can only run after the view exists.
     */
    private SwitchCompat switchLearningReminder;
    private SwitchCompat switchTracking;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsManager = KoinJavaComponent.get(SettingsManager.class);
        reminderManager = KoinJavaComponent.get(IReminderManager.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        NestedScrollView scrollView = new NestedScrollView(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        final int padding = dp(context, 16);
        column.setPadding(padding, padding, padding, padding);
        scrollView.addView(column, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        switchLearningReminder = createSwitch(context, column, R.string.learningreminder_notification_title);
        switchTracking = createSwitch(context, column, R.string.trackingOptinDialogTitle);
        return scrollView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindValues();
        // A skinning failure is only logged; the switches keep working without the skin.
        try {
            NeoSkinningHelper.Companion.getInstance().applySkinToFragment(this);
        } catch (Exception e) {
            Timber.w(e, "Could not skin preferences");
        }
    }

    private void bindValues() {
        // The listeners are removed while the stored values are set, so filling in the switches
        // does not save anything or show the toast; they are attached again afterwards.
        switchLearningReminder.setOnCheckedChangeListener(null);
        switchTracking.setOnCheckedChangeListener(null);

        ILearningReminderSettings reminderSettings = reminderManager.getLearningReminderSettings();
        // Missing reminder settings, or any type other than standard, show the switch as off.
        switchLearningReminder.setChecked(reminderSettings != null
                && reminderSettings.getType() == LearningReminderType.standard);
        switchTracking.setChecked(settingsManager.getUserTrackingAllowed());

        switchLearningReminder.setOnCheckedChangeListener((buttonView, isChecked) -> saveLearningReminder(isChecked));
        switchTracking.setOnCheckedChangeListener((buttonView, isChecked) -> saveTracking(isChecked));
    }

    private void saveLearningReminder(boolean on) {
        // Only the type changes; from, to and interval are carried over from the old settings, and
        // stay null when there were none.
        ILearningReminderSettings old = reminderManager.getLearningReminderSettings();
        ILearningReminderSettings settings = new LearningReminderSettings(
                LearningReminderType.getFromBoolean(on),
                old != null ? old.getFrom() : null,
                old != null ? old.getTo() : null,
                old != null ? old.getInterval() : null);
        reminderManager.setLearningReminderSettings(settings);
        // The new settings are stored first, and the reminders are then rescheduled from the same
        // object.
        reminderManager.updateReminders(settings);
        Timber.i("Learning reminder switched %s", on ? "on" : "off");
        showSaved();
    }

    private void saveTracking(boolean allowed) {
        // Records that the tracking question was asked for both answers, and only then stores the
        // chosen value.
        settingsManager.setUserTrackingAsked(true);
        settingsManager.setUserTrackingAllowed(allowed);
        Timber.i("Tracking allowed: %s", allowed);
        showSaved();
    }

    private void showSaved() {
        final Context context = getContext();
        // The context is null once the fragment is detached; the toast is then skipped, but the
        // value is already saved.
        if (context != null) {
            ToastManager.INSTANCE.showInfo(context, R.string.preference_saved);
        }
    }

    /**
     * Each switch fills the width of the column and gets 12 dp of padding above and below its
     * text.
     */
    private SwitchCompat createSwitch(Context context, LinearLayout parent, int textResId) {
        SwitchCompat switchCompat = new SwitchCompat(context);
        switchCompat.setText(textResId);
        switchCompat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        final int vertical = dp(context, 12);
        switchCompat.setPadding(0, vertical, 0, vertical);
        parent.addView(switchCompat, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return switchCompat;
    }

    /**
     * Converts dp to pixels with the display density and drops the fraction; for example, 16 dp at
     * a density of 2.625 gives 42.
     */
    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
