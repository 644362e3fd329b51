/*
 * Plain entity for the RANK_ENTRY table, keyed by userId and holding a position, a rank and
 * points.
 */
package at.sollaria.knowledgepulse.common;

/**
 * Entity mapped to table "RANK_ENTRY".
 */
public class RankEntry {

    private Long userId;

    private int position;

    /**
     * Kept apart from position; nothing in this class derives either one from the other or from
     * points.
     */
    private int rank;

    private int points;

    public RankEntry() {
    }

    /**
     * Sets only the user id, so position, rank and points stay 0.
     */
    public RankEntry(Long userId) {
        this.userId = userId;
    }

    public RankEntry(Long userId, int position, int rank, int points) {
        this.userId = userId;
        this.position = position;
        this.rank = rank;
        this.points = points;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

}
