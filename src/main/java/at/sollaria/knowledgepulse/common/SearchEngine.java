package at.sollaria.knowledgepulse.common;

import android.graphics.drawable.BitmapDrawable;

import java.net.URLEncoder;

/**
 * A JSON search service. The element paths are '/'-separated paths into the JSON response: the
 * result array, and within each result the title and description. The link element is a template
 * whose "[path]" parts are filled from each result.
 */
public abstract class SearchEngine {
    private final long id;
    private final String name;
    private final String queryUrl;
    private final String resultArrayPath;
    private final String titleElement;
    private final String descriptionElement;
    private final String linkElement;
    private BitmapDrawable favicon;

    protected SearchEngine(long id, String name, String queryUrl, String resultArrayPath,
                           String titleElement, String descriptionElement, String linkElement) {
        this.id = id;
        this.name = name;
        this.queryUrl = queryUrl;
        this.resultArrayPath = resultArrayPath;
        this.titleElement = titleElement;
        this.descriptionElement = descriptionElement;
        this.linkElement = linkElement;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getQueryUrl() {
        return queryUrl;
    }

    public String getResultArrayPath() {
        return resultArrayPath;
    }

    public String getTitleElement() {
        return titleElement;
    }

    public String getDescriptionElement() {
        return descriptionElement;
    }

    public String getLinkElement() {
        return linkElement;
    }

    public BitmapDrawable getFavicon() {
        return favicon;
    }

    public void setFavicon(BitmapDrawable favicon) {
        this.favicon = favicon;
    }

    /**
     * The query URL ends with the search parameter, so the URL-encoded phrase is appended to it.
     */
    public String getQueryStringForSearchPhrase(String searchPhrase) {
        return queryUrl + URLEncoder.encode(searchPhrase);
    }
}
