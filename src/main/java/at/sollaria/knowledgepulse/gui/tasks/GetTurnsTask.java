/*
 * Fetches the turns of one match by id through KnowledgeMatchManager.loadTurnsForMatch in the
 * background, under an indeterminate progress dialog. Completion closes the dialog and then
 * forwards the list to the observer, together with this task so the observer can tell which
 * request finished.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import android.app.ProgressDialog;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.Turn;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;

import java.util.List;

public class GetTurnsTask extends ExceptionHandlingAsyncTask<Long, Void, List<Turn>> {

    TaskObserver mTaskObserver;
    KnowledgeMatchManager kmMgr;
    ProgressDialog mDialog;

    public GetTurnsTask(TaskObserver taskObs, IExceptionHandler eh) {
        super(taskObs.getContext(), eh);
        KnowledgePulseApplication app = (KnowledgePulseApplication) mContext.getApplicationContext();
        kmMgr = app.getKnowledgeMatchManager();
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
    public List<Turn> doInHandledBackground(Long... matchIds) throws Exception {
        // Only matchIds[0] is read; any further ids are ignored, and executing with none throws
        // ArrayIndexOutOfBoundsException.
        List<Turn> turns = kmMgr.loadTurnsForMatch(matchIds[0]);
        return turns;
    }

    @Override
    public void onHandledPostExecute(List<Turn> turns) throws Exception {
        // Safe to call without a check because onPreExecute assigns mDialog on every run of this
        // task.
        mDialog.dismiss();
        mTaskObserver.taskCompleted(this, turns);
    }
}
