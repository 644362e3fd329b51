/*
 * Turns XML response strings from a web service into domain objects: server settings, courses with
 * their lessons, multimedia, skins and progress, cards with questions and answers, card feedback,
 * course skin colors, test results and single ids. The String-taking methods get a fresh pull
 * parser through initParser, directly or through a delegate. They walk its events in a loop that
 * tests the event type and compares element names case-insensitively. Nested elements go to
 * private node methods that take the same parser positioned on the element's start tag, and most
 * of them return with it on that element's end tag, so the caller resumes right after. Error
 * responses go through checkError, which gathers errorCode and message inside an error element and
 * lets ExceptionUtil throw at its end tag; XML and read failures are mostly logged and become null
 * or partial results. The class has no instance fields, and its only mutable shared state is the
 * static dateFormatter.
 */
package at.sollaria.knowledgepulse.parsing;

import at.sollaria.knowledgepulse.business.model.domain.ServerInfo;
import at.sollaria.knowledgepulse.business.model.domain.SocialLoginProvider;
import at.sollaria.knowledgepulse.common.Answer;
import at.sollaria.knowledgepulse.common.AnswerContext;
import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.common.CardFeedback;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Lesson;
import at.sollaria.knowledgepulse.common.Multimedia;
import at.sollaria.knowledgepulse.common.MultimediaLinkedBy;
import at.sollaria.knowledgepulse.common.Progress;
import at.sollaria.knowledgepulse.common.Question;
import at.sollaria.knowledgepulse.common.QuestionContext;
import at.sollaria.knowledgepulse.common.Skin;
import at.sollaria.knowledgepulse.common.TestProgress;
import at.sollaria.knowledgepulse.common.UnsentCardFeedback;
import at.sollaria.knowledgepulse.helpers.Base64;
import at.sollaria.knowledgepulse.helpers.Converter;
import at.sollaria.knowledgepulse.helpers.SecureHashing;
import at.sollaria.knowledgepulse.logic.interfaces.IKnowledgePulseXMLParser;
import at.sollaria.knowledgepulse.skinning.ResourceManagingSkin;
import at.sollaria.knowledgepulse.webservice.exception.ExceptionUtil;
import at.sollaria.knowledgepulse.webservice.exception.KPWebServiceException;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import timber.log.Timber;

/**
 * Implements IKnowledgePulseXMLParser with hand-written pull-parsing loops and no per-instance
 * state. Every method that receives a String builds its own parser, so calls do not disturb one
 * another except through the static dateFormatter declared further down.
 */
public class KpXmlParser implements IKnowledgePulseXMLParser
{
    //parser can be null here, if it cannot be initialized!
    private XmlPullParser initParser(String data)
    {
        // Starts as null so that a factory or setInput failure, which is only logged, leaves the
        // caller holding null. A new parser over a new StringReader is made on each call, so
        // parsing the same string again always starts at the beginning of the document.
        XmlPullParser parser = null;
        try
        {
            parser = getXMLPullParser();
            parser.setInput( new StringReader(data) );

        }
        catch (XmlPullParserException e)
        {
            // The failure is logged and the still-null parser is returned; no exception reaches
            // the caller from this method.
            Timber.e(e, "Initializing XML parser failed.");
        }
        return parser;
    }

    /**
     * Creates a new factory and a new parser on every call, using the factory's default settings.
     * initParser calls this and then attaches the input, so callers outside this class receive a
     * parser with no input set yet.
     */
    @Override
    public XmlPullParser getXMLPullParser() throws XmlPullParserException
    {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        return factory.newPullParser();
    }

    /**
     * Reads the whole string again with its own parser from the document start, so it can be
     * called from inside another parsing loop without moving that loop's parser. It passes false,
     * so errorCode and message are only collected after an error start tag has been seen.
     */
    @Override
    public void checkError(String data) throws KPWebServiceException
    {
        XmlPullParser parser = initParser(data);
        checkError(parser, false);
    }

    /**
     * Scans from the parser's current position until the end of the document or the end tag of the
     * first error element. The flag gates the child tags: errorCode, errorName and message are
     * read only once an error start tag has been seen, or from the start when the caller already
     * stands inside one and passes true, as parseCourses does. At the error end tag, ExceptionUtil
     * decides from the collected code and message what to throw. If no error element closes, the
     * method returns normally.
     */
    public void checkError(XmlPullParser parser, boolean foundAlready) throws KPWebServiceException
    {
        //if errorcode has not been found at all and request has been successful -> no exception is thrown
        int errorCode = -1;
        String errorMessage = "";
        boolean done = false;
        try
        {
            // Uses getEventType rather than next, so a parser already positioned on the error
            // start tag, as parseCourses hands it over, still has that tag examined in the first
            // iteration.
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT && !done)
            {
                switch (event)
                {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();

                        // Seeing the error tag only arms the flag and reads nothing. The loop ends
                        // at the first error end tag through done, whether or not ExceptionUtil
                        // throws there.
                        if (name.equalsIgnoreCase("error"))
                        {
                            foundAlready = true;
                            break;
                        }

                        if (foundAlready && name.equalsIgnoreCase("errorCode"))
                        {
                            try
                            {
                                // nextText moves the parser onto the errorCode end tag, and the
                                // loop's next call then steps past it. Non-numeric text such as
                                // abc becomes code 0, which differs from -1, the value that
                                // remains when no errorCode element appears at all.
                                errorCode = Integer.parseInt(parser.nextText());
                            }
                            catch (NumberFormatException e)
                            {
                                errorCode = 0;
                            }
                            break;
                        }

                        if (foundAlready && name.equalsIgnoreCase("errorName"))
                        {
                            // Only the errorCode and message values are passed on to
                            // ExceptionUtil; this call just steps over the error name's text so
                            // the loop continues after the element.
                            parser.nextText();
                            break;
                        }

                        if (foundAlready && name.equalsIgnoreCase("message"))
                        {
                            errorMessage = parser.nextText();
                            break;
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        // END_TAG events carry a name, so getName is non-null here. done is set
                        // before the call, so if ExceptionUtil returns without throwing for the
                        // given code, the loop still stops after this error element.
                        if (parser.getName().equalsIgnoreCase("error"))
                        {
                            done = true;
                            ExceptionUtil.throwExceptionForErrorCode(errorCode, errorMessage);
                        }
                        break;

                    default:
                        break;
                }

                event = parser.next();
            }
        }
        catch (XmlPullParserException e)
        {
            // Parse and read failures are only logged. A document that breaks before the error end
            // tag therefore produces no exception from this method, and the caller carries on as
            // if no error had been reported.
            Timber.e(e, "An exception occured during checking xml errors.");
        }
        catch (IOException e)
        {
            Timber.e(e, "An exception occured during checking xml errors.");
        }
    }

    /**
     * Builds one ServerInfo from a serverInfo element. Child tags seen before the serverInfo start
     * tag are ignored because the object is still null. The loop stops at the serverInfo end tag,
     * so content after it is not read. Returns null when the document has no serverInfo element;
     * XML or read failures are logged and whatever was filled so far is returned.
     */
    @Override
    @Deprecated
    public ServerInfo parseServerInfo(String data) throws KPWebServiceException
    {
        XmlPullParser parser = initParser(data);
        ServerInfo serverInfo = null;
        try
        {
            int event = parser.getEventType();
            boolean done = false;
            while (event != XmlPullParser.END_DOCUMENT && !done)
            {
                switch (event)
                {
                    case XmlPullParser.START_TAG:
                    {
                        String name = parser.getName();
                        if (name.equalsIgnoreCase("error"))
                        {
                            // An error element makes checkError reparse the whole string with a
                            // new parser. If that throws, the exception leaves this method.
                            // Otherwise this loop carries on over the error's children, whose
                            // names match none of the server fields below.
                            checkError(data);
                            break;
                        }
                        // Each serverInfo start tag creates a fresh object, so fields taken from
                        // an earlier serverInfo element in the same document are dropped.
                        if (name.equalsIgnoreCase("serverInfo"))
                        {
                            serverInfo = new ServerInfo();
                            break;
                        }
                        // Keeps every setter below from running before the serverInfo start tag
                        // has created the object.
                        if (serverInfo == null)
                        {
                            break;
                        }
                        if (name.equalsIgnoreCase("voucherServiceUrl"))
                        {
                            serverInfo.setVoucherServiceUrl(parser.nextText());
                            break;
                        }
                        if (name.equalsIgnoreCase("auxDataPattern"))
                        {
                            serverInfo.setAuxDataPattern(parser.nextText());
                            break;
                        }
                        if (name.equalsIgnoreCase("buildDate"))
                        {
                            serverInfo.setBuildDate(parser.nextText());
                            break;
                        }
                        if (name.equalsIgnoreCase("buildName"))
                        {
                            serverInfo.setBuildName(parser.nextText());
                            break;
                        }
                        if (name.equalsIgnoreCase("buildType"))
                        {
                            serverInfo.setBuildType(parser.nextText());
                            break;
                        }
                        if (name.equalsIgnoreCase("defaultGroupId"))
                        {
                            serverInfo.setDefaultGroupId(Converter.parseLong(parser.nextText()));
                            break;
                        }
                        if (name.equalsIgnoreCase("defaultLanguage"))
                        {
                            serverInfo.setDefaultLanguage(parser.nextText());
                            break;
                        }
                        if (name.equalsIgnoreCase("skinningFile"))
                        {
                            serverInfo.setSkinningFile(parser.nextText());
                            break;
                        }
                        if (name.equalsIgnoreCase("version"))
                        {
                            serverInfo.setVersion(parser.nextText());
                            break;
                        }
                        if (name.equalsIgnoreCase("skinningPath"))
                        {
                            serverInfo.setSkinningPath(parser.nextText());
                            break;
                        }
                        if (name.equalsIgnoreCase("clientLoggingEnabled"))
                        {
                            // Boolean.parseBoolean yields true only for the text true in any
                            // letter case; any other text gives false. The same rule applies to
                            // every boolean flag read in this method.
                            serverInfo.setClientLoggingEnabled(Boolean.parseBoolean(parser.nextText()));
                            break;
                        }
                        if (name.equalsIgnoreCase("socialLoginProviders"))
                        {
                            // Each socialLoginProviders element is one provider described entirely
                            // by its attributes, and the element's text is not read. A new object
                            // is appended per element, so three such elements give three
                            // providers. Attributes with other names are ignored.
                            SocialLoginProvider provider = new SocialLoginProvider();
                            for (int i = 0; i < parser.getAttributeCount(); i++)
                            {
                                if (parser.getAttributeName(i).equalsIgnoreCase("provider"))
                                {
                                    provider.setProvider(parser.getAttributeValue(i));
                                }
                                else
                                {
                                    if (parser.getAttributeName(i).equalsIgnoreCase("clientId"))
                                    {
                                        provider.setClientId(parser.getAttributeValue(i));
                                    }
                                    else
                                    {
                                        if (parser.getAttributeName(i).equalsIgnoreCase("clientSecret"))
                                        {
                                            provider.setClientSecret(parser.getAttributeValue(i));
                                        }
                                        else
                                        {
                                            if (parser.getAttributeName(i).equalsIgnoreCase("providerUri"))
                                            {
                                                provider.setProviderUri(parser.getAttributeValue(i));
                                            }
                                            else
                                            {
                                                if (parser.getAttributeName(i).equalsIgnoreCase("redirectUri"))
                                                {
                                                    provider.setRedirectUri(parser.getAttributeValue(i));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            serverInfo.getSocialLoginProviders().add(provider);
                            break;
                        }
                        if (name.equalsIgnoreCase("webServiceRegistrationEnabled"))
                        {
                            serverInfo.setWebServiceRegistrationEnabled(Boolean.parseBoolean(parser.nextText()));
                            break;
                        }
                        if (name.equalsIgnoreCase("publicServers"))
                        {
                            // Only the first attribute is examined, so each publicServers element
                            // adds at most one server, and only when that first attribute is named
                            // url.
                            if (parser.getAttributeName(0).equalsIgnoreCase("url"))
                            {
                                serverInfo.addPublicServer(parser.getAttributeValue(0));
                            }
                            break;
                        }
                        if (name.equalsIgnoreCase("passwordType"))
                        {
                            // The text is mapped through SecureHashing.HashAlgorithm.fromString.
                            // What an unknown name produces is decided by that method.
                            serverInfo.setHashAlgorithm(SecureHashing.HashAlgorithm.fromString(parser.nextText()));
                            break;
                        }
                        if (name.equalsIgnoreCase("enableLearning"))
                        {
                            serverInfo.setLearningEnabled(Boolean.parseBoolean(parser.nextText()));
                            break;
                        }
                        if (name.equalsIgnoreCase("enableKnowledgeMatch"))
                        {
                            serverInfo.setMatchEnabled(Boolean.parseBoolean(parser.nextText()));
                            break;
                        }
                        if (name.equalsIgnoreCase("enableImagesCoursesView"))
                        {
                            serverInfo.setEnableImagesCoursesView(Boolean.parseBoolean(parser.nextText()));
                            break;
                        }
                        if (name.equalsIgnoreCase("fixedLessonOrder"))
                        {
                            serverInfo.setFixedLessonOrder(Boolean.parseBoolean(parser.nextText()));
                            break;
                        }
                        if (name.equalsIgnoreCase("orgExpired"))
                        {
                            serverInfo.setOrgExpired(Boolean.parseBoolean(parser.nextText()));
                        }
                        // The shared break ends the last branch and also skips every tag name not
                        // listed above.
                        break;
                    }
                    case XmlPullParser.END_TAG:
                        // The end tag counts only once a serverInfo object exists. A document
                        // whose serverInfo never closes is read on to END_DOCUMENT.
                        if (serverInfo != null && parser.getName().equalsIgnoreCase("serverInfo"))
                        {
                            done = true;
                        }
                        break;
                    default:
                        break;
                }

                event = parser.next();
            }
        }
        catch (IOException e)
        {
            Timber.e(e, "Parsing ServerInfo failed.");
        }
        catch (XmlPullParserException e)
        {
            Timber.e(e, "Parsing ServerInfo failed.");
        }
        return serverInfo;
    }

    @Override
    @Deprecated
    public void parseRegisterUser(String data) throws KPWebServiceException
    {
        // A register response carries no data used here; only an error element matters, and
        // checkError throws for it.
        checkError(data);
    }

    @Override
    @Deprecated
    public void parseForgotPassword(String data) throws KPWebServiceException
    {
        // Same as registration: the response is only checked for an error element.
        checkError(data);
    }

    @Override
    @Deprecated
    public Collection<Course> parseAvailableCourses(String data) throws KPWebServiceException
    {
        // Builds the parser and hands it to parseCourses, which also handles an error element
        // found in the same stream.
        XmlPullParser parser = initParser(data);
        return parseCourses(parser);
    }

    /**
     * Scans the whole document and returns the courses of the last courses element, because each
     * courses element starts a new list. Returns null when there is no courses element or on XML
     * and read failures. Any other Throwable, for example a NumberFormatException from a
     * categoryId in parseCourseNode, is logged and the list built so far is returned. An error
     * element is passed to checkError on this same parser with the flag set to true.
     */
    @Override
    @Deprecated
    public Collection<Course> parseCourses(XmlPullParser parser) throws KPWebServiceException
    {
        Collection<Course> courseList = null;
        try
        {
            int event = parser.getEventType();
            // getName is null on non-tag events. Every name comparison in this method follows an
            // event == START_TAG test or an END_TAG test, so short-circuit evaluation keeps
            // equalsIgnoreCase from being called on null.
            String name = parser.getName();
            while( event != XmlPullParser.END_DOCUMENT )
            {

                if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("error"))
                {
                    // The parser stands on the error start tag. checkError continues from here and
                    // consumes events up to the error end tag, and this loop's next call then
                    // moves on from there.
                    checkError(parser, true);
                }

                else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("courses"))
                {
                    // Replacing the list here is what makes a later courses block discard the
                    // courses collected from an earlier one.
                    courseList = new ArrayList<>();
                    // Walks the children until the courses end tag. Each course start tag goes to
                    // parseCourseNode, which returns with the parser on that course's end tag, so
                    // the course's nested elements are not seen by this loop.
                    while (event != XmlPullParser.END_DOCUMENT && (event != XmlPullParser.END_TAG || !name.equalsIgnoreCase("courses")))
                    {
                        event = parser.next();
                        name = parser.getName();
                        if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("course"))
                        {
                            Course course = parseCourseNode(parser);
                            courseList.add(course);
                        }
                    }
                }

                event = parser.next();
                name = parser.getName();
            }
        }
        catch (IOException e)
        {
            Timber.e(e,"Error parsing available courses.",e);
            return null;
        }
        catch (XmlPullParserException e)
        {
            Timber.e(e,"Error parsing available courses.",e);
            return null;
        }
        catch (Throwable e)
        {
            Timber.e(e,"Error parsing available courses. " + e.getMessage());
        }
        return courseList;
    }

    /**
     * Reads a course in two passes over the same start tag: first its attributes, then its child
     * elements up to the matching course end tag, where the parser is left for the caller. Nested
     * multimedia, lessons and skin elements go to their own node methods, each of which stops on
     * its own end tag. Attribute and element names are compared case-insensitively, and unknown
     * ones are skipped.
     */
    @Deprecated
    private Course parseCourseNode(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        Course course = new Course();
        int event = parser.getEventType();
        String name = parser.getName();
        // Attributes can only be read while the parser stands on the start tag, so this loop must
        // run before the first next call below.
        for (int i = 0; i < parser.getAttributeCount(); i++)
        {

            if (parser.getAttributeName(i).equalsIgnoreCase("title") )
            {
                course.setTitle(parser.getAttributeValue(i));
            }
            else
            {
                if (parser.getAttributeName(i).equalsIgnoreCase("appleProductIdentifier"))
                {
                    course.setAppleProductIdentifier(parser.getAttributeValue(i));
                }
                else if (parser.getAttributeName(i).equalsIgnoreCase("productIdentifier") )
                {
                    course.setProductIdentifier(parser.getAttributeValue(i));
                }
                else if (parser.getAttributeName(i).equalsIgnoreCase("cardCount") )
                {
                    course.setCardCount(Converter.parseInt(parser.getAttributeValue(i)));
                }
                else if (parser.getAttributeName(i).equalsIgnoreCase("completed") )
                {
                    course.setCompleted(Boolean.parseBoolean(parser.getAttributeValue(i)));
                }
                else if (parser.getAttributeName(i).equalsIgnoreCase("lessonCount") )
                {
                    course.setLessonCount(Converter.parseInt(parser.getAttributeValue(i)));
                }
                else if (parser.getAttributeName(i).equalsIgnoreCase("price") )
                {
                    course.setPrice(Converter.parseDouble(parser.getAttributeValue(i)));
                }
                else if (parser.getAttributeName(i).equalsIgnoreCase("language") )
                {
                    course.setLanguage(parser.getAttributeValue(i));
                }
                else if (parser.getAttributeName(i).equalsIgnoreCase("id") )
                {
                    course.setId(Converter.parseLong(parser.getAttributeValue(i)));
                }
                else if (parser.getAttributeName(i).equalsIgnoreCase("subscriptionDate") )
                {
                    // Uses the shared static dateFormatter with pattern yyyy-MM-dd'T'HH:mm:ss.
                    // Text that does not match makes parse throw ParseException, which is ignored,
                    // and the finally block then stores null, replacing any date set earlier.
                    Date date = null;
                    try {
                        date = dateFormatter.parse(parser.getAttributeValue(i));
                    } catch (ParseException e) {
                    } finally {
                        course.setSubscriptionDate(date);
                    }
                }else if (parser.getAttributeName(i).equalsIgnoreCase("feedbackEnabled") )
                {
                    course.setFeedbackEnabled(Boolean.parseBoolean(parser.getAttributeValue(i)));
                }else if (parser.getAttributeName(i).equalsIgnoreCase("indexEnabled") )
                {
                    course.setIndexEnabled(Boolean.parseBoolean(parser.getAttributeValue(i)));
                }else if (parser.getAttributeName(i).equalsIgnoreCase("searchEnabled") )
                {
                    course.setSearchEnabled(Boolean.parseBoolean(parser.getAttributeValue(i)));
                }else if (parser.getAttributeName(i).equalsIgnoreCase("createCardEnabled") )
                {
                    course.setCreateCardEnabled(Boolean.parseBoolean(parser.getAttributeValue(i)));
                }else if (parser.getAttributeName(i).equalsIgnoreCase("currentlyRepeated"))
                {
                    course.setCurrentlyRepeated(Boolean.parseBoolean(parser.getAttributeValue(i)));
                }
                else if (parser.getAttributeName(i).equalsIgnoreCase("skipCardEnabled")) {
                    course.setSkipCardEnabled(Boolean.parseBoolean(parser.getAttributeValue(i)));
                }
                else if (parser.getAttributeName(i).equalsIgnoreCase("repeatable")) {
                    course.setRepeatable(Boolean.parseBoolean(parser.getAttributeValue(i)));
                }


            }
        }
        // event and name still describe the course start tag here, so the loop test passes and the
        // first next call moves into the children.
        while (event != XmlPullParser.END_DOCUMENT && (event != XmlPullParser.END_TAG || !name.equalsIgnoreCase("course")))
        {
            event = parser.next();
            name = parser.getName();
            // This test stands apart from the else-if chain below. After it runs, name is still
            // multimedia, so none of the following branches match, and the next iteration steps
            // past the multimedia end tag where parseMultimediaNode stopped.
            if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("multimedia"))
            {
                Multimedia multimedia = parseMultimediaNode(parser);
                List<Multimedia> multimediaList = course.getMultimedias();
                // The list is created on first use, so a course without multimedia children keeps
                // whatever getMultimedias returns for a new Course.
                if (multimediaList == null)
                {
                    multimediaList = new ArrayList<>();
                    course.setMultimedias(multimediaList);
                }
                multimediaList.add(multimedia);
            }

            if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("description"))
            {
                // nextText returns the element's text and leaves the parser on its end tag. The
                // local event is not refreshed, but the next iteration's next call steps past that
                // end tag anyway. An element holding child tags instead of plain text makes
                // nextText throw, and the exception leaves this method.
                course.setDescription(parser.nextText());

            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("introduction"))
            {
                course.setIntroduction(parser.nextText());

            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("matchable"))
            {
                course.setMatchable(Boolean.parseBoolean(parser.nextText()));
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("learnable"))
            {
                course.setLearnable(Boolean.parseBoolean(parser.nextText()));
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("categoryId"))
            {
                // Unlike the other numeric fields, this uses Long.parseLong directly. Empty or
                // non-numeric text throws NumberFormatException, which leaves parseCourseNode and
                // reaches the Throwable handler in parseCourses.
                course.setCategoryId(Long.parseLong(parser.nextText()));
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("lessons"))
            {
                // parseLessonsNode consumes everything up to the lessons end tag and returns the
                // lessons in document order, each with its xmlOrder set.
                List<Lesson> lessons = parseLessonsNode(parser);
                course.setLessons(lessons);
            }

            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("skin"))
            {
                Skin skin = parseSkinNode(parser);
                course.setSkin(skin);
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("subscribedUsers"))
            {
                course.setSubscribedUsers(Converter.parseInt(parser.nextText()));
            }

        }
        return course;
    }


    /**
     * Collects one multimedia element's fields from its children until the multimedia end tag and
     * leaves the parser there. Courses, lessons and cards all use this method. linkedBy children
     * receive this object so they can copy its id.
     */
    @Deprecated
    private Multimedia parseMultimediaNode(XmlPullParser parser) throws XmlPullParserException, IOException {
        Multimedia multimedia = new Multimedia();
        int event = parser.getEventType();
        String name = parser.getName();
        while( event != XmlPullParser.END_DOCUMENT && (event != XmlPullParser.END_TAG || !name.equalsIgnoreCase("multimedia")) )
        {
            event = parser.next();
            name = parser.getName();
            if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("basename") )
            {
                multimedia.setBaseName(parser.nextText());
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("extension") )
            {

                multimedia.setExtension(parser.nextText());
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("id") )
            {
                multimedia.setId(Converter.parseLong(parser.nextText()));
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("linkedBy") )
            {
                // The multimedia id reaches the linkedBy record only if an id element came before
                // this linkedBy. With an id of 5 followed by a linkedBy element, the record gets
                // 5; with the order reversed, its multimedia id stays unset.
                MultimediaLinkedBy linkedBy = parseLinkedByNode(parser, multimedia);
                Collection<MultimediaLinkedBy> linkedBys = multimedia.getLinkedBy();
                if(null == linkedBys){
                    linkedBys = new ArrayList<>();
                    multimedia.setLinkedBy(linkedBys);
                }
                linkedBys.add(linkedBy);
            }
            else if(event == XmlPullParser.START_TAG && name.equalsIgnoreCase("mediaType"))
            {
                // The text is read first, so the parser is past the element whatever the lookup
                // below does.
                String mediaType = parser.nextText();
                try{
                    // Enum.valueOf needs the exact constant name, including letter case. Any other
                    // text throws IllegalArgumentException, and the type falls back to UNDEFINED.
                    multimedia.setMediaType(Enum.valueOf(Multimedia.Type.class, mediaType));
                }catch(Exception e){
                    multimedia.setMediaType(Multimedia.Type.UNDEFINED);
                }
            }else if(event == XmlPullParser.START_TAG && name.equalsIgnoreCase("organizationId"))
            {
                multimedia.setOrganizationId(Converter.parseLong(parser.nextText()));
            }


        }
        return multimedia;
    }

    /**
     * Reads a linkedBy element's content id, content type and location until its end tag, then
     * stamps the record with the parent multimedia's id if that id is already known.
     */
    @Deprecated
    private MultimediaLinkedBy parseLinkedByNode(XmlPullParser parser, Multimedia multimedia) throws XmlPullParserException, IOException {
        MultimediaLinkedBy multimediaLinked = new MultimediaLinkedBy();
        int event = parser.getEventType();
        String name = parser.getName();
        while (event != XmlPullParser.END_DOCUMENT && (event != XmlPullParser.END_TAG || !name.equalsIgnoreCase("linkedBy")))
        {
            event = parser.next();
            name = parser.getName();
            if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("contentId") )
            {
                // Integer.parseInt throws NumberFormatException for non-numeric or out-of-range
                // text such as 3000000000. Neither this method nor parseMultimediaNode catches it,
                // so it travels up through the callers.
                multimediaLinked.setLinkedByContentId(Integer.parseInt(parser.nextText()));

            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("learningContentType") )
            {
                multimediaLinked.setLinkedByContentType(parser.nextText());
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("multimediaLocation") )
            {
                String multimediaLocation = parser.nextText();
                try{
                    // The same exact-name enum lookup as mediaType, with LOCATION_UNDEFINED as the
                    // value for any name that is not a constant.
                    multimediaLinked.setLinkedByMultimediaLocation(Enum.valueOf(MultimediaLinkedBy.MultimediaLocation.class,multimediaLocation));
                }catch(Exception e){
                    multimediaLinked.setLinkedByMultimediaLocation(MultimediaLinkedBy.MultimediaLocation.LOCATION_UNDEFINED);
                }
            }

        }
        // getId returns a boxed value, so this null test tells apart a multimedia whose id element
        // has not been read yet.
        if(multimedia.getId() != null){
            multimediaLinked.setMultimediaId(multimedia.getId());
        }
        return multimediaLinked;
    }

    @Override
    @Deprecated
    public Skin parseSkinNode(String data)
    {
        // Returns null instead of throwing: any exception from setting up or walking the parser is
        // discarded without logging and leaves skin null.
        XmlPullParser parser = initParser(data);
        Skin skin = null;
        try
        {
            // The new parser starts at START_DOCUMENT, so the node loop walks from the very start
            // until the first skin end tag and picks up matching child names anywhere before it.
            skin = parseSkinNode(parser);
        }
        catch (Exception e)
        {
        }
        return skin;
    }

    /**
     * Reads skin fields from child elements until the skin end tag and leaves the parser there.
     * Called from parseCourseNode, the parser starts on the skin start tag. A description inside
     * the skin therefore sets the skin's description, not the course's, because the course loop
     * never sees these events.
     */
    @Deprecated
    private Skin parseSkinNode(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        Skin skin = new Skin();
        int event = parser.getEventType();
        String  name = parser.getName();
        while (event != XmlPullParser.END_DOCUMENT && (event != XmlPullParser.END_TAG || !name.equalsIgnoreCase("skin")))
        {
            event = parser.next();
            name = parser.getName();
            // Child names are checked only on start tags; text and end-tag events fall through and
            // are passed by the next iteration's next call.
            if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("description") )
            {
                skin.setDescription(parser.nextText());
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("id") )
            {
                skin.setId(Converter.parseLong(parser.nextText()));
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("lastEdit") )
            {
                // A new SimpleDateFormat is created per element instead of the shared
                // dateFormatter. Text that does not match yyyy-MM-dd'T'HH:mm:ss is logged, and
                // lastEdit is left as it was rather than set to null.
                String date = parser.nextText();
                try
                {
                    SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    Date parsedDate = sdf.parse(date);
                    skin.setLastEdit(parsedDate);

                }
                catch(Exception e)
                {
                    Timber.e(e,"error parsing lastEdit of skin.");
                }
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("name") )
            {
                skin.setName(parser.nextText());
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("path") )
            {
                skin.setPath(parser.nextText());
            }
        }
        return skin;
    }

    /**
     * Collects every lesson child of a lessons element, stopping on the lessons end tag. xmlIndex
     * counts only lesson elements, so three lessons receive 0, 1 and 2 even when other elements
     * sit between them.
     */
    @Deprecated
    private List<Lesson> parseLessonsNode(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        List<Lesson> lessons = new ArrayList<>();
        int event = parser.getEventType();
        String name = parser.getName();
        int xmlIndex = 0;
        while( event != XmlPullParser.END_DOCUMENT && (event != XmlPullParser.END_TAG || !name.equalsIgnoreCase("lessons")))
        {
            event = parser.next();
            name = parser.getName();
            if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("lesson") )
            {
                Lesson lesson = parseLessonNode(parser);
                //keep the order in which the lessons appear in the xml
                lesson.setXmlOrder(xmlIndex++);
                lessons.add(lesson);
            }
        }
        return lessons;
    }

    /**
     * Reads lesson attributes from the start tag, then child elements up to the lesson end tag.
     * The attribute checks are independent ifs rather than an else chain; the names all differ, so
     * each attribute still hits at most one branch. A progress child is parsed inside its own try,
     * so a failure there is logged and the lesson is still returned, without that progress.
     */
    @Deprecated
    private Lesson parseLessonNode(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        Lesson lesson = new Lesson();
        int event = parser.getEventType();
        String name = parser.getName();
        for (int i = 0; i < parser.getAttributeCount(); i++)
        {
            if (parser.getAttributeName(i).equalsIgnoreCase("lastEdit") )
            {
                // A malformed lastEdit is logged and skipped; the remaining attribute checks in
                // this iteration still run.
                try
                {
                    String date = parser.getAttributeValue(i);
                    SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    Date parsedDate = sdf.parse(date);
                    lesson.setLastEdit(parsedDate);
                }
                catch(Exception e)
                {
                    Timber.e(e,"error parsing lastEdit of skin.");
                }
            }
            if (parser.getAttributeName(i).equalsIgnoreCase("numberOfCards") )
            {
                lesson.setNumberOfCards(Converter.parseInt(parser.getAttributeValue(i)));
            }
            if (parser.getAttributeName(i).equalsIgnoreCase("numberOfRepeats") )
            {
                lesson.setNumberOfRepeats(Converter.parseInt(parser.getAttributeValue(i)));
            }
            if (parser.getAttributeName(i).equalsIgnoreCase("priority") )
            {
                lesson.setPriority(Converter.parseInt(parser.getAttributeValue(i)));
            }
            if (parser.getAttributeName(i).equalsIgnoreCase("strategy") )
            {
                lesson.setStrategy(parser.getAttributeValue(i));
            }
            if (parser.getAttributeName(i).equalsIgnoreCase("threshold") )
            {
                lesson.setThreshold(Converter.parseDouble(parser.getAttributeValue(i)));
            }
            if (parser.getAttributeName(i).equalsIgnoreCase("timeLimit") )
            {
                lesson.setTimeLimit(Converter.parseLong(parser.getAttributeValue(i)));
            }
            if (parser.getAttributeName(i).equalsIgnoreCase("title") )
            {
                lesson.setTitle(parser.getAttributeValue(i));
            }
            if (parser.getAttributeName(i).equalsIgnoreCase("id") )
            {
                lesson.setId(Converter.parseLong(parser.getAttributeValue(i)));
            }
        }

        // The same child loop as in parseCourseNode: the local event still holds the lesson start
        // tag, so the loop is entered and next moves to the first child.
        while( event != XmlPullParser.END_DOCUMENT && (event != XmlPullParser.END_TAG || !name.equalsIgnoreCase("lesson")))
        {
            event = parser.next();
            name = parser.getName();
            if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("multimedia") )
            {
                Multimedia multimedia = parseMultimediaNode(parser);
                List<Multimedia> multimediaList = lesson.getMultimedias();
                if (multimediaList == null)
                {
                    multimediaList = new ArrayList<>();
                    lesson.setMultimedias(multimediaList);
                }
                multimediaList.add(multimedia);
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("description") )
            {
                lesson.setDescription(parser.nextText());
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("introduction") )
            {
                lesson.setIntroduction(parser.nextText());
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("progress") )
            {
                // parseProgressNode stops on the progress end tag and leaves the parser there, so
                // the following iteration advances normally. Catching Throwable keeps a broken
                // progress block from ending the whole lesson.
                try
                {
                    Progress progress = parseProgressNode(parser);
                    lesson.setProgress(progress);
                }
                catch(Throwable e)
                {
                    Timber.e(e, e.getMessage());
                }
            }
        }
        return lesson;
    }

    /**
     * Runs checkError over the string first, so an error response throws KPWebServiceException
     * before any progress is read. It then visits every progress or lessonProgress element, and
     * each one overwrites result, so the last such element in the document is returned. Other
     * exceptions are printed and the method returns null.
     */
    @Override
    @Deprecated
    public Progress parseProgress(String data) throws KPWebServiceException
    {
        checkError(data);
        try
        {
            // checkError used its own parser, so this one starts again from the document start.
            XmlPullParser parser = initParser(data);
            int event = parser.getEventType();
            String name = parser.getName();
            Progress result = null;
            while( event != XmlPullParser.END_DOCUMENT )
            {
                // After parseProgressNode returns, the parser is on that element's end tag, and
                // the next call below continues from there.
                if (event == XmlPullParser.START_TAG && (name.equalsIgnoreCase("progress") || name.equalsIgnoreCase("lessonProgress")) )
                {
                    result = parseProgressNode(parser);
                }
                event = parser.next();
                name = parser.getName();
            }
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike most node methods here, this loop examines the current event before advancing. A
     * matched child is read with nextText, which leaves the parser on the child's end tag, and
     * event and name are refreshed from there; only the final else calls next.
     */
    @Deprecated
    private Progress parseProgressNode(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        Progress progress = new Progress();
        int event = parser.getEventType();
        String name = parser.getName();
        // By operator precedence the test reads: continue while the event is not an end tag, or is
        // an end tag named neither progress nor lessonProgress. It therefore stops on the closing
        // tag of either wrapper, whichever one the caller started on.
        while( event != XmlPullParser.END_DOCUMENT && (event != XmlPullParser.END_TAG || !(name.equalsIgnoreCase("progress")) && !(name.equalsIgnoreCase("lessonProgress"))) )
        {
            if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("completion"))
            {
                progress.setCompletion(Converter.parseDouble(parser.nextText()));
                event = parser.getEventType();
                name = parser.getName();
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("courseId"))
            {
                progress.setCourseId(Converter.parseLong(parser.nextText()));
                event = parser.getEventType();
                name = parser.getName();
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("currentTestResult"))
            {
                progress.setCurrentTestResult(parser.nextText());
                event = parser.getEventType();
                name = parser.getName();
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("iteration"))
            {
                progress.setIteration(Converter.parseInt(parser.nextText()));
                event = parser.getEventType();
                name = parser.getName();
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("lessonId"))
            {
                progress.setLessonId(Converter.parseLong(parser.nextText()));
                event = parser.getEventType();
                name = parser.getName();
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("numberOfCardsNotLearnedYet"))
            {
                progress.setNumberOfCardsNotLearnedYet(Converter.parseInt(parser.nextText()));
                event = parser.getEventType();
                name = parser.getName();
            }
            // A second if chain starts here. When a branch of the first chain matched, event is
            // now that child's end tag, so nothing here matches and the closing else advances.
            // When the first chain did not match, this chain tests the same start tag. Either way
            // each iteration moves the parser forward.
            if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("numberOfCardsNotShownYet"))
            {
                progress.setNumberOfCardsNotShownYet(Converter.parseInt(parser.nextText()));
                event = parser.getEventType();
                name = parser.getName();
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("numberOfFinishedCards"))
            {
                progress.setNumberOfFinishedCards(Converter.parseInt(parser.nextText()));
                event = parser.getEventType();
                name = parser.getName();
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("numberOfTotalCards"))
            {
                progress.setNumberOfTotalCards(Converter.parseInt(parser.nextText()));
                event = parser.getEventType();
                name = parser.getName();
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("numberOfCardsLearned1Time"))
            {
                progress.setNumberOfCardsLearned1Time(Converter.parseInt(parser.nextText()));
                event = parser.getEventType();
                name = parser.getName();
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("numberOfCardsLearned2Times"))
            {
                progress.setNumberOfCardsLearned2Times(Converter.parseInt(parser.nextText()));
                event = parser.getEventType();
                name = parser.getName();
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("numberOfCardsLearned3Times"))
            {
                progress.setNumberOfCardsLearned3Times(Converter.parseInt(parser.nextText()));
                event = parser.getEventType();
                name = parser.getName();
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("numberOfCardsLearned4Times"))
            {
                progress.setNumberOfCardsLearned4Times(Converter.parseInt(parser.nextText()));
                event = parser.getEventType();
                name = parser.getName();
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("offerRepeat"))
            {
                progress.setOfferRepeat(Boolean.parseBoolean(parser.nextText()));
                event = parser.getEventType();
                name = parser.getName();
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("strategy"))
            {
                progress.setStrategy(parser.nextText());
                event = parser.getEventType();
                name = parser.getName();
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("testCompletion"))
            {
                progress.setTestCompletion(Converter.parseDouble(parser.nextText()));
                event = parser.getEventType();
                name = parser.getName();
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("userId"))
            {
                progress.setUserId(Converter.parseLong(parser.nextText()));
                event = parser.getEventType();
                name = parser.getName();
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("courseIteration"))
            {
                progress.setCourseIteration(Converter.parseInt(parser.nextText()));
                event = parser.getEventType();
                name = parser.getName();
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("offerTestRepeat"))
            {
                progress.setOfferTestRepeat(Boolean.parseBoolean(parser.nextText()));
                event = parser.getEventType();
                name = parser.getName();
            }
            else
            {
                // Only events that matched no branch reach this point, so it is the one place in
                // the loop that steps forward without reading text.
                event = parser.next();
                name = parser.getName();
            }
        }
        return progress;
    }


    /**
     * Element and attribute names for the skin document read by parseCourseSkin, matched
     * case-insensitively. The four color attribute names serve both the cockpit and the launch
     * screen branches.
     */
    public static final String COCKPIT_SCREEN = "CockpitScreen";
    public static final String LAUNCH_SCREEN = "LaunchScreen";
    public static final String SPLASH_SCREEN = "SplashScreen";
    public static final String ATTR_BACKGROUND_COLOR = "backgroundColor";
    public static final String ATTR_TEXT_COLOR = "textColor";
    public static final String ATTR_ICON_COLOR = "iconColor";
    public static final String ATTR_DIVIDER_COLOR = "dividerColor";
    public static final String IMAGE = "image";

    /**
     * A single static formatter used for the course subscriptionDate attribute and shared by every
     * instance of this class. The pattern has no zone field, so values are read in the formatter's
     * default time zone.
     */
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    @Override
    @Deprecated
    public Collection<Course> parseSubscribedCourses(String data) throws KPWebServiceException
    {
        // Subscribed courses come in the same layout as available courses, so this reuses
        // parseAvailableCourses unchanged.
        return parseAvailableCourses(data);
    }

    @Override
    public void parseSubscribeCourse(String data) throws KPWebServiceException
    {
        // Only checks for an error element; a successful subscribe response yields nothing to
        // return.
        checkError(data);
    }

    /**
     * Gathers every cardWithStatus element in the document into a list in document order. An error
     * element triggers checkError on the whole string, which throws if it finds a complete error
     * block; otherwise scanning resumes after the error start tag. XML or read failures give null.
     */
    @Override
    @Deprecated
    public Collection<Card> parseAllCardsWithStatusOfLesson(String data) throws KPWebServiceException
    {
        XmlPullParser parser = initParser(data);
        // Created before parsing, so a document without cards returns an empty list rather than
        // null.
        Collection<Card> cards = new ArrayList<>();
        int event;
        String name;
        try {
            name = parser.getName();
            event = parser.getEventType();
            while( event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG
                        && name.equalsIgnoreCase("error")) {
                    checkError(data);
                    event = parser.next();
                    name = parser.getName();
                }else
                if (event == XmlPullParser.START_TAG
                        && name.equalsIgnoreCase("cardWithStatus")) {
                    // parseCardWithStatusNode returns with the parser on the card's end tag. event
                    // and name are refreshed without advancing, so the next iteration's else
                    // branch steps past that tag.
                    cards.add(parseCardWithStatusNode(parser));
                    event = parser.getEventType();
                    name = parser.getName();
                } else {
                    event = parser.next();
                    name = parser.getName();
                }
            }
            return cards;
        } catch (IOException e) {
            Timber.e(e,"error parsing all cards of lesson!" );
        } catch (XmlPullParserException e) {
            Timber.e(e,"error parsing all cards of lesson!" );
        }
        return null;
    }

    @Override
    @Deprecated
    public Card parseCard(String data) throws KPWebServiceException
    {
        // Returns the Card built from the first card element, returning at once so later cards are
        // not read. Null results when there is no card element or the XML cannot be read.
        XmlPullParser parser = initParser(data);
        int event;
        String name;
        try {
            name = parser.getName();
            event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG
                        && name.equalsIgnoreCase("error")) {
                    checkError(data);
                    event = parser.next();
                    name = parser.getName();
                } else if (event == XmlPullParser.START_TAG
                        && name.equalsIgnoreCase("card")) {
                    return parseCardWithStatusNode(parser);
                } else {
                    event = parser.next();
                    name = parser.getName();
                }
            }
        }
        catch (IOException e) {
            Timber.e(e,"error parsing all cards of lesson!" );
        } catch (XmlPullParserException e) {
            Timber.e(e,"error parsing all cards of lesson!" );
        }
        return null;
    }

    /**
     * Works only when the parser stands on a cardWithStatus or card start tag; from any other
     * position it returns an empty Card. Attributes are read first, then child elements until the
     * cardWithStatus end tag. IO and XML failures are logged and the partly filled card is
     * returned.
     */
    @Deprecated
    private Card parseCardWithStatusNode(XmlPullParser parser)
    {
        Card card = new Card();
        try {
            int event = parser.getEventType();
            String name = parser.getName();
            // Guard for the expected position; when it fails, none of the reading below runs.
            if (event == XmlPullParser.START_TAG
                    && (name.equalsIgnoreCase("cardWithStatus") ||
                    name.equalsIgnoreCase("card"))) {
                // Attribute values exist only on the start tag, so they are read before the child
                // loop moves away from it.
                for (int i = 0; i < parser.getAttributeCount(); i++) {

                    if (parser.getAttributeName(i).equalsIgnoreCase("priority")) {
                        card.setPriority(Converter.parseInt(parser.getAttributeValue(i)));
                    } else {
                        if (parser.getAttributeName(i).equalsIgnoreCase("title")) {
                            card.setTitle(parser.getAttributeValue(i));
                        } else if (parser.getAttributeName(i).equalsIgnoreCase("type")) {
                            card.setType(parser.getAttributeValue(i));
                        } else if (parser.getAttributeName(i).equalsIgnoreCase("id")) {
                            card.setId(Converter.parseLong(parser.getAttributeValue(i)));
                        }
                    }
                }
                // Sub-parsers and nextText leave the parser on a child's end tag, and event and
                // name are refreshed from there. The closing else is the only branch that calls
                // next, so end tags of other names simply pass through it.
                while(event != XmlPullParser.END_DOCUMENT
                        && (event != XmlPullParser.END_TAG
                        || !name.equalsIgnoreCase("cardWithStatus"))) {
                    if (event == XmlPullParser.START_TAG
                            && name.equalsIgnoreCase("multimedia")) {
                        Multimedia multimedia = parseMultimediaNode(parser);
                        List<Multimedia> multimediaList = card.getMultimedias();
                        if (multimediaList == null) {
                            multimediaList = new ArrayList<>();
                            card.setMultimedias(multimediaList);
                        }
                        multimediaList.add(multimedia);
                        event = parser.getEventType();
                        name = parser.getName();
                    } else if (event == XmlPullParser.START_TAG
                            && name.equalsIgnoreCase("answerContext")) {
                            // Only the raw context text is stored on the card; nextText leaves the
                            // parser on the answerContext end tag.
                            AnswerContext answerContext = new AnswerContext();
                            String context = parser.nextText();
                            answerContext.setText(context);
                            event = parser.getEventType();
                            name = parser.getName();
                            card.setAnswerContext(context);
                        } else if (event == XmlPullParser.START_TAG
                                && name.equalsIgnoreCase("answers")) {
                        // parseAnswersNode returns with the parser on the answers end tag, and its
                        // collection is copied into a new ArrayList for the card.
                        Collection<Answer> answers = parseAnswersNode(parser);
                        card.setAnswers(new ArrayList<>(answers));
                        event = parser.getEventType();
                        name = parser.getName();
                    } else if (event == XmlPullParser.START_TAG
                            && name.equalsIgnoreCase("question")) {
                        // The question element is read through parseQuestionNode, but only its
                        // text is kept on the card.
                        Question question = parseQuestionNode(parser);
                        card.setQuestion(question.getText());
                        event = parser.getEventType();
                        name = parser.getName();
                    } else if (event == XmlPullParser.START_TAG
                            && name.equalsIgnoreCase("questionContext")) {
                        QuestionContext questionContext = parseQuestionContextNode(parser);
                        card.setQuestionContext(questionContext.getText());
                        event = parser.getEventType();
                        name = parser.getName();
                    } else if (event == XmlPullParser.START_TAG
                            && name.equalsIgnoreCase("learningStatus")) {
                        card.setLearningStatus(Converter.parseInt(parser.nextText()));
                        event = parser.getEventType();
                        name = parser.getName();
                    } else {
                        event = parser.next();
                        name = parser.getName();
                    }
                }
            }
        } catch (IOException e) {
            Timber.e(e, "error parsing <cardWithStatus> node!");
        } catch (XmlPullParserException e) {
            Timber.e(e, "error parsing <cardWithStatus> node!");

        }
        return card;
    }

    /**
     * Expects the parser on the questionContext start tag. The first iteration reads its text with
     * nextText, which leaves the parser on the matching end tag, so the loop ends. If the element
     * contains child tags, nextText throws, the error is logged and the text stays unset.
     */
    @Deprecated
    private QuestionContext parseQuestionContextNode(XmlPullParser parser)
    {
        QuestionContext questionContext = new QuestionContext();
        try {
            int event = parser.getEventType();
            String name = parser.getName();
            while( event != XmlPullParser.END_DOCUMENT
                    && (event != XmlPullParser.END_TAG
                    || !name.equalsIgnoreCase("questionContext")) ) {
                if (event == XmlPullParser.START_TAG
                        && name.equalsIgnoreCase("questionContext") ) {
                    questionContext.setText(parser.nextText());
                    event = parser.getEventType();
                    name = parser.getName();
                } else {
                    event = parser.next();
                    name = parser.getName();
                }
            }
        } catch (IOException e) {
            Timber.e(e, "error parsing <questionContext>!");
        } catch (XmlPullParserException e) {
            Timber.e(e, "error parsing <questionContext>!");
        }
        return questionContext;
    }

    @Deprecated
    private Question parseQuestionNode(XmlPullParser parser)
    {
        // The same scheme as parseQuestionContextNode, for the question element: the first
        // iteration reads the text and the loop ends on the question end tag. Nested tags make
        // nextText throw, and that failure is logged.
        Question question = new Question();
        try
        {
            int event = parser.getEventType();
            String name = parser.getName();
            while( event != XmlPullParser.END_DOCUMENT
                    && (event != XmlPullParser.END_TAG
                    || !name.equalsIgnoreCase("question")) )
            {
                if (event == XmlPullParser.START_TAG
                        && name.equalsIgnoreCase("question") )
                {
                    question.setText(parser.nextText());
                    event = parser.getEventType();
                    name = parser.getName();
                }
                else
                {
                    event = parser.next();
                    name = parser.getName();
                }
            }
        }
        catch (IOException e)
        {
            Timber.e(e,"error parsing <question>!" );
        }
        catch (XmlPullParserException e)
        {
            Timber.e(e,"error parsing <question>!" );
        }
        return question;
    }

    /**
     * Walks from the answers start tag to its end tag and numbers answer elements in order: three
     * answers get indices 0, 1 and 2. After each parseAnswerNode call the parser is on that
     * answer's end tag, and the next call moves beyond it. Failures are logged and the answers
     * read so far are returned.
     */
    @Deprecated
    private Collection<Answer> parseAnswersNode(XmlPullParser parser) {
        Collection<Answer> answers = new ArrayList<>();
        try {
            int event = parser.getEventType();
            String name = parser.getName();
            int xmlIndex = 0;
            while( event != XmlPullParser.END_DOCUMENT && (event != XmlPullParser.END_TAG || !name.equalsIgnoreCase("answers")) ) {
                // equalsIgnoreCase compares whole names, so the answers tag itself never counts as
                // an answer.
                if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("answer") ) {
                    Answer answer = parseAnswerNode(parser);
                    answer.setIndex(xmlIndex++);
                    answers.add(answer);
                }
                event = parser.next();
                name = parser.getName();
            }
        } catch (IOException e) {
            Timber.e(e, "error parsing <answers>!");
        } catch (XmlPullParserException e) {
            Timber.e(e, "error parsing <answers>!");
        }
        return answers;
    }

    /**
     * Reads one answer starting from its own start tag: attributes first, then the text. For an
     * answer element with correct set to TRUE, id set to 7 and the text Paris, the answer is
     * marked true, receives whatever Converter.parseLong makes of 7, and gets the text Paris.
     */
    @Deprecated
    private Answer parseAnswerNode(XmlPullParser parser)
    {
        Answer answer = new Answer();
        try
        {
            int event = parser.getEventType();
            String name = parser.getName();
            while( event != XmlPullParser.END_DOCUMENT
                    && (event != XmlPullParser.END_TAG
                    || !name.equalsIgnoreCase("answer")) )
            {
                if (event == XmlPullParser.START_TAG
                        && name.equalsIgnoreCase("answer") )
                {
                    for (int i = 0; i < parser.getAttributeCount(); i++)
                    {
                        if (parser.getAttributeName(i).equalsIgnoreCase("correct") )
                        {
                            // Any correct value other than true in some letter case, for example
                            // yes or 1, marks the answer false.
                            answer.setTrue(parser.getAttributeValue(i).equalsIgnoreCase("true"));

                        }
                        else if (parser.getAttributeName(i).equalsIgnoreCase("id") )
                        {
                            answer.setId(Converter.parseLong(parser.getAttributeValue(i)));
                        }
                    }
                    // nextText returns the answer's text and moves to its end tag. The refreshed
                    // event then fails the loop test, so the method returns with the parser on
                    // that tag.
                    answer.setText(parser.nextText());
                    event = parser.getEventType();
                    name = parser.getName();
                }
                else
                {
                    event = parser.next();
                    name = parser.getName();
                }
            }
        }
        catch (IOException e)
        {
            Timber.e(e,"error parsing <answers>!" );
        }
        catch (XmlPullParserException e)
        {
            Timber.e(e,"error parsing <answers>!" );
        }
        return answer;
    }

    /**
     * Builds the CardFeedback from the attributes of a cardLearningStatus element and the text of
     * a learningStatus element that follows it. Returns null when there is no cardLearningStatus
     * element. XML failures are logged and the result so far is returned.
     */
    @Override
    @Deprecated
    public CardFeedback parseSendCardFeedback(String data) throws KPWebServiceException
    {
        XmlPullParser parser = initParser(data);
        int event;
        String name;
        CardFeedback feedback = null;
        try {
            name = parser.getName();
            event = parser.getEventType();
            while( event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG
                        && name.equalsIgnoreCase("error")) {
                    // checkError reads the string again from the start and throws if it finds a
                    // complete error block.
                    checkError(data);
                }else
                if (event == XmlPullParser.START_TAG
                        && name.equalsIgnoreCase("cardLearningStatus")) {
                    // A new CardFeedback replaces any earlier one, so only the last
                    // cardLearningStatus element's attributes survive.
                    feedback = new CardFeedback();
                    for(int i = 0; i < parser.getAttributeCount(); i++) {
                        if (parser.getAttributeName(i).equalsIgnoreCase("cardId") ) {
                            feedback.cardId = Converter.parseLong(parser.getAttributeValue(i));
                        } else if (parser.getAttributeName(i).equalsIgnoreCase("cardType") ) {
                            feedback.cardType = parser.getAttributeValue(i);
                        }
                    }
                } else if (event == XmlPullParser.START_TAG
                        && name.equalsIgnoreCase("learningStatus")) {
                    // Writes into the feedback created by the preceding cardLearningStatus
                    // element.
                    feedback.learningStatus = Converter.parseInt(parser.nextText());
                }
                event = parser.next();
                name = parser.getName();
            }
        } catch (XmlPullParserException e) {
            Timber.e(e,"error parsing response of sendCardFeedback!" );
        } catch (IOException e) {
            Timber.e(e,"error parsing response of sendCardFeedback!" );
        }
        return feedback;
    }

    /**
     * Turns each CardFeedback element, matched case-insensitively, into an UnsentCardFeedback
     * filled only from its attributes; child content is not read. The list keeps document order.
     * An XML or read failure returns null rather than a partial list.
     */
    @Override
    public ArrayList<UnsentCardFeedback> parseAllCardFeedbacks(String data)
    {
        XmlPullParser parser = initParser(data);
        int event;
        String name;
        // Starts empty, so a response without CardFeedback elements returns an empty list.
        ArrayList<UnsentCardFeedback> feedbackList = new ArrayList<>();
        try {
            name = parser.getName();
            event = parser.getEventType();
            while( event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG
                        && name.equalsIgnoreCase("CardFeedback")) {
                    UnsentCardFeedback feedback = new UnsentCardFeedback();
                    // For a CardFeedback element with cardId 3, lessonId 4 and cardResponse ok,
                    // the ids come from Converter.parseLong, the response text is stored as given,
                    // and courseId and timeStamp stay unset.
                    for(int i = 0; i < parser.getAttributeCount(); i++) {
                        if (parser.getAttributeName(i).equalsIgnoreCase("cardResponse") ) {
                            feedback.setCardResponse(parser.getAttributeValue(i));
                        } else if (parser.getAttributeName(i).equalsIgnoreCase("cardId") ) {
                            feedback.setCardId(Converter.parseLong(parser.getAttributeValue(i)));
                        } else if (parser.getAttributeName(i).equalsIgnoreCase("lessonId") ) {
                            feedback.setLessonId(Converter.parseLong(parser.getAttributeValue(i)));
                        } else if (parser.getAttributeName(i).equalsIgnoreCase("courseId") ) {
                            feedback.setCourseId(Converter.parseLong(parser.getAttributeValue(i)));
                        } else if (parser.getAttributeName(i).equalsIgnoreCase("timeStamp") ) {
                            feedback.setTimeStamp(Converter.parseLong(parser.getAttributeValue(i)));
                        }
                    }
                    feedbackList.add(feedback);
                    event = parser.getEventType();
                 name = parser.getName();

                }
                event = parser.next();
                name = parser.getName();
            }
            return feedbackList;
        } catch (IOException e) {
            Timber.e(e,"error parsing all unsent card feedbacks!" );
        } catch (XmlPullParserException e) {
            Timber.e(e,"error parsing all unsent card feedbacks!" );
        }
        return null;
    }

    /**
     * Builds a ResourceManagingSkin from the attributes of a skin document's elements, stopping at
     * the KnowledgePulseSkin end tag or the document end. Each recognised element name feeds its
     * matching setters, a later element with the same name overwrites earlier values, and unknown
     * names are skipped. Failures are not caught here and reach the caller, whose signature allows
     * any Exception.
     */
    @Override
    @Deprecated
    public ResourceManagingSkin parseCourseSkin(String data) throws Exception
    {
        // The skin exists before parsing, so a document with none of the known elements still
        // yields an empty ResourceManagingSkin.
        ResourceManagingSkin skin = new ResourceManagingSkin();
        XmlPullParser parser = initParser(data);
        int event = parser.getEventType();
        String name = parser.getName();
        int i = 0;
        String attrName = "";
        String attrValue = "";
        // Every branch reads attributes only, so the parser never moves inside a branch, and the
        // single next at the bottom advances each iteration.
        while (event != XmlPullParser.END_DOCUMENT && (event != XmlPullParser.END_TAG || !name.equalsIgnoreCase("KnowledgePulseSkin"))) {
            if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase(SPLASH_SCREEN))
            {
                for (i = 0; i < parser.getAttributeCount(); i++) {
                    if (parser.getAttributeName(i).equalsIgnoreCase(IMAGE)) {
                        skin.setSplashScreenImage(parser.getAttributeValue(i));
                    }
                }
                // The cockpit and launch banner images are set to fixed file names only when a
                // SplashScreen element is present; a skin without one keeps whatever values a new
                // ResourceManagingSkin has.
                skin.setCockpitBannerImage("cockpit.png");
                skin.setLaunchBannerImage("launch.png");

            }
            else if (event == XmlPullParser.START_TAG
                    && name.equalsIgnoreCase(COCKPIT_SCREEN))
            {
                // Cockpit and launch screens accept the same four color attributes, named by the
                // constants above.
                for (i = 0; i < parser.getAttributeCount(); i++) {
                    attrName = parser.getAttributeName(i);
                    attrValue = parser.getAttributeValue(i);
                    if (attrName.equalsIgnoreCase(ATTR_BACKGROUND_COLOR))
                    {
                        skin.setCockpitBackgroundColor(attrValue);
                    }
                    else if (attrName.equalsIgnoreCase(ATTR_TEXT_COLOR))
                    {
                        skin.setCockpitTextColor(attrValue);
                    }
                    else if (attrName.equalsIgnoreCase(ATTR_ICON_COLOR))
                    {
                        skin.setCockpitIconColor(attrValue);
                    }
                    else if (attrName.equalsIgnoreCase(ATTR_DIVIDER_COLOR))
                    {
                        skin.setCockpitDividerColor(attrValue);
                    }
                }
            }
            else if (event == XmlPullParser.START_TAG
                    && name.equalsIgnoreCase(LAUNCH_SCREEN))
            {
                for (i = 0; i < parser.getAttributeCount(); i++) {
                    attrName = parser.getAttributeName(i);
                    attrValue = parser.getAttributeValue(i);
                    if (attrName.equalsIgnoreCase(ATTR_BACKGROUND_COLOR))
                    {
                        skin.setLaunchBackgroundColor(attrValue);
                    }
                    else if (attrName.equalsIgnoreCase(ATTR_TEXT_COLOR))
                    {
                        skin.setLaunchTextColor(attrValue);
                    }
                    else if (attrName.equalsIgnoreCase(ATTR_ICON_COLOR))
                    {
                        skin.setLaunchIconColor(attrValue);
                    }
                    else if (attrName.equalsIgnoreCase(ATTR_DIVIDER_COLOR))
                    {
                        skin.setLaunchDividerColor(attrValue);
                    }
                }
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("TitleBar"))
            {
                for (i = 0; i < parser.getAttributeCount(); i++) {
                    // Of the title bar attributes, only the start color and the text color are
                    // stored on the skin.
                    if (parser.getAttributeName(i).equalsIgnoreCase("backgroundColorStart"))
                    {
                        skin.setTitleBarBackgroundColorStart(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("backgroundColorEnd"))
                    {
                        parser.getAttributeValue(i);
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("textColor"))
                    {
                        skin.setTitleBarTextColor(parser.getAttributeValue(i));
                    }
                }
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("ExamModeTitleBar"))
            {
                for (i = 0; i < parser.getAttributeCount(); i++) {
                    if (parser.getAttributeName(i).equalsIgnoreCase("backgroundColorStart"))
                    {
                        skin.setExamModeTitleBarColorStart(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("backgroundColorEnd"))
                    {
                        parser.getAttributeValue(i);
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("textColor"))
                    {
                        skin.setExamModeTitleBarTextColor(parser.getAttributeValue(i));
                    }
                }
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("CourseTitleBar"))
            {
                for (i = 0; i < parser.getAttributeCount(); i++) {
                    if (parser.getAttributeName(i).equalsIgnoreCase("backgroundImage"))
                    {
                        skin.setCourseTitleBarBackgroundImage(parser.getAttributeValue(i));
                    }
                }
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("MainMenuBanner"))
            {
                for (i = 0; i < parser.getAttributeCount(); i++) {
                    if (parser.getAttributeName(i).equalsIgnoreCase("backgroundImage"))
                    {
                        skin.setMainMenuBannerBackgroundImage(parser.getAttributeValue(i));
                    }
                }

            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("ButtonBar"))
            {
                for (i = 0; i < parser.getAttributeCount(); i++) {
                    if (parser.getAttributeName(i).equalsIgnoreCase("backgroundColorStart"))
                    {
                        skin.setButtonBarBackgroundColorStart(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("backgroundColorCenter"))
                    {
                        parser.getAttributeValue(i);
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("backgroundColorEnd"))
                    {
                        parser.getAttributeValue(i);
                    }
                }
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("Separator"))
            {
                for (i = 0; i < parser.getAttributeCount(); i++) {
                    if (parser.getAttributeName(i).equalsIgnoreCase("colorStart"))
                    {
                        skin.setSeparatorColorStart(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("colorCenter"))
                    {
                        parser.getAttributeValue(i);
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("colorEnd"))
                    {
                        parser.getAttributeValue(i);
                    }
                }
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("Button"))
            {
                for (i = 0; i < parser.getAttributeCount(); i++) {
                    if (parser.getAttributeName(i).equalsIgnoreCase("backgroundColor"))
                    {
                        skin.setButtonBackgroundColor(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("backgroundColor_focussed"))
                    {
                        skin.setButtonBackgroundColor_focussed(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("textColor"))
                    {
                        skin.setButtonTextColor(parser.getAttributeValue(i));
                    }
                }
            }

            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("CourseListItem"))
            {
                for (i = 0; i < parser.getAttributeCount(); i++) {
                    // Only the From colors, normal and focussed, and the text color are stored on
                    // the skin.
                    if (parser.getAttributeName(i).equalsIgnoreCase("backgroundColorFrom"))
                    {
                        skin.setCourseListItemBackgroundColorFrom(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("backgroundColorTo"))
                    {
                        parser.getAttributeValue(i);
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("backgroundColorFrom_focussed"))
                    {
                        skin.setCourseListItemBackgroundColorFrom_focussed(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("backgroundColorTo_focussed"))
                    {
                        parser.getAttributeValue(i);
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("textColor"))
                    {
                        skin.setCourseListItemTextColor(parser.getAttributeValue(i));
                    }
                }
            }

             else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("CardSolution"))
             {
                for (i = 0; i < parser.getAttributeCount(); i++) {
                    if (parser.getAttributeName(i).equalsIgnoreCase("backgroundColor"))
                    {
                        skin.setCardSolutionBackgroundColor(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("backgroundColor_focussed"))
                    {
                        skin.setCardSolutionBackgroundColor_focussed(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("backgroundColor_correctAnswer"))
                    {
                        skin.setCardSolutionBackgroundColor_correctAnswer(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("backgroundColor_wrongAnswer"))
                    {
                        skin.setCardSolutionBackgroundColor_wrongAnswer(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("textColor"))
                    {
                        skin.setCardSolutionTextColor(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("textColor_correctAnswer"))
                    {
                        skin.setCardSolutionTextColor_correctAnswer(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("textColor_wrongAnswer"))
                    {
                        skin.setCardSolutionTextColor_wrongAnswer(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("separatorColor"))
                    {
                        skin.setCardSolutionSeparatorColor(parser.getAttributeValue(i));
                    }
                }
            }

            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("ProgressBar"))
            {
                for (i = 0; i < parser.getAttributeCount(); i++) {
                    if (parser.getAttributeName(i).equalsIgnoreCase("backgroundColor"))
                    {
                        skin.setProgressBarBackgroundColor(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("borderColor"))
                    {
                        skin.setProgressBarBorderColor(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("progressColor"))
                    {
                        skin.setProgressBarProgressColor(parser.getAttributeValue(i));
                    }
                }
            }

            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("ScrollBar"))
            {
                for (i = 0; i < parser.getAttributeCount(); i++) {
                    if (parser.getAttributeName(i).equalsIgnoreCase("color"))
                    {
                        skin.setScrollbarColor(parser.getAttributeValue(i));
                    }
                }
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("AppIconTitleBar"))
            {
                for (i = 0; i < parser.getAttributeCount(); i++) {

                    if (parser.getAttributeName(i).equalsIgnoreCase("title"))
                    {
                        skin.setTitleBarIcon(parser.getAttributeValue(i));
                    }
                }

            } else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("InputField"))
            {
                for (i = 0; i < parser.getAttributeCount(); i++) {
                    if (parser.getAttributeName(i).equalsIgnoreCase("borderColor"))
                    {
                        skin.setInputFieldBorderColor(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("borderColorFocus"))
                    {
                        skin.setInputFieldBorderColorFocussed(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("textColor"))
                    {
                        skin.setInputFieldTextColor(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("textColorDisabled"))
                    {
                        skin.setInputFieldTextColorDisabled(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("backgroundColor"))
                    {
                        skin.setInputFieldBackgroundColor(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("backgroundColorDisabled"))
                    {
                        skin.setInputFieldBackgroundColorDisabled(parser.getAttributeValue(i));
                    }
                }
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("ProgressScreen"))
            {
                for (i = 0; i < parser.getAttributeCount(); i++) {
                    if (parser.getAttributeName(i).equalsIgnoreCase("progressBarBorderColor"))
                    {
                        skin.setProgressScreenProgressBarBorderColor(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("progressBarBackgroundColorStart"))
                    {
                        skin.setProgressScreenProgressBarBackgroundColorStart(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("progressBarBackgroundColorEnd"))
                    {
                        parser.getAttributeValue(i);
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("progressBarChunkBackgroundColorStart"))
                    {
                        skin.setProgressScreenProgressBarChunkBackgroundColorStart(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("progressBarChunkBackgroundColorEnd"))
                    {
                        parser.getAttributeValue(i);
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("unfinishedCardsBackgroundColor"))
                    {
                        skin.setProgressScreenUnfinishedCardsBackgroundColor(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("unfinishedCardsBorderColor"))
                    {
                        skin.setProgressScreenUnfinishedCardsBorderColor(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("finishedCardsBackgroundColor"))
                    {
                        skin.setProgressScreenFinishedCardsBackgroundColor(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("finishedCardsBorderColor"))
                    {
                        skin.setProgressScreenFinishedCardsBorderColor(parser.getAttributeValue(i));
                    }
                }
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("TestResult"))
            {
                for (i = 0; i < parser.getAttributeCount(); i++) {
                    // This block uses independent ifs instead of else-if. The attribute names all
                    // differ, so each attribute still hits at most one branch.
                    if (parser.getAttributeName(i).equalsIgnoreCase("progressBarBorderColor"))
                    {
                        skin.setTestresultProgressBarBorderColor(parser.getAttributeValue(i));
                    }
                    if (parser.getAttributeName(i).equalsIgnoreCase("correctColorStart"))
                    {
                        skin.setTestresultCorrectColorStart(parser.getAttributeValue(i));
                    }
                    if (parser.getAttributeName(i).equalsIgnoreCase("correctColorEnd"))
                    {
                        parser.getAttributeValue(i);
                    }
                    if (parser.getAttributeName(i).equalsIgnoreCase("wrongColorStart"))
                    {
                        skin.setTestresultWrongColorStart(parser.getAttributeValue(i));
                    }
                    if (parser.getAttributeName(i).equalsIgnoreCase("wrongColorEnd"))
                    {
                        parser.getAttributeValue(i);
                    }
                }
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("SideBar"))
            {
                for (i = 0; i < parser.getAttributeCount(); i++) {
                    if (parser.getAttributeName(i).equalsIgnoreCase("titleBackgroundColor"))
                    {
                        skin.setSideBarTitleBackgroundColor(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("titleTextColor"))
                    {
                        skin.setSideBarTitleTextColor(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("itemBackgroundColor"))
                    {
                        skin.setSideBarItemBackgroundColor(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("itemTextColor"))
                    {
                        skin.setSideBarItemTextColor(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("activeCourseItemTextColor"))
                    {
                        skin.setSideBarActiveCourseItemTextColor(parser.getAttributeValue(i));
                    }
                }
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("CategoryHeader"))
            {


                // CategoryHeader colors go to the setters prefixed Clc; only the start color and
                // the text color are stored.
                for (i = 0; i < parser.getAttributeCount(); i++) {

                    if (parser.getAttributeName(i).equalsIgnoreCase("backgroundColorStart"))
                    {
                        skin.setClcBackgroundColorStart(parser.getAttributeValue(i));
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("backgroundColorEnd"))
                    {
                        parser.getAttributeValue(i);
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase("textColor"))
                    {
                        skin.setClcTextColor(parser.getAttributeValue(i));
                    }
                }
            }
            event = parser.next();
            name = parser.getName();
        }
        return skin;
    }

    /**
     * Returns the bytes of a base64 element in a multimedia response, stopping at the multimedia
     * end tag. If several base64 elements occur, each is decoded and the last result is kept. A
     * decode failure is printed and leaves the previous value, or null if none. XML and read
     * failures propagate to the caller.
     */
    @Override
    @Deprecated
    public byte[] parseMultimediaAndDecodeBase64(String data) throws XmlPullParserException, IOException
    {
        XmlPullParser parser = initParser(data);
        int event = parser.getEventType();
        String name = parser.getName();
        byte[] decodedData = null;
        while( event != XmlPullParser.END_DOCUMENT && (event != XmlPullParser.END_TAG || !name.equalsIgnoreCase("multimedia")) )
        {
            if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("base64") )
            {
                String base64Encoded = parser.nextText();
                try
                {
                    decodedData = Base64.decode(base64Encoded);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                // After nextText the parser is on the base64 end tag, and this next steps past it,
                // so both branches advance one event per iteration.
                event = parser.next();
                name = parser.getName();
            }
            else
            {
                event = parser.next();
                name = parser.getName();
            }
        }
        return decodedData;
    }

    /**
     * Maps each multimedia element's multimediaId text to its multimediaLink text. halfCount only
     * sets the HashMap's initial capacity, so the map still grows beyond it, while a negative
     * value makes the HashMap constructor throw IllegalArgumentException. A repeated id keeps the
     * link from its last occurrence.
     */
    @Override
    @Deprecated
    public Map<String, String> parseMultimediaServletUrls(String data, int halfCount) throws XmlPullParserException, IOException
    {
        Map<String, String> multimediaUrls = new HashMap<>(halfCount);
        XmlPullParser parser = initParser(data);
        int event = parser.getEventType();
        String name = parser.getName();
        while(event != XmlPullParser.END_DOCUMENT){
            // getName is null on text events, hence the null test ahead of the name comparison.
            if (name != null && name.equalsIgnoreCase("multimedia") && event == XmlPullParser.START_TAG) {
                String[] item = parseMultimediaServletUrl(parser);
                if (item != null) {
                    multimediaUrls.put(item[0], item[1]);
                }
            }
            event = parser.next();
            name = parser.getName();
        }
        return multimediaUrls;
    }

    /**
     * Starts on a multimedia start tag and returns the pair as soon as both values have been read.
     * The parser is then left inside that element, on the end tag of whichever child came second,
     * and the caller's scan skips the rest. Returns null when the multimedia end tag comes first,
     * so an element with only one of the two children adds nothing to the map.
     */
    @Deprecated
    private String[] parseMultimediaServletUrl(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        int event = parser.getEventType();
        String name = parser.getName();
        String multimediaId = null, multimediaLink = null;
        while(event != XmlPullParser.END_TAG || !name.equalsIgnoreCase("multimedia")){
            if(event == XmlPullParser.START_TAG
                    && name.equalsIgnoreCase("multimediaId")){
                multimediaId = parser.nextText();
            }
            if(event == XmlPullParser.START_TAG
                    && name.equalsIgnoreCase("multimediaLink")){
                multimediaLink = parser.nextText();
            }
            // For a multimedia element holding multimediaId 12 and multimediaLink u, the result is
            // the array of 12 and u, returned right after the link is read.
            if(multimediaId != null && multimediaLink != null){
                return new String[]{multimediaId,multimediaLink};
            }
            event = parser.next();
            name = parser.getName();
        }
        return null;
    }

    /**
     * Fills a TestProgress from a testProgress element, whose start tag creates the object, and
     * reads child values until its end tag. Returns null if the document has no such element.
     * Every branch advances with next after its read, so after nextText the child's end tag is
     * skipped. Exceptions are not caught here.
     */
    @Override
    @Deprecated
    public TestProgress parseFinishTest(String data) throws XmlPullParserException, IOException
    {
        XmlPullParser parser = initParser(data);
        int event = parser.getEventType();
        String name = parser.getName();
        TestProgress testProgress = null;
        // Stops at the first testProgress end tag, so content after it is not read.
        while(event != XmlPullParser.END_DOCUMENT && (event != XmlPullParser.END_TAG || !name.equalsIgnoreCase("testProgress")))
        {
            if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("testProgress"))
            {
                testProgress = new TestProgress();
                event = parser.next();
                name = parser.getName();
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("userId"))
            {
                testProgress.setUserId(Converter.parseLong(parser.nextText()));
                event = parser.next();
                name = parser.getName();
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("courseId"))
            {
                testProgress.setCourseId(Converter.parseLong(parser.nextText()));
                event = parser.next();
                name = parser.getName();
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("lessonId"))
            {
                testProgress.setLessonId(Converter.parseLong(parser.nextText()));
                event = parser.next();
                name = parser.getName();
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("begin"))
            {
                testProgress.setBegin(parser.nextText());
                event = parser.next();
                name = parser.getName();
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("end"))
            {
                testProgress.setEnd(parser.nextText());
                event = parser.next();
                name = parser.getName();
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("completion"))
            {
                testProgress.setCompletion(Converter.parseDouble(parser.nextText()));
                event = parser.next();
                name = parser.getName();
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("correctness"))
            {
                testProgress.setCorrectness(Converter.parseDouble(parser.nextText()));
                event = parser.next();
                name = parser.getName();
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("iteration"))
            {
                testProgress.setIteration(Converter.parseInt(parser.nextText()));
                event = parser.next();
                name = parser.getName();
            }
            else if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("result"))
            {
                String result = parser.nextText();
                // Enum.valueOf needs an exact constant name. Any other result text throws
                // IllegalArgumentException out of this method, whereas the mediaType and location
                // lookups fall back to an undefined value.
                TestProgress.TestResult testResult = Enum.valueOf(TestProgress.TestResult.class, result);
                testProgress.setResult(testResult);
                event = parser.next();
                name = parser.getName();
            }
            else
            {
                event = parser.next();
                name = parser.getName();
            }
        }
        return testProgress;
    }

    /**
     * Counts password elements and returns the text of the second one only; with fewer than two,
     * the result stays the initial empty string. Read failures are logged and the value found so
     * far is returned.
     */
    @Override
    @Deprecated
    public String parseRegisterSocialUser(String data)
    {
        String password = "";
        XmlPullParser parser = initParser(data);
        try {
            int event;
            String name = parser.getName();
            int passwordCount = 0;
            event = parser.getEventType();
            while( event != XmlPullParser.END_DOCUMENT ) {
                if(event == XmlPullParser.START_TAG && name.equalsIgnoreCase("password")) {
                    passwordCount++;
                    // The first password element is counted, but its text is not read.
                    if(passwordCount == 2) {
                        password = parser.nextText();
                    }
                }

                event = parser.next();
                name = parser.getName();
            }
            return password;
        } catch (XmlPullParserException e) {
            Timber.e(e,"error parsing response of sendCardFeedback!" );
        } catch (IOException e) {
            Timber.e(e,"error parsing response of sendCardFeedback!" );
        }
        return password;
    }

    /**
     * Looks for a cardId start tag directly followed by another cardId start tag and returns
     * Converter.parseLong of the inner element's text. For an outer cardId wrapping an inner
     * cardId holding 42, it returns what Converter makes of 42. If the event after the outer tag
     * is anything else, scanning continues from that event. Returns null when no such nesting
     * exists.
     */
    @Override
    @Deprecated
    public Long parseCardId(String data) throws XmlPullParserException, IOException
    {
        XmlPullParser parser = initParser(data);
        int event = parser.getEventType();
        Long cardId = null;
        while(event != XmlPullParser.END_DOCUMENT )       {
            // The test reads parser.getEventType each time, so it sees the event reached inside
            // the branch, which may itself begin another match.
            if(parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("cardId")){
                event = parser.next();
                if(event == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("cardId")){
                    String cardIdString = parser.nextText();
                    cardId = Converter.parseLong(cardIdString);
                    return cardId;
                }
            }else{
                event = parser.next();
            }
        }
        return null;
    }

    /**
     * Uses the same nested-element lookup as parseCardId, for multimediaId. It returns the inner
     * text unconverted, or null when the nesting is absent.
     */
    @Override
    public String parseMultimediaId(String data) throws XmlPullParserException, IOException {
        XmlPullParser parser = initParser(data);
        int event = parser.getEventType();
        String multimediaId = null;
        while(event != XmlPullParser.END_DOCUMENT)      {
            if(parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("multimediaId")){
                event = parser.next();
                if(event == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("multimediaId")){
                    multimediaId = parser.nextText();
                    return multimediaId;
                }
            }else{
                event = parser.next();
            }
        }
        return null;
    }

    /**
     * Collects the id attribute of every Card element in document order, so Card elements with ids
     * 1 and 2 give what Converter makes of 1 and 2, in that order. Duplicates are kept, and Card
     * elements without an id add nothing.
     */
    @Override
    @Deprecated
    public List<Long> parseCardQueue(String data) throws XmlPullParserException, IOException
    {
        List<Long> cardQueue = new ArrayList<>();
        XmlPullParser parser = initParser(data);
        int event = parser.getEventType();
        while(event != XmlPullParser.END_DOCUMENT)      {
            if(parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("Card")){
                for(int i = 0; i < parser.getAttributeCount(); i++) {
                    if(parser.getAttributeName(i).equalsIgnoreCase("id")) {
                        String cardId = parser.getAttributeValue(i);
                        Long parsedCardId = Converter.parseLong(cardId);
                        cardQueue.add(parsedCardId);
                    }
                }
                // Both branches advance by one event; the Card's attributes were read while the
                // parser was still on its start tag.
                event = parser.next();
            }else{
                event = parser.next();
            }
        }
        return cardQueue;
    }
}
