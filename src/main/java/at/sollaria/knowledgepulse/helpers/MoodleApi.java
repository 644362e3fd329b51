package at.sollaria.knowledgepulse.helpers;

import com.github.scribejava.core.builder.api.DefaultApi20;

/**
 * OAuth2 endpoints of a Moodle site with the local OAuth plugin. providerUri is the site's base
 * URI and must end with a slash.
 */
public class MoodleApi extends DefaultApi20 {

    private static final String REL_AUTHORIZATION_PATH = "local/oauth/login.php";
    private static final String REL_ACCESS_TOKEN_PATH = "local/oauth/token.php";

    private final String providerUri;

    public MoodleApi(String providerUri) {
        this.providerUri = providerUri;
    }

    @Override
    public String getAccessTokenEndpoint() {
        return providerUri + REL_ACCESS_TOKEN_PATH;
    }

    @Override
    protected String getAuthorizationBaseUrl() {
        return providerUri + REL_AUTHORIZATION_PATH;
    }
}
