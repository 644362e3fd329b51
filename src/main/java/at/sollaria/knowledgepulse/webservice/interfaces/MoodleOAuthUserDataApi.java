package at.sollaria.knowledgepulse.webservice.interfaces;

import at.sollaria.knowledgepulse.common.MoodleUserInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * User data endpoint of the Moodle OAuth plugin, relative to the provider URI.
 */
public interface MoodleOAuthUserDataApi {

    @FormUrlEncoded
    @POST("local/oauth/user_info.php")
    Call<MoodleUserInfo> getUserInfo(@Field("access_token") String accessToken);
}
