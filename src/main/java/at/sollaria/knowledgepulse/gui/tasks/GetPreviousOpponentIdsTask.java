/*
 * Loads the ids of a user's previous opponents behind a progress dialog and reports the id array
 * to the observer. The dialog is shown in onPreExecute on every run and dismissed on completion
 * before the callback.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import android.app.ProgressDialog;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;

public class GetPreviousOpponentIdsTask extends ExceptionHandlingAsyncTask<Long, Void, long[]> {

    TaskObserver mTaskObserver;
    KnowledgeMatchManager mKmMgr;
    ProgressDialog mDialog;

    public GetPreviousOpponentIdsTask(TaskObserver taskObs, IExceptionHandler eh) {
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
    public long[] doInHandledBackground(Long... parameters) throws Exception {
        // The second argument is fixed at true, whereas GetCourseSubscriberOpponentIdsTask takes
        // its flag from the caller. Only the first Long is used, and none at all throws
        // ArrayIndexOutOfBoundsException.
        return mKmMgr.loadPreviousOpponents(parameters[0], true);
    }

    @Override
    public void onHandledPostExecute(long[] oids) throws Exception {
        // Dismissal relies on onPreExecute having assigned mDialog on this same instance.
        mDialog.dismiss();
        mTaskObserver.taskCompleted(this, oids);
    }
}
