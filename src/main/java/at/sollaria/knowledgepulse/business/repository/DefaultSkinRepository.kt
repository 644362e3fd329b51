/*
 * Fetches a skin description from the API, compares it with the skin the skin file manager has
 * deployed, and downloads images and redeploys only when needed, then returns what
 * loadDeployedSkin reports. loadAndDeployOnlineSkin chains loadOnlineSkin and loadOnlineImages,
 * blocking on the image downloads inside its map step on an io thread. Platform skins are deployed
 * by host name, and local skin colors are read from and written to the DAO. Each public method
 * builds an Rx Single and passes it through wrap with the mode named in its HasOfflineMode
 * annotation.
 */
package at.sollaria.knowledgepulse.business.repository

import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.api.GeneralApi
import at.sollaria.knowledgepulse.business.common.HasOfflineMode
import at.sollaria.knowledgepulse.business.common.OfflineMode.ONLINE_ONLY
import at.sollaria.knowledgepulse.business.common.OfflineMode.UNIFORM
import at.sollaria.knowledgepulse.business.exceptions.PersistenceException
import at.sollaria.knowledgepulse.business.helper.GlideDownloader
import at.sollaria.knowledgepulse.business.model.domain.LocalNeoSkinColors
import at.sollaria.knowledgepulse.business.model.dto.OnlineNeoSkin
import at.sollaria.knowledgepulse.business.persistence.dao.SkinDao
import at.sollaria.knowledgepulse.skinning.neolight.ImageKey
import at.sollaria.knowledgepulse.skinning.neolight.ManagedNeoSkin
import at.sollaria.knowledgepulse.skinning.neolight.SkinFileManager

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.net.URL

import timber.log.Timber

/**
 * DefaultSkinRepository handles skinning availability and supports the following sources:
 * <ul>
 * <li>Online</li>
 * <li>Local</li>
 * </ul>
 */
class DefaultSkinRepository(
    private val api: GeneralApi,
    private val dao: SkinDao,
    private val glideDownloader: GlideDownloader,
    private val skinFileManager: SkinFileManager,
    settingsManager: SettingsManager
) : KFoxRepository(),
    SkinRepository {

    @HasOfflineMode(UNIFORM)
    override fun loadOnlineImages(map: Map<ImageKey, String>): Single<Map<ImageKey, File?>> {
        // Each key is downloaded on its own. A failed download is logged and maps that key to null
        // rather than failing the whole Single, so callers must handle null files. Example: with
        // two keys where the second URL throws, the result is {first to file, second to null}.
        return Single.just(map)
            .map {
                it.map { (key, value) ->
                    var img: File? = null

                    try {
                        img = glideDownloader.download(value)
                    } catch (t: Throwable) {
                        Timber.e(t.message, t);
                    }

                    key to img
                }.toMap()
            }
            .wrap(UNIFORM)
    }

    @HasOfflineMode(ONLINE_ONLY)
    override fun loadAndDeployOnlineSkin(id: Long, force: Boolean): Single<ManagedNeoSkin> {
        // Both the subscription and the map step run on the io scheduler, because the map blocks
        // on image downloads and file writes.
        return loadOnlineSkin(id)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { remoteOnlineSkin ->
                val localSkin = skinFileManager.deployedSkinColors

                // A refresh is skipped only when force is false, a deployed skin exists,
                // isSameAsLocal holds and isNewerThanLocal is false; every other combination
                // refreshes. Example: force=false, a matching local skin and a remote skin that is
                // not newer give needsRefresh=false.
                val needsRefresh = if (!force && localSkin != null) {
                    if (remoteOnlineSkin.isSameAsLocal(localSkin)) {
                        Timber.i("Local and remote skin have the same id & name, so could be the same skin")
                        val newer = remoteOnlineSkin.isNewerThanLocal(localSkin)
                        if (!newer) {
                            Timber.i("Remote skin is not newer than the local skin: " + remoteOnlineSkin.lastModifiedDate + " < " + localSkin.onlineSkinLastModifiedDate);
                        }
                        newer;
                    } else {
                        true
                    }
                } else {
                    Timber.i("Force: $force or localSkin == null")
                    true
                }

                Timber.i("loadOnlineManagedSkin needs refresh with remote skin: " + needsRefresh)

                if (needsRefresh) {
                    // blockingGet works here because this runs on an io thread. Images that failed
                    // to download reach saveOnlineSkin as null entries in the map.
                    val onlineImages = loadOnlineImages(remoteOnlineSkin.getImageMap()).blockingGet()

                    skinFileManager.saveOnlineSkin(remoteOnlineSkin, onlineImages)

                    Timber.i("Skin was refreshed!")
                } else {
                    Timber.i("Skin was not refreshed!")
                }

                // The deployed skin is reloaded in both branches, so when no refresh happened the
                // result reflects what was already on disk.
                return@map skinFileManager.loadDeployedSkin()
            }.doOnError { t -> Timber.e(t, "Skinning corrupt: " + t.message) }
            .wrap(ONLINE_ONLY)
    }

    @HasOfflineMode(UNIFORM)
    override fun deployPlatformSkin(newServerUrl: String): Single<ManagedNeoSkin> {
        return Single.create<ManagedNeoSkin> { emitter ->
            val host = URL(newServerUrl).host
            if (skinFileManager.deployPlatformSkin(host)) {
                val fileManagedSkin = skinFileManager.loadDeployedSkin()
                emitter.onSuccess(fileManagedSkin)
            } else {
                emitter.onError(Error("Can't load skin for serverUrl $host"))
            }
        }.wrap(UNIFORM)
    }

    @HasOfflineMode(ONLINE_ONLY)
    override fun loadOnlineSkin(id: Long): Single<OnlineNeoSkin> {
        // toInt keeps only the low 32 bits, so an id outside the Int range reaches the API as a
        // different number.
        return api.neoSkin(id.toInt())
            .subscribeOn(Schedulers.io())
            .doOnError { t -> Timber.e(t.message, t) }
            .wrap(ONLINE_ONLY)
    }

    @HasOfflineMode(UNIFORM)
    override fun saveLocalSkin(skinColors: LocalNeoSkinColors): Single<LocalNeoSkinColors> {
        // DAO failures are wrapped in PersistenceException so callers see one exception type.
        // subscribeOn is applied after wrap, so the write runs on an io thread.
        return Single.create<LocalNeoSkinColors> { emitter ->
            try {
                refreshDao(skinColors)
                emitter.onSuccess(skinColors)
            } catch (t: Throwable) {
                emitter.onError(PersistenceException(t.message, t))
            }

        }
            .wrap(UNIFORM)
            .subscribeOn(Schedulers.io())
    }

    private fun refreshDao(skinColors: LocalNeoSkinColors) {
        dao.update(skinColors)
    }

    @HasOfflineMode(UNIFORM)
    override fun getLocalSkin(): Single<LocalNeoSkinColors> {
        return Single.create<LocalNeoSkinColors> { emitter ->
            try {
                // A missing current skin is an error rather than an empty result, so subscribers
                // must treat PersistenceException as meaning no skin. Other DAO failures pass
                // through unwrapped.
                val current = dao.currentSkin
                if (current != null) {
                    emitter.onSuccess(current)
                } else {
                    emitter.onError(PersistenceException("No Skin currently available!"))
                }
            } catch (t: Throwable) {
                emitter.onError(t)
            }
        }
            .wrap(UNIFORM)
    }
}
