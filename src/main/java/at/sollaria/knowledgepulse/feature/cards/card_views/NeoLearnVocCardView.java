/*
 * Adds the answer part of a vocabulary card below the question: a divider, a bold solution text
 * and a row of two rating buttons. The solution and the ratings are visible only in the second
 * phase. A tap stores the rating in the VocCardState, fades the button that was not chosen and
 * refreshes the swipe state. refreshInteractionSpace does nothing until createInteractionSpace has
 * built the views.
 */
package at.sollaria.knowledgepulse.feature.cards.card_views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.sollaria.knowledgepulse.feature.cards.card_state.CardState;
import at.sollaria.knowledgepulse.feature.cards.card_state.VocCardState;
import at.sollaria.knowledgepulse.feature.cards.model.CardModel;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoColoredIcon;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconColorType;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconKey;
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper;

import timber.log.Timber;

/**
 * Vocabulary card: the first phase shows the question, the second the solution, and the user
 * rates whether the own answer was right.
 */
public class NeoLearnVocCardView extends NeoAbstractLearnCardView<VocCardState> {
  /**
   * The views in these fields are created in createInteractionSpace and stay null before it runs;
   * refreshInteractionSpace checks this field to tell whether they exist yet.
   */
  private TextView solutionText;
  private LinearLayout ratingBar;
  private ImageButton knewButton;
  private ImageButton didNotKnowButton;

  public NeoLearnVocCardView(Context context, VocCardState state) {
    super(context, CardModel.CardType.TYPE_VOC, state);
  }

  @Override
  public void createInteractionSpace(ViewGroup interactionSpace) {
    final Context context = interactionSpace.getContext();
    LinearLayout column = new LinearLayout(context);
    column.setOrientation(LinearLayout.VERTICAL);
    interactionSpace.addView(column, new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    createDivider(column);

    solutionText = new TextView(context);
    solutionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    solutionText.setTypeface(Typeface.DEFAULT_BOLD);
    solutionText.setGravity(Gravity.CENTER_HORIZONTAL);
    solutionText.setPadding(0, dp(12), 0, dp(12));
    column.addView(solutionText, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    ratingBar = new LinearLayout(context);
    ratingBar.setOrientation(LinearLayout.HORIZONTAL);
    ratingBar.setGravity(Gravity.CENTER);
    knewButton = createRatingButton(context, NeoIconKey.IC_CORRECT);
    didNotKnowButton = createRatingButton(context, NeoIconKey.IC_INCORRECT);
    ratingBar.addView(knewButton);
    ratingBar.addView(didNotKnowButton);
    column.addView(ratingBar, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    // Each button only passes its verdict; rate decides whether the tap counts.
    knewButton.setOnClickListener(v -> rate(true));
    didNotKnowButton.setOnClickListener(v -> rate(false));

    // Brings the new views in line with the current phase, so a card that is already in its second
    // phase shows its solution and stored rating at once.
    refreshInteractionSpace(cardState.getStatePhase());
  }

  @Override
  protected void refreshInteractionSpace(CardState.StatePhase phase) {
    // A phase change can arrive before createInteractionSpace has built the views; without this
    // check the calls below would hit null fields.
    if (solutionText == null) {
      return;
    }
    final boolean showSolution = phase == CardState.StatePhase.STATE_SECOND;
    // The text is set in both phases, so it is already in place when the second phase makes it
    // visible.
    solutionText.setText(fromHtml(cardState.getSolutionText()));
    solutionText.setVisibility(showSolution ? View.VISIBLE : View.GONE);
    ratingBar.setVisibility(showSolution ? View.VISIBLE : View.GONE);
    refreshRating();
  }

  private void rate(boolean correct) {
    // Taps before the solution is shown are ignored, so no rating can be stored in the first
    // phase.
    if (!cardState.isSecondState()) {
      return;
    }
    cardState.setWasCorrect(correct);
    refreshRating();
    // Runs after setWasCorrect, so the swipe state is refreshed with the new rating already
    // stored.
    refreshSwipeState();
  }

  /**
   * Example: once answered with wasCorrect true, the knew button keeps alpha 1 and the other drops
   * to 0.3; before any answer both stay at 1.
   */
  private void refreshRating() {
    // the chosen rating stays fully visible, the other one is faded out
    if (cardState.isAnswered()) {
      knewButton.setAlpha(cardState.wasCorrect() ? 1f : 0.3f);
      didNotKnowButton.setAlpha(cardState.wasCorrect() ? 0.3f : 1f);
    } else {
      knewButton.setAlpha(1f);
      didNotKnowButton.setAlpha(1f);
    }
  }

  /**
   * If the icon lookup throws or returns null, the button is still returned without an image; each
   * button is 56 by 56 with 16 of margin on both sides.
   */
  private ImageButton createRatingButton(Context context, NeoIconKey iconKey) {
    ImageButton button = new ImageButton(context);
    // Removing the default background leaves only the icon visible.
    button.setBackground(null);
    try {
      NeoColoredIcon icon = NeoSkinningHelper.Companion.getInstance().getNeoIcon(iconKey, NeoIconColorType.SECONDARY);
      if (icon != null) {
        button.setImageDrawable(icon.getDrawable(context));
      }
    } catch (Exception e) {
      Timber.w(e, "Icon %s not available", iconKey);
    }
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(56), dp(56));
    params.setMargins(dp(16), 0, dp(16), 0);
    button.setLayoutParams(params);
    return button;
  }
}
