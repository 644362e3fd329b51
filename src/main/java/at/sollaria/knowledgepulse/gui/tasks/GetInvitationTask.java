/*
 * Loads an Invitation from a Uri through KnowledgeMatchManager.loadInvitation while a progress
 * dialog is shown, then dismisses the dialog and hands the invitation to the observer. The dialog
 * is created in onPreExecute and dismissed in the completion step, so both must run on the same
 * task instance in that order.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import android.app.ProgressDialog;
import android.net.Uri;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.Invitation;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;

public class GetInvitationTask extends ExceptionHandlingAsyncTask<Uri, Void, Invitation> {

    TaskObserver mTaskObserver;
    KnowledgeMatchManager mKmMgr;
    ProgressDialog mDialog;

    public GetInvitationTask(TaskObserver taskObs, IExceptionHandler eh) {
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
    public Invitation doInHandledBackground(Uri... entries) throws Exception {
        // Only the first Uri is used; an empty argument list throws
        // ArrayIndexOutOfBoundsException.
        Invitation inv = mKmMgr.loadInvitation(entries[0]);
        return inv;
    }

    @Override
    public void onHandledPostExecute(Invitation inv) throws Exception {
            // mDialog is non-null here because onPreExecute assigns it on every run.
            mDialog.dismiss();
        mTaskObserver.taskCompleted(this, inv);
    }
}
