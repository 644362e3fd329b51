/*
 * Fetches the list of available courses for the server's default group while a modal progress
 * dialog is shown. The result goes to the observer. The result is null when offline, when no
 * server info exists, or when the fetch throws. isCompleted lets callers poll whether delivery has
 * happened.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import android.app.ProgressDialog;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.model.domain.ServerInfo;
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager;
import at.sollaria.knowledgepulse.webservice.interfaces.WebServiceHandler;

public class DownloadAvailableCoursesAsyncTask extends ExceptionHandlingAsyncTask<Void, Void, Object> {

    private KnowledgePulseApplication application;
    /**
     * Set only in onHandledPostExecute, so it stays false while the fetch runs and if the task is
     * cancelled.
     */
    private boolean completed = false;
    private ProgressDialog mDialog;
    private TaskObserver to;
    private WebServiceHandler wsHandler;
    private KnowledgePulseAppManager appMgr;

    public DownloadAvailableCoursesAsyncTask(TaskObserver tso, KnowledgePulseApplication application) {
        // No exception handler is given, so every failure ends in the base task's error dialog.
        super(tso.getContext(), null);

        to = tso;

        this.application = application;

        wsHandler = this.application.getWebServiceHandler();
        appMgr = this.application.getKnowledgePulseAppManager();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mDialog = ProgressDialog.show(mContext,
                mContext.getString(R.string.wait_dialog_message),
                mContext.getString(R.string.wait_dialog_message),
                true);
    }

    public boolean isCompleted() {
        return completed;
    }

    @Override
    public Object doInHandledBackground(Void... nothing) throws Exception {

        // Going offline or lacking server info is not an error here. Both return null without
        // calling the web service.
        if (appMgr.isOnline()) {
            ServerInfo serverInfo = appMgr.getServerInfo();
            if (serverInfo != null) {
                // All five boolean options are passed as true.
                return wsHandler.getAvailableCourses(serverInfo.getDefaultGroupId(), true, true, true, true, true);
            }
        }
        return null;
    }

    @Override
    public void onHandledPostExecute(Object result) throws Exception {
        // Marked complete before the dialog is dismissed or the observer is called, even when the
        // result is null.
        completed = true;
        mDialog.dismiss();
        // A null observer simply gets no callback, and the task still counts as completed.
        if (to != null) {
            to.taskCompleted(this, result);
        }
    }
}
