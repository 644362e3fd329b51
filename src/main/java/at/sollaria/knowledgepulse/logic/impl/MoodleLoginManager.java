/*
 * Signs users in against a Moodle site with the OAuth 2 authorization-code flow. setConfiguration
 * must run first: it normalizes the provider URI, decrypts the client secret, draws a random state
 * and builds the ScribeJava service. startAuthenticationFlow shows an OAuthDialogFragment on the
 * site's login page. When the dialog reports a code with the matching state, the code is exchanged
 * for an access token, and a Retrofit call then fetches the user info. The result or any failure
 * goes to the listener. Each step runs in an asynchronous callback, so the listener can be called
 * after startAuthenticationFlow has returned.
 */
package at.sollaria.knowledgepulse.logic.impl;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.model.domain.SocialLoginProvider;
import at.sollaria.knowledgepulse.common.MoodleUserInfo;
import at.sollaria.knowledgepulse.common.SocialLoginUserData;
import at.sollaria.knowledgepulse.gui.dialogs.OAuthDialogFragment;
import at.sollaria.knowledgepulse.helpers.CryptoHelper;
import at.sollaria.knowledgepulse.helpers.MoodleApi;
import at.sollaria.knowledgepulse.logic.interfaces.ISocialLoginProviderManager;
import at.sollaria.knowledgepulse.webservice.interfaces.MoodleOAuthUserDataApi;

import com.github.scribejava.core.builder.ServiceBuilder;
import com.github.scribejava.core.model.OAuth2AccessToken;
import com.github.scribejava.core.model.OAuthAsyncRequestCallback;
import com.github.scribejava.core.oauth.OAuth20Service;
import com.github.scribejava.httpclient.okhttp.OkHttpHttpClientConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class MoodleLoginManager implements ISocialLoginProviderManager {
	private static final String RESPONSE_TYPE_CODE = "code";
	private static final String REL_OAUTH_PATH = "local/oauth/login.php";
	private static final String SCOPE_USER_INFO = "user_info";

	private OAuth20Service service;
	private SocialLoginProvider mSocialLoginProvider;

	/**
	 * SecureRandom makes the state hard to predict. A new state is drawn on each setConfiguration,
	 * and both the service and the login URL carry it.
	 */
	private Random mRand = new SecureRandom();
	private String mState;

	@Override
	public SocialLoginProvider getConfiguration() {
		return mSocialLoginProvider;
	}

	@Override
	public void setConfiguration(SocialLoginProvider socialLoginProvider) {
		mSocialLoginProvider = socialLoginProvider;
		// Long.toHexString treats the value as unsigned. For example, 255 gives "ff", while a
		// negative value gives 16 hex digits of its two's complement.
		mState = Long.toHexString(mRand.nextLong());

		// Appending "/" lets REL_OAUTH_PATH be joined directly, and Retrofit requires a base URL
		// that ends in "/". This mutates the provider object itself, so getConfiguration returns
		// the adjusted URI.
		if (!mSocialLoginProvider.getProviderUri().endsWith("/")) {
			mSocialLoginProvider.setProviderUri(mSocialLoginProvider.getProviderUri() + "/");
		}

		MoodleApi moodleApi = new MoodleApi(mSocialLoginProvider.getProviderUri());

		String apiKey = socialLoginProvider.getClientId();
		String redirectUri = socialLoginProvider.getRedirectUri();
		// The provider stores the client secret encrypted; only the decrypted form goes to the
		// service for the token exchange.
		String oAuthClientSecret = CryptoHelper.decryptOAuthClientSecret(socialLoginProvider.getClientSecret());

		service = new ServiceBuilder().apiKey(apiKey).apiSecret(oAuthClientSecret)
				.scope(SCOPE_USER_INFO).state(mState)
				.httpClientConfig(OkHttpHttpClientConfig.defaultConfig())
				.callback(redirectUri)
				.build(moodleApi);
	}

	@Override
	public void startAuthenticationFlow(SocialLoginListener socialLoginListener, AppCompatActivity activity) {
		OAuthDialogFragment moodleDialogFragment = new OAuthDialogFragment();
		moodleDialogFragment.setTitle(activity.getResources().getString(R.string.login_with_moodle));
		moodleDialogFragment.show(activity.getFragmentManager(), OAuthDialogFragment.class.getName());
		moodleDialogFragment.setOnCodeReceivedListener(
				new OAuthDialogFragment.CodeReceivedListener() {
					@Override
					public boolean hasValidState(String state) {
						// Rejects any code whose state differs from the one generated in
						// setConfiguration.
						return state.equals(mState);
					}

					@Override
					public void onReceived(String code) {
						Timber.i("Moodle received code");
						service.getAccessTokenAsync(code, new OAuthAsyncRequestCallback<OAuth2AccessToken>() {
							@Override
							public void onCompleted(OAuth2AccessToken token) {
								Timber.d("Moodle access token received");

								final Retrofit retrofit = new Retrofit.Builder()
										.baseUrl(mSocialLoginProvider.getProviderUri())
										.addConverterFactory(GsonConverterFactory.create())
										.build();

								final MoodleOAuthUserDataApi moodleOAuthUserDataApi = retrofit.create(MoodleOAuthUserDataApi.class);
								final Call<MoodleUserInfo> usersCall = moodleOAuthUserDataApi.getUserInfo(token.getAccessToken());
								// Kept in a final local so the response callback passes on the
								// same token that authorized the request.
								final String accessToken = token.getAccessToken();

								usersCall.enqueue(new Callback<MoodleUserInfo>() {
									@Override
									public void onResponse(Call<MoodleUserInfo> call, Response<MoodleUserInfo> response) {
										// A missing body covers HTTP errors and empty replies, and
										// the HTTP status code is put into the error message.
										if (response.body() == null) {
											socialLoginListener.onSocialError(new Exception("Moodle user info request failed: " + response.code()));
											return;
										}
										// The Moodle username fills the user-id slot of
										// SocialLoginUserData.
										SocialLoginUserData socialLoginUserData = new SocialLoginUserData(
												accessToken,
												response.body().getUsername(),
												response.body().getFirstname(),
												response.body().getLastname(),
												response.body().getEmail(),
												mSocialLoginProvider);

										socialLoginListener.onSocialSuccess(socialLoginUserData);
									}

									@Override
									public void onFailure(Call<MoodleUserInfo> call, Throwable t) {
										Timber.tag(MoodleLoginManager.class.getName()).d(t, "Moodle Login failed");
										socialLoginListener.onSocialError(t);
									}
								});
							}

							@Override
							public void onThrowable(Throwable e) {
								Timber.tag(MoodleLoginManager.class.getName()).d(e, "Moodle Login failed");
								socialLoginListener.onSocialError(e);
							}
						});
					}
				});

		try {
			// The authorization URL mirrors the service's settings: client id, code response type,
			// user_info scope, URL-encoded redirect URI and the same state. This lets the redirect
			// the dialog receives be checked by hasValidState.
			moodleDialogFragment.loadUrl(mSocialLoginProvider.getProviderUri()
					+ REL_OAUTH_PATH
					+ "?" + "client_id=" + mSocialLoginProvider.getClientId()
					+ "&response_type=" + RESPONSE_TYPE_CODE
					+ "&scope=" + SCOPE_USER_INFO
					+ "&redirect_uri=" + URLEncoder.encode(mSocialLoginProvider.getRedirectUri(), "UTF-8")
					+ "&state=" + mState);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch only logs.
			Timber.tag(MoodleLoginManager.class.getName()).e("Unexpected exception");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
