/*
 * Runs under a plain Application, so the app's own application class and its startup do not run.
 * The test builds the named Room database, saves course 7 with two lessons through saveWithLessons
 * and reads it back. It checks the title, the price, the lesson count, one lesson fetched directly
 * through lessonDao, and that an unknown id (8) gives null.
 */
package at.sollaria.knowledgepulse.business.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.room.Room;

import at.sollaria.knowledgepulse.business.persistence.dao.CourseDao;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Lesson;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDatabaseTest {

    /**
     * Every lesson from this helper gets course id 7, so it belongs to the course saved below.
     */
    private static Lesson lesson(long id, String title) {
        Lesson lesson = new Lesson();
        lesson.setId(id);
        lesson.setCourseId(7L);
        lesson.setTitle(title);
        return lesson;
    }

    @Test
    public void courseIsSavedAndReadBackWithItsLessons() {
        // built as AppDatabaseDefinition builds it; opening runs Room's schema validation
        AppDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class, "kfox-roomdb")
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build();
        CourseDao courseDao = db.courseDao();

        Course course = new Course();
        course.setId(7L);
        course.setTitle("Spanish for travellers");
        course.setPrice(4.99);
        course.setLessons(Arrays.asList(lesson(70L, "Greetings"), lesson(71L, "At the station")));
        courseDao.saveWithLessons(course);

        Course read = courseDao.findById(7L);
        assertEquals("Spanish for travellers", read.getTitle());
        // Delta 0.0 demands that the exact stored double comes back.
        assertEquals(4.99, read.getPrice(), 0.0);
        assertEquals(2, read.getLessons().size());
        assertEquals("At the station", db.lessonDao().findById(71L).getTitle());
        assertNull(courseDao.findById(8L));
        db.close();
    }
}
