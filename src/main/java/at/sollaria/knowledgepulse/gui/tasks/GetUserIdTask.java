/*
 * Loads a user id through KnowledgeMatchManager.loadUserId in the background, with no input and no
 * dialog, and reports the Long to the observer.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;

public class GetUserIdTask extends ExceptionHandlingAsyncTask<Void, Void, Long> {
    private KnowledgeMatchManager mKmMgr;

    private TaskObserver mTo;

    public GetUserIdTask(TaskObserver to, IExceptionHandler exceptionHandler) {
        super(to.getContext(), exceptionHandler);
        mTo = to;
        // Requires the application context to be a KnowledgePulseApplication, or the cast fails at
        // construction.
        KnowledgePulseApplication app = (KnowledgePulseApplication) to.getContext().getApplicationContext();
        mKmMgr = app.getKnowledgeMatchManager();
    }

    @Override
    public Long doInHandledBackground(Void... params) throws Exception {
        return mKmMgr.loadUserId();
    }

    @Override
    public void onHandledPostExecute(Long userId) throws Exception {
        // The boxed Long returned by loadUserId is passed on unchanged.
        mTo.taskCompleted(this, userId);
    }
}
