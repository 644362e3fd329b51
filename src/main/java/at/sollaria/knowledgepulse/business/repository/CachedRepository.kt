/*
 * Tracks cache timestamps per key for repositories, keeping an in-memory map in step with values
 * saved through SettingsManager under CACHE_PREFIX plus the key. Subclasses supply a refresh delay
 * for each key, mark a key fresh with setCacheTime and call isCacheExpired before reloading.
 */
package at.sollaria.knowledgepulse.business.repository

import at.sollaria.knowledgepulse.business.SettingsManager

import timber.log.Timber

abstract class CachedRepository(private val settingsManager: SettingsManager): KFoxRepository() {
    companion object {
        const val CACHE_PREFIX = "CACHE_"
        /**
         * Durations are in milliseconds to match System.currentTimeMillis: SECONDS is 1000,
         * MINUTES 60000 and HOURS 3600000.
         */
        const val SECONDS = 1000L
        const val MINUTES = 60 * SECONDS
        const val HOURS = 60 * MINUTES
    }

    protected var timers: MutableMap<String, Long> = HashMap()

    /**
     * Only keys already loaded into timers are reset to 0 in storage; the map is then cleared so
     * later reads reload the stored value.
     */
    fun resetCacheTimers() {
        Timber.i("Resetting timers for all times")

        //reset all timers
        for (key in timers.keys) {
            resetCacheTimer(key)
        }

        //clear the map
        timers.clear()
    }

    protected fun setCacheTime(key: String, time: Long? = null) {
        val tmpTime = time ?: System.currentTimeMillis()

        timers[key] = tmpTime
        settingsManager.setCache(CACHE_PREFIX + key, tmpTime)
    }

    protected fun resetCacheTimer(key: String) {
        Timber.i("Resetting timer: $key")
        setCacheTime(key, 0)
    }

    protected fun isCacheExpired(key: String): Boolean {
        val last = getLastTime(key)
        val now = System.currentTimeMillis()
        val diff = now - last
        val delay = getRefreshDelay(key)
        // The comparison is strict: with a delay of 5 * MINUTES (300000), an entry saved 300000 ms
        // ago is still fresh, while a reset entry at 0 is expired.
        val expired = diff > delay
        Timber.d("Cache $key is expired: $diff > $delay = $expired")
        return expired
    }

    private fun getLastTime(key: String): Long {
        if (!timers.containsKey(key)) {
            //load from storage
            timers[key] = settingsManager.getCache(CACHE_PREFIX + key)
        }

        //TODO better error handling
        return timers[key]!!
    }

    abstract fun getRefreshDelay(key: String): Long

    abstract fun resetCache()
}
