/*
 * Runs the skin-related lookups for the server and an optional course on a background thread,
 * optionally behind a progress dialog. It then reports to an observer. If the observer is null at
 * completion, the result is kept until setActivity supplies one, so a caller can reattach after
 * losing its observer.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import android.app.ProgressDialog;
import android.content.Context;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.Course;

import timber.log.Timber;

public class DownloadSkinTask extends ExceptionHandlingAsyncTask<String, Void, Boolean> {

    ProgressDialog mDialog;
    private boolean checkServerSkin;
    private Course course;
    /**
     * Used only by its sign. Zero or more shows the progress dialog, and a negative value skips
     * it; the same check guards the dismiss.
     */
    private int dialogId;
    private TaskObserver to;
    /**
     * Together with pendingResult, holds one undelivered result. It is set only in
     * onHandledPostExecute when there is no observer, and cleared when setActivity delivers it.
     */
    private boolean resultPending;
    private Boolean pendingResult;

    public DownloadSkinTask(Context context, TaskObserver tso, int prgbarId, Course course, boolean checkServerSkin, IExceptionHandler exHa) {
        super(context, exHa);

        to = tso;

        dialogId = prgbarId;
        this.course = course;
        this.checkServerSkin = checkServerSkin;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (dialogId >= 0) {
            this.mDialog = ProgressDialog.show(mContext,
                    mContext.getString(R.string.wait_dialog_message),
                    mContext.getString(R.string.wait_dialog_message),
                    true);
        }
    }

    public void setActivity(TaskObserver _to) {
        //holds a hard reference on the observer
        to = _to;
        // A pending result is delivered at most once, to the first non-null observer set after
        // completion. Later calls only replace the reference.
        if (resultPending && to != null) {
            resultPending = false;
            // taskCompleted may throw checked exceptions. Outside the base task's handling they
            // are rethrown unchecked, so the caller of setActivity sees them.
            try {
                to.taskCompleted(this, pendingResult);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public Boolean doInHandledBackground(String... urls) throws Exception {
        // The application is reached through the observer's context, so the observer must be set
        // when the background work starts.
        KnowledgePulseApplication app = (KnowledgePulseApplication) to.getContext().getApplicationContext();
        app.getKnowledgePulseAppManager().getServerInfo().getSkinningPath();

        if (course != null) {
            course.getSkin();
        }
        // Returns true whenever both lookups finish without throwing. On failure the base task
        // passes null instead.
        return true;
    }

    @Override
    public void onHandledPostExecute(final Boolean _nothing) throws Exception {

        // Failing to dismiss the dialog is logged and ignored, so the result is still delivered or
        // stored.
        try {
            if (dialogId >= 0) {
                mDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            Timber.d("dismissing dialog threw EXCEPTION");
        }

        //without an observer, the result is delivered once setActivity provides one
        if (to == null) {
            Timber.d("no observer yet, result kept until one is set");
            pendingResult = _nothing;
            resultPending = true;
            return;
        }

        to.taskCompleted(this, _nothing);
    }
}
