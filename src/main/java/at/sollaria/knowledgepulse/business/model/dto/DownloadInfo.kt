/*
 * Tracks download progress as mutable counters; processed and problematic are recomputed from them
 * on each read, so they always match the counters.
 */
package at.sollaria.knowledgepulse.business.model.dto

/**
 * Download progress
 */
class DownloadInfo {
    var total = 0
    var succeeded = 0
    var failed = 0
    var errors: List<Throwable> = ArrayList()

    val processed: Int
        get() = succeeded + failed + errors.size

    val problematic: Int
        get() = failed + errors.size

    override fun toString(): String {
        return "total: $total" +
                "\t succeeded: $succeeded" +
                " \tfailed: $failed" +
                " \terrors: $errors"
    }

    /**
     * Example: total 4 with 2 succeeded, 1 failed and 1 error gives processed 4, so finished.
     */
    fun isFinished(): Boolean {
        return total <= processed
    }

    fun hasProblems(): Boolean {
        return problematic > 0
    }
}
