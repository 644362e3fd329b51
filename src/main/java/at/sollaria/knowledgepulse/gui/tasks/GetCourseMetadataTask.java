/*
 * Loads the metadata of one course by its id in the background and reports the Course to the
 * observer, optionally under a blocking progress dialog. The showDialog flag given at construction
 * controls both showing the dialog in onPreExecute and dismissing it on completion, so the two
 * stay paired.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import android.app.ProgressDialog;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;

public class GetCourseMetadataTask extends ExceptionHandlingAsyncTask<Long, Void, Course> {

    TaskObserver mTaskObserver;
    KnowledgeMatchManager mKmMgr;
    ProgressDialog mDialog;
    /**
     * Read in both onPreExecute and onHandledPostExecute; mDialog is assigned only when this is
     * true, so the dismiss call must stay behind the same check.
     */
    boolean mShowDialog;

    public GetCourseMetadataTask(TaskObserver taskObs, IExceptionHandler eh, boolean showDialog) {
        super(taskObs.getContext(), eh);
        KnowledgePulseApplication app = (KnowledgePulseApplication) mContext.getApplicationContext();
        mKmMgr = app.getKnowledgeMatchManager();
        mTaskObserver = taskObs;
        mShowDialog = showDialog;
    }

    @Override
    protected void onPreExecute() {
        if (mShowDialog) {
            // Indeterminate dialog that uses the same wait string as both title and message.
            mDialog = ProgressDialog.show(
                    mContext,
                    mContext.getString(R.string.wait_dialog_message),
                    mContext.getString(R.string.wait_dialog_message),
                    true);
        }
        super.onPreExecute();
    }

    @Override
    public Course doInHandledBackground(Long... entries) throws Exception {

        // Only the first id is used; extra ids are ignored, and executing with no id throws
        // ArrayIndexOutOfBoundsException.
        Course c = mKmMgr.getCourseMetadata(entries[0]);

        return c;
    }

    @Override
    public void onHandledPostExecute(Course course) throws Exception {
        if (mShowDialog) {
            mDialog.dismiss();
        }
        mTaskObserver.taskCompleted(this, course);
    }
}
