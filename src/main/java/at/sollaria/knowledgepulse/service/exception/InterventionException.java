package at.sollaria.knowledgepulse.service.exception;

/**
 * Signals that an intervention has to be shown before learning goes on.
 */
public class InterventionException extends Exception {
    private static final long serialVersionUID = 1L;

    public InterventionException(String message) {
        super(message);
    }
}
