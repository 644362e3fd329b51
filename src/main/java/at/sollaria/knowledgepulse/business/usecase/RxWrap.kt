/*
 * Adds wrap(offlineMode) to Single, Maybe, Observable and Completable for the use cases, each
 * forwarding to RxHelper.wrap with null as the second argument, so a stream can end in
 * .wrap(mode).
 */
package at.sollaria.knowledgepulse.business.usecase

import at.sollaria.knowledgepulse.business.common.OfflineMode
import at.sollaria.knowledgepulse.business.common.RxHelper

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Postfix forms of RxHelper.wrap for the streams built in this package.
 */
internal fun <T> Single<T>.wrap(offlineMode: OfflineMode): Single<T> = RxHelper.wrap(this, null, offlineMode)

/**
 * Like the other three, internal keeps this visible only within its module.
 */
internal fun <T> Maybe<T>.wrap(offlineMode: OfflineMode): Maybe<T> = RxHelper.wrap(this, null, offlineMode)

internal fun <T> Observable<T>.wrap(offlineMode: OfflineMode): Observable<T> = RxHelper.wrap(this, null, offlineMode)

internal fun Completable.wrap(offlineMode: OfflineMode): Completable = RxHelper.wrap(this, null, offlineMode)
