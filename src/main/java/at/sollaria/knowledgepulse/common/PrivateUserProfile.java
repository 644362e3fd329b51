/*
 * Adds personal fields to PublicUserProfile: first and last name, a Long date of birth, a nullable
 * knowledge-match flag and a free-form auxData string.
 */
package at.sollaria.knowledgepulse.common;

public interface PrivateUserProfile extends PublicUserProfile {
    void setFirstName(String firstName);

    String getFirstName();

    void setLastName(String lastName);

    String getLastName();

    void setDateOfBirth(Long dateOfBirth);

    Long getDateOfBirth();

    void setKnowledgeMatchEnabled(Boolean knowledgeMatchEnabled);

    Boolean getKnowledgeMatchEnabled();

    void setAuxData(String auxData);

    String getAuxData();
}
