/*
 * Gives use cases shared helpers. The wrap methods pass a Maybe, Single or Observable stream to
 * RxHelper with the subclass's log tag and an offline mode. add and dispose manage subscriptions
 * in one CompositeDisposable.
 */
package at.sollaria.knowledgepulse.business.usecase

import at.sollaria.knowledgepulse.business.common.OfflineMode
import at.sollaria.knowledgepulse.business.common.RxHelper

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class KFoxUseCase {

    companion object {
        val TAG: String = KFoxUseCase::class.java.simpleName
    }

    private var compositeDisposable: CompositeDisposable? = null

    protected fun <T: Any> wrap(stream: Maybe<T>, offlineMode: OfflineMode): Maybe<T> =
        RxHelper.wrap(stream, logTag(), offlineMode)

    protected fun <T: Any> wrap(stream: Single<T>, offlineMode: OfflineMode): Single<T> =
        RxHelper.wrap(stream, logTag(), offlineMode)

    protected fun <T: Any> wrap(stream: Observable<T>, offlineMode: OfflineMode): Observable<T> =
        RxHelper.wrap(stream, logTag(), offlineMode)

    /**
     * Uses the runtime class name, so a subclass logs under its own name rather than the companion
     * TAG value.
     */
    protected fun logTag(): String {
        return this.javaClass.simpleName
    }

    protected fun add(disposable: Disposable) {
        getCompositeDisposable().add(disposable)
    }

    protected fun dispose() {
        getCompositeDisposable().dispose()
    }

    /**
     * Builds a fresh container when none exists or the last one was disposed, so a call to add
     * after dispose tracks the new subscription instead of having it disposed at once.
     */
    private fun getCompositeDisposable(): CompositeDisposable {
        if (compositeDisposable == null || compositeDisposable!!.isDisposed) {
            compositeDisposable = CompositeDisposable()
        }

        return compositeDisposable!!
    }
}
