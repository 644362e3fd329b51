/*
 * Contract for turning web service XML responses into domain objects: courses, cards, progress,
 * feedback, skins, multimedia references and server info. Most methods take the raw response
 * string. parseCourses instead takes an XmlPullParser, such as one obtained from getXMLPullParser.
 * Depending on the method, failures surface either as KPWebServiceException or as the pull
 * parser's XmlPullParserException and IOException. checkError performs the error-element check as
 * a separate call.
 */
package at.sollaria.knowledgepulse.logic.interfaces;

import at.sollaria.knowledgepulse.business.model.domain.ServerInfo;
import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.common.CardFeedback;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Progress;
import at.sollaria.knowledgepulse.common.Skin;
import at.sollaria.knowledgepulse.common.TestProgress;
import at.sollaria.knowledgepulse.common.UnsentCardFeedback;
import at.sollaria.knowledgepulse.skinning.ResourceManagingSkin;
import at.sollaria.knowledgepulse.webservice.exception.KPWebServiceException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface IKnowledgePulseXMLParser {

	public XmlPullParser getXMLPullParser() throws XmlPullParserException;

	/**
	 * Low level parsing, checks for errors i.e. messages like:
	 * <br/>&lt;error&gt;
	 * <br/>&lt;errorCode&gt;12345&lt;/errorCode&gt;
	 * <br/>&lt;errorMessage&gt;an error occured&lt;/errorMessage&gt;
	 * <br/>&lt;/error&gt;
	 *
	 * @throws KPWebServiceException
	 */
	public void checkError(String input) throws KPWebServiceException;

	/**
	 * Declares a plain Exception, so callers must handle any checked exception.
	 */
	public ResourceManagingSkin parseCourseSkin(String input) throws Exception;

	public Collection<Course> parseAvailableCourses(String input) throws KPWebServiceException;

	public Collection<Course> parseSubscribedCourses(String input) throws KPWebServiceException;

	public void parseSubscribeCourse(String input) throws KPWebServiceException;

	/**
	 * Works on a parser passed in rather than a string, so the parser's current position
	 * determines what is read.
	 */
	public Collection<Course> parseCourses(XmlPullParser parser) throws KPWebServiceException;

	public Card parseCard(String input) throws KPWebServiceException;

	/** TODO: Replace by raw string input parsing of base64 image */
	@Deprecated
	public byte[] parseMultimediaAndDecodeBase64(String input) throws XmlPullParserException, IOException;

	public Long parseCardId(String input) throws XmlPullParserException, IOException;

	public TestProgress parseFinishTest(String input) throws XmlPullParserException, IOException;

	public List<Long> parseCardQueue(String input) throws XmlPullParserException, IOException;

	public Collection<Card> parseAllCardsWithStatusOfLesson(String input) throws KPWebServiceException;

	/**
	 * Declares no checked exception, unlike the other card parsers.
	 */
	public ArrayList<UnsentCardFeedback> parseAllCardFeedbacks(String input);

	public Progress parseProgress(String input) throws KPWebServiceException;

	public String parseMultimediaId(String input) throws XmlPullParserException, IOException;

	/**
	 * Takes a URL and a maximum media width instead of a response body.
	 */
	public Map<String, String> parseMultimediaServletUrls(String url, int mediaMaxWidth) throws XmlPullParserException, IOException;

	public Skin parseSkinNode(String input);

	public CardFeedback parseSendCardFeedback(String input) throws KPWebServiceException;

	public void parseRegisterUser(String input) throws KPWebServiceException;

	/**
	 * Its input is a cookie string, not XML.
	 */
	public String parseRegisterSocialUser(String cookie);

	public void parseForgotPassword(String input) throws KPWebServiceException;

	/**
	 * Takes a URL rather than response text.
	 */
	public ServerInfo parseServerInfo(String url) throws KPWebServiceException;

}
