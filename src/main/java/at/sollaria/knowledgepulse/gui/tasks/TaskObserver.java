package at.sollaria.knowledgepulse.gui.tasks;

import android.content.Context;
import android.content.res.Resources;

/**
 * Receives the progress and the result of a task. The context is the one the task runs with.
 */
public interface TaskObserver {

    void updateProgress(int progress, int max);

    /**
     * @param task   the task that finished
     * @param result its result, null when the background work threw
     */
    void taskCompleted(Object task, Object result);

    Context getContext();

    Resources getResources();
}
