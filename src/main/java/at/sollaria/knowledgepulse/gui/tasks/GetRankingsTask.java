/*
 * Loads a range of ranking entries between two integer bounds behind a progress dialog and reports
 * the RankEntry list to the observer. The background step checks its arguments before any load, so
 * callers must execute it with exactly two Integers in the order top, limit.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import android.app.ProgressDialog;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.RankEntry;
import at.sollaria.knowledgepulse.helpers.AssertHelper;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;

import java.util.List;

public class GetRankingsTask extends ExceptionHandlingAsyncTask<Integer, Void, List<RankEntry>> {

    TaskObserver mTaskObserver;
    KnowledgeMatchManager kmMgr;
    ProgressDialog mDialog;

    public GetRankingsTask(TaskObserver taskObs, IExceptionHandler eh) {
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
    public List<RankEntry> doInHandledBackground(Integer... params) throws Exception {
        // Requires exactly two arguments: params[0] is passed to loadRankings as the first bound
        // (top) and params[1] as the second (limit).
        AssertHelper.assertEquals("", 2, params.length);
        // The limit must not be below top. With top 1 and limit 10 the check passes and
        // loadRankings(1, 10) runs, while top 10 and limit 5 fails it. A null Integer throws
        // NullPointerException on intValue.
        AssertHelper.assertTrue("limit must be greater or equal than top", params[1].intValue() >= params[0].intValue());
        List<RankEntry> kmMatches = kmMgr.loadRankings(params[0], params[1]);
        return kmMatches;
    }

    @Override
    public void onHandledPostExecute(List<RankEntry> kmMatches) throws Exception {
        // mDialog is set unconditionally in onPreExecute, so it exists by the time the list
        // arrives.
        mDialog.dismiss();
        mTaskObserver.taskCompleted(this, kmMatches);
    }
}
