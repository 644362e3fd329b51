/*
 * Resolves an Image for a URL string through the application's UserProfileManager in the
 * background and reports it to the observer. No progress dialog is shown, so the calling screen
 * stays usable while the image loads.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.common.Image;
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager;

public class GetImageForUrlTask extends ExceptionHandlingAsyncTask<String, Void, Image> {

    TaskObserver mTaskObserver;
    UserProfileManager userProfileManager;

    public GetImageForUrlTask(TaskObserver taskObs, IExceptionHandler eh) {
        super(taskObs.getContext(), eh);
        KnowledgePulseApplication app = (KnowledgePulseApplication) mContext.getApplicationContext();
        userProfileManager = app.getUserProfileManager();
        mTaskObserver = taskObs;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Image doInHandledBackground(String... parameters) throws Exception {
        // Only the first URL is used; executing with no argument throws
        // ArrayIndexOutOfBoundsException.
        return userProfileManager.getImageForUrl(parameters[0]);
    }

    @Override
    public void onHandledPostExecute(Image image) throws Exception {
        mTaskObserver.taskCompleted(this, image);
    }
}
