/*
 * Downloads an image from a URL through the user profile manager on a background thread and hands
 * the resulting Image to the observer. A failure yields null before the error is handled.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.common.Image;
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager;

public class DownloadImageForUrlTask extends ExceptionHandlingAsyncTask<String, Void, Image> {

    UserProfileManager userProfileManager;
    TaskObserver mTaskObserver;

    public DownloadImageForUrlTask(TaskObserver to, IExceptionHandler exHa) {
        super(to.getContext(), exHa);

        userProfileManager = ((KnowledgePulseApplication) mContext.getApplicationContext()).getUserProfileManager();
        mTaskObserver = to;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Image doInHandledBackground(String... url) throws Exception {
        // Only the first URL is used. Calling with none throws, and that is routed through the
        // base task's exception handling.
        return userProfileManager.downloadImageForUrl(url[0]);
    }

    @Override
    public void onHandledPostExecute(Image img) throws Exception {
        mTaskObserver.taskCompleted(this, img);
    }
}
