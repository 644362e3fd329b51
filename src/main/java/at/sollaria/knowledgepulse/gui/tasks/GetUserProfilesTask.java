/*
 * Loads several public user profiles, one per Long id passed to execute, behind a progress dialog.
 * The profiles are collected in argument order and the whole list is handed to the observer after
 * the dialog is dismissed.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import android.app.ProgressDialog;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.PublicUserProfile;
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager;

import java.util.ArrayList;
import java.util.List;

public class GetUserProfilesTask extends ExceptionHandlingAsyncTask<Long, Void, List<PublicUserProfile>> {

    TaskObserver mTaskObserver;
    UserProfileManager userProfileManager;
    ProgressDialog mDialog;

    public GetUserProfilesTask(TaskObserver taskObs, IExceptionHandler eh) {
        super(taskObs.getContext(), eh);
        KnowledgePulseApplication app = (KnowledgePulseApplication) mContext.getApplicationContext();
        userProfileManager = app.getUserProfileManager();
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
    public List<PublicUserProfile> doInHandledBackground(Long... params) throws Exception {
        // Pre-sized to the number of ids, since exactly one profile is added per id.
        List<PublicUserProfile> profiles = new ArrayList<>(params.length);
        // Loads run one after another in argument order: ids 4 and 7 give two loadUserProfile
        // calls and a list of the profile for 4 followed by the one for 7. With no ids the loop is
        // skipped and an empty list is returned.
        for (int i = 0; i < params.length; i++) {
            // A null id throws NullPointerException on longValue. Any exception ends the loop and
            // leaves the method, so no partial list is returned.
            profiles.add(userProfileManager.loadUserProfile(params[i].longValue()));
        }

        return profiles;
    }

    @Override
    public void onHandledPostExecute(List<PublicUserProfile> profiles) throws Exception {
        // The dialog was created unconditionally in onPreExecute, so it is present to dismiss.
        mDialog.dismiss();
        mTaskObserver.taskCompleted(this, profiles);
    }
}
