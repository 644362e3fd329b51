package at.sollaria.knowledgepulse.feature.cards.card_views;

import android.content.Context;
import android.view.ViewGroup;

import at.sollaria.knowledgepulse.feature.cards.card_state.CardState;
import at.sollaria.knowledgepulse.feature.cards.model.CardModel;

/**
 * Info card: only question text and multimedia, nothing to answer.
 */
public class NeoLearnInfoCardView extends NeoAbstractLearnCardView<CardState> {

  public NeoLearnInfoCardView(Context context, CardState state) {
    super(context, CardModel.CardType.TYPE_INFO, state);
  }

  @Override
  public void createInteractionSpace(ViewGroup interactionSpace) {
    // nothing to interact with
  }

  @Override
  protected void refreshInteractionSpace(CardState.StatePhase phase) {
    // nothing to refresh
  }
}
