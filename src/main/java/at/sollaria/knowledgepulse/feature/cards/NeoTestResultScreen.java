/*
 * Hosts NeoTestResultFragment and owns what it needs: the multimedia helpers and a
 * CardTestResultViewModel scoped to this activity, which the fragment fetches through the getters.
 * The fragment receives the launching intent's extras as arguments. It is added only on a fresh
 * start, because on recreation the fragment manager restores it. Back is swallowed here; the
 * fragment's forward button on the last card finishes the screen instead.
 */
package at.sollaria.knowledgepulse.feature.cards;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.persistence.dao.MultimediaDao;
import at.sollaria.knowledgepulse.dao.interfaces.IMultimediaFileDao;
import at.sollaria.knowledgepulse.feature.multimedia.NeoMultimediaHelper;
import at.sollaria.knowledgepulse.gui.helpers.NeoMultimediaDisplayHelper;
import at.sollaria.parents.FoxHeadlessActivity;

import org.koin.java.KoinJavaComponent;

public class NeoTestResultScreen extends FoxHeadlessActivity {

    private NeoMultimediaDisplayHelper neoMultimediaDisplayHelper;
    private NeoMultimediaHelper neoMultimediaHelper;
    private CardTestResultViewModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_neo_headless_root_layout);
        actWithToolbar = true;
        configureToolbar(true, R.string.tutorialTitle);
        dependencyInjection();

        if (savedInstanceState != null) return;
        NeoTestResultFragment testResultFragment = new NeoTestResultFragment();
        testResultFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, testResultFragment).commit();
    }

    private void dependencyInjection() {
        IMultimediaFileDao multimediaFileDao;
        MultimediaDao newMultimediaDao;

        KnowledgePulseApplication app = (KnowledgePulseApplication) getApplication();
        multimediaFileDao = app.getMultimediaDao();
        // Both multimedia sources, one from the application and one from Koin, go into one
        // NeoMultimediaHelper, which the display helper wraps. The fragment uses the display
        // helper when it shows each card.
        newMultimediaDao = KoinJavaComponent.get(MultimediaDao.class);
        neoMultimediaHelper = new NeoMultimediaHelper(multimediaFileDao, newMultimediaDao);
        neoMultimediaDisplayHelper = new NeoMultimediaDisplayHelper(neoMultimediaHelper);
        ViewModelProvider.Factory factory = new CardViewModelFactory();
        // ViewModelProviders.of(this) returns the same CardTestResultViewModel after a
        // configuration change, so the fragment's loaded cards and index survive rotation.
        model = ViewModelProviders.of(this, factory).get(CardTestResultViewModel.class);
    }

    public NeoMultimediaHelper getNeoMultimediaHelper() {
        return neoMultimediaHelper;
    }

    public NeoMultimediaDisplayHelper getNeoMultimediaDisplayHelper() {
        return neoMultimediaDisplayHelper;
    }

    public CardTestResultViewModel getModel() {
        return model;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the back key is consumed and ignored on this screen
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
