package at.sollaria.knowledgepulse.logic.interfaces;

import androidx.appcompat.app.AppCompatActivity;

import at.sollaria.knowledgepulse.business.model.domain.SocialLoginProvider;
import at.sollaria.knowledgepulse.common.SocialLoginUserData;
import at.sollaria.knowledgepulse.gui.interfaces.ActivityResultObservable;

/**
 * Login through a social login provider. The host forwards its activity results to it.
 */
public interface ISocialLoginProviderManager extends ActivityResultObservable.ActivityResultListener {

    /**
     * Receives the outcome of an authentication flow.
     */
    interface SocialLoginListener {
        void onSocialSuccess(SocialLoginUserData socialLoginUserData);

        void onSocialError(Throwable throwable);
    }

    SocialLoginProvider getConfiguration();

    /**
     * Configures the manager for the given provider; must be called before the flow is started.
     */
    void setConfiguration(SocialLoginProvider socialLoginProvider);

    /**
     * Starts the login on the given activity; the listener is told the outcome.
     */
    void startAuthenticationFlow(SocialLoginListener socialLoginListener, AppCompatActivity activity);
}
