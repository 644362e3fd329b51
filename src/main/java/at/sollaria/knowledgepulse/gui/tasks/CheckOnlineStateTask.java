/*
 * Asks the app manager on a background thread whether the device is online and hands the Boolean
 * to the observer. If the check throws, the observer receives null before the error is handled.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;

public class CheckOnlineStateTask extends ExceptionHandlingAsyncTask<Void, Void, Boolean> {

    TaskObserver mTO;

    public CheckOnlineStateTask(TaskObserver to, IExceptionHandler exHa) {
        super(to.getContext(), exHa);

        mTO = to;
    }

    @Override
    public Boolean doInHandledBackground(Void... nothing) throws Exception {
        return ((KnowledgePulseApplication) mContext.getApplicationContext()).getKnowledgePulseAppManager().isOnline();
    }

    @Override
    public void onHandledPostExecute(Boolean isOnline) throws Exception {
        mTO.taskCompleted(this, isOnline);
    }
}
