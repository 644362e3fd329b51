/*
 * Whenever this receiver gets a broadcast, it asks Koin for the reminder manager. It reads the
 * current learning reminder settings from that manager and passes them straight back to
 * resetReminders, so reminders are scheduled again.
 */
package at.sollaria.knowledgepulse.logic.reminders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import at.sollaria.knowledgepulse.logic.interfaces.IReminderManager;

import org.koin.java.KoinJavaComponent;

public class BootCompletionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        IReminderManager reminderManager = KoinJavaComponent.get(IReminderManager.class);
        reminderManager.resetReminders(reminderManager.getLearningReminderSettings());
    }

}
