/*
 * Starts learning and inbox reminder notifications. The constructor gathers the system
 * notification service, takes the reminder manager and web-service handler from Koin, and takes
 * the app manager from the application object. Each tryShow call builds a fresh NotificationTask
 * from these and executes it with a new reminder, reporting through the given callback.
 */
package at.sollaria.knowledgepulse.logic.impl;

import android.content.Context;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.logic.interfaces.INotificationManager;
import at.sollaria.knowledgepulse.logic.interfaces.IReminderManager;
import at.sollaria.knowledgepulse.logic.interfaces.ISuccessCallback;
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager;
import at.sollaria.knowledgepulse.logic.reminders.InboxReminder;
import at.sollaria.knowledgepulse.logic.reminders.LearningReminder;
import at.sollaria.knowledgepulse.webservice.interfaces.WebServiceHandler;

import org.koin.java.KoinJavaComponent;

public class NotificationManager implements INotificationManager {
    public static final int LEARNING_REMINDER_ID = 0;
    public static final int INBOX_ID = 1;
    public static final int MATCH_NOTIFICATION_ID = 2;

	private Context mContext;

    private KnowledgePulseAppManager mAppMgr;
	private IReminderManager mReminderManager;
	private WebServiceHandler wsHandler;

	private android.app.NotificationManager mNotificationMgr;

	public NotificationManager(Context context) {
		this.mContext = context;

        mNotificationMgr = (android.app.NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		// The application context must be a KnowledgePulseApplication; any other type makes this
		// cast throw ClassCastException.
		KnowledgePulseApplication app = (KnowledgePulseApplication) mContext.getApplicationContext();
		mReminderManager = KoinJavaComponent.get(IReminderManager.class);
		wsHandler = KoinJavaComponent.get(WebServiceHandler.class);

		mAppMgr = app.getKnowledgePulseAppManager();
	}

	@Override
	public void tryShowLearningReminder(final ISuccessCallback callback) {
		// Nothing is reused between calls: every reminder attempt gets its own task and its own
		// reminder object built on the stored context.
		new NotificationTask(mAppMgr, mReminderManager, mNotificationMgr, wsHandler, callback)
				.execute(new LearningReminder(mContext));
	}

    @Override
    public void tryShowInboxReminder(final ISuccessCallback callback) {
        new NotificationTask(mAppMgr, mReminderManager, mNotificationMgr, wsHandler, callback)
                .execute(new InboxReminder(mContext));
    }

	public Context getContext() {
		return mContext;
	}
}
