package at.sollaria.knowledgepulse.annotations

/**
 * Marks a class that tests replace with a mock.
 */
@Target(AnnotationTarget.CLASS)
annotation class Mockable
