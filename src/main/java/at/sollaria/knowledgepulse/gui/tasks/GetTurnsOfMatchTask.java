/*
 * Loads the turns of a single match by its id through loadTurnsForMatch while a progress dialog is
 * shown, then dismisses the dialog and hands the list to the observer. It makes the same manager
 * call as GetTurnsTask, so the two yield the same list for a given match id.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import android.app.ProgressDialog;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.Turn;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;

import java.util.List;

public class GetTurnsOfMatchTask extends ExceptionHandlingAsyncTask<Long, Void, List<Turn>> {

    TaskObserver mTaskObserver;
    KnowledgeMatchManager mKmMgr;
    ProgressDialog mDialog;

    public GetTurnsOfMatchTask(TaskObserver taskObs, IExceptionHandler eh) {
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
    public List<Turn> doInHandledBackground(Long... params) throws Exception {
        // Only the first id is used; extra ids are ignored and an empty call throws
        // ArrayIndexOutOfBoundsException.
        List<Turn> turns = mKmMgr.loadTurnsForMatch(params[0]);
        return turns;
    }

    @Override
    public void onHandledPostExecute(List<Turn> turns) throws Exception {
        // Dismiss before notifying so the dialog does not outlive the load while the observer
        // works with the turns.
        mDialog.dismiss();
        mTaskObserver.taskCompleted(this, turns);
    }
}
