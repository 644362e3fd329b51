/*
 * Base class giving repositories one wrap overload per RxJava stream type. Each overload delegates
 * to RxHelper.wrap with the caller's offline mode and a log tag taken from the runtime class.
 */
package at.sollaria.knowledgepulse.business.repository

import at.sollaria.knowledgepulse.business.common.OfflineMode
import at.sollaria.knowledgepulse.business.common.RxHelper
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

open class KFoxRepository {
  protected fun <T> wrap(stream: Maybe<T>, offlineMode: OfflineMode): Maybe<T> =
    RxHelper.wrap(stream, logTag(), offlineMode)

  protected fun <T> wrap(stream: Single<T>, offlineMode: OfflineMode): Single<T> =
    RxHelper.wrap(stream, logTag(), offlineMode)

  protected fun <T> wrap(stream: Observable<T>, offlineMode: OfflineMode): Observable<T> =
    RxHelper.wrap(stream, logTag(), offlineMode)

  protected fun wrap(stream: Completable, offlineMode: OfflineMode): Completable =
    RxHelper.wrap(stream, logTag(), offlineMode)

  /**
   * Resolved at runtime, so a subclass instance reports its own simple name, not KFoxRepository.
   */
  protected fun logTag(): String = javaClass.simpleName
}
