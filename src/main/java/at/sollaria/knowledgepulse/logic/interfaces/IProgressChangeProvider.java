package at.sollaria.knowledgepulse.logic.interfaces;

/**
 * Source of progress changes that listeners can register with.
 */
public interface IProgressChangeProvider {

    void addProgressChangeListener(IProgressChangeListener listener);

    void removeProgressChangeListener(IProgressChangeListener listener);
}
