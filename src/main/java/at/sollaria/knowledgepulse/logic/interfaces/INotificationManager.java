/*
 * Declares two reminder triggers, each taking an ISuccessCallback.
 */
package at.sollaria.knowledgepulse.logic.interfaces;

public interface INotificationManager {
    void tryShowInboxReminder(ISuccessCallback callback);
    void tryShowLearningReminder(ISuccessCallback callback);
}
