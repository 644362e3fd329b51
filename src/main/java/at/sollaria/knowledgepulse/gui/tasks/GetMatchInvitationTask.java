/*
 * Looks up an Invitation by match id through loadInvitationByMatchId in the background. A progress
 * dialog is shown on every run before the call and is dismissed before the observer receives the
 * invitation.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import android.app.ProgressDialog;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.Invitation;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;

public class GetMatchInvitationTask extends ExceptionHandlingAsyncTask<Long, Void, Invitation> {

    TaskObserver mTaskObserver;
    KnowledgeMatchManager mKmMgr;
    ProgressDialog mDialog;

    public GetMatchInvitationTask(TaskObserver taskObs, IExceptionHandler eh) {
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
    public Invitation doInHandledBackground(Long... parameters) throws Exception {
        // Only the first Long is used as the match id; passing none throws
        // ArrayIndexOutOfBoundsException.
        return mKmMgr.loadInvitationByMatchId(parameters[0]);
    }

    @Override
    public void onHandledPostExecute(Invitation m) throws Exception {
        // Dismiss first so the observer's reaction, such as opening another screen, does not
        // happen under a visible dialog.
        mDialog.dismiss();
        mTaskObserver.taskCompleted(this, m);
    }
}
