/*
 * Caches the active server's info in memory for two minutes and refetches it from the server API
 * once that expires. If the request fails, it falls back to the stored record for the active URL,
 * or to a new default record. A fetched result is saved to the DAO and made active, which resets
 * analytics providers and points the ApiBuilder at that server. The other methods wrap DAO work in
 * Singles through wrap with an offline mode, and clearData empties both the DAO and the in-memory
 * cache.
 */
package at.sollaria.knowledgepulse.business.repository

import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.api.ApiBuilder
import at.sollaria.knowledgepulse.business.api.ApiCommons
import at.sollaria.knowledgepulse.business.api.ServerInfoApi
import at.sollaria.knowledgepulse.business.common.HasOfflineMode
import at.sollaria.knowledgepulse.business.common.OfflineMode
import at.sollaria.knowledgepulse.business.common.Resource
import at.sollaria.knowledgepulse.business.exceptions.NoElementException
import at.sollaria.knowledgepulse.business.model.domain.ServerInfo
import at.sollaria.knowledgepulse.business.persistence.dao.ServerInfoDao
import at.sollaria.knowledgepulse.feature.analytics.KFoxTracking

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.runBlocking

import timber.log.Timber

class DefaultServerInfoRepository(
    val apiBuilder: ApiBuilder,
    val api: ServerInfoApi,
    private val serverDao: ServerInfoDao,
    private val tracking: KFoxTracking,
    private val settingsManager: SettingsManager
) : KFoxRepository(), ServerInfoRepository {
    /**
     * Reused by getCurrentServerInfo only while isExpired is false; set by setActiveServer and
     * cleared by clearData.
     */
    private var activeServerInfo: ServerInfo? = null
    var lastRefreshTime: Long? = null

    /**
     * 1000 * 60 * 2 = 120000 milliseconds.
     */
    val REFRESH_DELAY: Long = 1000 * 60 * 2 // 2 minutes

    @HasOfflineMode(OfflineMode.CACHED)
    override fun getCurrentServerInfo(): Single<ServerInfo> {
        // After clearData, lastRefreshTime is null and counts as 0, so the elapsed time is the
        // whole epoch time and the cache always counts as expired.
        return if (!isExpired() && activeServerInfo != null) {
            Timber.d("Reused ServerInfo from Cache")
            Single.just(activeServerInfo!!)
        } else {
            Timber.d("Refetch ServerInfo from Server")
            getOnlineServerInfoFromActiveServer()
        }.doOnSuccess {
            tracking.reset(it.analyticsProviders)
        }
    }

    @HasOfflineMode(OfflineMode.CACHED)
    override fun getOnlineServerInfoFromActiveServer(): Single<ServerInfo> {
        return wrap(api.getServerInfo(), OfflineMode.CACHED)
            .doOnSuccess { serverInfo ->
                serverInfo?.let { currentServerInfo ->
                    currentServerInfo.serverUrl = settingsManager.activeServerUrl
                    // Blocks until the DAO write finishes; an exception thrown here becomes an
                    // error downstream and is handled by onErrorReturn.
                    addOrUpdateServerInfo(currentServerInfo).blockingGet()
                    setActiveServer(currentServerInfo)
                } ?: run {
                    Timber.e("Could not fetch ServerInfo!")
                }
            }
            .onErrorReturn {
                // fall back to the locally stored info for the active server
                val activeServerUrl = settingsManager.activeServerUrl
                val localServerInfo = serverDao.findByServerUrl(activeServerUrl)
                localServerInfo?.also {
                    setActiveServer(localServerInfo)
                } ?: run {
                    // This path does not call setActiveServer, so the cache and refresh time stay
                    // unchanged.
                    generateDefaultServerInfoIfNecessary(activeServerUrl).blockingGet()
                }
            }
            .doOnError { Timber.e(it) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Besides caching, this resets tracking and rebuilds the API base URL, and it restarts the
     * two-minute expiry window.
     */
    override fun setActiveServer(serverInfo: ServerInfo) {
        tracking.reset(serverInfo.analyticsProviders)

        activeServerInfo = serverInfo
        lastRefreshTime = System.currentTimeMillis()

        val fixedUrl = ApiCommons.fixUrl(serverInfo.serverUrl)
        apiBuilder.refreshServerUrl(fixedUrl)
    }

    private fun isExpired(): Boolean {
        // For example, with a refresh at t = 0, a call at t = 120000 still reuses the cache, while
        // a call at t = 120001 refetches.
        return (System.currentTimeMillis() - (lastRefreshTime ?: 0)) > REFRESH_DELAY
    }

    @HasOfflineMode(OfflineMode.UNIFORM)
    override fun getKnownServerInfoForUrl(serverUrl: String): Single<ServerInfo> =
        wrap(Single.create { emitter ->
            val serverInfo: ServerInfo? = serverDao.getServerInfo(serverUrl)
            // An unknown URL emits NoElementException instead of a null value.
            serverInfo?.let { emitter.onSuccess(it) }
                ?: emitter.onError(NoElementException("Server not existing: $serverUrl"))
        }, OfflineMode.UNIFORM)

    @HasOfflineMode(OfflineMode.UNIFORM)
    override fun addOrUpdateServerInfo(serverInfo: ServerInfo): Single<ServerInfo> =
        wrap(Single.create { emitter ->
            val oldKnownServer = serverDao.getServerInfo(serverInfo.serverUrl)
            // Existing entries are replaced by removing the old record and then adding the new
            // one, so the stored record always matches the given object.
            if (oldKnownServer == null) {
                serverDao.addKnownServer(serverInfo)
                emitter.onSuccess(serverInfo)
            } else {
                serverDao.removeKnownServer(oldKnownServer)
                serverDao.addKnownServer(serverInfo)

                emitter.onSuccess(serverInfo)
            }
        }, OfflineMode.UNIFORM)

    @HasOfflineMode(OfflineMode.UNIFORM)
    override fun getAllKnownServers(): Single<List<ServerInfo>> =
        wrap(Single.create { emitter ->
            val serverList = serverDao.getAllKnownServers()
            emitter.onSuccess(serverList)
        }, OfflineMode.UNIFORM)

    @HasOfflineMode(OfflineMode.UNIFORM)
    override fun removeServerWithUrl(selectedServer: String): Single<Boolean> =
        wrap(Single.create { emitter ->
            emitter.onSuccess(serverDao.removeServerWithUrl(selectedServer))
        }, OfflineMode.UNIFORM)

    @HasOfflineMode(OfflineMode.UNIFORM)
    override fun getKnownOpenRegistrationServers(): Single<List<ServerInfo>> =
        getAllKnownServers().map { serverInfos ->
            serverInfos.filter { serverInfo ->
                serverInfo.webServiceRegistrationEnabled ?: false
            }
        }

    @HasOfflineMode(OfflineMode.UNIFORM)
    override fun generateDefaultServerInfoIfNecessary(serverUrl: String): Single<ServerInfo> =
        wrap(Single.create { emitter ->
            val serverInfo: ServerInfo? = serverDao.getServerInfo(serverUrl)
            // Only a missing URL gets a new blank ServerInfo; an existing record is returned
            // unchanged.
            if (serverInfo == null) {
                val defaultServerInfo = ServerInfo()
                defaultServerInfo.serverUrl = serverUrl

                serverDao.addKnownServer(defaultServerInfo)
                emitter.onSuccess(defaultServerInfo)
            } else {
                emitter.onSuccess(serverInfo)
            }
        }, OfflineMode.UNIFORM)

    @HasOfflineMode(OfflineMode.UNIFORM)
    override fun clearData(): Single<Resource<Boolean>> =
        wrap(Single.create { emitter ->
            try {
                runBlocking {
                    serverDao.deleteAll()
                    activeServerInfo = null
                    lastRefreshTime = null

                    // Emits success with true only when findAll returns an empty list after the
                    // deletion.
                    emitter.onSuccess(Resource.success(serverDao.findAll().isEmpty()))
                }
            } catch (t: Throwable) {
                // Any failure from the DAO or the coroutine is passed to the Single as an error.
                emitter.onError(t)
            }
        }, OfflineMode.UNIFORM)
}
