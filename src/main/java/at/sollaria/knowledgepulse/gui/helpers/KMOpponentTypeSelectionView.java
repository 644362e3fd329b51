/*
 * Builds a white vertical menu of four tappable rows for choosing an opponent: random, previous,
 * course subscribers, and invite. Each row has an icon and is followed by a one-dp separator. The
 * hosting screen registers a click listener per row and can hide any row together with its
 * separator. Rows read the listener fields only at click time, so listeners may be set after
 * construction, and a row whose listener is null ignores taps.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconColorType;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconKey;
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper;

public class KMOpponentTypeSelectionView extends LinearLayout {
    /**
     * Type codes passed to OpponentTypeRow to pick each row's text, icon and listener field.
     */
    private static final int RANDOM = 0;
    private static final int PREVIOUS = 1;
    private static final int SUBSCRIBERS = 2;
    private static final int INVITE = 3;
    /**
     * Each separator sits directly below its row and is hidden or shown together with it.
     */
    private View mRandomSeperator;
    private View mPreviousSeperator;
    private View mSubscriberSeperator;
    private View mInvitationSeperator;
    /**
     * Null until the host sets them; a tap on a row whose listener is still null does nothing.
     */
    private OnClickListener mOnRandomClickedListener;
    private OnClickListener mOnInvitationClickedListener;
    private OnClickListener mOnPreviousClickedListener;
    private OnClickListener mOnSubscribersClickedListener;
    private OpponentTypeRow mRandomOpponentView;
    private OpponentTypeRow mPreviousOpponentView;
    private OpponentTypeRow mInvitationOpponentView;
    private OpponentTypeRow mSubscriberOpponentView;

    /**
     * Only the inflation constructor exists, so the view is meant to be declared in a layout. All
     * rows are created here, before any listener can be set.
     */
    public KMOpponentTypeSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);

        initViews();
    }

    public void setOnRandomClickedListener(OnClickListener onRandomClickedListener) {
        this.mOnRandomClickedListener = onRandomClickedListener;
    }

    public void setOnInvitationClickedListener(OnClickListener onInvitationClickedListener) {
        this.mOnInvitationClickedListener = onInvitationClickedListener;
    }

    public void setOnPreviousClickedListener(OnClickListener onPreviousClickedListener) {
        this.mOnPreviousClickedListener = onPreviousClickedListener;
    }

    public void setOnSubscribersClickedListener(OnClickListener onSubscribersClickedListener) {
        this.mOnSubscribersClickedListener = onSubscribersClickedListener;
    }

    private void initViews() {
        // Full width, with the height taken from the row's text and icon.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Rows are added top to bottom as random, previous, subscribers, invite, each followed by
        // its separator, so the last child is always a separator.
        mRandomOpponentView = new OpponentTypeRow(getContext(), RANDOM);
        addView(mRandomOpponentView, lp);

        mRandomSeperator = createSeparator();
        addView(mRandomSeperator);

        mPreviousOpponentView = new OpponentTypeRow(getContext(), PREVIOUS);
        addView(mPreviousOpponentView, lp);

        mPreviousSeperator = createSeparator();
        addView(mPreviousSeperator);

        mSubscriberOpponentView = new OpponentTypeRow(getContext(), SUBSCRIBERS);
        addView(mSubscriberOpponentView, lp);

        mSubscriberSeperator = createSeparator();
        addView(mSubscriberSeperator);

        mInvitationOpponentView = new OpponentTypeRow(getContext(), INVITE);
        addView(mInvitationOpponentView, lp);

        mInvitationSeperator = createSeparator();
        addView(mInvitationSeperator);
    }

    /**
     * One dp tall: Math.round(density) gives 1 px at density 1 and 3 px at 2.75. The fixed tag
     * lets the separator be found with findViewWithTag.
     */
    protected View createSeparator() {
        View view = new View(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                Math.round(getResources().getDisplayMetrics().density));
        view.setLayoutParams(lp);
        view.setTag("skinableSeparator");
        return view;
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and applies it to the row and its separator alike, so
     * hiding a row leaves no stray line behind.
     */
    public void setRandomOpponentVisibility(int visibility) {
        mRandomOpponentView.setVisibility(visibility);
        mRandomSeperator.setVisibility(visibility);
    }

    public void setSubscriberOpponentVisibility(int visibility) {
        mSubscriberOpponentView.setVisibility(visibility);
        mSubscriberSeperator.setVisibility(visibility);
    }

    public void setPreviousOpponentVisibility(int visibility) {
        mPreviousOpponentView.setVisibility(visibility);
        mPreviousSeperator.setVisibility(visibility);
    }

    public void setInvitationOpponentVisibility(int visibility) {
        mInvitationOpponentView.setVisibility(visibility);
        mInvitationSeperator.setVisibility(visibility);
    }

    /**
     * An inner class, so the click lambdas can read the outer view's listener fields.
     */
    private class OpponentTypeRow extends AppCompatTextView {
        public OpponentTypeRow(Context context, int type) {
            super(context);

            setTextAppearance(getContext(), R.style.KPTextViewHeadline);
            setGravity(Gravity.CENTER_VERTICAL);
            // These are raw pixels, not dp, so the padding looks smaller on denser screens.
            setPadding(16, 16, 16, 16);

            // A type code outside the four constants matches no case, which leaves a row with no
            // text, icon or click handling.
            switch (type) {
                case RANDOM:
                    setText(R.string.match_randomOpponent);
                    // Puts the skinned icon, in the secondary colour, on the left side at its
                    // intrinsic size.
                    setCompoundDrawablesWithIntrinsicBounds(
                            NeoSkinningHelper.Companion.getInstance().getNeoIcon(NeoIconKey.IC_RANDOM, NeoIconColorType.SECONDARY).getDrawable(getContext()),
                            null,
                            null,
                            null);
                    // Looks the listener up on every tap, so a listener set or replaced later
                    // still takes effect.
                    setOnClickListener(v -> {
                        if (mOnRandomClickedListener != null) {
                            mOnRandomClickedListener.onClick(v);
                        }
                    });
                    break;
                case PREVIOUS:
                    setText(R.string.match_previousOpponent);
                    setCompoundDrawablesWithIntrinsicBounds(
                            NeoSkinningHelper.Companion.getInstance().getNeoIcon(NeoIconKey.IC_RECENTOPPONENT, NeoIconColorType.SECONDARY).getDrawable(getContext()),
                            null,
                            null,
                            null);
                    setOnClickListener(v -> {
                        if (mOnPreviousClickedListener != null) {
                            mOnPreviousClickedListener.onClick(v);
                        }
                    });
                    break;
                case SUBSCRIBERS:
                    setText(R.string.match_courseSubscriberOpponents);
                    setCompoundDrawablesWithIntrinsicBounds(
                            NeoSkinningHelper.Companion.getInstance().getNeoIcon(NeoIconKey.IC_SUBSCRIBERS, NeoIconColorType.SECONDARY).getDrawable(getContext()),
                            null,
                            null,
                            null);
                    setOnClickListener(v -> {
                        if (mOnSubscribersClickedListener != null) {
                            mOnSubscribersClickedListener.onClick(v);
                        }
                    });
                    break;
                case INVITE:
                    setText(R.string.match_inviteFriend);
                    setCompoundDrawablesWithIntrinsicBounds(
                            NeoSkinningHelper.Companion.getInstance().getNeoIcon(NeoIconKey.IC_SHARE, NeoIconColorType.SECONDARY).getDrawable(getContext()),
                            null,
                            null,
                            null);
                    setOnClickListener(v -> {
                        if (mOnInvitationClickedListener != null) {
                            mOnInvitationClickedListener.onClick(v);
                        }
                    });
                    break;
            }
        }
    }
}
