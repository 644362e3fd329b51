/*
 * One match-list row built in code: the opponent's profile picture, the opponent's name in bold
 * above the course title, and a cancel button at the end. The setters fill the row from a course
 * and a public profile, showing empty text for null values. The cancel button is hidden until a
 * click listener is set.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.PublicUserProfile;

/**
 * One match in the match list: the opponent's picture and name, the course title and, for
 * invitations that may be declined, a cancel button.
 */
public class KMListEntryView extends LinearLayout {

    private final UserProfileWidget profileWidget;
    private final TextView opponentNameView;
    private final TextView courseTitleView;
    private final ImageButton cancelButton;

    public KMListEntryView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(8);
        setPadding(padding, padding, padding, padding);

        profileWidget = new UserProfileWidget(context, null);
        // A fixed 48 dp square for the profile picture.
        addView(profileWidget, new LayoutParams(dp(48), dp(48)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        // Padding only at the sides keeps the texts away from the picture and the button.
        texts.setPadding(padding, 0, padding, 0);

        opponentNameView = new TextView(context);
        opponentNameView.setTypeface(opponentNameView.getTypeface(), Typeface.BOLD);
        opponentNameView.setSingleLine(true);
        texts.addView(opponentNameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        courseTitleView = new TextView(context);
        courseTitleView.setSingleLine(true);
        texts.addView(courseTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // A width of zero with weight 1 lets the texts fill the remaining space, which pushes the
        // cancel button to the end of the row.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        cancelButton = new ImageButton(context);
        cancelButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // A transparent background, so only the icon shows.
        cancelButton.setBackgroundColor(0);
        // Not focusable, so the button does not take focus away from the row when it sits in a
        // list.
        cancelButton.setFocusable(false);
        cancelButton.setVisibility(GONE);
        addView(cancelButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCourse(Course course) {
        courseTitleView.setText(course != null ? course.getTitle() : "");
    }

    public void setOpponentProfile(PublicUserProfile profile) {
        profileWidget.setUserProfile(profile);
        // A missing profile or display name shows an empty name instead of leaving an earlier one.
        opponentNameView.setText(profile != null && profile.getDisplayName() != null ? profile.getDisplayName() : "");
    }

    /**
     * A null listener hides the cancel button.
     */
    public void setOnCancelClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
        // Visibility follows the listener, so the button appears only when it does something.
        cancelButton.setVisibility(listener != null ? VISIBLE : GONE);
    }

    /**
     * Converts dp to whole pixels. For example, 8 dp at a density of 2.0 gives 16 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
