/*
 * Asks KnowledgeMatchManager for the ids of outdated matches in the background and passes the
 * resulting id array to the observer. The task takes no input and shows no dialog.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;

public class GetOutdatedMatchIdsTask extends ExceptionHandlingAsyncTask<Void, Void, long[]> {

    TaskObserver mTaskObserver;
    KnowledgeMatchManager mKmMgr;

    public GetOutdatedMatchIdsTask(TaskObserver taskObs, IExceptionHandler eh) {
        super(taskObs.getContext(), eh);
        KnowledgePulseApplication app = (KnowledgePulseApplication) mContext.getApplicationContext();
        mKmMgr = app.getKnowledgeMatchManager();
        mTaskObserver = taskObs;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public long[] doInHandledBackground(Void... parameters) throws Exception {
        return mKmMgr.getOutdatedMatchIds();
    }

    @Override

    public void onHandledPostExecute(long[] matchIds) throws Exception {
        // The array is forwarded as returned by getOutdatedMatchIds, with no filtering or copying
        // in this task.
        mTaskObserver.taskCompleted(this, matchIds);
    }
}
