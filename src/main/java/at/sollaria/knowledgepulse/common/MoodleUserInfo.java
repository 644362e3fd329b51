package at.sollaria.knowledgepulse.common;

/**
 * The user info returned by a Moodle OAuth server; field names follow its JSON keys.
 */
public class MoodleUserInfo {
    private String username;
    private String firstname;
    private String lastname;
    private String email;

    public String getUsername() {
        return username;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getEmail() {
        return email;
    }
}
