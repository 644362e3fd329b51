/*
 * Describes an image chosen for a new card: its source Uri, file name, alt text and location, all
 * fixed at construction.
 */
package at.sollaria.knowledgepulse.common;

import android.net.Uri;

import at.sollaria.knowledgepulse.common.MultimediaLinkedBy.MultimediaLocation;

/**
 * An image picked for a new card. The multimedia id stays null until the upload succeeded.
 */
public class KPImage {
    private final Uri srcUri;
    private final String filename;
    private final String altText;
    private final MultimediaLocation location;
    /**
     * The only mutable field; setMultimediaId records the id once it is known.
     */
    private Long multimediaId;

    /**
     * Accepts a multimediaId, so an image that already has one can be created directly.
     */
    public KPImage(Uri srcUri, String filename, String altText, MultimediaLocation location, Long multimediaId) {
        this.srcUri = srcUri;
        this.filename = filename;
        this.altText = altText;
        this.location = location;
        this.multimediaId = multimediaId;
    }

    public Uri getSrcUri() {
        return srcUri;
    }

    public String getFilename() {
        return filename;
    }

    public String getAltText() {
        return altText;
    }

    public MultimediaLocation getLocation() {
        return location;
    }

    public Long getMultimediaId() {
        return multimediaId;
    }

    public void setMultimediaId(Long multimediaId) {
        this.multimediaId = multimediaId;
    }
}
