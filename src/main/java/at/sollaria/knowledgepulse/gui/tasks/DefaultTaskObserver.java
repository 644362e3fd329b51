package at.sollaria.knowledgepulse.gui.tasks;

import android.content.Context;
import android.content.res.Resources;

/**
 * A task observer on a given context that passes the task result on to a callback and ignores
 * progress. Without a callback the result is dropped.
 */
public class DefaultTaskObserver implements TaskObserver {

    public interface OnTaskCompleted {
        void onTaskCompleted(Object task, Object result);
    }

    private final Context context;

    private OnTaskCompleted onTaskCompleted;

    public DefaultTaskObserver(Context context) {
        this.context = context;
    }

    public DefaultTaskObserver(Context context, OnTaskCompleted onTaskCompleted) {
        this.context = context;
        this.onTaskCompleted = onTaskCompleted;
    }

    /**
     * Sets the callback that receives the task result.
     */
    public void buildOnTask(OnTaskCompleted onTaskCompleted) {
        this.onTaskCompleted = onTaskCompleted;
    }

    @Override
    public void updateProgress(int progress, int max) {
    }

    @Override
    public void taskCompleted(Object task, Object result) {
        if (onTaskCompleted != null) {
            onTaskCompleted.onTaskCompleted(task, result);
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Resources getResources() {
        return context.getResources();
    }
}
