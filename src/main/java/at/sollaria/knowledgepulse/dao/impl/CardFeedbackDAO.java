/*
 * Keeps two kinds of pending data in files in the app's private "feedback" directory until they
 * are sent or deleted. Card feedbacks are kept as one XML document, read through the injected
 * parser and rewritten in full on each add. Test-strategy messages are kept as one Java-serialized
 * ArrayList, also read, extended and written back whole on each add. The read, add and
 * feedback-delete methods synchronize on the instance, so one add's read-modify-write cannot
 * interleave with another's.
 */
package at.sollaria.knowledgepulse.dao.impl;

import android.content.Context;
import android.util.Xml;

import at.sollaria.knowledgepulse.common.AbstractTestStrategyMessage;
import at.sollaria.knowledgepulse.common.UnsentCardFeedback;
import at.sollaria.knowledgepulse.dao.interfaces.ICardFeedbackDAO;
import at.sollaria.knowledgepulse.logic.interfaces.IKnowledgePulseXMLParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

import timber.log.Timber;

public class CardFeedbackDAO implements ICardFeedbackDAO {
    private Context context = null;
    /**
     * Parses the stored feedback XML back into UnsentCardFeedback objects.
     */
    private final IKnowledgePulseXMLParser xmlParser;

    /**
     * The directory and the file prefix happen to share the same text but name different things:
     * the directory passed to getDir and the start of the XML file name.
     */
    private static final String FEEDBACK_FILE_PREFIX = "feedback";
    private static final String FEEDBACK_DIRECTORY = "feedback";
    private static final String TS_START_FINISH_FILENAME = "tsStartFinish";


    public CardFeedbackDAO(Context context, IKnowledgePulseXMLParser xmlParser) {
        this.context = context;
        this.xmlParser = xmlParser;
    }

    /**
     * Builds "<feedback directory>/feedback.xml"; getDir creates the directory if needed, and if
     * it still does not exist the result falls back to the bare relative name "feedback.xml".
     */
    private synchronized String createCardFeedbackFilename() {

        StringBuilder sb = new StringBuilder();

        File appFeedbackDirectory = context.getDir(FEEDBACK_DIRECTORY, Context.MODE_PRIVATE);
        if (appFeedbackDirectory != null) {
            if (appFeedbackDirectory.exists()) {
                sb.append(appFeedbackDirectory.getAbsolutePath() + "/");
            }
        }
        sb.append(FEEDBACK_FILE_PREFIX);
        sb.append(".xml");

        Timber.d("created following cardfeedback file name: %s", sb.toString());
        return sb.toString();
    }

    /**
     * Builds the path of the test-strategy file the same way, but with no file extension.
     */
    private synchronized String createTestStrategyFilename() {

        StringBuilder sb = new StringBuilder();

        File appFeedbackDirectory = context.getDir(FEEDBACK_DIRECTORY, Context.MODE_PRIVATE);
        if (appFeedbackDirectory != null) {
            if (appFeedbackDirectory.exists()) {
                sb.append(appFeedbackDirectory.getAbsolutePath() + "/");
            }
        }
        sb.append(TS_START_FINISH_FILENAME);

        Timber.d("created following TS file name: %s", sb.toString());
        return sb.toString();
    }

    @Override
    public synchronized ArrayList<AbstractTestStrategyMessage> readUnsentTSMessages() {
        String filaName = createTestStrategyFilename();
        ArrayList<AbstractTestStrategyMessage> messages;
        try (FileInputStream fis = new FileInputStream(filaName);
             ObjectInput in = new ObjectInputStream(fis)) {

            // The cast is unchecked; a file holding any other object type fails here or on later
            // use of its elements.
            messages = (ArrayList<AbstractTestStrategyMessage>) in.readObject();

            return messages;

        } catch (Exception e){
            // Any failure, including a missing file on first use, ends in an empty list, so a file
            // that cannot be read is treated like no file and the next add replaces it.
            Timber.w("readUnsentTSMessages: Could not send unsentTS messages, this could be an error: %s", e.getMessage());
        }
        return new ArrayList<>();
    }

    @Override
    public synchronized ArrayList<UnsentCardFeedback> readUnsentCardFeedbacks() {
        String fileName = createCardFeedbackFilename();
        ArrayList<UnsentCardFeedback> cardFeedbackBuffer = new ArrayList<>();

        String feedbackXMLString = null;

        try (FileInputStream fIn = new FileInputStream(new File(fileName));
             InputStreamReader isr = new InputStreamReader(fIn);
             BufferedReader r = new BufferedReader(isr)) {
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line terminators, so the lines are joined without them before
            // parsing.
            while ((line = r.readLine()) != null) {
                sb.append(line);
            }

            feedbackXMLString = sb.toString();

            cardFeedbackBuffer = xmlParser.parseAllCardFeedbacks(feedbackXMLString);

        } catch (Exception e) {
            Timber.w("readUnsentCardFeedbacks: error reading cardfeedacks: %s", e.getMessage());
            // A stored file that can't be read gives null, as a parse failure does, so that no
            // add overwrites it; only a missing file means there is nothing stored.
            if (new File(fileName).exists()) {
                cardFeedbackBuffer = null;
            }
        }

        return cardFeedbackBuffer;
    }

    @Override
    public synchronized void addTestStrategyMessage(AbstractTestStrategyMessage tsMessage){
        // Every add reads and rewrites the whole list, so the cost grows with the number of
        // messages stored.
        ArrayList<AbstractTestStrategyMessage> msgs = readUnsentTSMessages();
        msgs.add(tsMessage);
        String filaName = createTestStrategyFilename();
        // append=false truncates the file, so the stored list is always exactly msgs.
        try (FileOutputStream fOut = new FileOutputStream(filaName, false);
             ObjectOutput oos = new ObjectOutputStream(fOut)) {
            oos.writeObject(msgs);
            oos.flush();
        } catch (IOException ioe) {
            // Write errors are only printed; the caller is not told that the message was not
            // stored.
            ioe.printStackTrace();
        }
    }

    @Override
    public synchronized void addUnsentCardFeedbackToBuffer(String cardResponse, Long cardId, Long lessonId, Long courseId, Long timeStamp) {
        // On null, meaning the stored file could not be read, nothing is written and this feedback
        // is not stored.
        ArrayList<UnsentCardFeedback> cardFeedbackBuffer = readUnsentCardFeedbacks();
        if (cardFeedbackBuffer != null) {
            String fileName = createCardFeedbackFilename();
            // Written to a temporary file that replaces the stored one only once it is complete,
            // so a failure midway keeps the feedbacks stored before.
            File tempFile = new File(fileName + ".tmp");
            try (FileOutputStream fOut = new FileOutputStream(tempFile)) {

                XmlSerializer serializer = Xml.newSerializer();
                serializer.setOutput(fOut, "UTF-8");
                // Writes an XML declaration with standalone="yes".
                serializer.startDocument(null, Boolean.valueOf(true));

                serializer.startTag(null, "UnsentCardFeedbacks");

                // Older feedbacks are written first and the new one last, so the file keeps them
                // in the order they were added.
                for(UnsentCardFeedback unsentCardFeedback : cardFeedbackBuffer) {
                    serializeCardFeedback(serializer, unsentCardFeedback);
                }

                UnsentCardFeedback unsentCardFeedback = new UnsentCardFeedback(cardResponse, cardId, lessonId, courseId, timeStamp);
                serializeCardFeedback(serializer, unsentCardFeedback);

                serializer.endTag(null, "UnsentCardFeedbacks");
                serializer.endDocument();
                serializer.flush();
                tempFile.renameTo(new File(fileName));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes one CardFeedback element whose five attributes carry the feedback's fields; a null
     * serializer or feedback writes nothing.
     */
    private synchronized void serializeCardFeedback(XmlSerializer serializer, UnsentCardFeedback unsentCardFeedback) throws IOException
    {
        if (serializer != null && unsentCardFeedback != null) {
            serializer.startTag(null, "CardFeedback");

            serializer.attribute(null, "cardResponse", unsentCardFeedback.getCardResponse());
            // A null id is written as an empty string: cardId 42 becomes "42", a null cardId
            // becomes "".
            serializer.attribute(null, "cardId", unsentCardFeedback.getCardId() != null ? unsentCardFeedback.getCardId().toString() : "");
            serializer.attribute(null, "lessonId", unsentCardFeedback.getLessonId() != null ? unsentCardFeedback.getLessonId().toString() : "");
            serializer.attribute(null, "courseId", unsentCardFeedback.getCourseId() != null ? unsentCardFeedback.getCourseId().toString() : "");
            serializer.attribute(null, "timeStamp", unsentCardFeedback.getTimeStamp() != null ? unsentCardFeedback.getTimeStamp().toString() : "");

            serializer.endTag(null, "CardFeedback");
        }
    }

    @Override
    public synchronized void deleteUnsentFeedbacks() {
        // Removes only the feedback XML file; if there is no file, nothing happens.
        String fileName = createCardFeedbackFilename();
        File fileToDelete = new File(fileName);
        if (fileToDelete.exists()) {
            fileToDelete.delete();
        }
    }

    @Override
    public void deleteUnsentTestStrategyMessages() {
        // Removes the test-strategy file; unlike the feedback delete, this method is not
        // synchronized.
        String fileName = createTestStrategyFilename();
        File fileToDelete = new File(fileName);
        if (fileToDelete.exists()) {
            fileToDelete.delete();
        }
    }


}
