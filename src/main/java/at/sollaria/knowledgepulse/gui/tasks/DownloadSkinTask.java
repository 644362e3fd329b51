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
    private int dialogId;
    private TaskObserver to;

    /**
     * A negative prgbarId suppresses the progress dialog. Zero or above shows it; the value is not
     * used otherwise.
     */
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

    /**
     * Lets another observer take over while the task runs. Completion waits until one is set.
     */
    public void setActivity(TaskObserver _to) {
        //holds a hard reference on the observer
        to = _to;
    }

    @Override
    public Boolean doInHandledBackground(String... urls) throws Exception {
        // Reads the context from the observer, so an observer must already be set when the
        // background step starts.
        KnowledgePulseApplication app = (KnowledgePulseApplication) to.getContext().getApplicationContext();
        app.getKnowledgePulseAppManager().getServerInfo().getSkinningPath();

        if (course != null) {
            course.getSkin();
        }
        return true;
    }

    @Override
    public void onHandledPostExecute(final Boolean _nothing) throws Exception {

        //wait until an observer has been set
        while (to == null) {

            try {
                Timber.d("waiting 100ms until loginScreen isn't null");
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        try {
            // Same test as in onPreExecute, so mDialog is only touched when it was created.
            if (dialogId >= 0) {
                mDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // Dismissing throws IllegalArgumentException once the dialog's window is gone. That
            // case is only logged.
            Timber.d("dismissing dialog threw EXCEPTION");
        }

        to.taskCompleted(this, _nothing);
    }
}
