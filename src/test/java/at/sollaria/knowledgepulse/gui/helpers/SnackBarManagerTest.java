/*
 * Checks SnackBarManager.show on a plain AppCompatActivity. The two-argument form is expected to
 * show or queue a long snackbar with the given text, and the three-argument form to return null
 * when given no activity.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The bare Application keeps the app's own application class and its startup out of this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SnackBarManagerTest {

    @Test
    public void showsTextOnTheActivityAndRefusesAMissingView() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        Snackbar snack = SnackBarManager.show(activity, "Saved");

        assertTrue(snack.isShownOrQueued());
        assertEquals(Snackbar.LENGTH_LONG, snack.getDuration());
        // The message view is looked up by the Material library's id inside the snackbar's own
        // view.
        TextView text = snack.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Saved", text.getText().toString());
        assertNull(SnackBarManager.show(null, "Saved", SnackBarManager.TIME_SHORT));
    }
}
