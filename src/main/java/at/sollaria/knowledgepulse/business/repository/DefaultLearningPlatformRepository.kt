/*
 * Supplies the learning platforms the app can connect to, read from a bundled JSON asset and kept
 * in memory for a short time. getAvailableLearningPlatforms either returns the in-memory list or
 * parses the asset. A parsed list is stored through updateCachedPlatforms, which also stamps the
 * cache time that the base class checks against getRefreshDelay. resetCache drops both the list
 * and the timers, so the next call reads the asset again.
 */
package at.sollaria.knowledgepulse.business.repository

import android.content.res.AssetManager

import androidx.lifecycle.MutableLiveData

import at.sollaria.knowledgepulse.annotations.Mockable
import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.common.HasOfflineMode
import at.sollaria.knowledgepulse.business.common.OfflineMode
import at.sollaria.knowledgepulse.business.common.Resource
import at.sollaria.knowledgepulse.business.helper.ContextConstantsHelper
import at.sollaria.knowledgepulse.business.model.domain.LearningPlatform
import at.sollaria.knowledgepulse.business.model.dto.ClientSupportInfo

import com.google.gson.GsonBuilder

import io.reactivex.Single

import timber.log.Timber

@Mockable
open class DefaultLearningPlatformRepository(
        var settingsManager: SettingsManager,
        var contextConstantsHelper: ContextConstantsHelper,
        val assetManager: AssetManager
) : CachedRepository(settingsManager), LearningPlatformRepository {

    var cachedPlatforms: List<LearningPlatform>? = null

    @HasOfflineMode(OfflineMode.UNIFORM)
    override fun getAvailableLearningPlatforms(): Single<List<LearningPlatform>> {
        // The cache is checked when the method is called, not when the Single is subscribed. It is
        // used only if its timestamp is still fresh and the list is non-null, so after resetCache
        // the asset is always reread.
        val observable = if (!isCacheExpired(VAR_KEY_PLATFORMS) && cachedPlatforms != null) {
            Single.just(cachedPlatforms!!)
        } else {
            // The fallback list below is emitted without updateCachedPlatforms, so it is never
            // cached and every call repeats the asset lookup.
            Single.create<List<LearningPlatform>> { emitter ->
                val assets = assetManager.list("")
                // list("") names the files at the asset root, and a null listing is treated like a
                // missing file.
                if (assets?.contains(PLATFORMS_JSON) == true) {
                    try {
                        val inputStream = assetManager.open(PLATFORMS_JSON)
                        val buffer = ByteArray(inputStream.available())
                        inputStream.read(buffer)
                        inputStream.close()
                        val jsonString = String(buffer)
                        // Gson maps the JSON array onto LearningPlatform objects. Malformed JSON
                        // throws, is logged and reaches the subscriber through onError, leaving
                        // the previous cache untouched.
                        val result = GsonBuilder().create().fromJson(jsonString, Array<LearningPlatform>::class.java).asList()
                        updateCachedPlatforms(result)
                        emitter.onSuccess(result)
                    } catch (t: Throwable) {
                        Timber.e(t.message, t)
                        emitter.onError(t)
                    }
                } else {
                    // No bundled platform list: fall back to the default server
                    emitter.onSuccess(arrayListOf(LearningPlatform(
                            contextConstantsHelper.defaultServerUri,
                            contextConstantsHelper.defaultServerUri
                    )))
                }
            }
        }
        return wrap(observable, OfflineMode.UNIFORM)
    }

    private fun updateCachedPlatforms(platforms: List<LearningPlatform>) {
        cachedPlatforms = platforms
        setCacheTime(VAR_KEY_PLATFORMS)
    }

    override fun getRefreshDelay(key: String): Long {
        return VAR_REFRESH_DELAY
    }

    override fun resetCache() {
        cachedPlatforms = null
        resetCacheTimers()
    }

    /**
     * Logs the message and posts an error Resource. postValue lets this be called from a
     * background thread.
     */
    private fun handleError(msg: String, resultLiveData: MutableLiveData<Resource<ClientSupportInfo>>) {
        Timber.e(msg)
        resultLiveData.postValue(Resource.error(msg))
    }

    companion object {
        /**
         * Key under which the platform list's cache time is stored and checked.
         */
        const val VAR_KEY_PLATFORMS = "platforms"
        const val VAR_REFRESH_DELAY: Long = 5000L
        val PLATFORMS_JSON = "platforms.json"
    }
}
