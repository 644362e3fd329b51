package at.sollaria.knowledgepulse.logic.interfaces;

/**
 * Told whether an operation succeeded.
 */
public interface ISuccessCallback {
    void callback(boolean success);
}
