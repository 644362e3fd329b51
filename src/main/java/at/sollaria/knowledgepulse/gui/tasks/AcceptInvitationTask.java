/*
 * Accepts a knowledge-match invitation on a background thread behind a modal progress dialog, then
 * reports the outcome to the observer. The manager is looked up in the constructor through the
 * application context, which must be the app's own application class.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import android.app.ProgressDialog;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.Invitation;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;

public class AcceptInvitationTask extends ExceptionHandlingAsyncTask<Invitation, Void, Boolean> {
    KnowledgeMatchManager mKmMgr;
    TaskObserver mTaskObserver;
    ProgressDialog mDialog;

    public AcceptInvitationTask(TaskObserver to, IExceptionHandler exHa) {
        super(to.getContext(), exHa);

        mKmMgr = ((KnowledgePulseApplication) mContext.getApplicationContext()).getKnowledgeMatchManager();

        mTaskObserver = to;
    }

    @Override
    protected void onPreExecute() {
        this.mDialog = ProgressDialog.show(mContext,
                mContext.getString(R.string.wait_dialog_message),
                mContext.getString(R.string.wait_dialog_message),
                true);

        super.onPreExecute();
    }

    @Override
    public Boolean doInHandledBackground(Invitation... invitations) throws Exception {
        // Only the first invitation is used. An empty argument list throws, and the base task
        // catches that like any other failure.
        mKmMgr.acceptInvitation(invitations[0]);
        return true;
    }

    @Override
    public void onHandledPostExecute(Boolean success) throws Exception {
        // This also runs after a failure, because the base task calls it with a null result before
        // handling the stored exception. The observer then gets null, and the dialog is still
        // dismissed.
        mDialog.dismiss();

        mTaskObserver.taskCompleted(this, success);
    }
}
