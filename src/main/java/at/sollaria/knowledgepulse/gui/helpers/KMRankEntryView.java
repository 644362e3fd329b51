/*
 * Shows one ranking row: rank, user name and points, next to a profile image widget, all inflated
 * from km_rankentry into this frame. setRankEntry writes a placeholder name built from the user
 * id; setUserProfile then replaces it with the display name and passes the profile to the image
 * widget. setUserProfile must therefore be called after setRankEntry.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.PublicUserProfile;
import at.sollaria.knowledgepulse.common.RankEntry;

public class KMRankEntryView extends FrameLayout {

    private TextView mTvRank;
    private TextView mTvUserName;
    private TextView mTvPoints;
    private UserProfileWidget mProfileWidget;

    public KMRankEntryView(Context context) {
        this(context, null, false);
    }

    public KMRankEntryView(Context context, AttributeSet attrs, boolean attachToParent) {
        super(context, attrs);
        initWidgets();
    }

    private void initWidgets() {
        // Inflating with this view as root attaches the layout's views as children of the frame.
        View root = inflate(getContext(), R.layout.km_rankentry, this);

        mProfileWidget = root.findViewById(R.id.km_rankentry_profileImg);
        mTvRank = root.findViewById(R.id.km_rankentry_rank);
        mTvUserName = root.findViewById(R.id.km_rankentry_username);
        mTvPoints = root.findViewById(R.id.km_rankentry_points);
    }

    public void setRankEntry(RankEntry user) {
        // Example: rank 3 is shown as "3.", and the points are turned into text by string
        // concatenation.
        mTvRank.setText(user.getRank() + ".");
        mTvUserName.setText("User " + user.getUserId());
        mTvPoints.setText("" + user.getPoints());
    }

    public void setUserProfile(PublicUserProfile profile) {
        mTvUserName.setText(profile.getDisplayName());
        mProfileWidget.setUserProfile(profile);
    }

    /**
     * true gives a gray background and bold rank, name and points; false makes the background
     * transparent.
     */
    public void setHighlighted(boolean admin) {
        if (admin) {
            setBackgroundColor(getResources().getColor(R.color.km_line_gray));
            mTvRank.setTypeface(null, Typeface.BOLD);
            mTvUserName.setTypeface(null, Typeface.BOLD);
            mTvPoints.setTypeface(null, Typeface.BOLD);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
