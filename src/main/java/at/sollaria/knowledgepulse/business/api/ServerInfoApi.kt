/*
 * Offers server info and ping calls in two forms. One takes a full URL per call, so a server other
 * than the base URL can be probed. The other uses the fixed path on the configured base URL.
 */
package at.sollaria.knowledgepulse.business.api

import at.sollaria.knowledgepulse.business.model.domain.ServerInfo

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Url

interface ServerInfoApi {
    @GET
    fun getServerInfo(
        @Url serverUrlWithPath: String
    ): Single<ServerInfo>

    @GET("/KnowledgePulse/ws/rest/client/3.0/serverInfo")
    fun getServerInfo(): Single<ServerInfo>


    @GET
    fun ping(
        @Url serverUrlWithPath: String
    ): Completable

    @GET("/KnowledgePulse/ws/rest/client/3.0/ping")
    fun ping(): Completable

}
