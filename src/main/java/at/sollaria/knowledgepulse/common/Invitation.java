/*
 * Plain entity for the INVITATION table that ties an invitation to a match through matchId and
 * carries a uid, an expiration date and a link URL.
 */
package at.sollaria.knowledgepulse.common;

/**
 * Entity mapped to table "INVITATION".
 */
public class Invitation {

    /**
     * Boxed, so it can be null, whereas matchId and expirationDate are primitives and read as 0
     * until set.
     */
    private Long invitationId;

    private long matchId;

    private String uid;

    /**
     * Stored as a raw long; nothing here interprets it or checks it against the clock.
     */
    private long expirationDate;

    private String linkUrl;

    public Invitation() {
    }

    public Invitation(Long invitationId) {
        this.invitationId = invitationId;
    }

    /**
     * All-field constructor; the one-argument form sets only the id.
     */
    public Invitation(Long invitationId, long matchId, String uid, long expirationDate, String linkUrl) {
        this.invitationId = invitationId;
        this.matchId = matchId;
        this.uid = uid;
        this.expirationDate = expirationDate;
        this.linkUrl = linkUrl;
    }

    public Long getInvitationId() {
        return invitationId;
    }

    public void setInvitationId(Long invitationId) {
        this.invitationId = invitationId;
    }

    public long getMatchId() {
        return matchId;
    }

    public void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

}
