package at.sollaria.knowledgepulse.business.common

/**
 * Documents the [OfflineMode] a business method wraps its result with.
 */
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
annotation class HasOfflineMode(val value: OfflineMode)
