/*
 * Exposes the Firebase instance ID token as a Single. It bridges the callback-based Task API by
 * emitting from its completion listener. Subscription and delivery both run on the IO scheduler,
 * so subscribers receive the token or error on an IO thread.
 */
package at.sollaria.knowledgepulse.business.helper

import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class FirebaseHelper {
    fun getInstanceId(): Single<String> {
        return Single.create<String> { emitter ->
            FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
                when {
                    task.isSuccessful.not() -> {
                        Timber.tag("FirebaseMessaging").w(task.exception, "getInstanceId failed")
                        // Failures are logged under the FirebaseMessaging tag and the task's
                        // exception is forwarded to the subscriber as the error.
                        emitter.onError(task.exception!!)
                    }
                    else                    -> {
                        // A successful task with no result emits an empty string rather than an
                        // error.
                        emitter.onSuccess(task.result?.token ?: "")
                    }
                }
            }
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
    }
}
