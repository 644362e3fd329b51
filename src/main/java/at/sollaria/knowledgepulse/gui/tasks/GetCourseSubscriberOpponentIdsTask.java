/*
 * Loads the ids of opponents among a course's subscribers, behind a progress dialog. The dialog is
 * shown in onPreExecute on every run and dismissed in the completion step before the observer
 * receives the id array.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import android.app.ProgressDialog;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;

public class GetCourseSubscriberOpponentIdsTask extends ExceptionHandlingAsyncTask<Object, Void, long[]> {

    TaskObserver mTaskObserver;
    KnowledgeMatchManager mKmMgr;
    ProgressDialog mDialog;

    public GetCourseSubscriberOpponentIdsTask(TaskObserver taskObs, IExceptionHandler eh) {
        super(taskObs.getContext(), eh);
        KnowledgePulseApplication app = (KnowledgePulseApplication) mContext.getApplicationContext();
        mKmMgr = app.getKnowledgeMatchManager();
        mTaskObserver = taskObs;
    }

    @Override
    protected void onPreExecute() {
        mDialog = ProgressDialog.show(
                mContext,
                mContext.getString(R.string.wait_dialog_message),
                mContext.getString(R.string.wait_dialog_message),
                true);
        super.onPreExecute();
    }

    @Override
    public long[] doInHandledBackground(Object... parameters) throws Exception {

        // Parameters must be a Long course id at index 0 and a Boolean at index 1; any other type
        // fails the cast with a ClassCastException. The Boolean is passed straight through to
        // loadCourseSubscriberOpponents.
        long[] oids = mKmMgr.loadCourseSubscriberOpponents((Long) parameters[0], (Boolean) parameters[1]);

        return oids;
    }

    @Override
    public void onHandledPostExecute(long[] oids) throws Exception {
        // Dismissing before the callback keeps the dialog from staying up while the observer
        // reacts to the ids.
        mDialog.dismiss();
        mTaskObserver.taskCompleted(this, oids);
    }
}
