/*
 * Decodes a response object into T through a Factory. Keys listed in the factory's signature map
 * are read with their declared type and collected. If any such key was present, the factory builds
 * T from them. Without such keys the body is treated as an error, and the exception ExceptionUtil
 * picks for errorCode is thrown; KPWebServiceExceptionAdapter returns it instead.
 */
package at.sollaria.knowledgepulse.business.api.adapters

import at.sollaria.knowledgepulse.webservice.exception.ExceptionUtil
import at.sollaria.knowledgepulse.webservice.exception.KPWebServiceException

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import timber.log.Timber

/**
 * factory supplies both the expected keys with their type tags and the construction of T from the
 * collected values.
 */
class KPWebServiceGenericExceptionAdapter<T>(
    val factory:Factory<T>
) :
    TypeAdapter<T>() {
    override fun write(writer: JsonWriter, value: T?) {
        if (value == null) {
            writer.nullValue()
        } else {
            // Writing emits only value.toString() as a JSON string.
            writer.value(value.toString())
        }
    }

    override fun read(reader: JsonReader): T? {


        // A null body counts as a broken response, not as success.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            throw KPWebServiceException("API broken")
        }
        val signatureMap = factory.signatureMap()
        var message: String = ""
        var errorCode: Int = 0
        var errorName : String = ""
        var resourceOK = false
        val actualResults = HashMap<String,Any?>()
        while (reader.hasNext()) {
            when (reader.peek()) {
                JsonToken.BEGIN_OBJECT -> reader.beginObject()
                JsonToken.END_OBJECT -> {
                    reader.endObject()

                }

                JsonToken.NAME -> {
                    val nextName = reader.nextName()
                    // One matching key is enough to mark success. Signature keys missing from the
                    // body are simply absent from actualResults.
                    if(signatureMap.containsKey(nextName)) {
                        handleRead(reader,nextName,signatureMap, actualResults)
                        resourceOK = true
                    }else{
                        // Outside the signature, only the four error keys are accepted; any other
                        // key throws.
                        when (nextName) {
                            "message" -> message = reader.nextString()
                            "errorCode" -> errorCode = reader.nextInt()
                            "errorName" ->  errorName =reader.nextString()
                            "detailMessage" ->   reader.nextString()
                            else -> {
                                Timber.d("Still strange: ${nextName}")
                                throw KPWebServiceException("API broken -> Still strange: ${nextName}")
                            }
                        }
                    }
                }
                else -> {
                    Timber.d("Still strange: ${reader.peek()}")
                    throw KPWebServiceException("API broken -> Still strange: ${reader.peek()}")
                }


            }

        }
        reader.endObject()

        if (resourceOK)
            return factory.create(actualResults)

        // errorName is attached before rethrowing. With no error keys present, the code is 0 and
        // the message is empty.
        try {
            ExceptionUtil.throwExceptionForErrorCode(errorCode, message)
        } catch (kfe: KPWebServiceException) {
            kfe.errorName = errorName
            throw kfe
        }
        throw KPWebServiceException("API broken")
    }

    private fun handleRead(reader: JsonReader, nextName: String, signatureMap: Map<String, String>, actualResults: HashMap<String, Any?>) {
        // The key was checked with containsKey before this call. The tag selects the reader, e.g.
        // signature {"id":"LONG"} with body {"id":5} stores 5L under id. Any unlisted tag stores
        // null.
        val value = signatureMap.getValue(nextName)
        val actual = when(value) {
            "STRING" -> reader.nextString()
            "INT" -> reader.nextInt()
            "LONG" -> reader.nextLong()
            "BOOLEAN" -> reader.nextBoolean()
            else -> null
        }
        actualResults[nextName] = actual

    }

}
