/*
 * Deletes the user's profile picture on a background thread through the user profile manager. It
 * then notifies the observer, always with a null result.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;

public class DeleteMyProfilePictureTask extends ExceptionHandlingAsyncTask<Void, Void, Void> {

    private TaskObserver mTo;

    public DeleteMyProfilePictureTask(TaskObserver to, IExceptionHandler exHa) {
        super(to.getContext(), exHa);

        mTo = to;
    }

    @Override
    public Void doInHandledBackground(Void... params) throws Exception {
        ((KnowledgePulseApplication) mContext.getApplicationContext()).getUserProfileManager().deleteMyProfilePicture();
        return null;
    }

    @Override
    public void onHandledPostExecute(Void _nothing) throws Exception {
        // The value is always null, so the observer can tell success from failure only by whether
        // the exception handler or the error dialog reacted.
        mTo.taskCompleted(this, _nothing);
    }
}
