/*
 * Serves the signed-in user's id and profile. Each is kept in memory and reused until its
 * inherited cache timer expires; otherwise it is fetched from the web service, and if that fails
 * it falls back to the locally stored copy. Fetching the profile first resolves the id through
 * getMyUserId, then persists the result to settings and the profile manager. Every returned stream
 * passes through wrap with an offline mode.
 */
package at.sollaria.knowledgepulse.business.repository

import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.common.HasOfflineMode
import at.sollaria.knowledgepulse.business.common.OfflineMode
import at.sollaria.knowledgepulse.business.common.Resource
import at.sollaria.knowledgepulse.common.PrivateUserProfile
import at.sollaria.knowledgepulse.common.UserProfile
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager
import at.sollaria.knowledgepulse.webservice.interfaces.KnowledgeMatchWebService
import io.reactivex.Single
import kotlinx.coroutines.runBlocking
import timber.log.Timber

class DefaultUserProfileRepository(
  private val matchWebService: KnowledgeMatchWebService,
  val settingsManager: SettingsManager,
  val userProfileManager: UserProfileManager,
  private val serverInfoRepository: ServerInfoRepository
) : CachedRepository(settingsManager), UserProfileRepository {
  /**
   * Null means nothing is cached; a non-null value is used only while its timer has not expired.
   * resetCache nulls both fields.
   */
  private var cachedUserProfile: UserProfile? = null
  private var cachedUserId: Long? = null

  override fun updateUserProfile(
    userProfile: UserProfile,
    updateNickname: Boolean
  ): Single<Resource<UserProfile>> {
    val single: Single<Resource<UserProfile>> = Single.create { emitter ->
      val oldUserProfile : PrivateUserProfile = userProfileManager.getMyUserProfile()
      try {
        // The result is discarded and the call only has to succeed. If it throws, the remote
        // update is skipped and the catch restores the old profile.
        serverInfoRepository.getCurrentServerInfo().blockingGet()
        // The cast requires a PrivateUserProfile; any other subtype throws and takes the same
        // restore path as a server error.
        userProfileManager.updateRemoteMyUserProfile(userProfile as PrivateUserProfile, updateNickname)
        updateCachedUserProfile(userProfile)
        emitter.onSuccess(Resource.success(userProfile))
      } catch (error: Throwable) {
        // restore the locally stored profile if the remote update fails
        userProfileManager.storeMyUserProfile(oldUserProfile)
        emitter.onError(error)
      }
    }
    return wrap(single, OfflineMode.ONLINE_ONLY)
  }

  override fun resetCache() {
    cachedUserId = null
    cachedUserProfile = null
    resetCacheTimers()
  }

  @HasOfflineMode(OfflineMode.CACHED)
  override fun getMyUserProfile(): Single<UserProfile> {
    val single: Single<UserProfile> =
      if (!isCacheExpired(VAR_KEY_PROFILE) && this.cachedUserProfile != null) {
        Timber.d("Refetch UserProfile from Cache")

        Single.just(this.cachedUserProfile!!)
      } else {
        Timber.d("Refetch UserProfile from Server")
        // On any server failure this falls back to the locally stored profile. The original error
        // reaches the caller only when nothing is stored.
        getMyUserProfileFromServer().onErrorResumeNext { error: Throwable ->
          val profile = userProfileManager.getMyUserProfile() as? UserProfile

          if (profile != null) {
            // Caching the fallback restarts its timer, so later calls reuse it until the timer
            // expires instead of retrying the server.
            updateCachedUserProfile(profile)
            Single.just(profile)
          } else {
            Single.error<UserProfile>(error)
          }
        }
      }
    return wrap(single, OfflineMode.CACHED)
  }

  @HasOfflineMode(OfflineMode.CACHED)
  override fun getMyUserId(): Single<Long> {
    val single: Single<Long> = if (!isCacheExpired(VAR_KEY_ID) && cachedUserId != null) {
      Timber.d("Refetch UserId from Cache")
      Single.just(cachedUserId!!)
    } else {
      Timber.d("Refetch UserId from Server")
      getMyUserIdFromServer()
        .onErrorResumeNext { error: Throwable ->
          if (settingsManager.userId == 0L) {
            Timber.w("Offline, cannot be repaired")
            Single.error<Long>(error)
          } else {
            updateCachedUserId(settingsManager.userId)
            Single.just(settingsManager.userId)
          }
        }
    }
    return wrap(single, OfflineMode.CACHED)
  }

  @HasOfflineMode(OfflineMode.UNIFORM)
  override fun clearData(): Single<Resource<Boolean>> {
    val single: Single<Resource<Boolean>> = Single.create { emitter ->
      try {
        // runBlocking holds the subscribing thread until every step has run, so success is emitted
        // only after stored data, settings and cache are all cleared.
        runBlocking {
          userProfileManager.deleteStoredData()
          settingsManager.clearUserData()

          resetCache()
          emitter.onSuccess(Resource.success(true))
        }
      } catch (error: Throwable) {
        emitter.onError(error)
      }
    }
    return wrap(single, OfflineMode.UNIFORM)
  }

  @HasOfflineMode(OfflineMode.ONLINE_ONLY)
  private fun getMyUserProfileFromServer(): Single<UserProfile> {
    val single: Single<UserProfile> =
      wrap(getMyUserId(), OfflineMode.ONLINE_ONLY).map { id: Long ->
        val profile = matchWebService.getMyUserProfile(id) as UserProfile
        storeUserProfile(profile)
        profile
      }
    return single
  }

  @HasOfflineMode(OfflineMode.ONLINE_ONLY)
  private fun getMyUserIdFromServer(): Single<Long> {
    val single: Single<Long> = Single.create { emitter ->
      try {
        val id = matchWebService.currentUserId

        // Writing the id to settings as well as to the cache is what later lets getMyUserId fall
        // back to settings.
        saveUserId(id)
        emitter.onSuccess(id)
      } catch (error: Throwable) {
        emitter.onError(error)
      }
    }
    return wrap(single, OfflineMode.ONLINE_ONLY)
  }

  private fun updateCachedUserProfile(userProfile: UserProfile) {
    this.cachedUserProfile = userProfile
    setCacheTime(VAR_KEY_PROFILE)
  }

  private fun updateCachedUserId(userId: Long) {
    this.cachedUserId = userId
    setCacheTime(VAR_KEY_ID)
  }

  private fun saveUserId(userId: Long) {
    settingsManager.userId = userId
    updateCachedUserId(userId)
  }

  private fun storeUserProfile(userProfile: UserProfile) {
    val userId = userProfile.userId
    // A missing or 0 id from the server leaves the saved settings id untouched.
    if (userId != null && userId != 0L) {
      settingsManager.userId = userId
    } else {
      Timber.w(
        "REST API is nonsense, UserProfile has no id :/   current id in settings: ${settingsManager.userId}"
      )
    }

    val displayName = userProfile.displayName
    settingsManager.displayName = displayName

    userProfileManager.storeMyUserProfile(userProfile as PrivateUserProfile)
    updateCachedUserProfile(userProfile)
  }

  override fun getRefreshDelay(key: String): Long {
    return VAR_REFRESH_DELAY
  }

  companion object {
    const val VAR_KEY_ID: String = "VAR_KEY_ID"
    const val VAR_KEY_PROFILE: String = "VAR_KEY_PROFILE"
    const val VAR_REFRESH_DELAY: Long = 5000
  }
}
