/*
 * Shows a multiple-choice card where one answer is selected, with one MCSSItemView per AnswerState
 * in a vertical list separated by dividers. A click first clears every view and every state, then
 * selects the clicked answer, so at most one stays selected after a click. Answers marked finished
 * ignore clicks. refreshInteractionSpace rebinds the existing views to the current states by
 * index, so createInteractionSpace must run first.
 */
package at.sollaria.knowledgepulse.feature.cards.card_views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import at.sollaria.knowledgepulse.feature.cards.card_interactions.MCSSItemView;
import at.sollaria.knowledgepulse.feature.cards.card_state.CardState;
import at.sollaria.knowledgepulse.feature.cards.card_state.MCSSCardState;
import at.sollaria.knowledgepulse.feature.cards.model.AnswerState;
import at.sollaria.knowledgepulse.feature.cards.model.CardModel;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class NeoLearnMCSSCardView extends NeoAbstractLearnCardView<MCSSCardState> {
  protected View view;

  /**
   * Item views in answer-state order; index i pairs with state i in both refresh and click
   * handling.
   */
  private List<MCSSItemView> itemViewList;

  public NeoLearnMCSSCardView(Context context, MCSSCardState state) {
    super(context, CardModel.CardType.TYPE_MCSS, state);
  }

  @Override
  public void createInteractionSpace(final ViewGroup interactionSpace) {
    List<AnswerState> answersStates = cardState.getAnswersStates();

    itemViewList = new ArrayList<>();

    LinearLayout linearLayout = new LinearLayout(interactionSpace.getContext());
    linearLayout.setOrientation(LinearLayout.VERTICAL);

    // Add linear layout to the interaction space
    interactionSpace.addView(
        linearLayout,
        new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    // Leading divider; each item adds one after itself, so n answers give n + 1 dividers.
    createDivider(linearLayout);

    for (AnswerState currentAnswerState : answersStates) {
      MCSSItemView mcssItemView = new MCSSItemView(interactionSpace.getContext(), null);
      mcssItemView.setLayoutParams(
          new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      mcssItemView.refreshState(currentAnswerState);
      mcssItemView.setListener((v, isChecked) -> handleItemClick(mcssItemView, currentAnswerState));
      linearLayout.addView(mcssItemView);
      itemViewList.add(mcssItemView);
      // Divider between MCSSOptionViews
      createDivider(linearLayout);
    }
  }

  @Override
  protected void refreshInteractionSpace(CardState.StatePhase phase) {
    List<AnswerState> newStateList = cardState.getAnswersStates();

    int itemSize = itemViewList.size();
    int stateListSize = newStateList.size();

    // A mismatch triggers a state repair, but this pass still covers only the shorter of the two
    // lists.
    if (itemSize != stateListSize) {
      cardState.repairState();
      Timber.e("Should not happen");
    }

    for (int i = 0; i < itemSize && i < stateListSize; i++) {
      AnswerState currentItemState = newStateList.get(i);
      MCSSItemView mcssItemView = itemViewList.get(i);

      mcssItemView.refreshState(currentItemState);
      // Rebinding the listener also restores it on views whose listener was removed by a click on
      // a finished answer.
      mcssItemView.setListener((v, isChecked) -> handleItemClick(mcssItemView, currentItemState));
    }
  }

  private void handleItemClick(MCSSItemView view, AnswerState answerState) {
    List<AnswerState> stateList = cardState.getAnswersStates();

    // Ignore clicks on answers that are already finished
    if (answerState.isFinished()) {
      Timber.d("Ignore click on finished answer");
      // From now on, clicks on this option do nothing until refreshInteractionSpace sets a
      // listener again.
      view.setListener(null); // remove the listener for this option
      return;
    }

    // Every view is unchecked, including the clicked one; refreshState below redraws only the
    // clicked view from its state.
    for (MCSSItemView itemView : itemViewList) {
      itemView.uncheck();
    }

    // Clearing all states first keeps a single selection. If A was selected and C is clicked, A
    // becomes false and C true.
    for (AnswerState itemState : stateList) {
      itemState.setSelected(false);
    }

    answerState.setSelected(true);
    view.refreshState(answerState);
    refreshSwipeState();
  }
}
