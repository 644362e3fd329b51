/*
 * Runs a function and returns its result, or logs any throwable as a warning and returns null.
 */
@file:JvmName("InitAppUseCaseKt")

package at.sollaria.knowledgepulse.business.usecase

import timber.log.Timber

fun <T> tryGet(func: () -> T): T? {
    return try {
        func()
    } catch (e: Throwable) {
        Timber.w(e, "Omitted error: ${e.message}")
        null
    }
}
