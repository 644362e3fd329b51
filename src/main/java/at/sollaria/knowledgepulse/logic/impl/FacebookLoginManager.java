/*
 * Runs a Facebook web login that asks for the email permission, then fetches the user's id, names
 * and email through a Graph "me" request. These are handed, with the access token, to a
 * SocialLoginListener. setConfiguration must run first, because it creates the callback manager
 * and registers the login callback. startAuthenticationFlow stores the listener and opens the
 * login, and the hosting activity must forward its results to onActivityResult for the callback to
 * fire. Graph, JSON and login errors all reach onSocialError, while a cancel is only logged.
 */
package at.sollaria.knowledgepulse.logic.impl;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import at.sollaria.knowledgepulse.business.model.domain.SocialLoginProvider;
import at.sollaria.knowledgepulse.common.SocialLoginUserData;
import at.sollaria.knowledgepulse.gui.interfaces.ActivityResultObservable;
import at.sollaria.knowledgepulse.logic.interfaces.ISocialLoginProviderManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collection;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FacebookLoginManager implements ISocialLoginProviderManager, ActivityResultObservable.ActivityResultListener {
	private static final Collection<String> PERMISSIONS = Collections.singletonList("email");

	private LoginManager fbLoginManager;
	private CallbackManager callbackManager;
	private SocialLoginListener socialLoginListener;
	private SocialLoginProvider socialLoginProvider;

	@Override
	public SocialLoginProvider getConfiguration() {
		return socialLoginProvider;
	}

	@Override
	public void setConfiguration(SocialLoginProvider socialLoginProvider) {
		FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());
		this.socialLoginProvider = socialLoginProvider;

		callbackManager = CallbackManager.Factory.create();
		fbLoginManager = LoginManager.getInstance();
		fbLoginManager.setLoginBehavior(LoginBehavior.WEB_ONLY);
		fbLoginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
					Timber.d("Facebook Token received");

					GraphRequest request = GraphRequest.newMeRequest(
							loginResult.getAccessToken(),
							(object, response) -> {
								if (response.getError() != null) {
									// This onError is the enclosing callback's own method, so
									// Graph failures reach the listener the same way login
									// failures do.
									onError(response.getError().getException());
								} else {
									onFacebookLoginSucceeded(loginResult.getAccessToken().getToken(), object);
									Timber.d("FB-Graph jsonResult: " + object.toString());
								}
							});

					Bundle parameters = new Bundle();
					// These fields must match the keys read in onFacebookLoginSucceeded. If email
					// is missing, get() throws and the listener is told through onSocialError.
					parameters.putString("fields", "id,first_name,last_name,email");
					request.setParameters(parameters);
					request.executeAsync();
				}

				@Override
				public void onCancel() {
					Timber.e("Login canceled");
				}

				@Override
				public void onError(FacebookException exception) {
					// Stays null until startAuthenticationFlow sets it, so errors raised before
					// then are dropped.
					if (socialLoginListener != null) {
						socialLoginListener.onSocialError(exception);
					}
				}
				});
		}

	/**
	 * Reads the four Graph fields. get throws JSONException for a missing key, and the catch turns
	 * that into a FacebookException for the listener.
	 */
	private void onFacebookLoginSucceeded(String actualAccessToken, JSONObject jsonResult) {
		try {
			String userId = jsonResult.get("id").toString();
			String firstName = jsonResult.get("first_name").toString();
			String lastName = jsonResult.get("last_name").toString();
			String email = jsonResult.get("email").toString();

			// Ends the SDK session once the data is read. The token string was already taken from
			// the login result and is still passed on.
			fbLoginManager.logOut();

			if (socialLoginListener != null) {
				SocialLoginUserData socialLoginUserData = new SocialLoginUserData(
						actualAccessToken,
						userId,
						firstName,
						lastName,
						email,
						socialLoginProvider);

				socialLoginListener.onSocialSuccess(socialLoginUserData);
			}
		} catch (JSONException exception) {
			Timber.d(exception);
			if (socialLoginListener != null) {
				socialLoginListener.onSocialError(new FacebookException(exception));
			}
		}
	}

	@Override
	public void startAuthenticationFlow(SocialLoginListener socialLoginListener, AppCompatActivity activity) {
		this.socialLoginListener = socialLoginListener;
		fbLoginManager.logInWithReadPermissions(activity, PERMISSIONS);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The registered FacebookCallback only receives the login outcome through this forwarding.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
