/*
 * Persists feedback that still has to be sent as one UTF-8 JSON file per entry in an app-private
 * directory, and reads all entries back or deletes one by id. saveUserFeedback writes cardId,
 * feedback, comment and date, and the id is carried only in the file name. All three methods are
 * synchronized on the instance, so saves, reads and deletes through one object do not overlap.
 */
package at.sollaria.knowledgepulse.dao.impl;

import android.content.Context;

import at.sollaria.knowledgepulse.common.UserFeedback;
import at.sollaria.knowledgepulse.dao.interfaces.FeedbackDao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Keeps each unsent user feedback as a small JSON file in a private directory. The file name is
 * the feedback id, so a feedback is removed by deleting its file.
 */
public class FeedbackDaoImpl implements FeedbackDao {
    private static final String USER_FEEDBACK_DIRECTORY = "userfeedback";

    private final Context context;

    public FeedbackDaoImpl(Context context) {
        this.context = context;
    }

    private File getFeedbackDirectory() {
        // getDir creates the directory if needed, so each call returns a usable directory.
        return context.getDir(USER_FEEDBACK_DIRECTORY, Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void saveUserFeedback(UserFeedback userFeedback) {
        try {
            JSONObject jsonObject = new JSONObject();
            // A null cardId or comment removes the key instead of storing a value, and the isNull
            // checks on reading treat the key as absent.
            jsonObject.put("cardId", userFeedback.getCardId());
            jsonObject.put("feedback", userFeedback.getFeedback());
            jsonObject.put("comment", userFeedback.getComment());
            jsonObject.put("date", userFeedback.getDate());

            File file = new File(getFeedbackDirectory(), String.valueOf(userFeedback.getId()));
            // Passing false truncates an existing file, so saving the same id again replaces the
            // entry.
            Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8");
            try {
                writer.write(jsonObject.toString());
                writer.flush();
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            // Failures are only logged, and the caller gets no signal that the feedback was not
            // stored.
            Timber.e(e, "saveUserFeedback: could not store user feedback");
        }
    }

    @Override
    public synchronized List<UserFeedback> getAllUserFeedbacks() {
        List<UserFeedback> result = new ArrayList<>();
        // listFiles returns null when the directory cannot be listed, and that case yields an
        // empty list.
        File[] files = getFeedbackDirectory().listFiles();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            try {
                StringBuilder sb = new StringBuilder();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(file), "UTF-8"));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined without separators; the JSON written by
                        // saveUserFeedback is one line, so nothing is lost.
                        sb.append(line);
                    }
                } finally {
                    reader.close();
                }
                JSONObject jsonObject = new JSONObject(sb.toString());

                UserFeedback feedback = new UserFeedback();
                // A file whose name is not a UUID throws here and is skipped like any other
                // unreadable file.
                feedback.setId(UUID.fromString(file.getName()));
                if (!jsonObject.isNull("cardId")) {
                    feedback.setCardId(jsonObject.getLong("cardId"));
                }
                feedback.setFeedback(jsonObject.getInt("feedback"));
                if (!jsonObject.isNull("comment")) {
                    feedback.setComment(jsonObject.getString("comment"));
                }
                feedback.setDate(jsonObject.getLong("date"));
                result.add(feedback);
            } catch (Exception e) {
                // Skipped files stay on disk and are tried again on the next call.
                Timber.w("getAllUserFeedbacks: could not read %s: %s", file.getName(), e.getMessage());
            }
        }
        return result;
    }

    @Override
    public synchronized void RemoveUserFeedback(String id) {
        // id must be the UUID's string form that was used as the file name; an unknown id does
        // nothing.
        File file = new File(getFeedbackDirectory(), id);
        if (file.exists()) {
            file.delete();
        }
    }
}
