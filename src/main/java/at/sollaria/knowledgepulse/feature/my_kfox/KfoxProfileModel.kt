/*
 * A ViewModel publishes the user's profile, update results and errors through MutableLiveData, fed
 * by Rx calls on UserProfileRepository. init must run before any other method because it creates
 * every lateinit field. cleanup detaches that owner's observers and disposes pending
 * subscriptions. A failed update re-posts the profile that was read before the update, and errors
 * go to separate LiveData for loading and updating.
 */
package at.sollaria.knowledgepulse.feature.my_kfox

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import at.sollaria.knowledgepulse.business.common.Resource
import at.sollaria.knowledgepulse.business.repository.UserProfileRepository
import at.sollaria.knowledgepulse.common.Avatar
import at.sollaria.knowledgepulse.common.UserProfile
import at.sollaria.knowledgepulse.feature.analytics.EventProfileChangeName
import at.sollaria.knowledgepulse.feature.analytics.KFoxTracking

import io.reactivex.disposables.CompositeDisposable

import timber.log.Timber

class KfoxProfileModel(
    private val userProfileRepository: UserProfileRepository,
    private val tracking: KFoxTracking
) : ViewModel() {

    /**
     * Collects the subscriptions from updates and refreshes so that cleanup can dispose them.
     */
    private lateinit var observers: CompositeDisposable

    private lateinit var lifecycleOwner: LifecycleOwner

    lateinit var liveAvatars: MutableLiveData<List<Avatar>>

    lateinit var liveUserProfile: MutableLiveData<UserProfile>

    lateinit var liveUserUpdateResource: MutableLiveData<Resource<UserProfile>>

    lateinit var liveThrowable: MutableLiveData<Throwable>

    lateinit var liveUpdateThrowable: MutableLiveData<Throwable>

    /**
     * Calling any other method before this throws UninitializedPropertyAccessException. Calling it
     * again replaces every LiveData, so observers of the old instances receive nothing further.
     */
    fun init(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
        observers = CompositeDisposable()
        liveAvatars = MutableLiveData()
        liveUserProfile = MutableLiveData()
        liveUserUpdateResource = MutableLiveData()
        liveThrowable = MutableLiveData()
        liveUpdateThrowable = MutableLiveData()
    }

    fun cleanup() {
        liveAvatars.removeObservers(lifecycleOwner)
        liveUserProfile.removeObservers(lifecycleOwner)
        liveUserUpdateResource.removeObservers(lifecycleOwner)
        liveThrowable.removeObservers(lifecycleOwner)
        liveUpdateThrowable.removeObservers(lifecycleOwner)
        // clear disposes current subscriptions but leaves the container reusable for later calls.
        observers.clear()
    }

    fun enableKmatchAndSafe(newValue : Boolean){
        // blockingGet holds the calling thread until the repository emits.
        val userProfile = userProfileRepository.getMyUserProfile().blockingGet()

        if (userProfile != null) {
            try {
                userProfile.knowledgeMatchEnabled = newValue
                Timber.i("Set updateMyUserProfile.knowledgeMatchEnabled = $newValue")
                updateMyUserProfile(userProfile, updateNickname = false)
            } catch (e: Throwable) {
                liveThrowable.postValue(e)
                liveUserProfile.postValue(userProfile)
            }
        }
    }

    fun updateMyUserProfile(privateUserProfile: UserProfile, updateNickname: Boolean) {
        // This is read before updating so the error handler can restore the displayed profile.
        val oldOne = userProfileRepository.getMyUserProfile().blockingGet()
        val disposable = userProfileRepository.updateUserProfile(privateUserProfile, updateNickname)
            .subscribe({ t: Resource<UserProfile> ->
                Timber.i("Updated UserProfile via Server " + t)
                liveUserUpdateResource.postValue(t)
                liveUserProfile.postValue(t.data)
                tracking.track(EventProfileChangeName())
            }, { t: Throwable ->
                liveUpdateThrowable.postValue(t)
                liveUserProfile.postValue(oldOne)
            })
        observers.add(disposable)
    }

    fun refreshUserProfile() {
        // This subscribes without blocking; postValue lets results arrive from any thread.
        val disposable = userProfileRepository.getMyUserProfile().subscribe({ t: UserProfile ->
            Timber.i("Reload UserProfile via Repo " + t)
            liveUserProfile.postValue(t)
        }, { t: Throwable ->
            liveThrowable.postValue(t)
        })
        observers.add(disposable)
    }

}
