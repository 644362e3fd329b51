package at.sollaria.knowledgepulse.webservice.exception;

/**
 * Stands for a server reply that reports success instead of an error.
 */
public class ResourceOKMessage extends KPWebServiceException {
    private static final long serialVersionUID = 1L;

    public ResourceOKMessage() {
        super("Resource OK");
    }
}
