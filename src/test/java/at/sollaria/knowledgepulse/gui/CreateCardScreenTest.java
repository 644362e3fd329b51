/*
 * Creates cards through CreateCardScreen, with the course made active by ActiveCourseTestBase, and
 * checks what the server then returns for each saved card. The helpers drive the screen's dialogs:
 * type confirms an edit dialog, and choose taps a row of a list dialog, which addAnswer and
 * picture build on. save clicks save, waits for the screen to finish and fetches the card back
 * through GeneralApi by the id in the started intent. Gallery is registered as the media store
 * provider only in the picture test, and it serves one file for every request.
 */
package at.sollaria.knowledgepulse.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.api.GeneralApi;
import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.common.CardType;
import at.sollaria.knowledgepulse.gui.iconbuttonbar.CreateCardButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Creating MCSS, MCMS and info cards on the server from the create-card screen. */
@RunWith(RobolectricTestRunner.class)
public class CreateCardScreenTest extends ActiveCourseTestBase {
    /** A picture the run provides. */
    private static final File PICTURE = new File("stubs/server/image.png");

    /** The device's gallery: the media store's provider, answering a picked picture's file and its path. */
    public static class Gallery extends ContentProvider {
        /**
         * The data the gallery result returns. Gallery answers every URI the same way, so only the
         * authority routes requests to it.
         */
        static final Uri PICKED = Uri.parse("content://media/external/images/media/1");

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the same file read-only for any URI and mode; a missing file throws
            // FileNotFoundException.
            return ParcelFileDescriptor.open(PICTURE.getAbsoluteFile(), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever the projection asks for, the cursor has one column, DATA, and one row
            // holding the file's absolute path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{PICTURE.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Writes aren't supported: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A plain empty Activity for CreateCardButton to start activities and show dialogs from.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Opens the screen directly with the card type extra, without going through the button.
     */
    private static CreateCardScreen open(CardType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateCardScreen.class)
                .putExtra(CreateCardScreen.EXTRA_CARDTYPE, type);
        return Robolectric.buildActivity(CreateCardScreen.class, intent).setup().get();
    }

    /**
     * A depth-first search that returns root itself if it matches, otherwise the first match in
     * child order, or null if there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View latestDialogView() {
        // Throws if no dialog has been shown yet.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the text and confirms the edit dialog with the given text. */
    private static void type(CreateCardScreen screen, int id, String text) {
        screen.findViewById(id).performClick();
        // The tap must have shown an AlertDialog; otherwise the cast fails.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted, so the text is on screen before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the row of the latest list dialog. */
    private static void choose(int position) {
        ListView list = find(latestDialogView(), ListView.class);
        // A ListView has no row views before layout; populateItems lays them out so
        // getChildAt(position) is not null.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void addAnswer(CreateCardScreen screen, String text, boolean correct) {
        screen.findViewById(R.id.btn_add).performClick();
        choose(0); // Answer
        ViewGroup answers = screen.findViewById(R.id.answercontainer);
        // Takes the container's last child as the row that was just added.
        ViewGroup row = (ViewGroup) answers.getChildAt(answers.getChildCount() - 1);
        find(row, EditText.class).setText(text);
        // The first CheckBox in the row marks the answer as correct.
        find(row, CheckBox.class).setChecked(correct);
    }

    private static void fill(CreateCardScreen screen, String title, String question) {
        type(screen, R.id.createcard_cardtitletextview, title);
        type(screen, R.id.createcard_questiontextview, question);
    }

    /** Adds a picture at the offered place from the chosen source (0 camera, 1 gallery); returns the request. */
    private static ShadowActivity.IntentForResult picture(CreateCardScreen screen, int place, int source) {
        // Two list dialogs follow each other: first where the picture goes, then where it comes
        // from.
        screen.findViewById(R.id.btn_multimedia).performClick();
        choose(place);
        choose(source);
        // Null if neither source started an activity for a result.
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** Saves, waits for the screen to close and returns the card the server now has. */
    private static Card save(CreateCardScreen screen) throws InterruptedException {
        screen.findViewById(R.id.btn_save).performClick();
        // runUntil gives up after about 10 s even if the screen hasn't finished; the asserts below
        // then fail.
        runUntil(screen::isFinishing);
        Intent view = shadowOf(screen).getNextStartedActivity();
        // Checks that the intent resolves through the manifest's filters to
        // CustomUriHandlerActivity, not that it names that class.
        assertEquals(CustomUriHandlerActivity.class.getName(),
                screen.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        long cardId = Long.parseLong(view.getDataString().substring("at.sollaria.obw://card:".length()));
        return KoinJavaComponent.get(GeneralApi.class).cardById(cardId).blockingGet();
    }

    private static String answers(Card card) {
        // For example, Berlin correct and Bonn wrong give "Berlin+,Bonn-", in the card's answer
        // order.
        return card.getAnswers().stream().map(a -> a.getText() + (a.isTrue() ? "+" : "-")).collect(Collectors.joining(","));
    }

    @Test
    public void mcssAndInfoCardsAreCreatedOnTheServerAndOpen() throws Exception {
        Activity host = host();
        new CreateCardButton(host, null).performClick();
        // peek leaves the intent queued, so getNextStartedActivity can still take it on the next
        // line.
        runUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CreateCardScreen.class.getName(), started.getComponent().getClassName());
        CreateCardScreen screen = Robolectric.buildActivity(CreateCardScreen.class, started).setup().get();

        fill(screen, "Germany", "What is the capital of Germany?");
        addAnswer(screen, "Berlin", true);
        addAnswer(screen, "Bonn", false);
        Card mcss = save(screen);
        assertEquals("Germany", mcss.getTitle());
        assertEquals("MCSS", mcss.getType());
        assertEquals("What is the capital of Germany?", mcss.getQuestion());
        assertEquals("Berlin+,Bonn-", answers(mcss));

        // A fresh screen for the info card; the first one has already finished.
        screen = open(CardType.INFO);
        fill(screen, "Rivers", "Europe's rivers flow into four seas.");
        Card info = save(screen);
        assertEquals("INFO", info.getType());
        assertEquals("Rivers", info.getTitle());
        // Info cards have no answers at all.
        assertTrue(info.getAnswers().isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are decoded, shown and compressed for real
    public void mcmsCardWithGalleryAndCameraPicturesIsCreated() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // The camera permission is granted before the screen opens, so the camera source can be
        // chosen without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CreateCardScreen screen = open(CardType.MCMS);
        fill(screen, "Alps", "Which countries share the Alps?");
        addAnswer(screen, "Austria", true);
        addAnswer(screen, "Switzerland", true);
        addAnswer(screen, "Denmark", false);

        ShadowActivity.IntentForResult pick = picture(screen, 0, 1); // for the question, from the gallery
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A successful pick returns the gallery URI as the result's data.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Gallery.PICKED));

        ShadowActivity.IntentForResult capture = picture(screen, 1, 0); // for the answer, from the camera
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // the camera app writes its picture to the URI it was given
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The stream goes through the content resolver to whichever provider owns the output URI.
        try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(PICTURE.toPath()));
        }
        // The result carries no data, so the screen has to use the output URI it passed to the
        // camera.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);

        Card mcms = save(screen);
        assertEquals("MCMS", mcms.getType());
        assertEquals("Austria+,Switzerland+,Denmark-", answers(mcms));
        // One picture for the question and one for an answer.
        assertEquals(2, mcms.getMultimedias().size());
    }

    @Test
    public void cardWithoutTitleShowsTheValidationMessage() throws Exception {
        CreateCardScreen screen = open(CardType.MCSS);
        type(screen, R.id.createcard_questiontextview, "What is the capital of Germany?");
        addAnswer(screen, "Berlin", true);
        addAnswer(screen, "Bonn", false);

        // Saves with no title set.
        screen.findViewById(R.id.btn_save).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.CCard_ValidationMsg_UnsetCardTitle),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The screen stays open, so nothing was saved.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void offlineTheButtonSaysSo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network the app counts as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity host = host();

        new CreateCardButton(host, null).performClick();
        // Waits for the button's dialog rather than an activity.
        runUntil(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals(app.getString(R.string.general_errors_offline_restricted),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Offline, the button starts no screen.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
