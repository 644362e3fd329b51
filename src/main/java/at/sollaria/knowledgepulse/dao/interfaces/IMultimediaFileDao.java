/*
 * Declares file storage for multimedia objects, each addressed by a Multimedia object together
 * with a URL string. Content is written from a byte array or a stream. It is read back as bytes, a
 * File or a Drawable. Filenames can be calculated with or without the URL, and deletion takes a
 * whole collection for one URL.
 */
package at.sollaria.knowledgepulse.dao.interfaces;

import android.graphics.drawable.Drawable;

import at.sollaria.knowledgepulse.common.Multimedia;

import java.io.File;
import java.io.InputStream;
import java.util.Collection;

public interface IMultimediaFileDao {
    boolean doesMultimediaFileExists(String url, Multimedia multimedia);

    String calculateMultimediaFilename(Multimedia multimedia);

    String calculateMultimediaFilename(String url, Multimedia multimedia);

    String saveMultimediaObject(byte[] multimedia, Multimedia multimediaObject);

    /**
     * This overload also takes the URL; the two-argument form above stores without one.
     */
    @Deprecated
    String saveMultimediaObject(byte[] multimedia, Multimedia multimediaObject, String url);

    void saveMultimediaObjectFromStream(InputStream multimediaStream, Multimedia multimediaObject, String url);

    byte[] loadMultimediaObject(String url, Multimedia multimediaObject);

    File loadMultimediaFile(String url, Multimedia multimediaObject);

    Drawable loadMultimediaDrawable(String url, Multimedia multimediaObject);

    void deleteMultimediaObjects(Collection<Multimedia> multimediaCollection, String url);
}
