package at.sollaria.knowledgepulse.gui.tasks;

/**
 * A task observer that also handles the exceptions of the tasks it observes.
 */
public interface IExceptionHandlingTaskObserver extends TaskObserver, IExceptionHandler {
}
