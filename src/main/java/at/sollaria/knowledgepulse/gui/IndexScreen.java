/*
 * Builds a scrollable index of the active course. A background LoadIndexEntriesTask reads the
 * course data and groups cards under their lessons in a priority-sorted map, and updateEntries
 * inflates one header per lesson and one IndexEntry per card into parentView. ieList mirrors the
 * inflated rows in the same order, with null standing for each lesson header, and it is the only
 * state FilterTask reads when the filter text changes. Tapping an entry downloads the card's
 * multimedia through MultimediaUseCase and then opens the card. A progress dialog covers the load
 * from onPreExecute until onEntriesLoaded, and onDestroy disposes pending downloads and cancels
 * the load.
 */
package at.sollaria.knowledgepulse.gui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.SettingsManager;
import at.sollaria.knowledgepulse.business.repository.CoursesRepository;
import at.sollaria.knowledgepulse.business.usecase.MultimediaUseCase;
import at.sollaria.knowledgepulse.common.ActiveCourseWithData;
import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Lesson;
import at.sollaria.knowledgepulse.common.Multimedia;
import at.sollaria.knowledgepulse.feature.IntentLearningExtras;
import at.sollaria.knowledgepulse.gui.helpers.IndexEntry;
import at.sollaria.knowledgepulse.gui.interfaces.CourseSkinableActivity;
import at.sollaria.knowledgepulse.helpers.LessonUtil;
import at.sollaria.knowledgepulse.service.interfaces.KPCardService;
import at.sollaria.parents.FoxToolbarActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class IndexScreen extends FoxToolbarActivity implements CourseSkinableActivity {
    private static final int DEFAULT_BACKGROUND_ID = R.drawable.white_listselector;
    private static final int ALT_BACKGROUND_ID = R.drawable.gray_listselector;
    protected static final String CARD_URI_PREFIX = "at.sollaria.obw://card:";
    public final static String EXTRA_ACTIVE_CARD_ID = "activeCardId";
    private final static int PROGRESS_DIALOG = 1;
    private Drawable backgroundDrawable;
    private Drawable altBackgroundDrawable;
    /**
     * Row views in display order. A null element stands for a lesson header and lets FilterTask
     * restart its per-lesson alternation.
     */
    private List<IndexEntry> ieList;
    private LinearLayout parentView;
    private SettingsManager settingsManager;
    /**
     * Holds the multimedia download subscriptions started by showCard so onDestroy can dispose
     * them.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Kept only so onDestroy can cancel a load that is still running.
     */
    private LoadIndexEntriesTask loadIndexEntriesTask;

    private KPCardService cardService;
    private CoursesRepository coursesRepository;
    private MultimediaUseCase multimediaUseCase;

    @Override
    protected int createRootLayout() {
        return R.layout.activity_index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = findViewById(R.id.linear_layout);
        ieList = new ArrayList<>();
        backgroundDrawable = getResources().getDrawable(DEFAULT_BACKGROUND_ID);
        backgroundDrawable = new ColorDrawable(Color.WHITE);
        altBackgroundDrawable = new ColorDrawable(Color.LTGRAY);

        settingsManager = KoinJavaComponent.get(SettingsManager.class);
        cardService = KoinJavaComponent.get(KPCardService.class);
        coursesRepository = KoinJavaComponent.get(CoursesRepository.class);
        multimediaUseCase = KoinJavaComponent.get(MultimediaUseCase.class);

        // Loading runs unless the launching intent sets the boolean extra notActiveCourse to true,
        // in which case the index stays empty. A missing extra reads as false, so a plain launch
        // loads.
        if (getIntent().getExtras() == null || !getIntent().getExtras().getBoolean("notActiveCourse")) {
            loadIndexEntriesTask = new LoadIndexEntriesTask();
            loadIndexEntriesTask.execute();
        }

        EditText filterText = findViewById(R.id.filterText);
        filterText.setTag("TAG_SKINNABLE_EDIT_TEXT");
        ImageButton filterClearButton = findViewById(R.id.clearFilterButton);
        filterText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void afterTextChanged(Editable editable) {
                // Every text change runs a new FilterTask over the current ieList on the UI thread.
                // An empty string matches every entry, so clearing the field shows everything again.
                FilterTask filterTask = new FilterTask();
                filterTask.onPostExecute(filterTask.doInBackground(editable.toString()));
                // The clear button shows only while the field holds text. Its click sets the text
                // to empty, which fires this watcher again and restores all entries.
                if (editable.toString().equals("")) filterClearButton.setVisibility(View.GONE);
                else filterClearButton.setVisibility(View.VISIBLE);
            }
        });
        filterClearButton.setOnClickListener(v -> {
            filterText.setText("");
        });
    }

    private void addLessonSection(Lesson lesson) {
        // inflate with a root attaches the header and returns parentView, so findViewById returns
        // the first view with id parent. Clearing the id on the next line keeps the next lookup
        // from finding this older header instead of the newly added one.
        View lessonView = getLayoutInflater().inflate(R.layout.index_header_item, parentView).findViewById(R.id.parent);
        lessonView.setId(View.NO_ID);
        lessonView.setBackgroundColor(getResources().getColor(R.color.KP_light_gray));
        ((TextView) lessonView.findViewById(R.id.title)).setText(lesson.getTitle());
        // A null placeholder keeps ieList aligned with the row order and marks a section boundary
        // for FilterTask.
        ieList.add(null);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(R.string.indexTitle);
    }

    private void addIndexItem(Card card, Drawable backgroundDrawable) {
        // Same lookup as in addLessonSection: the id is cleared below so the next inflated item,
        // not this one, is found by findViewById.
        IndexEntry ie = (IndexEntry) getLayoutInflater().inflate(R.layout.index_item, parentView).findViewById(R.id.index_item);
        ie.setTitle(card.getTitle());
        // The question is HTML, so it is reduced to plain text; the row then shows no markup and
        // the filter matches only the visible words.
        ie.setText(Html.fromHtml(card.getQuestion()).toString());
        ie.setBackgroundDrawable(backgroundDrawable);
        ie.setClickable(true);
        ie.setOnClickListener((view) -> {
            showCard(card);
        });
        ie.setId(View.NO_ID);
        ieList.add(ie);
    }

    public void showCard(Card card) {
        // Load multimedia
        List<Multimedia> multimediaList = card.getMultimedias();

        // Open the card once the download has finished (or failed)
        final Disposable disposable = multimediaUseCase.downloadMediaOfList(multimediaList)
                .subscribe(
                        downloadinfo -> {
                            Timber.i("Prepared Multimedia for card %s", downloadinfo);
                            // The card opens only on an emission whose download has finished. On
                            // error it opens anyway without the media, so a failed download never
                            // blocks the card.
                            if (downloadinfo.isFinished()) {
                                IntentLearningExtras.startOpenCard(IndexScreen.this, card, "EXTRA_LEARN_MODE_VALUE_INDEX");
                            }
                        },
                        e -> {
                            Timber.w("Failed preparing Multimedia for card %s", card);
                            Timber.w(e);
                            IntentLearningExtras.startOpenCard(IndexScreen.this, card, "EXTRA_LEARN_MODE_VALUE_INDEX");
                        });
        // Tracked so onDestroy can dispose a download still running when the screen closes.
        disposables.add(disposable);
    }

    private void onEntriesLoaded(Map<Lesson, List<Card>> entries) {
        updateEntries(entries);
        // Closes the dialog opened in LoadIndexEntriesTask.onPreExecute, after the rows have been
        // drawn.
        dismissDialog(PROGRESS_DIALOG);
    }

    /**
     * Creates the index entries
     */
    private void updateEntries(Map<Lesson, List<Card>> entries) {
        parentView.removeAllViews();
        Card activeCard = cardService.getActiveCard();
        for (Map.Entry<Lesson, List<Card>> me: entries.entrySet()) {
            addLessonSection(me.getKey());
            boolean alternateBackground = false;
            for(Card card: me.getValue()) {
                // The card returned by getActiveCard is left out of the index. A skipped card does
                // not flip the alternation, so white and light gray still alternate among the
                // shown rows, starting with white in each lesson.
                if (activeCard == null || !(activeCard.getId().equals(card.getId()))) {
                    if (!alternateBackground) {
                        // newDrawable gives each row its own drawable instance instead of sharing
                        // one.
                        addIndexItem(
                                card,
                                backgroundDrawable.getConstantState().newDrawable());
                        alternateBackground = true;
                    } else {
                        addIndexItem(
                                card,
                                altBackgroundDrawable.getConstantState().newDrawable());
                        alternateBackground = false;
                    }
                }
            }
        }
    }

    class LoadIndexEntriesTask extends AsyncTask<Void, Void, Map<Lesson, List<Card>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // showDialog leads to onCreateDialog with PROGRESS_DIALOG, which builds a
            // non-cancelable wait dialog.
            showDialog(PROGRESS_DIALOG);
        }

        @Override
        protected Map<Lesson, List<Card>> doInBackground(Void... voids) {
            // Blocks this worker thread until the repository emits the active course data.
            ActiveCourseWithData courseData = coursesRepository.getActiveCourseData().blockingGet();
            Map<Lesson, List<Card>> entries = new TreeMap<>(new Comparator<Lesson>() {
                public int compare(Lesson a, Lesson b) {
                    // Lessons are ordered by ascending priority, then by ascending XML order. For
                    // example, priorities 2 and 1 put the priority-1 lesson first, and at equal
                    // priority xmlOrder 3 comes before 5. The comparator only ever returns -1 or
                    // 1.
                    if (a.getPriority() == b.getPriority()) {
                        // Priorities are the same, now sort by order in XML file
                        return (a.getXmlOrder() < b.getXmlOrder() ? -1 : 1);
                    }

                    // Otherwise sort by ascending priority value
                    return (a.getPriority() < b.getPriority() ? -1 : 1);
                }
            });
            for (Lesson lesson: courseData.getLessonsInAscendingOrder()) {
                // Test-Lessons need to be completed in order to show the cards
                if (lesson.isTestStrategy() && !LessonUtil.isLessonComplete(lesson)) {
                    // A skipped lesson gets no header row at all.
                    continue;
                }
                // Only add lessons with cards
                if (courseData.getCards().get(lesson.getId()) != null
                        && courseData.getCards().get(lesson.getId()).size() > 0) {
                    // The list comes from the ascending-order accessor, so card rows follow that
                    // order within each lesson.
                    entries.put(lesson, courseData.getCardsForLessonInAscendingOrder(lesson.getId()));
                }
            }
            return entries;
        }

        @Override
        protected void onPostExecute(final Map<Lesson, List<Card>> entries) {
            onEntriesLoaded(entries);
        }
    }

    /**
     * Computes visibility and background changes for the rows in ieList against a filter string,
     * and onPostExecute applies them. IndexScreen calls both methods directly.
     */
    class FilterTask extends AsyncTask<String, Void, Map<Integer, List<IndexEntry>>> {
        @Override
        protected Map<Integer, List<IndexEntry>> doInBackground(String... filters) {
            // Hide, Show, Background, AltBackground
            String filterText = filters[0];
            // Result keys: 0 lists rows to hide, 1 lists rows to show, and the two drawable
            // resource ids list rows to repaint with the white or the gray background.
            Map<Integer, List<IndexEntry>> ret = new TreeMap<>();
            ret.put(0, new ArrayList<>());
            ret.put(1, new ArrayList<>());
            ret.put(DEFAULT_BACKGROUND_ID, new ArrayList<>());
            ret.put(ALT_BACKGROUND_ID, new ArrayList<>());
            boolean altBackground = false;
            // index starts at 0 for each lesson. It goes up for each row that becomes visible and
            // down for each row that becomes hidden, and a row is queued for repainting only while
            // index is odd. Example: for a visible match A and a hidden match B, neither is
            // repainted, index becomes 1 at B, and the next row C is repainted white because
            // altBackground flipped back to false after B.
            int index = 0;
            for(IndexEntry indexEntry: ieList) {
                if (indexEntry != null && index %2 != 0) {
                    ret.get(altBackground ? ALT_BACKGROUND_ID : DEFAULT_BACKGROUND_ID).add(indexEntry);
                }
                // A null element is a lesson header, so the alternation and the counter restart
                // for the next lesson.
                if (indexEntry == null) {
                    index = 0;
                    altBackground = false;
                } else {
                    // Matching is case-insensitive over the title and the plain-text question
                    // joined by a newline. An empty filter matches every row.
                    if (filterText.equals("") || (indexEntry.getTitle() + "\n" + indexEntry.getText()).toLowerCase().contains(filterText.toLowerCase())) {
                        // Only rows whose visibility actually changes are queued. Already visible
                        // matches and already hidden misses need no update.
                        if (indexEntry.getVisibility() == View.GONE) {
                            ret.get(1).add(indexEntry);
                            index++;
                        }
                        // Each matching row flips the alternation whether or not it was already
                        // visible; non-matching rows do not flip it.
                        altBackground = !altBackground;
                    } else {
                        if (indexEntry.getVisibility() == View.VISIBLE) {
                            ret.get(0).add(indexEntry);
                            index--;
                        }
                    }
                }
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Map<Integer, List<IndexEntry>> updates) {
            for (IndexEntry entry : updates.get(0)) {
                entry.setVisibility(View.GONE);
            }
            for (IndexEntry entry : updates.get(1)) {
                entry.setVisibility(View.VISIBLE);
            }
            for (IndexEntry entry : updates.get(DEFAULT_BACKGROUND_ID)) {
                entry.setBackgroundDrawable(backgroundDrawable.getConstantState().newDrawable());
            }
            for (IndexEntry entry : updates.get(ALT_BACKGROUND_ID)) {
                entry.setBackgroundDrawable(altBackgroundDrawable.getConstantState().newDrawable());
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case PROGRESS_DIALOG:
                ProgressDialog progressDialog = new ProgressDialog(this);
                // Not cancelable, so the user waits until onEntriesLoaded dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.wait_dialog_message));
                dialog = progressDialog;
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public Course getCourse() {
        // Answers CourseSkinableActivity with the active course, blocking the calling thread until
        // the repository emits it.
        return coursesRepository.getActiveCourse().blockingGet();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops pending multimedia downloads, so showCard's callbacks cannot open a card
        // after the screen is gone.
        if (disposables != null) disposables.clear();
        // cancel(false) does not interrupt a running doInBackground. A cancelled AsyncTask calls
        // onCancelled instead of onPostExecute, so onEntriesLoaded does not run.
        if (loadIndexEntriesTask != null) loadIndexEntriesTask.cancel(false);
        super.onDestroy();
    }

}
