/*
 * Turns an Invitation into its Match by calling loadMatchForInvitation in the background, with an
 * indeterminate progress dialog covering the wait. Completion dismisses the dialog first and then
 * reports the Match to the observer. This task is passed along with the Match so the observer can
 * tell which request finished.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import android.app.ProgressDialog;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.Invitation;
import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;

public class GetMatchForInvitationTask extends ExceptionHandlingAsyncTask<Invitation, Void, Match> {

    TaskObserver mTaskObserver;
    KnowledgeMatchManager mKmMgr;
    ProgressDialog mDialog;

    public GetMatchForInvitationTask(TaskObserver taskObs, IExceptionHandler eh) {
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
    public Match doInHandledBackground(Invitation... parameters) throws Exception {
        // Only the first invitation is used; executing with none throws
        // ArrayIndexOutOfBoundsException.
        return mKmMgr.loadMatchForInvitation(parameters[0]);
    }

    @Override
    public void onHandledPostExecute(Match m) throws Exception {
        // The dialog is always present here, since onPreExecute creates it without a condition.
        mDialog.dismiss();
        mTaskObserver.taskCompleted(this, m);
    }
}
