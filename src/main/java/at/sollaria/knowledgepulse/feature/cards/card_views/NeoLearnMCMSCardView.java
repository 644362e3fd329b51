/*
 * Shows a multiple-choice card where any number of answers can be selected, with one MCMSItemView
 * per AnswerState in a vertical list. Dividers are placed before, between and after the items.
 * Each click toggles only its own answer and then updates the swipe state. refreshInteractionSpace
 * reuses the views built by createInteractionSpace, pairing them with states by index, so it must
 * run after that method.
 */
package at.sollaria.knowledgepulse.feature.cards.card_views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import at.sollaria.knowledgepulse.feature.cards.card_interactions.MCMSItemView;
import at.sollaria.knowledgepulse.feature.cards.card_state.CardState;
import at.sollaria.knowledgepulse.feature.cards.card_state.MCMSCardState;
import at.sollaria.knowledgepulse.feature.cards.model.AnswerState;
import at.sollaria.knowledgepulse.feature.cards.model.CardModel;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class NeoLearnMCMSCardView extends NeoAbstractLearnCardView<MCMSCardState> {
  /**
   * Item views, kept in the same order as the answer states, so index i shows state i.
   */
  private List<MCMSItemView> mcmsItemViews;

  public NeoLearnMCMSCardView(Context context, MCMSCardState state) {
    super(context, CardModel.CardType.TYPE_MCMS, state);
  }

  @Override
  public void createInteractionSpace(final ViewGroup interactionSpace) {
    List<AnswerState> stateList = cardState.getAnswersStates();
    mcmsItemViews = new ArrayList<>();
    cardState.refreshState();

    LinearLayout linearLayout = new LinearLayout(interactionSpace.getContext());
    linearLayout.setOrientation(LinearLayout.VERTICAL);

    // Add linear layout to the interaction space
    interactionSpace.addView(
        linearLayout,
        new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    // Leading divider; with three answers, the loop adds three more, four in all.
    createDivider(linearLayout);

    for (AnswerState answerState : stateList) {
      MCMSItemView mcmsItemView = new MCMSItemView(interactionSpace.getContext(), null);
      mcmsItemView.setLayoutParams(
          new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      mcmsItemView.refreshState(answerState);
      mcmsItemView.setListener((v, isChecked) -> handleItemClick(mcmsItemView, answerState));
      linearLayout.addView(mcmsItemView);
      mcmsItemViews.add(mcmsItemView);
      // Divider between MCMSOptionViews
      createDivider(linearLayout);
    }
  }

  @Override
  protected void refreshInteractionSpace(CardState.StatePhase phase) {
    List<AnswerState> newStateList = cardState.getAnswersStates();

    int itemSize = mcmsItemViews.size();
    int stateListSize = newStateList.size();

    // On a size mismatch the state is repaired and logged, but the old list is still used and the
    // loop stops at the shorter size. With four views and three states, only the first three are
    // refreshed.
    if (itemSize != stateListSize) {
      cardState.repairState();
      Timber.e("Should not happen");
    }

    for (int i = 0; i < itemSize && i < stateListSize; i++) {
      AnswerState currentItemState = newStateList.get(i);
      MCMSItemView mcmsItemView = mcmsItemViews.get(i);

      mcmsItemView.refreshState(currentItemState);
      // The listener is replaced so that clicks toggle the current state object rather than the
      // one captured when the view was built.
      mcmsItemView.setListener((v, isChecked) -> handleItemClick(mcmsItemView, currentItemState));
    }
  }

  private void handleItemClick(MCMSItemView view, AnswerState answerState) {
    // Flips selection: clicking a selected answer deselects it, and other answers are unaffected.
    answerState.setSelected(!answerState.isSelected());
    view.refreshState(answerState);
    refreshSwipeState();
  }
}
