/*
 * Immutable record of one client event: its type, a comment, the username, password and server URL
 * in use, a timestamp, the client type and a duration. Every field is final and only readable.
 */
package at.sollaria.knowledgepulse.common;

/**
 * One logged client event, kept locally until it is reported.
 */
public class ServerLog {
    private final String eventtype;
    private final String comment;
    private final String username;
    private final String password;
    private final String serverUrl;
    private final long timestamp;
    private final String clienttype;
    private final int duration;

    /**
     * Six of the eight parameters are Strings, so swapping two of them still compiles, and callers
     * must keep this order.
     */
    public ServerLog(String eventtype, String comment, String username, String password, String serverUrl,
                     long timestamp, String clienttype, int duration) {
        this.eventtype = eventtype;
        this.comment = comment;
        this.username = username;
        this.password = password;
        this.serverUrl = serverUrl;
        this.timestamp = timestamp;
        this.clienttype = clienttype;
        this.duration = duration;
    }

    public String getEventtype() {
        return eventtype;
    }

    public String getComment() {
        return comment;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getClienttype() {
        return clienttype;
    }

    public int getDuration() {
        return duration;
    }
}
