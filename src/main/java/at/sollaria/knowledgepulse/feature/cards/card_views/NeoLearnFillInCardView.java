/*
 * Builds the answer area of a fill-in card: a FillInQuestionLayout holding the gaps is added to
 * the given container. The FillInBlock, parsed from the question text, is kept both in the card
 * state and in lastFillInBlock. In test result mode, the block's given answers are set to each
 * part's first valid answer or to empty, depending on whether the test answers were correct.
 * refreshInteractionSpace removes the layout and rebuilds it through createInteractionSpace, using
 * the stored interactionSpace and questionLayout fields. beforeEvaluation copies the typed gap
 * texts into the block's answer parts by index, so it needs a layout created beforehand.
 */
package at.sollaria.knowledgepulse.feature.cards.card_views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import at.sollaria.knowledgepulse.business.model.domain.FillInAnswerPart;
import at.sollaria.knowledgepulse.business.model.domain.FillInBlock;
import at.sollaria.knowledgepulse.feature.cards.card_state.CardState;
import at.sollaria.knowledgepulse.feature.cards.card_state.FillInCardState;
import at.sollaria.knowledgepulse.feature.cards.model.CardModel;
import at.sollaria.knowledgepulse.gui.helpers.FillInQuestionLayout;
import at.sollaria.knowledgepulse.gui.helpers.HtmlSupportTextView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class NeoLearnFillInCardView extends NeoAbstractLearnCardView<FillInCardState> {
  private ViewGroup interactionSpace;
  private FillInQuestionLayout questionLayout;
  /**
   * Block from an earlier build of this view; test result mode prefers it over the state's block
   * and then leaves its given answers untouched.
   */
  private FillInBlock lastFillInBlock;
  protected View view;

  public NeoLearnFillInCardView(Context context, FillInCardState state) {
    super(context, CardModel.CardType.TYPE_FILL_IN, state);
  }

  @Override
  public void createInteractionSpace(final ViewGroup interactionSpace) {
    // Question Layout
    FillInQuestionLayout questionLayout = new FillInQuestionLayout(this.getContext(), null);
    FrameLayout.LayoutParams questionLayoutLayoutParams =
        new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    questionLayout.setLayoutParams(questionLayoutLayoutParams);
    interactionSpace.addView(questionLayout, questionLayoutLayoutParams);
    this.questionLayout = questionLayout;
    this.interactionSpace = interactionSpace;
    // The question is shown through the fill-in layout, so the inherited HTML text view is hidden.
    htmlText.setVisibility(View.GONE);

    if (cardState.getTestResultMode()) {
      FillInBlock fillInBlock = null;
      if (this.lastFillInBlock != null) {
        fillInBlock = this.lastFillInBlock;
      } else {
        fillInBlock = cardState.getFillInBlock();
      }
      // Last fallback: with neither a previous nor a stored block, the question is parsed again
      // and the result is saved into the state for later builds and for evaluation.
      if(fillInBlock == null) {
        fillInBlock = FillInBlock.createFromQuestionString(convertHtmlToText(this.getContext(), cardState.getSafeQuestionText()));
        cardState.setFillInBlock(fillInBlock);
      }
      // Given answers are overwritten only when no earlier block exists; a block reused from
      // lastFillInBlock keeps the answers it already had.
      if (this.lastFillInBlock == null) {
        List<FillInAnswerPart> answersToBeUpdated = fillInBlock.getAnswerParts();

        boolean setToCorrectAnswer = cardState.getTestAnswersWereCorrect();
        //set to correct or empty answer
        for (int i = 0; i < answersToBeUpdated.size(); i++) {
          FillInAnswerPart temp = answersToBeUpdated.get(i);
          // Null answer parts are skipped and keep no given answer.
          if(temp != null)
            temp.setGivenAnswer(setToCorrectAnswer ? temp.getFirstValidAnswer() : "");
        }
      }

      questionLayout.fill(fillInBlock, true);
    } else {
      // In the first state, every build parses a new block, so any answers held by a previous
      // block are replaced.
      if (cardState.isFirstState()) {
        FillInBlock fillInBlock = FillInBlock.createFromQuestionString(convertHtmlToText(this.getContext(), cardState.getSafeQuestionText()));
        questionLayout.fill(fillInBlock, false);
        cardState.setFillInBlock(fillInBlock);
        this.lastFillInBlock = fillInBlock;
      } else {
        // Check if we have a current fillInBlock
        FillInBlock fillInBlock = cardState.getFillInBlock();
        if (fillInBlock != null) {
          questionLayout.fill(fillInBlock, true);
        }
        // If the state has no block, nothing is filled and lastFillInBlock becomes null.
        this.lastFillInBlock = fillInBlock;
      }
    }
  }

  @Override
  protected void refreshInteractionSpace(CardState.StatePhase phase) {
    // The first state is not rebuilt; only a debug line is logged.
    if (cardState.isFirstState()) {
      Timber.d("NeoLearnFillInCardView has no createInteractionSpace for FirstState");
    } else {
      // If createInteractionSpace has never run, there is no container and nothing is rebuilt.
      if (this.interactionSpace != null) {
        if(this.questionLayout != null) {
          // first get rid of all old views
          this.questionLayout.removeAllViews();
          // The old layout must leave the container first, or the rebuild would stack a second
          // layout under it.
          this.interactionSpace.removeView(this.questionLayout);
          this.questionLayout = null;
        }
        // create a new instance
        createInteractionSpace(interactionSpace);
      }
      Timber.d("Hide HTmlText for FillIn Cards");
      htmlText.setVisibility(View.GONE);
    }
  }

  @Override
  public void beforeEvaluation() {
    super.beforeEvaluation();
    // The i-th gap text goes to the i-th answer part. This requires a stored block and at least as
    // many gap fields as answer parts; otherwise the lookup throws.
    List<String> userAnswers = getUserAnswers();
    FillInBlock fillInBlock = cardState.getFillInBlock();

    for (int i = 0; i < fillInBlock.getAnswerParts().size(); i++) {
      FillInAnswerPart temp = fillInBlock.getAnswerParts().get(i);
      if(temp != null)
        temp.setGivenAnswer(userAnswers.get(i));
    }
  }

  /**
   * Texts are returned in the order the layout lists its gap fields, which is the index order
   * beforeEvaluation relies on.
   */
  private List<String> getUserAnswers() {
    List<EditText> userAnswers = questionLayout.getFillInViews();
    List<String> answers = new ArrayList<>();
    for (int i = 0; i < userAnswers.size(); i++) {
      EditText editText = userAnswers.get(i);
      answers.add(editText.getText().toString());
    }
    return answers;
  }

  /**
   * The string is run through an HtmlSupportTextView and read back, so the block is parsed from
   * the text that view displays rather than from the raw string.
   */
  private String convertHtmlToText(Context context, String questionString) {
    HtmlSupportTextView tempTextView = new HtmlSupportTextView(context, null);
    tempTextView.setText(questionString);
    questionString = tempTextView.getText().toString();
    return questionString;
  }
}
