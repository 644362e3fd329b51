/*
 * Loads a skin resource lazily: the first getResource call runs the subclass's loadResource, which
 * must store its result with setResource.
 */
package at.sollaria.knowledgepulse.skinning;

/**
 * A skin resource that is loaded on first access and kept afterwards.
 */
public abstract class FutureSkinResource<T> {
    protected final String mPath;
    private T mResource;
    private boolean mLoaded;

    protected FutureSkinResource(String path) {
        mPath = path;
    }

    protected abstract void loadResource() throws ResourceLoadingException;

    protected void setResource(T resource) {
        mResource = resource;
        mLoaded = true;
    }

    public synchronized T getResource() throws ResourceLoadingException {
        // If loadResource throws or never calls setResource, the flag stays false and the next
        // call loads again.
        if (!mLoaded) {
            loadResource();
        }
        return mResource;
    }

    public static class ResourceLoadingException extends Exception {
        public ResourceLoadingException(Throwable cause) {
            super(cause);
        }
    }
}
