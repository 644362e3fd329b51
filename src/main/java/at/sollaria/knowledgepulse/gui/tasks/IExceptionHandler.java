/*
 * Callback that receives a caught exception and answers with a boolean.
 */
package at.sollaria.knowledgepulse.gui.tasks;

public interface IExceptionHandler {
	public boolean handleException(Exception ex);
}
