/*
 * Keeps multimedia metadata in the database through MultimediaDao and stores the media files on
 * disk through IMultimediaFileDao. Reads pass through wrap with CACHED, while saving and
 * downloading use UNIFORM. reducedListNeedsDownload can narrow a list to media still missing on
 * disk before it goes to downloadCourseFilesObservable, which requests links once and then calls
 * download for each medium.
 */
package at.sollaria.knowledgepulse.business.repository

import android.content.Context

import at.sollaria.knowledgepulse.business.common.HasOfflineMode
import at.sollaria.knowledgepulse.business.common.OfflineMode
import at.sollaria.knowledgepulse.business.common.Resource
import at.sollaria.knowledgepulse.business.persistence.dao.MultimediaDao
import at.sollaria.knowledgepulse.common.Multimedia
import at.sollaria.knowledgepulse.dao.interfaces.IMultimediaFileDao
import at.sollaria.knowledgepulse.webservice.interfaces.WebServiceHandler

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import timber.log.Timber

/**
 * Multimedia metadata lives in the Room database, the files themselves on disk (IMultimediaFileDao).
 * Files are fetched from the links the multimedia web service hands out.
 */
open class DefaultMultimediaRepository(
    private val context: Context,
    private val multimediaFileDao: IMultimediaFileDao,
    private val multimediaDao: MultimediaDao,
    private val webServiceHandler: WebServiceHandler
) : KFoxRepository(), MultimediaRepository {

    companion object {
        /**
         * Used for both the connect and the read timeout, so a stalled download ends in an
         * IOException after 30 seconds.
         */
        private const val TIMEOUT_MILLIS = 30_000
    }

    @HasOfflineMode(OfflineMode.CACHED)
    override fun all(): Single<List<Multimedia>> =
        wrap(Single.fromCallable { multimediaDao.findAll() }, OfflineMode.CACHED)

    @HasOfflineMode(OfflineMode.CACHED)
    override fun findMultimedia(id: Long): Single<Multimedia> =
        wrap(Single.fromCallable {
            // A missing row becomes an error of the Single rather than a null value.
            multimediaDao.findById(id) ?: throw NoSuchElementException("No multimedia with id $id")
        }, OfflineMode.CACHED)

    override fun saveMultimedias(multimedias: List<Multimedia>): Completable =
        wrap(Completable.fromAction { multimediaDao.saveAllWithData(multimedias) }, OfflineMode.UNIFORM)

    /**
     * Keeps the media that have an id and whose file is not on disk yet.
     */
    override fun reducedListNeedsDownload(multimediaList: List<Multimedia>?): List<Multimedia> =
        multimediaList.orEmpty().filter { it.id != null && !multimediaFileDao.doesMultimediaFileExists("", it) }

    /**
     * Emits one Resource per multimedia: success once its file is written, error when it could
     * not be fetched. Fails as a whole only when the links cannot be requested.
     */
    @HasOfflineMode(OfflineMode.UNIFORM)
    override fun downloadCourseFilesObservable(multimediaList: List<Multimedia>): Observable<Resource<Multimedia>> =
        wrap(Observable.defer {
            // Media without an id are left out of the link request but are still emitted below.
            val ids = multimediaList.mapNotNull { it.id }
            // With no ids the web service is not called, and because of defer the request runs on
            // each subscription.
            val links: Map<Long, String> =
                if (ids.isEmpty()) emptyMap() else webServiceHandler.getMultimediaServletUrls(ids, null, null, false)
            // Downloads run one after another in input order; for example, with three media where
            // one lacks an id, two links are requested and the third falls back to
            // multimedia.link.
            Observable.fromIterable(multimediaList).map { multimedia -> download(multimedia, links[multimedia.id] ?: multimedia.link) }
        }, OfflineMode.UNIFORM)

    private fun download(multimedia: Multimedia, link: String?): Resource<Multimedia> {
        // A null or blank link gives an error resource without opening a connection.
        if (link.isNullOrBlank()) {
            return Resource.error("No link for multimedia ${multimedia.id}")
        }
        return try {
            val connection = URL(link).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            try {
                // Any status other than 200 becomes an IOException and so an error resource.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    throw IOException("Download of multimedia ${multimedia.id} failed with HTTP ${connection.responseCode}")
                }
                connection.inputStream.use { multimediaFileDao.saveMultimediaObjectFromStream(it, multimedia, "") }
            } finally {
                // Runs on success and on failure, so the connection is released before the result
                // is decided.
                connection.disconnect()
            }
            // The file is checked again after writing, so a save that left no file still yields an
            // error.
            if (multimediaFileDao.doesMultimediaFileExists("", multimedia)) {
                Resource.success(multimedia)
            } else {
                Resource.error("Multimedia ${multimedia.id} could not be stored")
            }
        } catch (e: IOException) {
            // Only IOException is caught and returned as an error resource, so one failed medium
            // does not end the stream.
            Timber.w(e, "Download of multimedia ${multimedia.id} from $link failed")
            Resource.error(e)
        }
    }
}
