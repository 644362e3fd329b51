/*
 * Resolves the introduction media of a course or lesson, then builds display data for a course
 * from it: a short info string and a decoded cover bitmap. The lookup first searches the
 * multimedia list for an item linked at the matching introduction location, and only then falls
 * back to the object's own introduction or meta media. The bitmap path runs through that lookup,
 * then through the injected file DAO, then through BitmapFactory, and it returns null at any step
 * that finds nothing.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Lesson;
import at.sollaria.knowledgepulse.common.Multimedia;
import at.sollaria.knowledgepulse.common.MultimediaLinkedBy;
import at.sollaria.knowledgepulse.dao.interfaces.IMultimediaFileDao;
import timber.log.Timber;

public class NeoCourseViewHelper {

    private final Context context;
    private final IMultimediaFileDao multimediaFileDao;

    public NeoCourseViewHelper(Context context, IMultimediaFileDao multimediaFileDao) {
        this.context = context;
        this.multimediaFileDao = multimediaFileDao;
    }

    public static Multimedia getIntroMultimedia(Course course) {
        if (course == null) {
            return null;
        }
        Multimedia multimedia = MultimediaObjectsManager.getMultimedia(course.getMultimedias(),
                MultimediaLinkedBy.MultimediaLocation.COURSE_INTRODUCTION);
        return multimedia != null ? multimedia : course.getIntroductionMultimedia();
    }

    public static Multimedia getIntroMultimedia(Lesson lesson) {
        if (lesson == null) {
            return null;
        }
        Multimedia multimedia = MultimediaObjectsManager.getMultimedia(lesson.getMultimedias(),
                MultimediaLinkedBy.MultimediaLocation.LESSON_INTRODUCTION);
        return multimedia != null ? multimedia : lesson.getMetaMultimedia();
    }

    /**
     * The course must not be null, because its counts are read without a check.
     */
    public String createShortInfoText(Course course) {
        int lessonCount = course.getLessonCount();
        // A stored count of zero is replaced by the size of the loaded lesson list, so 0 with 7
        // loaded lessons gives 7, while a null list keeps 0.
        if (lessonCount == 0 && course.getLessons() != null) {
            lessonCount = course.getLessons().size();
        }
        return context.getString(R.string.course_short_info, lessonCount, course.getCardCount());
    }

    public Bitmap loadCourseImage(Course course) {
        Multimedia multimedia = getIntroMultimedia(course);
        // Only pictures are decoded, so an audio or other intro medium gives no image.
        if (multimedia == null || multimedia.getMediaType() != Multimedia.Type.PICTURE) {
            return null;
        }
        File file = multimediaFileDao.loadMultimediaFile("", multimedia);
        if (file == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (OutOfMemoryError e) {
            Timber.w(e, "Course image too large: %s", file);
            return null;
        }
    }
}
