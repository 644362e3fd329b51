package at.sollaria.knowledgepulse.logic.interfaces;

/**
 * Told the completion of the active lesson whenever it changes.
 */
public interface IProgressChangeListener {

    /**
     * @param progressPercentage the completion, rounded to whole percent (0 to 100)
     */
    void notifyProgressChanged(int progressPercentage);
}
