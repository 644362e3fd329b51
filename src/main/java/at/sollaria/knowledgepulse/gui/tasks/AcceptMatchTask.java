/*
 * Sends the user's accept-or-decline answer for a match to the knowledge-match manager while a
 * progress dialog is shown. The updated status goes back to the observer. The status comes in
 * through the constructor, and the decision comes in as the execute argument.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import android.app.ProgressDialog;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.MatchStatus;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;

/**
 * Task for accepting a match with this user.
 */
public class AcceptMatchTask extends ExceptionHandlingAsyncTask<Boolean, Void, MatchStatus> {

    /**
     * Match status given at construction, passed along with the decision so the manager can return
     * an updated status.
     */
    private MatchStatus mMatchStatus;

    KnowledgeMatchManager mKmMgr;
    TaskObserver mTaskObserver;
    ProgressDialog mDialog;

    public AcceptMatchTask(TaskObserver to, IExceptionHandler exHa, MatchStatus matchStatus) {
        super(to.getContext(), exHa);

        mKmMgr = ((KnowledgePulseApplication) mContext.getApplicationContext()).getKnowledgeMatchManager();
        mTaskObserver = to;
        mMatchStatus = matchStatus;
    }

    @Override
    protected void onPreExecute() {
        mDialog = ProgressDialog.show(mContext,
                mContext.getString(R.string.wait_dialog_message),
                mContext.getString(R.string.wait_dialog_message),
                true);

        super.onPreExecute();
    }

    @Override
    public MatchStatus doInHandledBackground(Boolean... isMatchAccepted) throws Exception {
        // Only the first Boolean is read, and it may be true or false. It is passed through
        // unchanged, so the returned status depends entirely on the manager.
        return mKmMgr.acceptMatch(mMatchStatus, isMatchAccepted[0]);
    }

    @Override
    public void onHandledPostExecute(MatchStatus matchStatus) throws Exception {
        // The dialog is dismissed before notifying. After a background failure this runs with
        // null, so the observer receives null before the error is handled.
        mDialog.dismiss();

        mTaskObserver.taskCompleted(this, matchStatus);
    }
}
