/*
 * Reports to the server that a lesson's test finished, with its result and finish time. When the
 * server call does not yield a TestProgress, the same report is queued as a TSFinishTestMessage in
 * the card feedback DAO. Like SendTestStartTask, it takes no execute arguments, returns null and
 * does nothing after completion.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import android.content.Context;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.common.Lesson;
import at.sollaria.knowledgepulse.common.TSFinishTestMessage;
import at.sollaria.knowledgepulse.common.TestProgress;
import at.sollaria.knowledgepulse.dao.interfaces.ICardFeedbackDAO;
import at.sollaria.knowledgepulse.webservice.exception.KPBaseException;
import at.sollaria.knowledgepulse.webservice.interfaces.WebServiceHandler;

public class SendTestFinishedTask extends ExceptionHandlingAsyncTask<Void, Void, Void> {
	private KnowledgePulseApplication mApplication;
	private WebServiceHandler mWebserviceHandler;

	private Lesson mActiveLesson;
	private long mTestFinishedTime;
	private TestProgress.TestResult mResult;

	public SendTestFinishedTask(Context appContext, TestProgress.TestResult res, Lesson activeLesson, long timestamp) {
		super(appContext, null);
		mApplication = ((KnowledgePulseApplication) appContext.getApplicationContext());
		mWebserviceHandler = ((KnowledgePulseApplication) appContext.getApplicationContext()).getWebServiceHandler();
		mResult = res;
		mActiveLesson = activeLesson;
		mTestFinishedTime = timestamp;
	}

	@Override
	public Void doInHandledBackground(Void... params) throws Exception {
		TestProgress tp = null;
		try {
			// The result is sent as its toString() text.
			tp = mWebserviceHandler.finishTest(mActiveLesson.getId(), mTestFinishedTime, mResult.toString());
		} catch (KPBaseException ex) {
			// will save finish command in database
		}
		// tp stays null both when finishTest throws KPBaseException and when it returns null.
		// Other exception types are not caught here and skip this fallback.
		if (tp == null) {
			ICardFeedbackDAO dao = mApplication.getCardFeedbackDao();
			TSFinishTestMessage fm = new TSFinishTestMessage();
			fm.lessonId = mActiveLesson.getId();
			// The queued message stores the result object itself, not its string form.
			fm.result = mResult;
			fm.timeStamp = mTestFinishedTime;
			dao.addTestStrategyMessage(fm);
		}


		return null;
	}

	@Override
	public void onHandledPostExecute(Void result) throws Exception {
	}
}
