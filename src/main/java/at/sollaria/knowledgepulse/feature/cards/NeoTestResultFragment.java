/*
 * Shows the cards of a finished test one at a time and lets the user page through them with two
 * buttons. The model's current index drives everything: each change rebuilds views for the
 * previous, current and next card in three stacked containers, and refreshes the buttons and the
 * top bar. The buttons only start a slide animation. The index changes in the animation's end
 * callback, which in turn fires the index observer. onResume asks the hosting screen's model to
 * load from the fragment arguments, and the loaded observer then refreshes the title, the bar and
 * an empty-stack warning.
 */
package at.sollaria.knowledgepulse.feature.cards;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.feature.cards.card_state.CardState;
import at.sollaria.knowledgepulse.feature.cards.card_views.NeoAbstractLearnCardView;
import at.sollaria.knowledgepulse.gui.KPTestStrategyTimeBar;
import at.sollaria.knowledgepulse.gui.helpers.DisplaySizeHelper;
import at.sollaria.parents.BaseFoxFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import timber.log.Timber;

public class NeoTestResultFragment extends BaseFoxFragment {

    /**
     * The hosting activity is cast in onCreate, so this fragment must be added to a
     * NeoTestResultScreen.
     */
    private NeoTestResultScreen screen;
    private NeoAbstractLearnCardView cardViewCurrent;
    private FrameLayout containerCurrent;
    private FrameLayout containerPreview;
    private FrameLayout containerNext;
    private NeoAbstractLearnCardView cardViewPrevious;

    private NeoAbstractLearnCardView cardViewNext;
    private FloatingActionButton fabLeft;
    private FloatingActionButton fabRight;
    private KPTestStrategyTimeBar testStrategyTimeBar;

    private static final long ANIMATION_DURATION = 200;
    private static final long REFRESH_CURRENT_DELAY = 50L;
    private static final float ALPHA_MIN = 0.5f;
    private static final float ALPHA_MAX = 1.0f;

    // horizontal distance a card is moved out of view (110% of display width)
    private int constAnimationWidthDismiss;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_neo_testresult_layout, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
        setupTransitions();
        setupLogicAndInteraction();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.screen = (NeoTestResultScreen) getActivity();

    }

    private void setupViews() {
        containerPreview = getActivity().findViewById(R.id.containerPrevious);
        containerCurrent = getActivity().findViewById(R.id.containerCurrent);
        containerNext = getActivity().findViewById(R.id.containerNext);
        testStrategyTimeBar = getActivity().findViewById(R.id.ts_topBar);
        fabLeft = getActivity().findViewById(R.id.fabLeft);
        fabRight = getActivity().findViewById(R.id.fabRight);

        fabLeft.setOnClickListener(v -> leftButtonAction());
        fabRight.setOnClickListener(v -> rightButtonAction());

        // Elevation needs API 21. On those versions the previous card is drawn above the current
        // one and the next card below it, so a card sliding in from the left covers the current
        // card.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            containerNext.setElevation(-20);
            containerCurrent.setElevation(0);
            containerPreview.setElevation(20);
        }
    }

    private void setupTransitions() {
        // Example: a 1080 px wide display gives 1188, so a card moved by this amount lies fully
        // outside the screen.
        constAnimationWidthDismiss = (int) (DisplaySizeHelper.getSize(getActivity()).widthPixels * 1.1);
    }

    private void setupLogicAndInteraction() {
        final LifecycleOwner owner = this;
        // Observers are registered here, before onResume calls init, so the load result and the
        // first index reach them once the fragment is started.
        getModel().getModelLoaded().observe(owner, this::afterResumeModel);
        getModel().getCurrentIndex().observe(owner, integer -> {
            afterIndexChanged(integer);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //Set Model data
        getModel().init(getArguments());
    }

    public void afterResumeModel(Boolean modelLoaded) {
        refreshTestCardStack();
        refreshTitle();
        refreshTestResultBar();
    }

    //#### EVENTS ####

    private void rightButtonAction() {
        List<CardState> list = getModel().getCurrentCardStack().getValue();
        if (list == null) {
            return;
        }
        int count = list.size();
        // Example: with 5 cards the indexes run 0 to 4. At index 4 the screen finishes; at lower
        // indexes the current card slides left and the index advances when the slide ends.
        int currItem = getModel().getCurrentIndex().getValue();
        if (currItem >= count - 1) {
            screen.finish();
        } else {
            slideCurrentIntoLeft();
        }
    }

    /**
     * back button: slide from left to current card
     */
    private void leftButtonAction() {
        slideLeftIntoCurrent();
    }

    //#### REFRESH METHODS ####

    private void refreshTestCardStack() {
        List<CardState> stack = getModel().getCurrentCardStack().getValue();
        // An empty or missing stack only shows a toast; the screen stays open.
        if (stack == null || stack.isEmpty()) {
            Toast.makeText(getContext(), R.string.error_cannot_show_test_result, Toast.LENGTH_LONG).show();
        }
    }

    private void refreshTitle() {
        String title = getModel().getCurrentTestCourse().getTitle();
        getActivity().setTitle(title);
    }

    private void afterIndexChanged(final Integer index) {
        refreshButtons(index);
        refreshTestResultBar();

        final CardState cardStateCurrent = getModel().getCardCurrent();
        // The model supplies the three neighbouring states for the new index. Any of them may be
        // null, which leaves that slot without a new view.
        final CardState cardStateNext = getModel().getCardNext();
        final CardState cardStatePrevious = getModel().getCardPrevious();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // A start margin of -width and an end margin of +width shift the previous card one dismiss
        // width to the left, off-screen. slideLeftIntoCurrent then animates it by +width, so it
        // lands at offset 0 on top of the current card.
        params.setMarginStart(-constAnimationWidthDismiss);
        params.setMarginEnd(constAnimationWidthDismiss);

        // At the first card there is no previous state, so an old previous view is removed here.
        // recreateCardViewIntoContainer does not clear the container for a null state.
        if (cardStatePrevious == null && cardViewPrevious != null) {
            containerPreview.removeAllViews();
            cardViewPrevious = null;
        }
        // previous card is placed off-screen to the left via the margins
        cardViewPrevious = recreateCardViewIntoContainer(containerPreview, cardStatePrevious, params);

        // Current and next use the container's default layout, so they stay in place. On API 21
        // and above, next lies under current because of its lower elevation.
        cardViewCurrent = recreateCardViewIntoContainer(containerCurrent, cardStateCurrent, null);
        cardViewNext = recreateCardViewIntoContainer(containerNext, cardStateNext, null);
    }

    private NeoAbstractLearnCardView recreateCardViewIntoContainer(FrameLayout container, CardState cardState, FrameLayout.LayoutParams params) {
        NeoAbstractLearnCardView cardView = null;
        if (cardState != null) {
            Timber.i("cardState with card: " + cardState.getCard().getId());

            cardView = createCardView(cardState); //created updated view, showCardViewInFrame() adds it

            if (cardView != null) {
                // New views are posted with a 10 ms delay and replace everything in the container,
                // so views rebuilt on each index change do not accumulate.
                showCardViewInFrame(container, cardView, 10L, true, params);
            }
        } else {
                Timber.i("cardState is null");
        }

        return cardView;
    }

    private void refreshButtons(final Integer index) {
        if (index != null) {
            // Only the back button is hidden on the first card. The forward button always stays,
            // because on the last card it finishes the screen.
            if (index == 0) {
                fabLeft.hide();
            } else {
                fabLeft.show();
            }
        }
    }

    private void refreshTestResultBar() {
        testStrategyTimeBar.setVisibility(View.VISIBLE);
        String timeString = getModel().getTestStrategyTimeLeftString();
        testStrategyTimeBar.setTime(timeString);
        int numCards = getModel().getNumberCardsTotal();
        // The index is zero-based but the bar shows a one-based position: index 0 of 12 cards is
        // passed as 1 and 12.
        int currCardNumber = getModel().getCurrentIndex().getValue() + 1;
        testStrategyTimeBar.setCardNumbers(currCardNumber, numCards);
    }


    //#### ANIMATIONS ####

    /**
     * back button: slide from left to current card
     */
    private void slideLeftIntoCurrent() {

        if (cardViewPrevious == null) {
            Timber.w("cardViewPrevious already null");
            return;
        }
        // Moving the previous card right by one dismiss width cancels its negative margin and
        // brings it over the current card. The index is decremented when that slide ends.
        removeCardAndView(cardViewPrevious, constAnimationWidthDismiss, false);
    }

    /**
     * slide current card out of bounds to the left, then move to the next card
     */
    private void slideCurrentIntoLeft() {
        if (cardViewCurrent == null) {
            Timber.w("cardViewCurrent already null");
            return;
        }
        removeCardAndView(cardViewCurrent, -constAnimationWidthDismiss, true);
        // Cleared until the index observer rebuilds it, so further taps during the slide do nothing.
        cardViewCurrent = null;
    }

    /**
     * slide view horizontally, after animation increase or decrease the current card stack index
     * @param cardView card view
     * @param translationX card view end x value
     * @param doIncrement increase current card stack index pointer
     */
    private void removeCardAndView(final NeoAbstractLearnCardView cardView, final float translationX, final boolean doIncrement) {
        Timber.i("removeCardAndView " + cardView);
        // The animation runs from the view's present translationX to the target, so a card that is
        // already offset starts where it is.
        final ObjectAnimator slowManAnimator = ObjectAnimator.ofFloat(cardView, View.TRANSLATION_X, cardView.getTranslationX(), translationX);
        slowManAnimator.setDuration(ANIMATION_DURATION);

        slowManAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The index changes only after the slide, which triggers afterIndexChanged to
                // rebuild the three containers. The animated view is not removed here; that
                // rebuild replaces it.
                if (doIncrement) {
                    getModel().incrementIndex();
                } else {
                    getModel().decrementIndex();
                }

                Timber.i("end legacy animation and remove card " + cardView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // post animation to view
        cardView.post(slowManAnimator::start);
    }

    //#### HELPER METHODS ####

    //Adds provided cardView to container after the given delay and refreshes its multimedia
    private void showCardViewInFrame(final ViewGroup container, final NeoAbstractLearnCardView cardView, long delay, boolean removeOtherViews, final FrameLayout.LayoutParams marginLayoutParams) {
        container.postDelayed(() -> {
            Timber.i("Update with delay: " + delay);
            if (removeOtherViews) {
                container.removeAllViews();
                Timber.i("Remove other views: " + container.getId());
            }
            if (marginLayoutParams != null) {
                container.addView(cardView, marginLayoutParams);
            } else {
                container.addView(cardView);
            }
            // Multimedia is bound before the card view is refreshed, and both steps use the
            // hosting screen's display helper.
            cardView.displayMultimedia(screen.getNeoMultimediaDisplayHelper(), true);
            cardView.refreshCardView(screen.getNeoMultimediaDisplayHelper());
        }, delay);
    }

    private NeoAbstractLearnCardView createCardView(final CardState cardState) {
        final CardViewFactory factory = new CardViewFactory(screen);
        NeoAbstractLearnCardView learnCardView = factory.createCardViewFor(cardState);
        if (learnCardView != null) {
            learnCardView.setActivity(getActivity());
        }
        return learnCardView;
    }

    //helper method to directly access model
    private CardTestResultViewModel getModel() {
        return screen.getModel();
    }


}
