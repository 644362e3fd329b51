/*
 * Turns JSON text from the web service and from configurable search engines into the app's model
 * objects, and turns voucher-service error replies into a code and message pair. Most public
 * methods build a JSONObject or JSONArray, some first pass it to checkError so that a reply
 * carrying an "errorCode" becomes an exception, and then hand each element to a private per-object
 * reader. Search results are read through slash-separated paths and a bracketed link template that
 * SearchEngine supplies. Enum fields travel as names and are stored as their ordinal shorts.
 */
package at.sollaria.knowledgepulse.parsing;

import android.text.Html;
import android.util.Pair;

import at.sollaria.knowledgepulse.business.model.dto.AuthTokenMessage;
import at.sollaria.knowledgepulse.common.Avatar;
import at.sollaria.knowledgepulse.common.Category;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Invitation;
import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.common.MatchStatus;
import at.sollaria.knowledgepulse.common.RankEntry;
import at.sollaria.knowledgepulse.common.SearchEngine;
import at.sollaria.knowledgepulse.common.SearchEntry;
import at.sollaria.knowledgepulse.common.Skin;
import at.sollaria.knowledgepulse.common.Turn;
import at.sollaria.knowledgepulse.common.UserProfile;
import at.sollaria.knowledgepulse.common.knowledgematch.MatchStatusStatus;
import at.sollaria.knowledgepulse.common.knowledgematch.OpponentType;
import at.sollaria.knowledgepulse.helpers.AssertHelper;
import at.sollaria.knowledgepulse.helpers.Base64;
import at.sollaria.knowledgepulse.webservice.exception.ExceptionUtil;
import at.sollaria.knowledgepulse.webservice.exception.KPVoucherCouldNotBeValidatedException;
import at.sollaria.knowledgepulse.webservice.exception.KPWebServiceException;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KpJsonParser {

    /**
     * Must stay sorted ascending, because parseVoucherServiceErrorMsg looks codes up with
     * Arrays.binarySearch.
     */
    private static final int[] VALID_VOUCHERSERVICE_ERROR_CODES = new int[]{
            231, 302, 303, 401, 901, 902, 903
    };

    /**
     * Any failure while walking to the result array, such as a missing node, yields an empty list
     * rather than an exception. A single malformed item is skipped and the rest are still
     * returned.
     */
    public static List<SearchEntry> parseSearchEntryList(String sb, SearchEngine searchEngine) throws JSONException, KPWebServiceException {
        List<SearchEntry> searchEntries = new ArrayList<>();

        JSONObject jsonObject = new JSONObject(sb);

        // Runs before the path walk, so a service error becomes an exception instead of an empty
        // result list.
        checkError(jsonObject);

        try {
            // Example: a result path of "query/search" splits into ["query","search"]. The loop
            // steps into object "query" and the array is read from key "search". All nodes but the
            // last must be objects.
            String[] nodes = searchEngine.getResultArrayPath().split("\\/");

            JSONObject resultObj = jsonObject;

            for (int i = 0; i < nodes.length-1; i++) {
                resultObj = resultObj.getJSONObject(nodes[i]);
            }

            JSONArray resultArray = resultObj.getJSONArray(nodes[nodes.length-1]);

            for (int i = 0; i < resultArray.length(); i++) {

                // Catching per item keeps the entries that parse even when one lacks a title,
                // description or link field.
                try {
                    JSONObject resultItem = resultArray.getJSONObject(i);

                    SearchEntry searchEntry = processSearchEntry(resultItem, searchEngine);

                    searchEntries.add(searchEntry);
                } catch (JSONException jsonException) {
                    //Nothing much we can do about it
                }
            }

        } catch (JSONException e) {
            //Maybe no results
        }

        return searchEntries;
    }

    /**
     * Does nothing unless the key "errorCode" is present. The message defaults to an empty string
     * when "message" is missing, and both are passed to ExceptionUtil.throwExceptionForErrorCode.
     */
    private static void checkError(JSONObject jsonObject) throws JSONException, KPWebServiceException {
        if (jsonObject.has("errorCode")) {
            int errorCode = jsonObject.getInt("errorCode");

            String errorMessage = "";

            if (jsonObject.has("message")) {
                errorMessage = jsonObject.getString("message");
            }

            ExceptionUtil.throwExceptionForErrorCode(errorCode, errorMessage);
        }
    }

    /**
     * Reads title and description through slash paths relative to one result item, then fills the
     * link template. Any missing node throws JSONException, which the caller treats as a skipped
     * item.
     */
    private static SearchEntry processSearchEntry(JSONObject resultItem, SearchEngine searchEngine) throws JSONException {
        String[] titleNode = searchEngine.getTitleElement().split("\\/");

        JSONObject titleObj = resultItem;

        for (int i = 0; i < titleNode.length-1; i++) {
            titleObj = titleObj.getJSONObject(titleNode[i]);
        }

        String title = titleObj.getString(titleNode[titleNode.length - 1]);
        // Escaping here and Html.fromHtml on return turn entities back into plain characters, so
        // markup in the source text ends up as literal text in the entry rather than being
        // interpreted.
        title = StringEscapeUtils.escapeHtml4(title);

        String[] descriptionNode = searchEngine.getDescriptionElement().split("\\/");

        JSONObject descriptionObj = resultItem;

        for (int i = 0; i < descriptionNode.length-1; i++) {
            descriptionObj = descriptionObj.getJSONObject(descriptionNode[i]);
        }

        String description = descriptionObj.getString(descriptionNode[descriptionNode.length - 1]);
        description = StringEscapeUtils.escapeHtml4(description);

        // The link element is a template in which each "[a/b]" segment is a path into the result
        // item. The loop replaces segments left to right until no '[' comes before a ']'.
        String linkNode = searchEngine.getLinkElement();

        while ((linkNode.indexOf('[') < linkNode.indexOf(']')) && (linkNode.indexOf('[') >= 0)) {

            String[] nodes = linkNode.substring(linkNode.indexOf('[')+1, linkNode.indexOf(']')).split("\\/");

            JSONObject linkObj = resultItem;

            for (int i = 0; i < nodes.length-1; i++) {
                linkObj = linkObj.getJSONObject(nodes[i]);
            }

            linkNode = linkNode.replaceFirst("\\[.*?\\]", URLEncoder.encode(linkObj.getString(nodes[nodes.length-1])));
        }

        // The description was escaped above, so a highlighting tag such as <span
        // class="searchmatch"> now reads &lt;span ...&gt;, and the lazy pattern strips each such
        // tag while keeping the text between tags.
        if (searchEngine.getQueryUrl().contains("wikipedia")) {
            //do some cleanup for wikipedia
            // remove possible html code for highlighting in wiki search results
            description = description.replaceAll("&lt;.*?&gt;", "");

            // URL-encoded spaces ('+') become underscores in wikipedia urls
            linkNode = linkNode.replaceAll("\\+", "_");
        }

        // Only a leading "knowledgePulse" is rewritten to "at.sollaria.obw". The same word later
        // in the link is left as it is.
        if (linkNode.startsWith("knowledgePulse")) {
            linkNode = linkNode.replaceFirst("knowledgePulse", "at.sollaria.obw");
        }

        return new SearchEntry(Html.fromHtml(title).toString(), Html.fromHtml(description).toString(), URLDecoder.decode(linkNode));
    }

    public static long parseCurrentUserId(String sb) throws JSONException, KPWebServiceException {
        JSONObject jsonObject = new JSONObject(sb);
        checkError(jsonObject);
        return jsonObject.getLong("userId");
    }

    public static UserProfile parseProfile(String sb) throws JSONException, KPWebServiceException {
        JSONObject jsonObject = new JSONObject(sb);
        checkError(jsonObject);
        return parseUserProfile(jsonObject);
    }

    /**
     * Calls no checkError, so an error reply without these four keys surfaces as a JSONException.
     */
    public static AuthTokenMessage parseAuthTokenMessage(String sb) throws JSONException {
        JSONObject jsonObject = new JSONObject(sb);
        return new AuthTokenMessage(jsonObject.getString("client"), jsonObject.getLong("expirationDate"),
                jsonObject.getString("serverName"), jsonObject.getString("token"));
    }

    public static List<UserProfile> parseProfiles(String sb) throws JSONException {
        // An empty reply body means no profiles. Any other text must be a JSON array of profile
        // objects.
        if (sb.equals("")) {
            return new ArrayList<>();
        }
        JSONArray jsonArray = new JSONArray(sb);
        List<UserProfile> profiles = new ArrayList<>(jsonArray.length());
        for (int i=0; i<jsonArray.length(); i++) {
            profiles.add(parseUserProfile(jsonArray.getJSONObject(i)));
        }
        return profiles;
    }

    /**
     * Fields that are absent or JSON null are left unset on the profile. enableMatch is the
     * exception: an explicit null counts as enabled, while a missing key leaves the value alone.
     */
    private static UserProfile parseUserProfile(JSONObject jsonObject) throws JSONException {
        UserProfile profile = new UserProfile();
        if (jsonObject.has("userId")) {
            profile.setUserId(jsonObject.getLong("userId"));
        }
        if (jsonObject.has("displayName") && !jsonObject.isNull("displayName")) {
            profile.setDisplayName(jsonObject.getString("displayName"));
        }
        if (jsonObject.has("firstName") && !jsonObject.isNull("firstName")) {
            profile.setFirstName(jsonObject.getString("firstName"));
        }
        if (jsonObject.has("lastName") && !jsonObject.isNull("lastName")) {
            profile.setLastName(jsonObject.getString("lastName"));
        }
        if (jsonObject.has("nickname") && !jsonObject.isNull("nickname")) {
            profile.setNickname(jsonObject.getString("nickname"));
        }
        if (jsonObject.has("enableMatch") && !jsonObject.isNull("enableMatch")) {
            profile.setKnowledgeMatchEnabled(jsonObject.getBoolean("enableMatch"));
        } else if (jsonObject.has("enableMatch") && jsonObject.isNull("enableMatch")) {
            profile.setKnowledgeMatchEnabled(true);
        }
        if (jsonObject.has("auxData") && !jsonObject.isNull("auxData")) {
            profile.setAuxData(jsonObject.getString("auxData"));
        }
        if (jsonObject.has("_links")) {
            JSONArray linkArray = jsonObject.getJSONArray("_links");
            for (int i = 0; i < linkArray.length(); i++) {
                JSONObject linkObject = linkArray.getJSONObject(i);
                if (linkObject.has("rel") && linkObject.has("href")) {
                    String href = linkObject.getString("href");
                    if (linkObject.getString("rel").equals("avatar")) {
                        // The avatar id is the path segment right after the last "avatars"
                        // segment, with the query string split off. Example:
                        // ".../avatars/17?size=2" splits into [..., "avatars", "17", "size=2"], so
                        // 17 is read. A segment that is not a number makes Long.parseLong throw
                        // NumberFormatException.
                        String[] path = href.split("/|\\?");
                        int pathPos = path.length - 1;
                        while (pathPos >= 0 && !path[pathPos].equals("avatars")) {
                            pathPos -= 1;
                        }
                        AssertHelper.assertTrue("Avatar WS URL expected!", pathPos >= 0 && pathPos < path.length - 1);
                        profile.setAvatarId(Long.parseLong(path[pathPos + 1]));
                    } else if (linkObject.getString("rel").equals("picture")) {
                        profile.setUserProfilePictureUrl(href);
                    }
                }
            }
        }
        return profile;
    }

    public static Match parseMatch(String sb) throws JSONException, KPWebServiceException {
        JSONObject jsonObject = new JSONObject(sb);
        checkError(jsonObject);
        return getMatchFromJsonObject(jsonObject);
    }

    /**
     * isNull is also true for a missing key. A missing, null or zero user2Id therefore becomes a
     * null second player, and a missing or null lastEdit becomes 0. opponentType must match an
     * OpponentType constant name exactly, or valueOf throws IllegalArgumentException.
     */
    private static Match getMatchFromJsonObject(JSONObject jsonObject) throws JSONException {
        Match match;
        match = new Match(jsonObject.getLong("matchId"), jsonObject.getLong("user1Id"),
                !jsonObject.isNull("user2Id") && jsonObject.getLong("user2Id")!= 0 ? jsonObject.getLong("user2Id") : null, jsonObject.getLong("courseId"),
                jsonObject.getInt("numRounds"), jsonObject.getInt("numCardsPerRound"),
                jsonObject.getInt("maxAnswerTime"), jsonObject.getLong("creationDate"),
                (short)OpponentType.valueOf(jsonObject.getString("opponentType")).ordinal(),
                !jsonObject.isNull("lastEdit") ? jsonObject.getLong("lastEdit") : 0);
        return match;
    }

    public static List<Match> parseMatches(String json) throws JSONException {
        JSONArray jsonArray = new JSONArray(json);
        List<Match> matches = new ArrayList<>(jsonArray.length());
        for (int i=0; i<jsonArray.length(); i++) {
            matches.add(getMatchFromJsonObject(jsonArray.getJSONObject(i)));
        }
        return matches;
    }

    /**
     * nextUserId is null when absent or JSON null. The status name is stored as its
     * MatchStatusStatus ordinal, which KpJsonSerializer.serializeMatchStatus maps back by index,
     * so reordering that enum changes the meaning of stored values.
     */
    public static MatchStatus parseMatchStatus(String json) throws JSONException {
        MatchStatus status;
        JSONObject jsonObject = new JSONObject(json);
        status = new MatchStatus(jsonObject.getLong("matchId"),
                jsonObject.isNull("nextUserId") ? null : jsonObject.getLong("nextUserId"),
                jsonObject.getInt("round"),
                (short) MatchStatusStatus.valueOf(jsonObject.getString("status")).ordinal());
        return status;
    }

    public static List<Turn> parseMoves(String sb) throws JSONException {
        JSONArray jsonArray = new JSONArray(sb);
        List<Turn> moves = new ArrayList<>(jsonArray.length());
        for (int i=0; i<jsonArray.length(); i++) {
            moves.add(getMoveFromJsonObject(jsonArray.getJSONObject(i)));
        }
        return moves;
    }

    /**
     * cardId and both correctness flags become null when missing or JSON null. The remaining
     * fields are required.
     */
    private static Turn getMoveFromJsonObject(JSONObject jsonObject) throws JSONException {
        Turn move;
        move = new Turn(jsonObject.getLong("moveId"), jsonObject.getLong("matchId"),
                !jsonObject.isNull("cardId") ? jsonObject.getLong("cardId") : null,
                jsonObject.getInt("position"),
                !jsonObject.isNull("user1Correct") ? jsonObject.getBoolean("user1Correct") : null,
                !jsonObject.isNull("user2Correct") ? jsonObject.getBoolean("user2Correct") : null,
                false);
        return move;
    }

    public static Course parseCourseSummary(String sb) throws JSONException {
        JSONObject jsonObject = new JSONObject(sb);
        Course course = new Course();
        course.setId(jsonObject.getLong("courseId"));
        course.setTitle(jsonObject.getString("title"));
        // A missing or null skin gives a course with no skin. A present skin needs skinId, name
        // and path.
        course.setSkin(!jsonObject.isNull("skin") ? parseSkin(jsonObject.getJSONObject("skin")) : null);
        return course;
    }

    private static Skin parseSkin(JSONObject jsonObject) throws JSONException {
        Skin skin = new Skin();
        skin.setId(jsonObject.getLong("skinId"));
        skin.setName(jsonObject.getString("name"));
        skin.setPath(jsonObject.getString("path"));
        return skin;
    }

    public static long[] parseMatchIds(String json) throws JSONException {
        return parseLongArray(json, "matchIds");
    }
    
    public static long[] parseIds(String json) throws JSONException {
        return parseLongArray(json, "ids");
    }

    /**
     * An empty string gives an empty array. Otherwise the reply must be an object whose
     * entitiesName key holds an array of numbers, such as {"ids":[3,5]} giving [3, 5].
     */
    private static long[] parseLongArray(String json, String entitiesName) throws JSONException {
        if (json.length() == 0) {
            return new long[0];
        }
        JSONObject jo = new JSONObject(json);
        JSONArray ja = jo.getJSONArray(entitiesName);
        long[] ids = new long[ja.length()];
        for (int i=0; i<ja.length(); i++) {
            ids[i] = ja.getLong(i);
        }
        return ids;
    }

    public static List<Avatar> parseAvatars(String json) throws JSONException {
        JSONArray jsonArray = new JSONArray(json);
        List<Avatar> avatars = new ArrayList<>(jsonArray.length());
        for (int i=0; i<jsonArray.length(); i++) {
            avatars.add(parseAvatar(jsonArray.getJSONObject(i)));
        }
        return avatars;
    }

    public static Avatar parseAvatar(String json) throws JSONException {
        return parseAvatar(new JSONObject(json));
    }

    /**
     * A Base64 decode failure leaves the image bytes null but still builds the Avatar. A missing
     * "data" key throws JSONException before decoding starts.
     */
    private static Avatar parseAvatar(JSONObject jsonObject) throws JSONException {
        byte[] data = null;
        try {
            data = Base64.decode(jsonObject.getString("data"));
        } catch (IOException e) {
            //ignore this, we cannot help it
        }
        return new Avatar(jsonObject.getLong("avatarId"), jsonObject.getString("name"),
                jsonObject.getString("fileName"), jsonObject.getString("mimeType"),
                jsonObject.getInt("height"), jsonObject.getInt("width"), data);
    }

    /**
     * Each element must carry userId, position, rank and points, and the list keeps the order of
     * the reply.
     */
    public static List<RankEntry> parseRankings(String json) throws JSONException {
        JSONArray jsonArray = new JSONArray(json);
        List<RankEntry> ranks = new ArrayList<>(jsonArray.length());
        for (int i=0; i<jsonArray.length(); i++) {
            JSONObject jo = jsonArray.getJSONObject(i);
            ranks.add(new RankEntry(jo.getLong("userId"), jo.getInt("position"),
                    jo.getInt("rank"),
                    jo.getInt("points")));
        }
        return ranks;
    }

    public static Invitation parseInvitation(String json) throws JSONException {
        Invitation invitation;
        JSONObject jsonObject = new JSONObject(json);
        // uid and linkUrl are optional and become null only when the key is absent. The other
        // three fields are required.
        invitation = new Invitation(jsonObject.getLong("invitationId"), jsonObject.getLong("matchId"),
                jsonObject.has("uid") ? jsonObject.getString("uid") : null,
                jsonObject.getLong("expirationDate"),
                jsonObject.has("linkUrl") ? jsonObject.getString("linkUrl") : null);
        return invitation;
    }

    public static List<Category> parseCategories(String json) throws JSONException {
        JSONArray jsonArray = new JSONArray(json);
        List<Category> categories = new ArrayList<>(jsonArray.length());
        for (int i=0; i<jsonArray.length(); i++) {
            categories.add(getCategoriesFromJsonObject(jsonArray.getJSONObject(i)));
        }
        return categories;
    }

    private static Category getCategoriesFromJsonObject(JSONObject jsonObject) throws JSONException {
        return new Category(jsonObject.getLong("categoryId"), jsonObject.getLong("organizationId"), jsonObject.getString("name"));
    }

    /**
     * Returns the code and message only for codes listed in VALID_VOUCHERSERVICE_ERROR_CODES. Any
     * other code throws with the whole reply text, and a reply without "errorCode" throws
     * JSONException.
     */
    public static Pair<Integer, String> parseVoucherServiceErrorMsg(String json) throws JSONException, KPVoucherCouldNotBeValidatedException {
        JSONObject jsonObject = new JSONObject(json);
        int errorCode = jsonObject.getInt("errorCode");
        // binarySearch returns a negative value when the code is missing from the sorted table.
        // Example: 401 is found, while 500 throws.
        if (Arrays.binarySearch(VALID_VOUCHERSERVICE_ERROR_CODES, errorCode) < 0) {
            throw new KPVoucherCouldNotBeValidatedException(json);
        }
        return new Pair<>(errorCode, jsonObject.getString("message"));
    }
}
