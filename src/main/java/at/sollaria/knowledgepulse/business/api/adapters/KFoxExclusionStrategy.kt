/*
 * Tells Gson to keep every class and every field, except that a field named errorCode or errorName
 * makes the check throw.
 */
package at.sollaria.knowledgepulse.business.api.adapters

import at.sollaria.knowledgepulse.webservice.exception.KPWebServiceException

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

class KFoxExclusionStrategy : ExclusionStrategy {

    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
        return false
    }

    /**
     * Gson consults this while building a reflective adapter for a class. A field with one of
     * these names therefore aborts that build with KPWebServiceException instead of being skipped
     * or kept.
     */
    override fun shouldSkipField(f: FieldAttributes?): Boolean {
        // error fields in a response are treated as a REST API error
        return when (f?.name) {
             "errorCode" -> {
                 handleGarbageException(f)
            }
             "errorName" -> {
                 handleGarbageException(f)
            }

            else -> false
        }
    }

    /**
     * This method never returns. Its Boolean type only lets it stand as a when branch.
     */
    private fun handleGarbageException(f: FieldAttributes?):Boolean {
        throw KPWebServiceException("RestApiError")
    }


}
