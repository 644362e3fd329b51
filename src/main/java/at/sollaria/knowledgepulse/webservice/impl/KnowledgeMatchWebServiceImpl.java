/*
 * Client for the app's REST service, covering auth tokens, profiles, matches, turns, courses,
 * avatars, rankings, opponents, invitations and profile pictures. Most methods follow one path:
 * Resources builds the URI from the active server URL, Filter optionally appends query parameters,
 * KpJsonSerializer builds a body where one is sent, a WS request object carries out the HTTP call
 * through appMgr, and KpJsonParser turns the response into model objects. JSONException from
 * serializing or parsing is wrapped in KPUnspecifiedServerErrorException, while request failures
 * propagate as KPBaseException. The token exchange takes its server URL as an argument and runs
 * without auth, and getPictureByUrl uses the given URL unchanged; the other calls read the active
 * server URL at call time.
 */
package at.sollaria.knowledgepulse.webservice.impl;

import android.content.Context;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.business.SettingsManager;
import at.sollaria.knowledgepulse.business.helper.ContextConstantsHelper;
import at.sollaria.knowledgepulse.business.model.dto.AuthTokenMessage;
import at.sollaria.knowledgepulse.common.Avatar;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Invitation;
import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.common.MatchStatus;
import at.sollaria.knowledgepulse.common.PrivateUserProfile;
import at.sollaria.knowledgepulse.common.PublicUserProfile;
import at.sollaria.knowledgepulse.common.RankEntry;
import at.sollaria.knowledgepulse.common.Turn;
import at.sollaria.knowledgepulse.helpers.AssertHelper;
import at.sollaria.knowledgepulse.helpers.Base64;
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager;
import at.sollaria.knowledgepulse.parsing.KpJsonParser;
import at.sollaria.knowledgepulse.parsing.KpJsonSerializer;
import at.sollaria.knowledgepulse.webservice.exception.KPAuthorizationFailureException;
import at.sollaria.knowledgepulse.webservice.exception.KPBaseException;
import at.sollaria.knowledgepulse.webservice.exception.KPUnspecifiedServerErrorException;
import at.sollaria.knowledgepulse.webservice.interfaces.KnowledgeMatchWebService;
import at.sollaria.knowledgepulse.webservice.requests.impl.WSDeleteRequestImpl;
import at.sollaria.knowledgepulse.webservice.requests.impl.WSGetRequestImpl;
import at.sollaria.knowledgepulse.webservice.requests.impl.WSPostRequestImpl;
import at.sollaria.knowledgepulse.webservice.requests.impl.WSPutRequestImpl;
import at.sollaria.knowledgepulse.webservice.requests.interfaces.WSRequest;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.koin.java.KoinJavaComponent;

/**
 * Implementation of the knowledge match web service.
 */
public class KnowledgeMatchWebServiceImpl implements KnowledgeMatchWebService {
	/**
	 * Fixed segment placed between the server URL and every relative resource path in
	 * Resources.getUri, so all Resources URIs share this API root.
	 */
	private static final String PATH_CLIENT_WS = "/KnowledgePulse/ws/rest/client/3.0";
	/**
	 * Handed to every request object this class creates.
	 */
	private final KnowledgePulseAppManager appMgr;
	/**
	 * Used only in the token exchange, to turn an authorization failure into a message.
	 */
	private final ContextConstantsHelper contextConstantsHelper;
	/**
	 * Queried on every call for the active server URL, so switching servers takes effect on the
	 * next call without rebuilding this object.
	 */
	private final SettingsManager settingsManager;

	/**
	 * The cast requires the application context to be a KnowledgePulseApplication and fails with
	 * ClassCastException otherwise. ContextConstantsHelper and SettingsManager must already be
	 * registered with Koin when this constructor runs.
	 */
	public KnowledgeMatchWebServiceImpl(final Context context) {
		final KnowledgePulseApplication myApp = (KnowledgePulseApplication) context.getApplicationContext();
		appMgr = myApp.getKnowledgePulseAppManager();
		contextConstantsHelper = KoinJavaComponent.get(ContextConstantsHelper.class);
		settingsManager = KoinJavaComponent.get(SettingsManager.class);
	}

	@Override
	public AuthTokenMessage exchangeUsernamePasswordForAuthToken(String serverUrl, String username, String password) throws KPBaseException {
		URI uri = Resources.AuthTokenPassword.getUri(serverUrl);
		String content = null;
		try {
			content = KpJsonSerializer.serializeAuthTokenRequestMessage(username, password, "android");
		} catch (JSONException e) {
			e.printStackTrace();
			throw new KPUnspecifiedServerErrorException("Could not serialize profile: " + e.getMessage());
		}
		WSPostRequestImpl request = new WSPostRequestImpl(uri, content, appMgr, WSRequest.ResponseFormat.JSON, WSRequest.ContentType.JSON);

		final String resultString;
		try {
			// Runs without auth because this call is what obtains the token in the first place.
			resultString = request.executeWithoutAuth();
		} catch (final KPAuthorizationFailureException e) {
			// Converts the exception into the display string that the returned message carries.
			final String errorMessage = contextConstantsHelper.getWebServiceExceptionString(e);
			return new AuthTokenMessage(errorMessage);
		}
		try {
			return KpJsonParser.parseAuthTokenMessage(resultString);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new KPUnspecifiedServerErrorException("Failed to parse auth-token return message: " + e.getMessage());
		}
	}

	/**
	 * Asks the server which user the current credentials belong to, using a GET on /userid.
	 */
	@Override
	public long getCurrentUserId() throws KPBaseException {
		final URI uri = Resources.UserId.getUri(settingsManager.getActiveServerUrl());
		final String dataString = new WSGetRequestImpl(uri, appMgr, WSRequest.ResponseFormat.JSON).execute();
		try {
			return KpJsonParser.parseCurrentUserId(dataString);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new KPUnspecifiedServerErrorException(e.getMessage());
		}
	}


	/**
	 * Fetches the full profile from /users/{id}/profile with no projection, unlike
	 * getPublicUserProfile, which reads the same resource with projection=public.
	 */
	@Override
	public PrivateUserProfile getMyUserProfile(long userId) throws KPBaseException {
		final URI uri = Resources.Profile.getUri(settingsManager.getActiveServerUrl(), String.valueOf(userId));
		final String dataString = new WSGetRequestImpl(uri, appMgr, WSRequest.ResponseFormat.JSON).execute();
		try {
			return KpJsonParser.parseProfile(dataString);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new KPUnspecifiedServerErrorException(e.getMessage());
		}
	}

	/**
	 * Serializes the profile, optionally with favorites and related data, and PUTs it to the
	 * profile resource. profile.getUserId() must be non-null because toString is called on it. Any
	 * failure arrives as an exception, so when the method returns, the result is always true.
	 */
	@Override
	public boolean setMyUserProfile(PrivateUserProfile profile, boolean includeFavoritesEtc) throws KPBaseException {
		URI uri = Resources.Profile.getUri(settingsManager.getActiveServerUrl(), profile.getUserId().toString());
		String content = null;
		try {
			content = KpJsonSerializer.serializeProfile(profile, includeFavoritesEtc);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new KPUnspecifiedServerErrorException("Could not serialize profile: " + e.getMessage());
		}
		try {
			new WSPutRequestImpl(uri, content, appMgr, WSRequest.ResponseFormat.JSON, WSRequest.ContentType.JSON).execute();
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrows the same exception unchanged after printing it, so callers still see the
			// original failure type.
			throw e;
		}
		return true;
	}

	/**
	 * Reads the same profile resource with projection=public, for example
	 * <server>/KnowledgePulse/ws/rest/client/3.0/users/7/profile?projection=public, and parses it
	 * with the same parser as the private profile.
	 */
	@Override
	public PublicUserProfile getPublicUserProfile(long userId) throws KPBaseException {
		final URI resourceUrl = Resources.Profile.getUri(settingsManager.getActiveServerUrl(), String.valueOf(userId));
		final URI uri = Filter.PROJECTION_PUBLIC.of(resourceUrl);
		final String dataString = new WSGetRequestImpl(uri, appMgr, WSRequest.ResponseFormat.JSON).execute();
		try {
			return KpJsonParser.parseProfile(dataString);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new KPUnspecifiedServerErrorException(e.getMessage());
		}
	}

	/**
	 * POSTs the serialized match to /matches and returns the match parsed from the server's reply
	 * rather than the argument, so fields set by the server are included.
	 */
	@Override
	public Match createMatch(Match m) throws KPBaseException {
		URI uri = Resources.Matches.getUri(settingsManager.getActiveServerUrl());
		String content = null;
		try {
			content = KpJsonSerializer.serializeMatch(m);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new KPUnspecifiedServerErrorException("Could not serialize match: " + e.getMessage());
		}

		String dataString = new WSPostRequestImpl(uri, content, appMgr, WSRequest.ResponseFormat.JSON, WSRequest.ContentType.JSON).execute();
		try {
			return KpJsonParser.parseMatch(dataString);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new KPUnspecifiedServerErrorException(e.getMessage());
		}
	}

	@Override
	public List<Match> getMatchesSince(long userId, long lastSynchronization) throws KPBaseException {
		// first a uri resource /matches
		final URI resourceUrl = Resources.Matches.getUri(settingsManager.getActiveServerUrl());

		// call with filters: ?createdAfter=<lastSynchronization>&userId=<userId>
		final URI uri = Filter.USER_ID.of(Filter.CREATED_AFTER.of(resourceUrl, String.valueOf(lastSynchronization)), String.valueOf(userId));
		final String dataString = new WSGetRequestImpl(uri, appMgr, WSRequest.ResponseFormat.JSON).execute();
		List<Match> matches;
		try {
			matches = KpJsonParser.parseMatches(dataString);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new KPUnspecifiedServerErrorException(e.getMessage());
		}
		// The parser is expected to return an empty list rather than null when no matches came
		// back.
		AssertHelper.assertNotNull("MatchList must not be null (at least an empty list)", matches);
		return matches;
	}

	/**
	 * Loads one match by id from /matches/{id}, with no query parameters.
	 */
	@Override
	public Match getMatch(long matchId) throws KPBaseException {
		URI uri = Resources.Match.getUri(settingsManager.getActiveServerUrl(), String.valueOf(matchId));

		String dataString = new WSGetRequestImpl(uri, appMgr, WSRequest.ResponseFormat.JSON).execute();
		try {
			return KpJsonParser.parseMatch(dataString);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new KPUnspecifiedServerErrorException(e.getMessage());
		}
	}

	/**
	 * Same resource as getMatch(long), with the invitation id and uid appended as query
	 * parameters.
	 */
	@Override
	public Match getMatch(long matchId, long invitationId, String invitationUid) throws KPBaseException {
		// URL: matches/:matchId?invitationId=&invitationUid=
		URI uri = Resources.Match.getUri(settingsManager.getActiveServerUrl(), String.valueOf(matchId));
		// Both values are inserted into the query exactly as given by String.format, without any
		// encoding step in this class.
		uri = Filter.INVITATION_ID_AND_UID.of(uri, Long.toString(invitationId), invitationUid);

		String dataString = new WSGetRequestImpl(uri, appMgr, WSRequest.ResponseFormat.JSON).execute();
		try {
			return KpJsonParser.parseMatch(dataString);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new KPUnspecifiedServerErrorException(e.getMessage());
		}
	}

	/**
	 * Accepts an invitation by POSTing with an empty body to the invited match. The user and uid
	 * travel only in the query string, and the response body is not read.
	 */
	@Override
	public void acceptInvitation(Invitation invitation, long user2Id) throws KPBaseException {
		// URL: matches/:matchId?user2Id=&uid=
		URI uri = Resources.Match.getUri(settingsManager.getActiveServerUrl(), Long.toString(invitation.getMatchId()));
		uri = Filter.USER2_ID_AND_UID.of(uri, Long.toString(user2Id), invitation.getUid());

		// posted without content
		new WSPostRequestImpl(uri, null, appMgr, WSRequest.ResponseFormat.JSON, WSRequest.ContentType.JSON).execute();
	}

	/**
	 * GETs /matches/{id}/status and parses it into a MatchStatus.
	 */
	@Override
	public MatchStatus getMatchStatus(long matchId) throws KPBaseException {
		URI uri = Resources.Status.getUri(settingsManager.getActiveServerUrl(), String.valueOf(matchId));

		String dataString = new WSGetRequestImpl(uri, appMgr, WSRequest.ResponseFormat.JSON).execute();
		try {
			return KpJsonParser.parseMatchStatus(dataString);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new KPUnspecifiedServerErrorException(e.getMessage());
		}
	}

	/**
	 * PUTs the status to /matches/{id}/status. The match id goes both in the path and in the
	 * serialized body. Failures throw, so when the method returns, the result is always true.
	 */
	@Override
	public boolean setMatchStatus(long matchId, short status) throws KPBaseException {
		URI uri = Resources.Status.getUri(settingsManager.getActiveServerUrl(), String.valueOf(matchId));
		String content = null;
		try {
			content = KpJsonSerializer.serializeMatchStatus(matchId, status);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new KPUnspecifiedServerErrorException("Could not serialize matchStatus: " + e.getMessage());
		}
		new WSPutRequestImpl(uri, content, appMgr, WSRequest.ResponseFormat.JSON, WSRequest.ContentType.JSON).execute();
		return true;
	}

	/**
	 * Returns only the moves of one round, for example .../matches/5/moves?round=2. The int round
	 * is widened to long for the string conversion, which produces the same digits.
	 */
	@Override
	public List<Turn> getTurns(long matchId, int round) throws KPBaseException {
		final URI resourceUrl = Resources.Moves.getUri(settingsManager.getActiveServerUrl(), String.valueOf(matchId));
		final URI uri = Filter.ROUND.of(resourceUrl, Long.toString(round));
		final String dataString = new WSGetRequestImpl(uri, appMgr, WSRequest.ResponseFormat.JSON).execute();
		try {
			return KpJsonParser.parseMoves(dataString);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new KPUnspecifiedServerErrorException(e.getMessage());
		}
	}

	/**
	 * Returns every move of the match, because the round filter is left out.
	 */
	@Override
	public List<Turn> getTurns(long matchId) throws KPBaseException {
		final URI uri = Resources.Moves.getUri(settingsManager.getActiveServerUrl(), String.valueOf(matchId));
		final String dataString = new WSGetRequestImpl(uri, appMgr, WSRequest.ResponseFormat.JSON).execute();
		try {
			return KpJsonParser.parseMoves(dataString);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new KPUnspecifiedServerErrorException(e.getMessage());
		}
	}

	/**
	 * PUTs the serialized turn to /moves/{turnId}. turn.getTurnId() must be non-null. As with the
	 * other setters, the result is true whenever no exception is thrown.
	 */
	@Override
	public boolean submitTurn(Turn turn) throws KPBaseException {
		URI uri = Resources.Move.getUri(settingsManager.getActiveServerUrl(), turn.getTurnId().toString());
		String content = null;
		try {
			content = KpJsonSerializer.serializeTurn(turn);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new KPUnspecifiedServerErrorException("Could not serialize turn: " + e.getMessage());
		}
		new WSPutRequestImpl(uri, content, appMgr, WSRequest.ResponseFormat.JSON, WSRequest.ContentType.JSON).execute();

		return true;
	}

	/**
	 * Asks for the course with projection=summary and parses it with the summary parser, so only
	 * summary data is filled in.
	 */
	@Override
	public Course getCourseSummaryData(long courseId) throws KPBaseException {
		final URI resourceUrl = Resources.Course.getUri(settingsManager.getActiveServerUrl(), String.valueOf(courseId));
		final URI uri = Filter.PROJECTION_SUMMARY.of(resourceUrl);
		final String dataString = new WSGetRequestImpl(uri, appMgr, WSRequest.ResponseFormat.JSON).execute();
		try {
			return KpJsonParser.parseCourseSummary(dataString);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new KPUnspecifiedServerErrorException(e.getMessage());
		}
	}

	/**
	 * Filters are chained in the order applied, so this produces
	 * /matchids?userId=7&editedAfter=1000, the reverse parameter order of getMatchesSince. The
	 * reply is parsed into a plain array of match ids.
	 */
	@Override
	public long[] getMatchIdsChangedAfter(long userId, long lastSynchronization) throws KPBaseException {
		final URI resourceUrl = Resources.MatchIds.getUri(settingsManager.getActiveServerUrl());
		final URI uri = Filter.EDITED_AFTER.of(Filter.USER_ID.of(resourceUrl, Long.toString(userId)), Long.toString(lastSynchronization));
		final String dataString = new WSGetRequestImpl(uri, appMgr, WSRequest.ResponseFormat.JSON).execute();
		try {
			return KpJsonParser.parseMatchIds(dataString);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new KPUnspecifiedServerErrorException(e.getMessage());
		}
	}

	/**
	 * Fetches the full avatar list from /avatars.
	 */
	@Override
	public List<Avatar> getAvatars() throws KPBaseException {
		final URI uri = Resources.Avatars.getUri(settingsManager.getActiveServerUrl());
		final String dataString = new WSGetRequestImpl(uri, appMgr, WSRequest.ResponseFormat.JSON).execute();
		List<Avatar> avatars = new ArrayList<>(0);
		try {
			return KpJsonParser.parseAvatars(dataString);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new KPUnspecifiedServerErrorException(e.getMessage());
		}
	}

	/**
	 * Fetches a single avatar by its index from /avatars/{index}.
	 */
	@Override
	public Avatar getAvatar(long avatarIndex) throws KPBaseException {
		final URI uri = Resources.Avatar.getUri(settingsManager.getActiveServerUrl(), Long.toString(avatarIndex));
		final String dataString = new WSGetRequestImpl(uri, appMgr, WSRequest.ResponseFormat.JSON).execute();
		try {
			return KpJsonParser.parseAvatar(dataString);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new KPUnspecifiedServerErrorException(e.getMessage());
		}
	}

	/**
	 * PUTs the serialized avatar to /users/{id}/avatar and ignores the response body.
	 */
	@Override
	public void setAvatar(long userId, Avatar avatar) throws KPBaseException {
		final URI uri = Resources.UserAvatar.getUri(settingsManager.getActiveServerUrl(), Long.toString(userId));
		String content = null;
		try {
			content = KpJsonSerializer.serializeAvatar(avatar);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new KPUnspecifiedServerErrorException("Could not serialize avatar: " + e.getMessage());
		}
		new WSPutRequestImpl(uri, content, appMgr, WSRequest.ResponseFormat.JSON, WSRequest.ContentType.JSON).execute();
	}

	/**
	 * Requests a ranking window for the user. The assertion requires limit >= top, so top=3 with
	 * limit=10 passes and builds ?top=3&limit=10, while top=10 with limit=3 fails before any
	 * request is sent.
	 */
	@Override
	public List<RankEntry> getRankings(long userId, int resultsNumberTop, int resultsNumberLimit) throws KPBaseException {
		AssertHelper.assertTrue("The limit of results to yield must be greater or equal than the number of top results", resultsNumberLimit >= resultsNumberTop);
		final URI resourceUrl = Resources.UserRankings.getUri(settingsManager.getActiveServerUrl(), Long.toString(userId));
		final URI uri = Filter.TOP_AND_LIMIT.of(resourceUrl, Integer.toString(resultsNumberTop), Integer.toString(resultsNumberLimit));
		final String dataString = new WSGetRequestImpl(uri, appMgr, WSRequest.ResponseFormat.JSON).execute();
		List<RankEntry> ranking = new ArrayList<>(0);
		try {
			return KpJsonParser.parseRankings(dataString);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new KPUnspecifiedServerErrorException(e.getMessage());
		}
	}


	/**
	 * Builds, for example,
	 * /users/7/opponents?courseId=4&sortBy=recently&filter=previous&projection=id and parses the
	 * ids only. A parse failure is wrapped without printing a stack trace.
	 */
	@Override
	public long[] getPreviousOpponentIds(long localUserId, long currentCourseId) throws KPBaseException {
		URI uri = Resources.Opponents.getUri(settingsManager.getActiveServerUrl(), Long.toString(localUserId));
		uri = Filter.COURSE_ID.of(uri, Long.toString(currentCourseId));
		uri = Filter.PREVIOUS_IDS.of(uri);
		final String dataString = new WSGetRequestImpl(uri, appMgr, WSRequest.ResponseFormat.JSON).execute();
		try {
			return KpJsonParser.parseIds(dataString);
		} catch (JSONException e) {
			throw new KPUnspecifiedServerErrorException(e.getMessage());
		}
	}

	/**
	 * Same opponents query as getPreviousOpponentIds, but with projection=public, so full public
	 * profiles are returned.
	 */
	@Override
	public List<? extends PublicUserProfile> getPreviousOpponentProfiles(long localUserId, long currentCourseId) throws KPBaseException {
		URI uri = Resources.Opponents.getUri(settingsManager.getActiveServerUrl(), Long.toString(localUserId));
		uri = Filter.COURSE_ID.of(uri, Long.toString(currentCourseId));
		uri = Filter.PREVIOUS_PROFILES.of(uri);
		final String dataString = new WSGetRequestImpl(uri, appMgr, WSRequest.ResponseFormat.JSON).execute();
		try {
			return KpJsonParser.parseProfiles(dataString);
		} catch (JSONException e) {
			throw new KPUnspecifiedServerErrorException(e.getMessage());
		}
	}

	/**
	 * Same as the previous-opponent query except filter=subscribed, which selects subscribers of
	 * the course.
	 */
	@Override
	public long[] getCourseSubscriberOpponentIds(long localUserId, long currentCourseId) throws KPBaseException {
		// /users/1/opponents?courseId=1&sortBy=recently&filter=subscribed&projection=id
		URI uri = Resources.Opponents.getUri(settingsManager.getActiveServerUrl(), Long.toString(localUserId));
		uri = Filter.COURSE_ID.of(uri, Long.toString(currentCourseId));
		uri = Filter.SUBSCRIBED_IDS.of(uri);
		final String dataString = new WSGetRequestImpl(uri, appMgr, WSRequest.ResponseFormat.JSON).execute();
		try {
			return KpJsonParser.parseIds(dataString);
		} catch (JSONException e) {
			throw new KPUnspecifiedServerErrorException(e.getMessage());
		}
	}

	/**
	 * Subscriber variant with projection=public, returning profiles instead of ids.
	 */
	@Override
	public List<? extends PublicUserProfile> getCourseSubscriberOpponentProfiles(long localUserId, long currentCourseId) throws KPBaseException {
		URI uri = Resources.Opponents.getUri(settingsManager.getActiveServerUrl(), Long.toString(localUserId));
		uri = Filter.COURSE_ID.of(uri, Long.toString(currentCourseId));
		uri = Filter.SUBSCRIBED_PROFILES.of(uri);
		final String dataString = new WSGetRequestImpl(uri, appMgr, WSRequest.ResponseFormat.JSON).execute();
		try {
			return KpJsonParser.parseProfiles(dataString);
		} catch (JSONException e) {
			throw new KPUnspecifiedServerErrorException(e.getMessage());
		}
	}

	/**
	 * Looks up the invitation attached to a match through /matches/{id}/invitation, rather than
	 * through the invitation's own id.
	 */
	@Override
	public Invitation getInvitationByMatchId(long matchId) throws KPBaseException {
		URI uri = Resources.MatchInvitation.getUri(settingsManager.getActiveServerUrl(), Long.toString(matchId));
		final String dataString = new WSGetRequestImpl(uri, appMgr, WSRequest.ResponseFormat.JSON).execute();
		try {
			return KpJsonParser.parseInvitation(dataString);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new KPUnspecifiedServerErrorException(e.getMessage());
		}
	}

	/**
	 * Looks up the invitation by its own id, with the public projection appended.
	 */
	@Override
	public Invitation getInvitation(long invitationId) throws KPBaseException {
		// /invitations/{invitationId}?projection=public
		URI uri = Resources.Invitation.getUri(settingsManager.getActiveServerUrl(), Long.toString(invitationId));
		uri = Filter.PROJECTION_PUBLIC.of(uri);

		final String dataString = new WSGetRequestImpl(uri, appMgr, WSRequest.ResponseFormat.JSON).execute();
		try {
			return KpJsonParser.parseInvitation(dataString);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new KPUnspecifiedServerErrorException(e.getMessage());
		}
	}

	/**
	 * The IMAGE_ANY request returns the picture as a Base64 string, which is decoded here into raw
	 * bytes. A decoding failure becomes a plain KPBaseException, not the unspecified server error
	 * used for JSON problems.
	 */
	@Override
	public byte[] getUserProfilePicture(long userId) throws KPBaseException {
		final URI uri = Resources.UserPicture.getUri(settingsManager.getActiveServerUrl(), String.valueOf(userId));
		final String base64EncodedPicture = new WSGetRequestImpl(uri, appMgr, WSRequest.ResponseFormat.IMAGE_ANY).execute();
		try {
			return Base64.decode(base64EncodedPicture);
		} catch (IOException e) {
			throw new KPBaseException(e.getMessage());
		}
	}

	/**
	 * Sends DELETE to the same picture resource that getUserProfilePicture and
	 * uploadUserProfilePicture use.
	 */
	@Override
	public void deleteUserProfilePicture(long userId) throws KPBaseException {
		final URI uri = Resources.UserPicture.getUri(settingsManager.getActiveServerUrl(), String.valueOf(userId));
		new WSDeleteRequestImpl(uri, appMgr, WSRequest.ResponseFormat.JSON).execute();
	}

	@Override
	public byte[] getPictureByUrl(String pictureUrl) throws KPBaseException {
		final URI uri;
		try {
			uri = new URI(pictureUrl);
		} catch (URISyntaxException e) {
			throw new KPUnspecifiedServerErrorException(e.getMessage());
		}
		final String base64EncodedPicture = new WSGetRequestImpl(uri, appMgr, WSRequest.ResponseFormat.IMAGE_ANY).execute();
		try {
			return Base64.decode(base64EncodedPicture);
		} catch (IOException e) {
			throw new KPBaseException(e.getMessage());
		}
	}

	@Override
	public void uploadUserProfilePicture(long userId, byte[] bytes, String originalImageUrl, String originalImageMime) throws KPBaseException {
		final URI uri = Resources.UserPicture.getUri(settingsManager.getActiveServerUrl(), String.valueOf(userId));
		String content = null;
		try {
			content = KpJsonSerializer.serializeUserProfilePicture(bytes, originalImageUrl, originalImageMime);
		} catch (JSONException e) {
			throw new KPUnspecifiedServerErrorException("Could not serialize profile image: " + e.getMessage());
		}
		new WSPutRequestImpl(uri, content, appMgr, WSRequest.ResponseFormat.JSON, WSRequest.ContentType.JSON).execute();

	}

	/**
	 * Query fragments that are appended to a resource URI. Each fragment has as many %s
	 * placeholders as its declared argument count, and the ones with no placeholders add fixed
	 * parameters.
	 */
	private enum Filter {
		USER_ID("userId=%s", 1),
		CREATED_AFTER("createdAfter=%s", 1),
		EDITED_AFTER("editedAfter=%s", 1),
		PROJECTION_PUBLIC("projection=public", 0),
		PROJECTION_SUMMARY("projection=summary", 0),
		COURSE_ID("courseId=%s", 1),
		ROUND("round=%s", 1),
        TOP_AND_LIMIT("top=%s&limit=%s", 2),
		PREVIOUS_IDS("sortBy=recently&filter=previous&projection=id", 0),
		PREVIOUS_PROFILES("sortBy=recently&filter=previous&projection=public", 0),
		SUBSCRIBED_IDS("sortBy=recently&filter=subscribed&projection=id", 0),
		SUBSCRIBED_PROFILES("sortBy=recently&filter=subscribed&projection=public", 0),
		INVITATION_ID_AND_UID("invitationId=%s&invitationUid=%s", 2),
		USER2_ID_AND_UID("user2Id=%s&uid=%s", 2);

		/**
		 * Format pattern whose %s slots are filled in order from the arguments passed to of.
		 */
		private final String mParamString;
		/**
		 * Number of arguments that of requires; a different count is a programming error.
		 */
		private final int mArgLen;

		Filter(final String paramString, final int argLen) {
			mParamString = paramString;
			mArgLen = argLen;
		}

		/**
		 * Appends this fragment to the URI and returns a new URI, leaving the input unchanged.
		 * Because calls can be nested, the order of application sets the order of the parameters.
		 */
		public URI of(final URI resourceUrl, final String ... args) {
			if (args.length != mArgLen) {
				throw new IllegalArgumentException("Invalid number of arguments! " + name() + " requires " + mArgLen + " Parameters to build a URI!");
			}
			// Uses "?" when the URI has no query yet and "&" otherwise. For example, .../matches
			// becomes .../matches?createdAfter=1000, and applying USER_ID next gives
			// ...?createdAfter=1000&userId=7. The cast to Object[] spreads the strings as separate
			// format arguments instead of passing the array as one.
			final String queryUrlString = resourceUrl.toString() + (resourceUrl.getQuery() != null ? "&" : "?") + String.format(mParamString, (Object []) args);
			try {
				return new URI(queryUrlString);
			} catch (URISyntaxException e) {
			    return null;
			}
		}
	}

	/**
	 * Relative resource paths under PATH_CLIENT_WS, each with the number of %s path segments it
	 * expects.
	 */
	private enum Resources {
		Matches("/matches", 0),
		Match("/matches/%s", 1),
		MatchInvitation("/matches/%s/invitation", 1),
		Invitation("/invitations/%s", 1),
		Status("/matches/%s/status", 1),
		Moves("/matches/%s/moves", 1),
		Move("/moves/%s", 1),
		UserId("/userid", 0),
		AuthTokenPassword("/auth/token/password", 0),
		Profile("/users/%s/profile", 1),
		Course("/courses/%s", 1),
		MatchIds("/matchids", 0),
		Avatars("/avatars", 0),
		Avatar("/avatars/%s", 1),
		UserPicture("/users/%s/picture", 1),
		UserAvatar("/users/%s/avatar", 1),
		UserRankings("/users/%s/rankings", 1),
		Opponents("/users/%s/opponents", 1);

		/**
		 * Relative path pattern, starting with a slash, that is filled by String.format in getUri.
		 */
		private final String mRelPath;
		/**
		 * Number of path arguments that getUri requires for this resource.
		 */
		private final int mArgLen;

		Resources(final String relPath, final int argLen) {
			mRelPath = relPath;
			mArgLen = argLen;
		}

		/**
		 * Joins serverUrl, PATH_CLIENT_WS and the formatted relative path with no extra
		 * separators. For example, Profile with "7" gives
		 * <server>/KnowledgePulse/ws/rest/client/3.0/users/7/profile. A wrong argument count
		 * throws the unchecked IllegalArgumentException, while a string that is not a valid URI
		 * becomes the checked server error.
		 */
		public URI getUri(final String serverUrl, String ... args) throws KPUnspecifiedServerErrorException {
			if (args.length != mArgLen) {
				throw new IllegalArgumentException("Invalid number of arguments! " + name() + " requires " + mArgLen + " Parameters to build a URI!");
			}
			try {
				return new URI(serverUrl + PATH_CLIENT_WS + String.format(mRelPath, (Object []) args));
			} catch (URISyntaxException e) {
			    throw new KPUnspecifiedServerErrorException("Invalid server URL " + serverUrl + ": " + e.getMessage());
			}
		}
	}

}
