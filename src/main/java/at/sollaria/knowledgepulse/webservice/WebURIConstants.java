package at.sollaria.knowledgepulse.webservice;

import android.content.Context;

import at.sollaria.knowledgepulse.business.api.ApiCommons;

/**
 * Builds the links to the legal pages (imprint, privacy policy, terms of use) of a server. Without
 * a server URL the links are relative to the current host.
 */
public class WebURIConstants {

    private static final String PATH_IMPRINT = "/KnowledgePulse/imprint";
    private static final String PATH_POLICY = "/KnowledgePulse/privacy";
    private static final String PATH_TERMS = "/KnowledgePulse/terms";

    private final String serverUrl;

    public WebURIConstants(Context context, String serverUrl) {
        String url = serverUrl == null ? "" : serverUrl.trim();
        if (!url.isEmpty()) {
            url = ApiCommons.INSTANCE.fixUrl(url);
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        this.serverUrl = url;
    }

    public String getURIImprint() {
        return serverUrl + PATH_IMPRINT;
    }

    public String getURIPolicy() {
        return serverUrl + PATH_POLICY;
    }

    public String getURITerms() {
        return serverUrl + PATH_TERMS;
    }

    /**
     * An HTML anchor for the given link and text.
     */
    public String buildHyperlink(String uri, CharSequence linkText) {
        return "<a href=\"" + uri + "\">" + linkText + "</a>";
    }
}
