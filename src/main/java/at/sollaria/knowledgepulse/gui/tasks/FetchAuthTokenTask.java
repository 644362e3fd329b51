/*
 * Fetches an authentication token without blocking the caller. The constructor captures the server
 * URL, the username, the password and the KnowledgeMatchManager from the application object. The
 * background step passes the three values to fetchAuthToken, and the completion step hands the
 * resulting AuthTokenMessage to the observer.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.business.model.dto.AuthTokenMessage;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;

public class FetchAuthTokenTask extends ExceptionHandlingAsyncTask<Void, Void, AuthTokenMessage> {
    private KnowledgeMatchManager mKmMgr;

    private TaskObserver mTo;
    private String username;
    private String password;
    private String serverUrl;

    public FetchAuthTokenTask(TaskObserver to, IExceptionHandler exceptionHandler, final String serverUrl, final String username, final String password) {
        super(to.getContext(), exceptionHandler);
        mTo = to;
        // The cast requires the application context to be a KnowledgePulseApplication; any other
        // application class fails here with a ClassCastException when the task is built.
        KnowledgePulseApplication app = (KnowledgePulseApplication) to.getContext().getApplicationContext();
        this.username = username;
        this.password = password;
        this.serverUrl = serverUrl;
        mKmMgr = app.getKnowledgeMatchManager();
    }

    @Override
    public AuthTokenMessage doInHandledBackground(Void... params) throws Exception {
        return mKmMgr.fetchAuthToken(serverUrl, username, password);
    }

    @Override
    public void onHandledPostExecute(AuthTokenMessage resultMsg) throws Exception {
        // Passes this task along with the result so an observer that drives several tasks can tell
        // which one finished.
        mTo.taskCompleted(this, resultMsg);
    }
}
