/*
 * Loads one public user profile by user id through the application's UserProfileManager and
 * reports it to the observer. A progress dialog is optional: the showDialog flag fixed at
 * construction decides both whether onPreExecute shows it and whether completion dismisses it, so
 * the flag must not change between the two.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import android.app.ProgressDialog;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.PublicUserProfile;
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager;

public class GetUserProfileTask extends ExceptionHandlingAsyncTask<Long, Void, PublicUserProfile> {

    TaskObserver mTaskObserver;
    UserProfileManager userProfileManager;
    ProgressDialog mDialog;
    /**
     * mDialog stays null when this is false, which is why both dialog calls are guarded by it.
     */
    boolean mShowDialog;

    public GetUserProfileTask(TaskObserver taskObs, IExceptionHandler eh, boolean showDialog) {
        super(taskObs.getContext(), eh);
        KnowledgePulseApplication app = (KnowledgePulseApplication) mContext.getApplicationContext();
        userProfileManager = app.getUserProfileManager();
        mTaskObserver = taskObs;
        mShowDialog = showDialog;
    }

    @Override
    protected void onPreExecute() {
        if (mShowDialog) {
            mDialog = ProgressDialog.show(
                    mContext,
                    mContext.getString(R.string.wait_dialog_message),
                    mContext.getString(R.string.wait_dialog_message),
                    true);
        }
        super.onPreExecute();
    }

    @Override
    public PublicUserProfile doInHandledBackground(Long... params) throws Exception {
        // Only the first id is used; executing with none throws ArrayIndexOutOfBoundsException.
        PublicUserProfile profile = userProfileManager.loadUserProfile(params[0]);

        return profile;
    }

    @Override
    public void onHandledPostExecute(PublicUserProfile profile) throws Exception {
        if (mShowDialog) {
            // Reached only when onPreExecute created the dialog under the same flag.
            mDialog.dismiss();
        }
        mTaskObserver.taskCompleted(this, profile);
    }
}
