/*
 * Maps a card state to the learning card view that displays it, choosing by the state's runtime
 * type. Each supported state class gets its own view, built with the factory's context and the
 * state cast to that class. Any other state falls back to the info card view, which accepts a
 * plain CardState.
 */
package at.sollaria.knowledgepulse.feature.cards;

import android.content.Context;

import at.sollaria.knowledgepulse.feature.cards.card_state.CardState;
import at.sollaria.knowledgepulse.feature.cards.card_state.FillInCardState;
import at.sollaria.knowledgepulse.feature.cards.card_state.MCMSCardState;
import at.sollaria.knowledgepulse.feature.cards.card_state.MCSSCardState;
import at.sollaria.knowledgepulse.feature.cards.card_state.OrderCardState;
import at.sollaria.knowledgepulse.feature.cards.card_state.VocCardState;
import at.sollaria.knowledgepulse.feature.cards.card_views.NeoAbstractLearnCardView;
import at.sollaria.knowledgepulse.feature.cards.card_views.NeoLearnFillInCardView;
import at.sollaria.knowledgepulse.feature.cards.card_views.NeoLearnInfoCardView;
import at.sollaria.knowledgepulse.feature.cards.card_views.NeoLearnMCMSCardView;
import at.sollaria.knowledgepulse.feature.cards.card_views.NeoLearnMCSSCardView;
import at.sollaria.knowledgepulse.feature.cards.card_views.NeoLearnOrderCardView;
import at.sollaria.knowledgepulse.feature.cards.card_views.NeoLearnVocCardView;

import timber.log.Timber;

/**
 * Creates the card view matching the type of a card state.
 */
public class CardViewFactory {
  private final Context context;

  /**
   * The context may be null; this is only checked when a view is created.
   */
  public CardViewFactory(Context context) {
    this.context = context;
  }

  /**
   * Returns null when there is no context (the screen is gone) or no state. States of unknown
   * types are shown as info cards.
   */
  public NeoAbstractLearnCardView<?> createCardViewFor(CardState cardState) {
    // Missing input is logged as a warning, not thrown, so callers must handle a null view.
    if (context == null || cardState == null) {
      Timber.w("Cannot create card view: context %s, state %s", context, cardState);
      return null;
    }
    // The instanceof checks run in order, so a state that is an instance of more than one of these
    // classes gets the view of the first match.
    if (cardState instanceof FillInCardState) {
      return new NeoLearnFillInCardView(context, (FillInCardState) cardState);
    } else if (cardState instanceof MCMSCardState) {
      return new NeoLearnMCMSCardView(context, (MCMSCardState) cardState);
    } else if (cardState instanceof MCSSCardState) {
      return new NeoLearnMCSSCardView(context, (MCSSCardState) cardState);
    } else if (cardState instanceof OrderCardState) {
      return new NeoLearnOrderCardView(context, (OrderCardState) cardState);
    } else if (cardState instanceof VocCardState) {
      return new NeoLearnVocCardView(context, (VocCardState) cardState);
    }
    // Reached for every state type not matched above, including CardState subclasses not listed in
    // this chain.
    return new NeoLearnInfoCardView(context, cardState);
  }
}
