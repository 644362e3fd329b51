/*
 * Loads the current user's categories through the application's web service handler in the
 * background and reports the list to the observer. Any failure during the fetch is logged and
 * replaced by an empty list, so the exception never leaves this method.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.common.Category;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class GetCategoriesTask extends ExceptionHandlingAsyncTask<Void, Void, List<Category>> {

    private TaskObserver mTo;

    public GetCategoriesTask(TaskObserver to, IExceptionHandler eh) {
        super(to.getContext(), eh);
        this.mTo = to;
    }

    @Override
    public List<Category> doInHandledBackground(Void... params) throws Exception {
        try {
            KnowledgePulseApplication app = (KnowledgePulseApplication) mContext.getApplicationContext();

            return app.getWebServiceHandler().getCategoriesForUser();
        } catch (Exception e) {
            Timber.e(e, "Failed to fetch categories (possibly offline)");
            return new ArrayList<>();
        }
    }

    @Override
    public void onHandledPostExecute(List<Category> categories) throws Exception {
        mTo.taskCompleted(this, categories);
    }
}
