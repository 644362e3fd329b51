/*
 * Shows one white icon per turn of a round in a right-aligned horizontal row, marking each turn as
 * correct, incorrect or unanswered for the current user. setRoundTurns sorts the turns by
 * position, clears earlier icons and adds one ImageView per turn. All icons share the layout
 * params built in the constructor.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.Turn;
import at.sollaria.knowledgepulse.helpers.TurnUtil;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconColorType;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconKey;
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class KMRoundProgressIndicatorView extends LinearLayout {
    /**
     * Shared by every icon: wrap width, full height and micro padding on the left and right.
     */
    LayoutParams mParams;

    public KMRoundProgressIndicatorView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.realMicroPadding);
        mParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.realMicroPadding);
    }

    public void setRoundTurns(List<Turn> roundTurns) {
        // Sorts the caller's list in place, so the caller also sees the new order. Math.signum
        // reduces the position difference to -1, 0 or 1 before the int cast.
        Collections.sort(roundTurns, new Comparator<Turn>() {
            @Override
            public int compare(Turn o1, Turn o2) {
                return (int) Math.signum(o1.getPosition() - o2.getPosition());
            }
        });

        // Clearing first makes repeated calls replace the icons instead of appending to them.
        removeAllViews();

        setWeightSum(roundTurns.size());

        for (Turn turn : roundTurns) {
            // A null result selects the unanswered icon in addCorrectView.
            Boolean myCorrect = TurnUtil.getMyCorrect(turn, getContext());
            addCorrectView(myCorrect);
        }
    }

    private void addCorrectView(Boolean myCorrect) {
        ImageView iv = new ImageView(getContext());
        iv.setLayoutParams(mParams);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // Three-way Boolean: null maps to the unanswered icon, true to correct and false to
        // incorrect.
        if (myCorrect == null) {
            iv.setImageDrawable(NeoSkinningHelper.Companion.getInstance().getNeoIcon(NeoIconKey.IC_UNANSWERED, NeoIconColorType.WHITE).getDrawable(getContext()));
        } else if (myCorrect) {
            iv.setImageDrawable(NeoSkinningHelper.Companion.getInstance().getNeoIcon(NeoIconKey.IC_CORRECT, NeoIconColorType.WHITE).getDrawable(getContext()));
        } else {
            iv.setImageDrawable(NeoSkinningHelper.Companion.getInstance().getNeoIcon(NeoIconKey.IC_INCORRECT, NeoIconColorType.WHITE).getDrawable(getContext()));
        }

        addView(iv);
    }
}
