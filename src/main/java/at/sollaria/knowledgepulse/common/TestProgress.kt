package at.sollaria.knowledgepulse.common

import java.io.Serializable

/**
 * The server's record of a finished test for a lesson.
 */
class TestProgress : Serializable {
    var userId: Long? = null
    var courseId: Long? = null
    var lessonId: Long? = null
    var begin: String? = null
    var end: String? = null
    var completion: Double = 0.0
    var correctness: Double = 0.0
    var iteration: Int = 0
    var result: TestResult? = null

    /**
     * The constant names are the strings exchanged with the server.
     */
    enum class TestResult {
        PASS,
        FAIL,
        TIMEOUT_PASS,
        TIMEOUT_FAIL,
        NO_TEST
    }

    companion object {
        private const val serialVersionUID = -3380257716024155012L
    }
}
