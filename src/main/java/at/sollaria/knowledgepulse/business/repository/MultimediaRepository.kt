package at.sollaria.knowledgepulse.business.repository

/**
 * A null key is skipped; the value itself may still be null.
 */
private fun <K, V> MutableMap<K, V>.setNotNull(key: K?, value: V) {
  if (key != null) put(key, value)
}

/**
 * Null items are dropped, not added.
 */
private fun <E> MutableList<E>.addNotNull(item: E?) {
  if (item != null) add(item)
}
