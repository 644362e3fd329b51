package at.sollaria.knowledgepulse.common;

/**
 * Entity mapped to table "IMAGE". The href is both the source URL and the primary key.
 */
public class Image {

    private String href;

    private byte[] data;

    private Long downloadDate;

    public Image() {
    }

    public Image(String href) {
        this.href = href;
    }

    public Image(String href, byte[] data, Long downloadDate) {
        this.href = href;
        this.data = data;
        this.downloadDate = downloadDate;
    }

    /** Not-null value. */
    public String getHref() {
        return href;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setHref(String href) {
        this.href = href;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Long getDownloadDate() {
        return downloadDate;
    }

    public void setDownloadDate(Long downloadDate) {
        this.downloadDate = downloadDate;
    }

}
