/*
 * Builds Retrofit service proxies for a server address that can change while the app runs.
 * createRetrofit sets up a lenient Gson with custom adapters, an OkHttp client with auth, error
 * and logging interceptors, and a Retrofit instance whose base URL is a placeholder. It then loads
 * the stored or default server URL through refreshServerUrl. On each request the auth interceptor
 * swaps the placeholder host for the current scheme, host and port, so switching servers only
 * needs refreshServerUrl and not a new Retrofit. buildApi runs createRetrofit lazily on first use.
 */
package at.sollaria.knowledgepulse.business.api

import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.api.adapters.EmptyStringToNumberAdapter
import at.sollaria.knowledgepulse.business.api.adapters.KPWebServiceExceptionAdapter
import at.sollaria.knowledgepulse.business.api.adapters.KPWebServiceGenericExceptionAdapter
import at.sollaria.knowledgepulse.business.api.adapters.LegacyDateTimestampAdapter
import at.sollaria.knowledgepulse.business.api.factories.CreateCardResponseDtoFactory
import at.sollaria.knowledgepulse.business.helper.ContextConstantsHelper
import at.sollaria.knowledgepulse.business.model.dto.rest_garbage.CreateCardResponseDto
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager
import at.sollaria.knowledgepulse.webservice.exception.ExceptionUtil
import at.sollaria.knowledgepulse.webservice.exception.KPWebServiceException
import at.sollaria.knowledgepulse.webservice.impl.AuthTokenHelper
import at.sollaria.knowledgepulse.webservice.impl.Session

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser

import java.nio.charset.Charset
import java.util.Date

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import timber.log.Timber

class ApiBuilder(val contextConstantsHelper: ContextConstantsHelper, private val settingsManager: SettingsManager) {

    private var appManager: KnowledgePulseAppManager? = null
    /**
     * host, port and scheme are set together by refreshServerUrl and read by buildNewUrl on each
     * request; reading host or scheme before refreshServerUrl has run throws because they are
     * lateinit.
     */
    private lateinit var host: String
    private var port: Int? = null
    private lateinit var scheme: String
    /**
     * Stays null until refreshAuthToken receives a non-blank token; the header falls back to an
     * empty string when the helper yields null.
     */
    private var authToken: String? = null
    private lateinit var retrofit: Retrofit
    private lateinit var client: OkHttpClient
    /**
     * Retrofit needs an absolute base URL, so requests are built against this address and the auth
     * interceptor detects it to rewrite the host.
     */
    val emptyUrl = "https://not-reachable.example.com"

    fun createRetrofit() {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE

        // The number adapters are registered for the primitive double, int and long types only,
        // not for their boxed forms.
        val gsonBuilder = GsonBuilder().setLenient()
                .registerTypeAdapter(java.lang.Double.TYPE, EmptyStringToNumberAdapter())
                .registerTypeAdapter(Integer.TYPE, EmptyStringToNumberAdapter())
                .registerTypeAdapter(java.lang.Long.TYPE, EmptyStringToNumberAdapter())
                .registerTypeAdapter(KPWebServiceException::class.java, KPWebServiceExceptionAdapter())
                .registerTypeAdapter(CreateCardResponseDto::class.java,
                        KPWebServiceGenericExceptionAdapter<CreateCardResponseDto>(CreateCardResponseDtoFactory()))
                .registerTypeAdapter(Date::class.java, LegacyDateTimestampAdapter())
        val gson = gsonBuilder.create()

        // Application interceptors run in the order added for requests and in reverse for
        // responses, so the error check sees the response after logging and before Retrofit
        // converts it.
        val httpClient = OkHttpClient().newBuilder()
                .addInterceptor(authInterceptor())
                .addInterceptor(responseErrorInterceptor(gson))
                .addInterceptor(loggingInterceptor)
                .build()
        client = httpClient

        val retrofitBuilder = Retrofit.Builder()
                .baseUrl(emptyUrl) //set non-working default url
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(client)
        retrofit = retrofitBuilder.build()

        // A blank stored URL falls back to the default server URI.
        val currentServerUrl = settingsManager.activeServerUrl
        val url: String
        if (currentServerUrl.isBlank()) {
            url = ApiCommons.fixUrl(contextConstantsHelper.defaultServerUri)
        } else {
            url = ApiCommons.fixUrl(currentServerUrl)
        }
        this.refreshServerUrl(url)
    }

    private fun responseErrorInterceptor(gson: Gson): (Interceptor.Chain) -> Response {
        return {chain ->
            var response = chain.proceed(chain.request())
            val buffer = response.body()!!.source()
            // Buffers the whole body and then reads a cloned copy, so the original body stays
            // readable for the Gson converter afterwards.
            buffer.request(Long.MAX_VALUE)
            buffer.let {
                val responseString = it.buffer().clone().readString(Charset.forName("UTF-8"))

                // Only HTTP 200 bodies are inspected, and the check is a plain substring test for
                // the two spacings "errorCode": and "errorCode" :.
                if (response.code() == 200 && (responseString.contains("\"errorCode\":")
                                || responseString.contains("\"errorCode\" :"))) {
                    val jsonElement = JsonParser().parse(responseString)
                    val ex = gson.fromJson(jsonElement, KPWebServiceException::class.java)

                    // This call receives the parsed error code and message; if it returns instead
                    // of throwing, the next line marks the response as failed.
                    ExceptionUtil.throwExceptionForErrorCode(ex.errorCode, ex.message)

                    // Reuses the same body with code 400, so Retrofit treats the call as
                    // unsuccessful.
                    response = response.newBuilder().code(400).body(response.body()!!).build() // flag the error response with status 400
                }
            }
            response
        }
    }

    private fun authInterceptor(): (Interceptor.Chain) -> Response {
        // These device values are read once, when the interceptor is created.
        val osVersion = contextConstantsHelper.osVersion
        val clientVersion = contextConstantsHelper.versionName
        val deviceLanguage = contextConstantsHelper.deviceLanguage
        return { chain ->
            val original = chain.request()

            var newUrl = original.url()
            if(newUrl.toString().contains(emptyUrl.toString())) { //only rebuild request with new url if its currently default url
                newUrl = buildNewUrl(original, "Android", osVersion, clientVersion, deviceLanguage)
                Timber.i("Intercepted call to change Host:" + newUrl.url())
            } else {
                Timber.i("Not Intercepted call with custom url: " + newUrl)
            }

            // header replaces any value the API method set for these names.
            val request = original.newBuilder()
                    .url(newUrl)
                    .header("Content-Type", "application/json")
                    .header("Accept", "application/json")
                    .header("X-Auth-Token", AuthTokenHelper.getEncodedAuthToken(authToken) ?: "")
                    .build()

            val responsePI = chain.proceed(request)
            responsePI
        }
    }

    /**
     * Build a new url for the given request using scheme, host and port set for
     * this client. Specific query parameters will be enhanced and are only added when
     * they are not already part of the request.
     */
    @Synchronized
    private fun buildNewUrl(request: Request, device: String, osVersion: String, clientVersion: String, deviceLanguage: String): HttpUrl {
        // Synchronized with the refresh methods, so scheme, host and port are read as one
        // consistent set.
        val urlBuilder = request.url().newBuilder()
        urlBuilder.scheme(scheme).host(host)
        if (port != null) {
            // Default ports are left implicit: https with 443 or http with 80 adds no port, while
            // http with 443 adds :443.
            if (!(scheme == "http" && port == 80) && !(scheme == "https" && port == 443)) {
                urlBuilder.port(port!!)
            }
        }

        // Names are taken from the original URL, so a value already passed by the API method wins
        // over the generated one.
        val queryParameterNames = request.url().queryParameterNames()
        appendGarbageQueryParam(queryParameterNames, urlBuilder, "device", device)
        appendGarbageQueryParam(queryParameterNames, urlBuilder, "osVersion", osVersion)
        appendGarbageQueryParam(queryParameterNames, urlBuilder, "clientVersion", clientVersion)
        appendGarbageQueryParam(queryParameterNames, urlBuilder, "deviceLang", deviceLanguage)

        val modifiedUrl = urlBuilder.build()
        Timber.d("Built new url: $modifiedUrl")
        return modifiedUrl
    }

    private fun appendGarbageQueryParam(queryParameterNames: Set<String>, builder: HttpUrl.Builder, parameterName: String, parameterValue: String) {
        if (!queryParameterNames.contains(parameterName)) {
            // The value is added without further encoding, so it must already be URL-safe.
            builder.addEncodedQueryParameter(parameterName, parameterValue)
        }
    }

    @Synchronized
    fun refreshAuthToken(newToken: String) {
        Timber.i("Set new authToken!")
        // A blank token is ignored and the previous token stays in place.
        if (!newToken.isBlank()) {
            this.authToken = newToken //save auth token to API
            Session.AuthToken = newToken //save auth token to Session
        } else {
            Timber.w("New authToken seems strange: " + newToken)
        }
    }

    @Synchronized
    fun refreshServerUrl(serverUrl: String) {
        var url = serverUrl

        url = ApiCommons.fixUrl(url)
        var doubleSlashIndex = url.indexOf(ApiCommons.schemePostfix) //find :// for scheme
        val scheme = url.substring(0, doubleSlashIndex)
        var afterDoubleSlashString = url.substring(doubleSlashIndex + 3) //url without scheme

        var port: Int? = null
        var hostString: String
        if (afterDoubleSlashString.contains(":")) {     //is a port defined? explicit port presence check
            val colonIndex = afterDoubleSlashString.indexOf(":") //for port after host
            port = afterDoubleSlashString.substring(colonIndex + 1).toInt()   //read port from url
            hostString = afterDoubleSlashString.substring(0, colonIndex)      //cut off port from host
        } else {                                         //no port defined
            port = null
            hostString = afterDoubleSlashString
        }

        if (scheme.isEmpty()) {
            throw IllegalArgumentException("Cannot use scheme from " + url + ": " + scheme)
        }
        if (hostString.isEmpty()) {
            throw IllegalArgumentException("Cannot use host from " + url + ": " + hostString)
        }

        // Fields change only after validation, so rejected input leaves the previous server
        // active.
        this.scheme = scheme
        this.host = hostString
        this.port = port
        Timber.i("Refresh to new url: " + url + " -> Host:" + host + " with scheme:" + this.scheme)

        // Persisting the URL lets a later createRetrofit start with the same server.
        settingsManager.activeServerUrl = url
        Timber.i("Refresh settingsManager to new Url settingsManager.activeServerUrl = " + url)
    }

    fun <T> buildApi(apiClass: Class<T>): T {
        // The first call builds the client and loads the server URL; later calls reuse the same
        // Retrofit instance.
        if (!this::retrofit.isInitialized) {
            this.createRetrofit()
        }
        val api = retrofit.create(apiClass)
        Timber.d("Generated Retrofit API: " + api)
        return api
    }

}
