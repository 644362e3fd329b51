/*
 * Resolves a Multimedia record into something playable: a drawable for pictures, a file path for
 * audio, or the record itself looked up by id. The two loaders return null when the record is null
 * or of another media type.
 */
package at.sollaria.knowledgepulse.feature.multimedia

import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build

import at.sollaria.knowledgepulse.business.persistence.dao.MultimediaDao
import at.sollaria.knowledgepulse.common.Multimedia
import at.sollaria.knowledgepulse.dao.interfaces.IMultimediaFileDao

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class NeoMultimediaHelper(
    private val multimediaFileDao: IMultimediaFileDao,
    private val multimediaDao: MultimediaDao
) {

    fun loadImageDrawable(multimedia: Multimedia?): Drawable? {
        if (multimedia == null || multimedia.mediaType != Multimedia.Type.PICTURE) return null

        val drawable = multimediaFileDao.loadMultimediaDrawable("", multimedia)

        // Only a BitmapDrawable, or on API 28 and above an AnimatedImageDrawable, is returned; any
        // other drawable type gives null. An animated drawable is started before it is returned so
        // it plays as soon as it is shown.
        if (drawable is BitmapDrawable) {
            return drawable
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && drawable is AnimatedImageDrawable) {
            drawable.start()
            return drawable
        }
        return null
    }

    fun loadAudioPath(multimedia: Multimedia?): String? {
        if (multimedia == null || multimedia.mediaType != Multimedia.Type.AUDIO) return null

        return multimediaFileDao.calculateMultimediaFilename("", multimedia)
    }

    fun findById(id: Long?): Multimedia? {
        // runBlocking blocks the calling thread until the DAO lookup on the IO dispatcher
        // finishes. A null id fails at id!! inside the try, and that failure, like any DAO
        // exception, is swallowed and yields null.
        return runBlocking(Dispatchers.IO) {
            try {
                return@runBlocking multimediaDao.findById(id!!)
            } catch (ex: Exception) {
            }
            return@runBlocking null
        }
    }
}
