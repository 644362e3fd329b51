/*
 * Builds JSON request bodies for the web service from model objects and plain values, each method
 * filling a fresh JSONObject and returning its text. Several mirror conventions of KpJsonParser:
 * match status travels as the MatchStatusStatus constant name, and a null match-enabled flag is
 * sent as true. The methods share no state and can be called in any order.
 */
package at.sollaria.knowledgepulse.parsing;

import at.sollaria.knowledgepulse.common.Avatar;
import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.common.PrivateUserProfile;
import at.sollaria.knowledgepulse.common.Turn;
import at.sollaria.knowledgepulse.common.knowledgematch.MatchStatusStatus;
import at.sollaria.knowledgepulse.inappbilling.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class KpJsonSerializer {
    /**
     * Sends only the fields needed to create a match. user2Id is left out when there is no second
     * player.
     */
    public static String serializeMatch(Match match) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("courseId", match.getCourseId());
        jsonObject.put("opponentType", match.getOpponentType());
        jsonObject.put("user1Id", match.getUser1Id());
        if (match.getUser2Id() != null) {
            jsonObject.put("user2Id", match.getUser2Id());
        }
        return jsonObject.toString();
    }

    /**
     * org.json's put removes the key for a null value, so a turn with no card or no answer yet is
     * sent without those keys.
     */
    public static String serializeTurn(Turn turn) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject
                .put("moveId", turn.getTurnId())
                .put("cardId", turn.getCardId())
                .put("user1Correct", turn.getUser1Correct())
                .put("user2Correct", turn.getUser2Correct())
                .put("position", turn.getPosition());
        return jsonObject.toString();
    }

    public static String serializeAuthTokenRequestMessage(String username, String password, String clientId) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("username", username);
        jsonObject.put("password", password);
        jsonObject.put("client", clientId);
        return jsonObject.toString();
    }

    /**
     * A null match-enabled flag is sent as true, which matches how KpJsonParser reads a null
     * enableMatch. The nickname is added only when withNickname is set.
     */
    public static String serializeProfile(PrivateUserProfile profile, boolean withNickname) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject
                .put("firstName", profile.getFirstName())
                .put("lastName", profile.getLastName())
                .put("enableMatch", profile.getKnowledgeMatchEnabled() == null || profile.getKnowledgeMatchEnabled())
                .put("auxData", profile.getAuxData());
        if (withNickname) {
            jsonObject.put("nickname", profile.getNickname());
        }
        return jsonObject.toString();
    }

    public static String serializeAvatar(Avatar avatar) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("avatarId", avatar.getAvatarId());
        return jsonObject.toString();
    }

    /**
     * status is used as an index into MatchStatusStatus.values(), so it must lie within that
     * enum's range or an ArrayIndexOutOfBoundsException is thrown. The constant name is sent, the
     * same form parseMatchStatus reads.
     */
    public static String serializeMatchStatus(long matchId, short status) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("status", MatchStatusStatus.values()[status].name())
                .put("matchId", matchId);
        return jsonObject.toString();
    }

    /**
     * The image bytes are Base64-encoded with the inappbilling Base64 class and sent together with
     * the file name and MIME type.
     */
    public static String serializeUserProfilePicture(byte[] imageData, String filename, String mimetype) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject
                .put("origFileName", filename)
                .put("mimeType", mimetype)
                .put("data", Base64.encode(imageData));
        return jsonObject.toString();
    }
}
