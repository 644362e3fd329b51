/*
 * Declares how multimedia items are listed, found, saved, filtered down to the ones needing
 * download, and downloaded with one Resource per item.
 */
package at.sollaria.knowledgepulse.business.repository

import at.sollaria.knowledgepulse.business.common.Resource
import at.sollaria.knowledgepulse.common.Multimedia

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * A null key leaves the map unchanged instead of inserting.
 */
private fun <K, V> MutableMap<K, V>.setNotNull(key: K?, value: V) {
  if (key != null) put(key, value)
}

/**
 * A null item is skipped; only non-null items are appended.
 */
private fun <E> MutableList<E>.addNotNull(item: E?) {
  if (item != null) add(item)
}

interface MultimediaRepository {
  fun all(): Single<List<Multimedia>>

  fun findMultimedia(id: Long): Single<Multimedia>

  fun saveMultimedias(multimedias: List<Multimedia>): Completable

  fun reducedListNeedsDownload(multimediaList: List<Multimedia>?): List<Multimedia>

  fun downloadCourseFilesObservable(multimediaList: List<Multimedia>): Observable<Resource<Multimedia>>
}
