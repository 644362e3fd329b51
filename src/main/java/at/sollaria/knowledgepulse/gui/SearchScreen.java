/*
 * Lets the user search either the active course or all subscribed courses, and lists the hits as
 * clickable entries. onCreate builds the engine list. An active-course engine comes first when
 * that course has a title, followed by an all-courses engine, which starts selected. Pressing the
 * button or submitting from the combo box runs performSearch, which shows a blocking progress
 * dialog and starts a SearchTask with the chosen engine and query text. taskCompleted closes the
 * dialog and passes the results to presentResults, which fills the result list or shows an HTML
 * message in the web view.
 */
package at.sollaria.knowledgepulse.gui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.SettingsManager;
import at.sollaria.knowledgepulse.business.repository.CoursesRepository;
import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.KPInternalSearchEngine;
import at.sollaria.knowledgepulse.common.SearchEngine;
import at.sollaria.knowledgepulse.common.SearchEntry;
import at.sollaria.knowledgepulse.gui.helpers.IconTextSpinnerAdapter;
import at.sollaria.knowledgepulse.gui.helpers.KPSearchComboBox;
import at.sollaria.knowledgepulse.gui.interfaces.CourseSkinableActivity;
import at.sollaria.knowledgepulse.gui.tasks.SearchTask;
import at.sollaria.knowledgepulse.gui.tasks.TaskObserver;
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager;
import at.sollaria.knowledgepulse.service.interfaces.KPCardService;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconColorType;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconKey;
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper;
import at.sollaria.parents.DrawableUtil;
import at.sollaria.parents.FoxToolbarActivity;

import java.util.ArrayList;
import java.util.List;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

/**
 * Search within the active course or all subscribed courses
 */
public class SearchScreen extends FoxToolbarActivity implements TaskObserver, CourseSkinableActivity {

    private KnowledgePulseAppManager mAppMgr;
    private KnowledgePulseApplication mApp;

    private CoursesRepository coursesRepository;
    private KPCardService cardService;

    /**
     * Shown for the duration of a search and dismissed in taskCompleted.
     */
    private ProgressDialog mSearchProgressDialog;

    private TextView mTxtHeadline;

    /**
     * Engine used by the next search; it follows the combo box selection and becomes null when
     * nothing is selected.
     */
    private SearchEngine mSearchEngine;
    /**
     * Only created when the active course has a title.
     */
    private SearchEngine mActiveCourseSearchEngie;
    /**
     * Backs the combo box adapter, so its order is the order in which the entries are shown.
     */
    private ArrayList<SearchEngine> searchEngineList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mApp = (KnowledgePulseApplication) getApplicationContext();
        mAppMgr = mApp.getKnowledgePulseAppManager();

        SettingsManager settingsManager = KoinJavaComponent.get(SettingsManager.class);
        coursesRepository = KoinJavaComponent.get(CoursesRepository.class);
        cardService = KoinJavaComponent.get(KPCardService.class);

        mTxtHeadline = findViewById(R.id.textViewHeadline);

        setTitle(R.string.SB_SearchThisCourse);

        ((KnowledgePulseApplication) getApplicationContext()).getKnowledgePulseAppManager().getServerInfo();

        searchEngineList = new ArrayList<>();

        // blockingGet waits on the calling thread until the repository returns the active course.
        String activeCourseName = coursesRepository.getActiveCourse().blockingGet().getTitle();
        String activeServerUrl = settingsManager.getActiveServerUrl();

        if (activeCourseName != null) {
            // Unlike the all-courses engine below, this one is given the active course id, and its
            // label includes the course title.
            mActiveCourseSearchEngie = new KPInternalSearchEngine(activeServerUrl, mAppMgr.getActiveCourseId(),
                    getResources().getString(R.string.Search_searchActiveCourse, activeCourseName));

            Drawable searchInActiveCourseDrawable = NeoSkinningHelper.Companion.getInstance().getNeoIconDrawable(
                    this,
                    NeoIconKey.IC_SEARCH_INCOURSE,
                    NeoIconColorType.DARK_GREY
            );
            // The icon is converted because setFavicon is given a BitmapDrawable.
            BitmapDrawable searchInActiveCourseBitmapDrawable = DrawableUtil.Companion.drawableToBitmapDrawable(getContext().getResources(), searchInActiveCourseDrawable);
            mActiveCourseSearchEngie.setFavicon(searchInActiveCourseBitmapDrawable);

            searchEngineList.add(mActiveCourseSearchEngie);
        }

        SearchEngine allCoursesSearchEngine = new KPInternalSearchEngine(activeServerUrl,
                getResources().getString(R.string.Search_searchSubscribedCourses));

        Drawable searchInAllCoursesDrawable = NeoSkinningHelper.Companion.getInstance().getNeoIconDrawable(
                this,
                NeoIconKey.IC_SEARCH_ALL,
                NeoIconColorType.DARK_GREY
        );
        BitmapDrawable searchInAllCoursesBitmapDrawable = DrawableUtil.Companion.drawableToBitmapDrawable(getContext().getResources(), searchInAllCoursesDrawable);
        allCoursesSearchEngine.setFavicon(searchInAllCoursesBitmapDrawable);

        searchEngineList.add(allCoursesSearchEngine);

        // On a fresh activity the field is still null here, so the all-courses engine becomes the
        // default.
        if (mSearchEngine == null) {
            // No search engine set --> use kp search engine
            mSearchEngine = allCoursesSearchEngine;
        }

        Button myButton = findViewById(R.id.searchbutton);

        // This handles clicking the search button
        myButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                performSearch();
            }
        });

        // This lets the user directly search with the GO button on the keyboard
        KPSearchComboBox searchCombo = findViewById(R.id.searchCombo);

        searchCombo.setAdapter(new IconTextSpinnerAdapter(SearchScreen.this, R.layout.icon_spinner_entry, R.id.spinner_entry_text, searchEngineList));
        // Preselects the default engine chosen above.
        searchCombo.setSelected(mSearchEngine);  // for default search engine see above

        // Submitting from the keyboard runs the same search as the button.
        searchCombo.setOnSubmitSearchEventListener(text -> performSearch());

        // This handles selecting the searchengine
        searchCombo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> aview, View v, int position, long id) {
                // Matches the adapter's item id against each engine's id. An id with no match
                // leaves the current engine and the headline untouched.
                for (SearchEngine se : searchEngineList) {
                    if (se.getId() == id) {

                        if (mSearchEngine != se) {
                            // only clear the result view if a new engine is chosen
                            LinearLayout layout = findViewById(R.id.searchresultcontainer);
                            layout.removeAllViews();
                        }

                        mSearchEngine = se;
                        // The headline shows the selected engine's name, for example the
                        // active-course label built in onCreate.
                        mTxtHeadline.setText(mSearchEngine.getName());
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                mSearchEngine = null;
            }
        });
    }

    /**
     * Before the task runs, the switcher is moved to the web view page, so a stale list is hidden
     * during the search; presentResults flips back to the list when there are hits.
     */
    private void performSearch() {

        mSearchProgressDialog = new ProgressDialog(SearchScreen.this);
        mSearchProgressDialog.setMessage(getString(R.string.wait_dialog_message));
        // Not cancelable, so no second search can start meanwhile; only taskCompleted dismisses
        // it.
        mSearchProgressDialog.setCancelable(false);
        mSearchProgressDialog.show();

        ViewSwitcher switcher = findViewById(R.id.resultswitcher);
        if (!switcher.getCurrentView().equals(findViewById(R.id.searchresultview))) {
            // Switch to search result
            switcher.showPrevious();
        }

        // The engine and the combo box text go to the task. This activity is passed in as the
        // TaskObserver, and taskCompleted expects the result list as its param.
        new SearchTask(this).execute(mSearchEngine, ((KPSearchComboBox) findViewById(R.id.searchCombo)).getText().toString());
    }

    /**
     * Handles three cases. A non-empty list fills the result container. An empty list and a null
     * list each show an HTML string resource in the web view page of the switcher.
     */
    private void presentResults(List<SearchEntry> searchEntries) {
        ViewSwitcher switcher = findViewById(R.id.resultswitcher);
        // Read once per result set; its id is matched as a substring of each entry's link.
        Card activeCard = cardService.getActiveCard();

        if (searchEntries != null && searchEntries.size() > 0) {

            Timber.d("presentResults: " + searchEntries.size() + " results");

            LinearLayout layout = findViewById(R.id.searchresultcontainer);
            // Old entries are removed first, so each search shows only its own results.
            layout.removeAllViews();

            LayoutInflater inflater = (LayoutInflater) getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);

            for (final SearchEntry entry : searchEntries) {

                if (activeCard == null || (activeCard != null && !entry.getLink().contains(activeCard.getId().toString()))) {
                    // skip the entry that links to the currently active card

                    inflater.inflate(R.layout.searchentryview, layout);

                    // Every inflated entry arrives with the same id, and each one's id is cleared
                    // once it is wired up. That is why this lookup finds the entry just inflated
                    // rather than an earlier one.
                    View searchEntryContainerView = findViewById(R.id.searchentryview);
                    searchEntryContainerView.setId(View.NO_ID);

                    TextView headerTextView = searchEntryContainerView.findViewById(R.id.header_text);
                    headerTextView.setText(entry.getTitle());

                    TextView descriptionTextView = searchEntryContainerView.findViewById(R.id.description_text);
                    // Descriptions are HTML and are rendered as styled text.
                    descriptionTextView.setText(Html.fromHtml(entry.getDescription()));

                    searchEntryContainerView.setClickable(true);
                    // Tapping an entry opens its link with ACTION_VIEW, leaving the choice of
                    // handler to the system.
                    searchEntryContainerView.setOnClickListener(view -> {
                        Uri uri = Uri.parse(entry.getLink());
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    });
                }
            }

            // Switches from the web view page to the list page; if the list page is already
            // showing, it stays.
            if (switcher.getCurrentView().equals(findViewById(R.id.searchresultview))) {
                // Switch to search result
                switcher.showNext();
            }
        } else if (searchEntries != null) {
            // For an empty but non-null list, the web view page is brought up and shows the
            // no-result HTML string resource.
            if (!switcher.getCurrentView().equals(findViewById(R.id.searchresultview))) {
                // Switch to search result
                switcher.showPrevious();
            }

            ((WebView) findViewById(R.id.searchresultview)).loadData(getResources().getString(R.string.Search_ErrorHtml_NoResult), "text/html; charset=UTF-8", null);
        } else {
            // For a null list, the same page shows the string resource named
            // Search_ErrorHtml_Offline instead.
            if (!switcher.getCurrentView().equals(findViewById(R.id.searchresultview))) {
                // Switch to search result
                switcher.showPrevious();
            }
            ((WebView) findViewById(R.id.searchresultview)).loadData(getResources().getString(R.string.Search_ErrorHtml_Offline), "text/html; charset=UTF-8", null);
        }
    }

    @Override
    public void taskCompleted(Object sender, Object param) {

        // The guard leaves alone a dialog that was never created or is already closed.
        if (mSearchProgressDialog != null && mSearchProgressDialog.isShowing()) {
            mSearchProgressDialog.dismiss();
        }
        // Unchecked cast: the task's param must be a list of SearchEntry or null, and null takes
        // the last branch of presentResults.
        List<SearchEntry> searchEntries = (List<SearchEntry>) param;
        presentResults(searchEntries);
    }

    @Override
    protected int createRootLayout() {
        return R.layout.activity_search;
    }

    @Override
    public void updateProgress(int taskId, int progress) {
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Returns this activity; onCreate uses it to reach resources for the icon conversion.
     */
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Blocks on the repository on every call, returning the current active course rather than a
     * cached one.
     */
    @Override
    public Course getCourse() {
        return coursesRepository.getActiveCourse().blockingGet();
    }
}
