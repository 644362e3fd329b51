/*
 * Tells the server that a test on a lesson started at the given time. When that does not succeed,
 * it stores a TSStartMessage through the card feedback DAO instead. The task takes no execute
 * arguments, returns null and does nothing after completion.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import android.content.Context;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.common.Lesson;
import at.sollaria.knowledgepulse.common.TSStartMessage;
import at.sollaria.knowledgepulse.dao.interfaces.ICardFeedbackDAO;
import at.sollaria.knowledgepulse.webservice.exception.KPBaseException;
import at.sollaria.knowledgepulse.webservice.interfaces.WebServiceHandler;

public class SendTestStartTask extends ExceptionHandlingAsyncTask<Void, Void, Void> {
	private KnowledgePulseApplication mApplication;
	private WebServiceHandler mWebserviceHandler;

	private Lesson mActiveLesson;
	private long mStartTime;

	public SendTestStartTask(Context appContext, Lesson activeLesson, long startTime) {
		super(appContext, null);
		mApplication = ((KnowledgePulseApplication) appContext.getApplicationContext());
		mWebserviceHandler = ((KnowledgePulseApplication) appContext.getApplicationContext()).getWebServiceHandler();
		mActiveLesson = activeLesson;
		mStartTime = startTime;
	}

	@Override
	public Void doInHandledBackground(Void... params) throws Exception {
		// Starts as false so that a thrown KPBaseException leads into the fallback below.
		boolean success = false;
		try {
			success = mWebserviceHandler.startTest(mActiveLesson.getId(), mStartTime);
		}
		catch(KPBaseException ex){
			// will save start command in database
		}
		// Reached both on a false reply and on a caught KPBaseException. Any other exception
		// leaves the method before this point.
		if (!success) {
			ICardFeedbackDAO dao = mApplication.getCardFeedbackDao();
			TSStartMessage fm = new TSStartMessage();
			fm.lessonId = mActiveLesson.getId();
			fm.timeStamp = mStartTime;
			dao.addTestStrategyMessage(fm);
		}

		return null;
	}

	@Override
	public void onHandledPostExecute(Void result) throws Exception {
	}
}
