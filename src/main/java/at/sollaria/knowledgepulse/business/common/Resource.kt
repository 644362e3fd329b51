/*
 * Wraps a result together with its state: one of four statuses, optional data, and an optional
 * error message or throwable. The companion factories build each state, and the flags on both the
 * resource and its Status enum answer the same questions, with isDone true for both SUCCESS and
 * ERROR.
 */
package at.sollaria.knowledgepulse.business.common

open class Resource<T>(val state: Status, val data: T? = null, var errorMsg: String? = null, var throwable: Throwable? = null) {
    val isLoading: Boolean
        get() = state == Status.LOADING
    val isUndefined: Boolean
        get() = state == Status.UNDEFINED
    val isSuccess: Boolean
        get() = state == Status.SUCCESS
    val isFailed: Boolean
        get() = state == Status.ERROR
    val isDone: Boolean
        get() = state == Status.SUCCESS || state == Status.ERROR

    override fun toString(): String = "Resource: $state -> data:$data - msg:$errorMsg - error:$throwable"

    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data)

        fun <T> error(msg: String?): Resource<T> = Resource(Status.ERROR, null, msg)
        /**
         * Copies the throwable's message into errorMsg so callers that read only errorMsg still
         * get text; that message may itself be null.
         */
        fun <T> error(throwable: Throwable): Resource<T> = Resource(Status.ERROR, null, throwable.message, throwable)

        fun <T> loading(): Resource<T> = Resource(Status.LOADING)

        fun <T> undefined(msg: String?): Resource<T> = Resource(Status.UNDEFINED, null, msg)
        /**
         * Keeps only the other resource's errorMsg and drops its data and throwable, so an
         * undefined result can be passed on under a different type parameter.
         */
        fun <T> undefined(undefined: Resource<Any>): Resource<T> = Resource(Status.UNDEFINED, null, undefined.errorMsg)
    }

    enum class Status {
        UNDEFINED,
        LOADING,
        SUCCESS,
        ERROR;

        val isLoading: Boolean
            get() = (this == LOADING)
        val isUndefined: Boolean
            get() = (this == UNDEFINED)
        val isSuccess: Boolean
            get() = (this == SUCCESS)
        val isFailed: Boolean
            get() = (this == ERROR)
        val isDone: Boolean
            get() = (this == SUCCESS || this == ERROR)
    }
}
