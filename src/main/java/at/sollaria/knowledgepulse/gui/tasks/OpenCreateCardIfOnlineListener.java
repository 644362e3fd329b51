/*
 * Serves as the observer of an online check. Progress is ignored, and only the final result
 * decides whether the create-card screen starts or a dialog appears, both on the held activity.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import at.sollaria.knowledgepulse.common.CardType;
import at.sollaria.knowledgepulse.gui.CreateCardScreen;
import at.sollaria.knowledgepulse.gui.helpers.DialogHelper;

/**
 * Receives the result of a CheckOnlineStateTask: opens the create-card screen when the device is
 * online, otherwise shows the offline-restricted dialog.
 */
public class OpenCreateCardIfOnlineListener implements TaskObserver {

    private final Activity activity;

    public OpenCreateCardIfOnlineListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void updateProgress(int progress, int max) {
    }

    @Override
    public void taskCompleted(Object task, Object result) {
        // Only Boolean.TRUE opens the screen. False, null when the background work threw, or any
        // other object shows the dialog instead.
        if (Boolean.TRUE.equals(result)) {
            Intent intent = new Intent(activity, CreateCardScreen.class);
            // The screen always opens preset to the MCSS card type.
            intent.putExtra(CreateCardScreen.EXTRA_CARDTYPE, CardType.MCSS);
            activity.startActivity(intent);
        } else {
            DialogHelper.Companion.showOfflineRestrictedDialog(activity, "", null);
        }
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public Resources getResources() {
        return activity.getResources();
    }
}
