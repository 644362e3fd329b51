/*
 * Builds the shared card layout in code and keeps it in step with a CardState that moves from a
 * first phase (question, optional hint) to a second phase (solution, explanation, evaluation
 * icon). refreshCardView is the entry point. The first call for a card binds the question and lets
 * the subclass fill the interaction space; later calls only rebind the question text and ask the
 * subclass to refresh for the state's phase. Passing a state of a different card resets the build
 * flag and collapses the context section, so the next refresh rebuilds. displayMultimedia runs
 * separately and must be called before multimedia counts toward the context section, whose
 * visibility is worked out only in refreshContextToggle.
 */
package at.sollaria.knowledgepulse.feature.cards.card_views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.common.Multimedia;
import at.sollaria.knowledgepulse.feature.cards.card_state.CardEvaluation;
import at.sollaria.knowledgepulse.feature.cards.card_state.CardState;
import at.sollaria.knowledgepulse.feature.cards.model.CardModel;
import at.sollaria.knowledgepulse.feature.multimedia.NeoMultimediaView;
import at.sollaria.knowledgepulse.gui.helpers.NeoMultimediaDisplayHelper;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoColoredIcon;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconColorType;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconKey;
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper;

import timber.log.Timber;

/**
 * Base of all learning card views: a card with title, question multimedia, question text, the
 * type specific interaction space and a toggleable hint/explanation section.
 *
 * The interaction space is created on the first refresh, after the view is fully constructed.
 */
public abstract class NeoAbstractLearnCardView<T extends CardState> extends FrameLayout {
  private static final int DIVIDER_COLOR = 0x1F000000;

  /**
   * This field is replaced through an unchecked cast in refreshCardView(CardState, ...). A state
   * of the wrong subclass therefore fails only where the subclass uses it as T.
   */
  protected T cardState;
  protected final CardModel.CardType cardType;
  /**
   * Set from outside; when it is absent, getFragmentActivity falls back to the view's context.
   */
  protected Activity activity;

  protected CardView content;
  protected TextView titleText;
  protected TextView htmlText;
  protected ImageView evaluationIcon;
  protected FrameLayout interactionSpace;

  protected LinearLayout contextToggleHeader;
  protected ImageView contextToggleIcon;
  protected TextView contextToggleTitle;
  protected LinearLayout contextToggleContent;
  protected TextView contextToggleText;

  public NeoMultimediaView multimediaView;
  public NeoMultimediaView contextToggleViewMultimedia;

  /**
   * Tells refreshCardView whether to build or only update the interaction space; it is cleared
   * when a different card's state arrives.
   */
  private boolean interactionSpaceCreated = false;
  /**
   * Whether the hint/explanation content is open. refreshTexts forces it to true for a
   * second-phase state.
   */
  private boolean contextExpanded = false;
  /**
   * Set only by displayMultimedia; until that runs, the context header appears only when there is
   * text.
   */
  private boolean hasContextMultimedia = false;

  public NeoAbstractLearnCardView(Context context, CardModel.CardType cardType, T cardState) {
    super(context);
    this.cardType = cardType;
    this.cardState = cardState;
    // createViews runs here, before any subclass constructor body, so it calls no subclass
    // methods.
    createViews(context);
  }

  /**
   * Fills the empty interaction space with the type specific views of the current state.
   */
  public abstract void createInteractionSpace(ViewGroup interactionSpace);

  /**
   * Updates the existing interaction space after the state moved to the given phase.
   */
  protected abstract void refreshInteractionSpace(CardState.StatePhase phase);

  private void createViews(Context context) {
    // The frame fills its parent; the CardView inside gets 8dp margins plus padding for its
    // shadow.
    setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    content = new CardView(context);
    content.setRadius(dp(8));
    content.setCardElevation(dp(4));
    // Compat padding reserves room for the elevation shadow, so the card draws the same on all API
    // levels.
    content.setUseCompatPadding(true);
    LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    contentParams.setMargins(dp(8), dp(8), dp(8), dp(8));
    addView(content, contentParams);

    NestedScrollView scrollView = new NestedScrollView(context);
    // Fill viewport lets the column stretch to the card's height when the content is short.
    scrollView.setFillViewport(true);
    content.addView(scrollView, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    LinearLayout column = new LinearLayout(context);
    column.setOrientation(LinearLayout.VERTICAL);
    column.setPadding(dp(16), dp(16), dp(16), dp(16));
    scrollView.addView(column, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    titleText = new TextView(context);
    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    titleText.setTypeface(Typeface.DEFAULT_BOLD);
    column.addView(titleText, matchWrap());

    // Hidden until displayMultimedia finds multimedia for the current phase.
    multimediaView = new NeoMultimediaView(context, null);
    multimediaView.setVisibility(View.GONE);
    LinearLayout.LayoutParams multimediaParams = matchWrap();
    multimediaParams.topMargin = dp(8);
    column.addView(multimediaView, multimediaParams);

    htmlText = new TextView(context);
    htmlText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    LinearLayout.LayoutParams htmlParams = matchWrap();
    htmlParams.topMargin = dp(8);
    column.addView(htmlText, htmlParams);

    // Shared by refreshSwipeState (the unanswered icon in the first phase) and refreshEvaluation
    // (the result icon in the second).
    evaluationIcon = new ImageView(context);
    evaluationIcon.setVisibility(View.GONE);
    LinearLayout.LayoutParams evaluationParams = new LinearLayout.LayoutParams(dp(40), dp(40));
    evaluationParams.gravity = Gravity.CENTER_HORIZONTAL;
    evaluationParams.topMargin = dp(8);
    column.addView(evaluationIcon, evaluationParams);

    // Left empty here; subclasses fill it from createInteractionSpace on the first refresh.
    interactionSpace = new FrameLayout(context);
    LinearLayout.LayoutParams interactionParams = matchWrap();
    interactionParams.topMargin = dp(8);
    column.addView(interactionSpace, interactionParams);

    contextToggleHeader = new LinearLayout(context);
    contextToggleHeader.setOrientation(LinearLayout.HORIZONTAL);
    contextToggleHeader.setGravity(Gravity.CENTER_VERTICAL);
    contextToggleHeader.setPadding(0, dp(12), 0, dp(4));
    contextToggleIcon = new ImageView(context);
    contextToggleHeader.addView(contextToggleIcon, new LinearLayout.LayoutParams(dp(24), dp(24)));
    contextToggleTitle = new TextView(context);
    contextToggleTitle.setTypeface(Typeface.DEFAULT_BOLD);
    LinearLayout.LayoutParams toggleTitleParams = new LinearLayout.LayoutParams(
        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    toggleTitleParams.leftMargin = dp(8);
    contextToggleHeader.addView(contextToggleTitle, toggleTitleParams);
    // A click only flips the flag; refreshContextToggle still keeps the content hidden when there
    // is neither text nor multimedia.
    contextToggleHeader.setOnClickListener(v -> setContextExpanded(!contextExpanded));
    column.addView(contextToggleHeader, matchWrap());

    contextToggleContent = new LinearLayout(context);
    contextToggleContent.setOrientation(LinearLayout.VERTICAL);
    contextToggleText = new TextView(context);
    contextToggleContent.addView(contextToggleText, matchWrap());
    contextToggleViewMultimedia = new NeoMultimediaView(context, null);
    contextToggleViewMultimedia.setVisibility(View.GONE);
    LinearLayout.LayoutParams contextMultimediaParams = matchWrap();
    contextMultimediaParams.topMargin = dp(8);
    contextToggleContent.addView(contextToggleViewMultimedia, contextMultimediaParams);
    // Starts collapsed, matching contextExpanded's initial false.
    contextToggleContent.setVisibility(View.GONE);
    column.addView(contextToggleContent, matchWrap());
  }

  public T getCardState() {
    return cardState;
  }

  /**
   * The visible card itself, without the surrounding frame.
   */
  public View getContent() {
    return content;
  }

  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  /**
   * Refreshes the view for its current state; the first call builds the interaction space.
   */
  public void refreshCardView(NeoMultimediaDisplayHelper neoMultimediaDisplayHelper) {
    // A null state leaves all views as they were.
    if (cardState == null) {
      Timber.w("refreshCardView without card state");
      return;
    }
    if (!interactionSpaceCreated) {
      bindQuestion();
      // Clears the views of an earlier card before the subclass adds its own; without this, a card
      // switch would stack two interaction spaces.
      interactionSpace.removeAllViews();
      createInteractionSpace(interactionSpace);
      interactionSpaceCreated = true;
    } else {
      // The question text is rebound on every later refresh, but its visibility is set only by
      // bindQuestion when the space is built.
      htmlText.setText(fromHtml(cardState.getSafeQuestionText()));
      refreshInteractionSpace(cardState.getStatePhase());
    }
    refreshTexts();
    // This must run before refreshSwipeState. In the first phase it hides the icon, and
    // refreshSwipeState may then show the unanswered icon; the reverse order would hide that icon
    // again.
    refreshEvaluation();
    refreshSwipeState();
  }

  /**
   * Shows the given state in this view. A state of another card rebuilds the interaction space,
   * a following state of the same card only refreshes it.
   */
  @SuppressWarnings("unchecked")
  public void refreshCardView(CardState newCardState, NeoMultimediaDisplayHelper neoMultimediaDisplayHelper) {
    // Equal ids or the same Card object count as the same card, while a null old or new state
    // counts as a different one. For example, id 5 followed by id 5 keeps the interaction space,
    // and id 5 followed by id 6 rebuilds it.
    final boolean sameCard = cardState != null && newCardState != null
        && sameId(cardState.getCard(), newCardState.getCard());
    this.cardState = (T) newCardState;
    if (!sameCard) {
      interactionSpaceCreated = false;
      // Collapsed for the new card; refreshTexts reopens it if the new state is already in its
      // second phase.
      contextExpanded = false;
    }
    refreshCardView(neoMultimediaDisplayHelper);
  }

  /**
   * Shows the multimedia of the current phase and the one of its hint/explanation section.
   */
  public void displayMultimedia(NeoMultimediaDisplayHelper neoMultimediaDisplayHelper, boolean autoStartVideo) {
    // When either argument is missing nothing is shown or hidden, and hasContextMultimedia keeps
    // its previous value.
    if (cardState == null || neoMultimediaDisplayHelper == null) {
      return;
    }
    // May be null when neither the set activity nor the context is a FragmentActivity; it is
    // passed on as is.
    final FragmentActivity fragmentActivity = getFragmentActivity();

    final Multimedia multimedia = cardState.getStatefulMultimedia(neoMultimediaDisplayHelper);
    // A null multimedia hides the widget, and the helper still receives the null.
    multimediaView.setVisibility(multimedia != null ? View.VISIBLE : View.GONE);
    neoMultimediaDisplayHelper.showMultimediaInWidget(fragmentActivity, multimediaView, multimedia, autoStartVideo);

    final Multimedia contextMultimedia = cardState.getStatefulContextMultimedia(neoMultimediaDisplayHelper);
    // Stored so that refreshContextToggle can show the header for multimedia alone, even when the
    // phase has no text.
    hasContextMultimedia = contextMultimedia != null;
    contextToggleViewMultimedia.setVisibility(hasContextMultimedia ? View.VISIBLE : View.GONE);
    neoMultimediaDisplayHelper.showMultimediaInWidget(fragmentActivity, contextToggleViewMultimedia, contextMultimedia, autoStartVideo);
    // Recomputed here because hasContextMultimedia may just have changed.
    refreshContextToggle();
  }

  public void resetVideos() {
    multimediaView.resetVideo();
    contextToggleViewMultimedia.resetVideo();
  }

  /**
   * Called before the state is evaluated; subclasses copy their inputs into the state here.
   */
  public void beforeEvaluation() {
    Timber.d("beforeEvaluation %s", cardType);
  }

  /**
   * Called before the view switches to the solution of the card.
   */
  public void beforeToggleSolved() {
    // The next refresh reopens the section if the state is by then in its second phase.
    setContextExpanded(false);
  }

  /**
   * Called before the card leaves the screen; playing media is stopped.
   */
  public void beforeDismissed() {
    multimediaView.stopAllMedia();
    contextToggleViewMultimedia.stopAllMedia();
  }

  /**
   * Shows whether the card still needs an answer before it can be swiped.
   */
  protected void refreshSwipeState() {
    // Only an unevaluated first-phase state is handled here; in all other cases refreshEvaluation
    // decides the icon.
    if (cardState == null || !cardState.isFirstState() || cardState.getEvaluation() != null) {
      return;
    }
    if (cardState.isReadyForSwipe()) {
      evaluationIcon.setVisibility(View.GONE);
    } else {
      showIcon(evaluationIcon, NeoIconKey.IC_UNANSWERED, NeoIconColorType.DARK_GREY);
    }
  }

  /**
   * Adds a thin horizontal line to the given group.
   */
  protected void createDivider(ViewGroup parent) {
    View divider = new View(parent.getContext());
    divider.setBackgroundColor(DIVIDER_COLOR);
    // Math.max keeps the line at least one pixel high. At density 0.75, dp(1) truncates to 0.
    parent.addView(divider, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(1))));
  }

  private void bindQuestion() {
    htmlText.setText(fromHtml(cardState.getSafeQuestionText()));
    // Hidden when the state reports no question, although its text is still set.
    htmlText.setVisibility(cardState.hasQuestion() ? View.VISIBLE : View.GONE);
  }

  private void refreshTexts() {
    final String title = cardState.getCard().getTitle();
    titleText.setText(title);
    // A null, empty or whitespace-only title removes the title row.
    titleText.setVisibility(title == null || title.trim().isEmpty() ? View.GONE : View.VISIBLE);

    // Title, icon and text come from the state for its current phase, so the same views serve both
    // the hint and the explanation.
    contextToggleTitle.setText(cardState.getStatefulContextTitleStringId());
    contextToggleIcon.setImageResource(cardState.getStatefulContextImageId());
    contextToggleText.setText(fromHtml(cardState.getStatefulContextText()));
    // the explanation of a solved card is shown right away, a hint only on request
    if (cardState.isSecondState()) {
      // Nothing here sets the flag back to false; that happens on a card switch, in
      // beforeToggleSolved or through a header click.
      contextExpanded = true;
    }
    refreshContextToggle();
  }

  private void refreshEvaluation() {
    final CardEvaluation evaluation = cardState.getEvaluation();
    // An evaluation present in the first phase is not shown here.
    if (evaluation == null || !cardState.isSecondState()) {
      evaluationIcon.setVisibility(View.GONE);
      return;
    }
    switch (evaluation) {
      case CORRECT_ALL:
        showIcon(evaluationIcon, NeoIconKey.IC_CORRECT, NeoIconColorType.SECONDARY);
        break;
      case WRONG_SOME:
        showIcon(evaluationIcon, NeoIconKey.IC_INCORRECT, NeoIconColorType.SECONDARY);
        break;
      // NOTHING_TO_DO hides the icon.
      default:
        evaluationIcon.setVisibility(View.GONE);
        break;
    }
  }

  private void refreshContextToggle() {
    if (cardState == null) {
      return;
    }
    // The text depends on the phase: a hint before the solution, an explanation after it. For
    // example, a first phase with no hint but with context multimedia still shows the header,
    // without the text view.
    final boolean hasText = cardState.isFirstState() ? cardState.hasHint() : cardState.hasExplanation();
    final boolean hasContext = hasText || hasContextMultimedia;
    contextToggleHeader.setVisibility(hasContext ? View.VISIBLE : View.GONE);
    contextToggleText.setVisibility(hasText ? View.VISIBLE : View.GONE);
    // The content opens only when there is something to show and the section is expanded, either
    // by the user or by the phase.
    contextToggleContent.setVisibility(hasContext && contextExpanded ? View.VISIBLE : View.GONE);
  }

  private void setContextExpanded(boolean expanded) {
    this.contextExpanded = expanded;
    refreshContextToggle();
  }

  private void showIcon(ImageView imageView, NeoIconKey key, NeoIconColorType colorType) {
    try {
      // A missing icon or a failing skin lookup hides the view instead of breaking the refresh.
      NeoColoredIcon icon = NeoSkinningHelper.Companion.getInstance().getNeoIcon(key, colorType);
      if (icon != null) {
        Drawable drawable = icon.getDrawable(getContext());
        imageView.setImageDrawable(drawable);
        imageView.setVisibility(View.VISIBLE);
        return;
      }
    } catch (Exception e) {
      Timber.w(e, "Icon %s not available", key);
    }
    imageView.setVisibility(View.GONE);
  }

  private FragmentActivity getFragmentActivity() {
    // The set activity takes precedence over the context; each counts only if it is a
    // FragmentActivity.
    if (activity instanceof FragmentActivity) {
      return (FragmentActivity) activity;
    }
    if (getContext() instanceof FragmentActivity) {
      return (FragmentActivity) getContext();
    }
    return null;
  }

  private static boolean sameId(Card a, Card b) {
    if (a == null || b == null) {
      return false;
    }
    if (a == b) {
      return true;
    }
    // Two distinct objects with null ids are treated as different cards, so swapping states
    // between them rebuilds the view.
    return a.getId() != null && a.getId().equals(b.getId());
  }

  @SuppressWarnings("deprecation")
  protected static CharSequence fromHtml(String text) {
    if (text == null) {
      // Null becomes an empty sequence, so optional state texts can be passed straight to setText.
      return "";
    }
    return Html.fromHtml(text);
  }

  protected int dp(float value) {
    // Truncates toward zero; for example, 8dp at density 2.625 gives 21 pixels.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
        getResources().getDisplayMetrics());
  }

  private static LinearLayout.LayoutParams matchWrap() {
    return new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "{" + (cardState != null ? cardState.getCard().getId() : null) + "}";
  }
}
