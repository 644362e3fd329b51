/*
 * Immutable search result whose title, description and link are each set once in the constructor,
 * with no setters.
 */
package at.sollaria.knowledgepulse.common;

public class SearchEntry {
    private final String title;
    private final String description;
    private final String link;

    public SearchEntry(String title, String description, String link) {
        this.title = title;
        this.description = description;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }
}
