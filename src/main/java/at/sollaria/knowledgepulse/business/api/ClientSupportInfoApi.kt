package at.sollaria.knowledgepulse.business.api

import at.sollaria.knowledgepulse.business.model.dto.ClientSupportInfo

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The absolute path is resolved against the placeholder host, which the auth interceptor replaces.
 * The clientVersion and osVersion given here are kept because the interceptor only adds missing
 * parameters.
 */
interface ClientSupportInfoApi {
    /**
     * Get server meta information.
     *
     * @param lang Client language
     * @param sdk Android SDK Version
     * @param client Android app version
     * @return Server meta info.
     */
    @GET("/KnowledgePulse/ws/rest/client/3.0/meta/clientSupportInfo?platform=android")
    fun getClientSupportInfo(
            @Query("clientVersion") client: String,
            @Query("lang") lang: String,
            @Query("osVersion") sdk: String
    ): Call<ClientSupportInfo>
}
