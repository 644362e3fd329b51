/*
 * Fetches client support info asynchronously and reports it through LiveData holding a Resource.
 * The returned LiveData first gets a loading state, then one success or error from the enqueued
 * callback. Only a 200 with a body succeeds; every other status becomes an error message through
 * handleError, and a transport failure in onFailure becomes an error carrying the throwable's
 * message.
 */
package at.sollaria.knowledgepulse.business.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import at.sollaria.knowledgepulse.annotations.Mockable
import at.sollaria.knowledgepulse.business.api.ClientSupportInfoApi
import at.sollaria.knowledgepulse.business.common.HasOfflineMode
import at.sollaria.knowledgepulse.business.common.OfflineMode
import at.sollaria.knowledgepulse.business.common.Resource
import at.sollaria.knowledgepulse.business.model.dto.ClientSupportInfo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

@Mockable
open class DefaultClientSupportInfoRepository(var api: ClientSupportInfoApi) : ClientSupportInfoRepository {
    companion object {
        private const val CODE_200_WITH_DATA = 200
        private const val CODE_400_WRONG_INPUT = 400
        private const val CODE_404_NO_ENDPOINT = 404
        private const val CODE_401_NO_ENDPOINT = 401
        private const val CODE_500_BAD_STATE = 500
        private const val CODE_204_NO_DATA = 204
    }

    @HasOfflineMode(OfflineMode.ONLINE_ONLY)
    override fun getClientSupportInfo(client: String, lang: String, sdk: String): LiveData<Resource<ClientSupportInfo>> {
        val resultLiveData: MutableLiveData<Resource<ClientSupportInfo>> = MutableLiveData()

        // postValue works from any thread, but if the result is posted before the main thread
        // dispatches the loading value, observers may only see the result.
        resultLiveData.postValue(Resource.loading())
        api.getClientSupportInfo(client, lang, sdk).enqueue(object : Callback<ClientSupportInfo> {
            override fun onResponse(call: Call<ClientSupportInfo>, response: Response<ClientSupportInfo>) {
                Timber.i("Retrieved response $response")
                val retrievedCode = response.code()
                Timber.i("Retrieved response with code $retrievedCode")

                when {
                    // 401 and 404 are both reported as a missing endpoint here.
                    retrievedCode == CODE_401_NO_ENDPOINT || retrievedCode == CODE_404_NO_ENDPOINT ->
                             handleError("Server has no matching endpoint ", resultLiveData)
                    retrievedCode == CODE_400_WRONG_INPUT ->
                        handleError("Wrong Input data or format:" + response.errorBody(), resultLiveData)
                    retrievedCode == CODE_500_BAD_STATE ->
                        handleError("Server is misbehaving:" + response.errorBody(), resultLiveData)
                    retrievedCode == CODE_204_NO_DATA ->
                        handleError("Server is configured indifferently, Endpoint makes no sense:" + response.errorBody(), resultLiveData)
                    retrievedCode == CODE_200_WITH_DATA -> {
                        val body = response.body()
                        Timber.i("Server request has succeed:$body")
                        if (body != null) {
                            resultLiveData.postValue(Resource.success(body))
                        } else {
                            // A 200 with a null body is still treated as an error.
                            handleError("ResponseEmpty", resultLiveData)
                        }
                    }
                    else ->
                        handleError("Unexpected response code $retrievedCode:" + response.errorBody(), resultLiveData)
                }
            }

            override fun onFailure(call: Call<ClientSupportInfo>, t: Throwable) {
                // A throwable without a message falls back to a fixed text so the error always has
                // one.
                resultLiveData.postValue(Resource.error(t.message ?: "getClientSupportInfo onFailure"))
            }
        })
        // Returned at once; the result arrives later through the callback.
        return resultLiveData
    }

    /**
     * Logs the message and posts it as an error value.
     */
    private fun handleError(msg: String, resultLiveData: MutableLiveData<Resource<ClientSupportInfo>>) {
        Timber.e(msg)
        resultLiveData.postValue(Resource.error(msg))
    }
}
