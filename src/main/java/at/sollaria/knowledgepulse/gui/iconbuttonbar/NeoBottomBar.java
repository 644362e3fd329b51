/*
 * Builds five buttons once, in a fixed left-to-right order: back, index, search, create-card and
 * feedback. Two entry points switch their visibility. refreshViews restores the normal layout with
 * back hidden and hands each of the other four buttons the matching course switch.
 * refreshFeedbackBackOnly hides the three content buttons and shows back, and it leaves feedback
 * as it was.
 */
package at.sollaria.knowledgepulse.gui.iconbuttonbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconColorType;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconKey;
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper;
import at.sollaria.parents.BaseFoxFragment;

/**
 * Bar below the learning cards with the index, search, create-card and feedback buttons. Which
 * buttons are shown follows the course's feature switches. In index or browse mode only the
 * back and feedback buttons remain.
 */
public class NeoBottomBar extends LinearLayout {

    private final BackButton backButton;
    private final IndexButton indexButton;
    private final SearchButton searchButton;
    private final CreateCardButton createCardButton;
    private final FeedbackButton feedbackButton;

    public NeoBottomBar(Context context) {
        this(context, null);
    }

    public NeoBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        backButton = new BackButton(context);
        // Back starts hidden, so a new bar shows the normal layout until refreshFeedbackBackOnly
        // is called.
        backButton.setVisibility(GONE);
        indexButton = new IndexButton(context, null);
        searchButton = new SearchButton(context, null);
        createCardButton = new CreateCardButton(context, null);
        feedbackButton = new FeedbackButton(context, null);

        addButton(backButton);
        addButton(indexButton);
        addButton(searchButton);
        addButton(createCardButton);
        addButton(feedbackButton);
    }

    private void addButton(View button) {
        // Hidden buttons are GONE and take no space, so the visible ones share the width evenly,
        // and two visible buttons get half each.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void refreshViews(BaseFoxFragment fragment, Card card, Course course) {
        // Visibility is reset first because refreshFeedbackBackOnly may have changed it, and
        // without this reset the bar would stay in back-only mode.
        backButton.setVisibility(GONE);
        indexButton.setVisibility(VISIBLE);
        searchButton.setVisibility(VISIBLE);
        createCardButton.setVisibility(VISIBLE);
        feedbackButton.setVisibility(VISIBLE);

        // The course must not be null, because its switches are read without a check.
        indexButton.prepareIndexButton(course.isIndexEnabled());
        searchButton.prepareSearchButton(course.isSearchEnabled());
        createCardButton.prepareCreateCardButton(course.isCreateCardEnabled());
        // A null card passes a null id on to the feedback button.
        feedbackButton.prepareFeedbackButton(fragment, card != null ? card.getId() : null,
                course.isFeedbackEnabled());
    }

    /**
     * The feedback button's visibility is not touched here, so it stays as the last refreshViews
     * left it.
     */
    public void refreshFeedbackBackOnly() {
        indexButton.setVisibility(GONE);
        searchButton.setVisibility(GONE);
        createCardButton.setVisibility(GONE);
        backButton.setVisibility(VISIBLE);
    }

    /**
     * Closes the screen the bar is shown in.
     */
    private static class BackButton extends AbstractIconButton {

        BackButton(Context context) {
            super(context, null);
            textView.setText(R.string.btn_back);
            refreshImageDrawable();
            setOnClickListener(v -> {
                // Only an Activity context can be sent back, so with any other context the click
                // does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            });
        }

        @Override
        protected Drawable getSpecificImageOrStateList() {
            return NeoSkinningHelper.Companion.getInstance()
                    .getNeoIcon(NeoIconKey.IC_BB_BACK, NeoIconColorType.ON_PRIMARY)
                    .getDrawable(getContext());
        }
    }
}
