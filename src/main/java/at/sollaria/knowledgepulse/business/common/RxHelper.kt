/*
 * Wraps RxJava streams so they subscribe on the IO scheduler and log their outcome through Timber.
 * For the Observable, Single and Maybe overloads, an error whose own type or cause chain shows a
 * network failure is replaced by an OfflineModeException built for the caller's OfflineMode. Any
 * other error is logged as a warning and passed on unchanged. handleErrorWithMode is the one
 * shared decision point, and isNetworkErrorRecursive and isNetworkError feed it.
 */
package at.sollaria.knowledgepulse.business.common

import at.sollaria.knowledgepulse.business.exceptions.OfflineModeException
import at.sollaria.knowledgepulse.webservice.exception.KPNetworkCommunicationException
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import timber.log.Timber

object RxHelper {

    /**
     * On error, a network failure is re-emitted as the mapped OfflineModeException without a
     * warning log. Any other error is logged and re-emitted as the original throwable, so
     * subscribers always see an error, never a fallback value.
     */
    fun <T> wrap(stream: Observable<T>, logTag: String? = null, offlineMode: OfflineMode): Observable<T> =
        stream.subscribeOn(defaultScheduler())
            .doOnComplete { logCompletion(logTag) }
            .onErrorResumeNext(Function<Throwable, ObservableSource<out T>> { error ->
                handleErrorWithMode(logTag, error, offlineMode)?.let { Observable.error<T>(it) } ?: run { logError(logTag, error); Observable.error<T>(error) }
            })

    /**
     * Adds only the scheduler and the completion log here, so a Completable's errors reach the
     * subscriber as they are, without mapping to OfflineModeException.
     */
    fun wrap(stream: Completable, logTag: String? = null, offlineMode: OfflineMode): Completable =
        stream.subscribeOn(defaultScheduler())
            .doOnComplete { logCompletion(logTag) }

    /**
     * A success is logged with its value through logItem. Errors follow the same mapping as the
     * Observable overload.
     */
    fun <T> wrap(stream: Single<T>, logTag: String? = null, offlineMode: OfflineMode): Single<T> =
        stream.subscribeOn(defaultScheduler())
            .doOnSuccess { logItem(logTag, it) }
            .onErrorResumeNext(Function<Throwable, SingleSource<out T>> { error ->
                handleErrorWithMode(logTag, error, offlineMode)?.let { Single.error<T>(it) } ?: run { logError(logTag, error); Single.error<T>(error) }
            })

    /**
     * Both outcomes are logged: a value through logItem and an empty completion through
     * logCompletion.
     */
    fun <T> wrap(stream: Maybe<T>, logTag: String? = null, offlineMode: OfflineMode): Maybe<T> =
        stream.subscribeOn(defaultScheduler())
            .doOnSuccess { logItem(logTag, it) }
            .doOnComplete { logCompletion(logTag) }
            .onErrorResumeNext(Function<Throwable, MaybeSource<out T>> { error ->
                handleErrorWithMode(logTag, error, offlineMode)?.let { Maybe.error<T>(it) } ?: run { logError(logTag, error); Maybe.error<T>(error) }
            })

    /**
     * Maps network errors to an [OfflineModeException] for the given mode; returns null for any other error.
     */
    @SuppressWarnings("TooGenericExceptionCaught", "CatchException")
    internal fun handleErrorWithMode(logTag: String? = null, error: Throwable, offlineMode: OfflineMode): Throwable? {
        // The check covers the error's cause chain, so a wrapper around a ConnectException still
        // counts as a network error.
        return if (isNetworkErrorRecursive(error)) {
            when (offlineMode) {
                OfflineMode.ONLINE_ONLY -> {
                    OfflineModeException(
                        OfflineMode.ONLINE_ONLY,
                        "$logTag-ONLINE_ONLY: UseCase or business case is not allowed to be executed while device is offline!",
                        error
                    )
                }
                OfflineMode.CACHED -> {
                    OfflineModeException(
                        OfflineMode.CACHED,
                        "$logTag-CACHED: UseCase or business case delivered an empty result while being offline!",
                        error
                    )
                }
                // Unlike the other two modes, no cause is attached here, so the original network
                // error's stack trace is not kept in this exception.
                OfflineMode.UNIFORM -> {
                    OfflineModeException(
                        OfflineMode.UNIFORM,
                        "$logTag-UNIFORM: Optional UseCase call cannot work offline, this is okay"
                    )
                }
            }
        } else {
            // A null result tells the wrap overloads to log and rethrow the original error.
            Timber.i("Will not handle this error for now: $error, ${error.message}")
            null
        }
    }

    /**
     * Checks the throwable itself and then follows causes until depth 10, so at most 11 throwables
     * are inspected. This also stops a self-referencing cause loop. For example, a
     * RuntimeException whose cause is a SocketTimeoutException returns true at depth 1.
     */
    private fun isNetworkErrorRecursive(error: Throwable, currentRecursionDepth: Int = 0): Boolean {
        return if (isNetworkError(error)) {
            true
        } else if (currentRecursionDepth < 10 && error.cause != null && isNetworkErrorRecursive(
                error.cause!!,
                currentRecursionDepth + 1
            )
        ) {
            true
        } else {
            false
        }
    }

    /**
     * SocketTimeoutException is a java.io exception and not a subclass of
     * java.util.concurrent.TimeoutException, so both are listed.
     */
    private fun isNetworkError(error: Throwable) =
        error is KPNetworkCommunicationException || error is UnknownHostException || error is ConnectException || error is TimeoutException || error is SocketTimeoutException

    private fun defaultScheduler(): Scheduler = Schedulers.io()

    internal fun logCompletion(logTag: String? = null) {
        Timber.d("RX Complete: ${logTag ?: ""}")
    }

    internal fun <T> logItem(logTag: String? = null, item: T) {
        // Uses the same "RX Complete" prefix as logCompletion, followed by the item's toString.
        Timber.d("RX Complete: ${logTag ?: ""} $item")
    }

    internal fun logError(logTag: String? = null, error: Throwable) {
        // Logged at warning level with the throwable attached, so the stack trace reaches Timber's
        // trees.
        Timber.w(error, "RX Error: ${logTag ?: ""} ${error.message}")
    }
}
