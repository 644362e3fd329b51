/*
 * Plain entity for the AVATAR table holding an avatar's name, file name, MIME type, heigth, width
 * and raw bytes, with one getter and setter per field.
 */
package at.sollaria.knowledgepulse.common;

/**
 * Entity mapped to table "AVATAR".
 */
public class Avatar {

    private Long avatarId;

    private String name;

    private String fileName;

    private String mimeType;

    /**
     * Both int fields read as 0 when a constructor leaves them unset.
     */
    private int heigth;

    private int width;

    /**
     * The getter and setter hand out and keep this same array, so changing it afterwards changes
     * the entity.
     */
    private byte[] data;

    public Avatar() {
    }

    /**
     * Leaves every other field unset, including mimeType, which must be filled before saving.
     */
    public Avatar(Long avatarId) {
        this.avatarId = avatarId;
    }

    /**
     * Arguments follow field order, with heigth before width.
     */
    public Avatar(Long avatarId, String name, String fileName, String mimeType, int heigth, int width,
                  byte[] data) {
        this.avatarId = avatarId;
        this.name = name;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.heigth = heigth;
        this.width = width;
        this.data = data;
    }

    public Long getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(Long avatarId) {
        this.avatarId = avatarId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** Not-null value. */
    public String getMimeType() {
        return mimeType;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getHeigth() {
        return heigth;
    }

    public void setHeigth(int heigth) {
        this.heigth = heigth;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

}
