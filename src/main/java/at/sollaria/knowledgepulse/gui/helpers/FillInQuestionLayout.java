/*
 * Builds a flowing row of word views and gap inputs from a fill-in block and lays them out like
 * wrapped text. fill turns each text/answer pair into one TextView per word followed by an
 * EditText for the gap, and records the inputs in gap order for getFillInViews. onMeasure and
 * onLayout apply the same wrapping rule: a child moves to a new line when it would pass the
 * content width, unless it is the first child on that line. Both skip GONE children and put the
 * same spacing between neighbours and between lines.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import at.sollaria.knowledgepulse.business.model.domain.FillInAnswerPart;
import at.sollaria.knowledgepulse.business.model.domain.FillInBlock;

/**
 * Lays out the words of a fill-in question and an input field for every gap, wrapping them like
 * text. In result mode the fields show the given answers, colored by correctness, and cannot be
 * edited.
 */
public class FillInQuestionLayout extends ViewGroup {

    private static final int COLOR_CORRECT = Color.rgb(0x2E, 0x7D, 0x32);
    private static final int COLOR_INCORRECT = Color.rgb(0xC6, 0x28, 0x28);

    /**
     * Holds the gap inputs in the order they were added. The removeAllViews override clears it
     * too, so it never lists inputs that have been removed.
     */
    private final List<EditText> fillInViews = new ArrayList<>();
    /**
     * The gap is 4 dp, converted to pixels once. For example, a density of 2.0 gives 8 px.
     */
    private final int spacing;

    public FillInQuestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (4 * getResources().getDisplayMetrics().density);
    }

    /**
     * Rebuilds every child from scratch. A null block leaves the layout empty.
     */
    public void fill(FillInBlock block, boolean showResult) {
        removeAllViews();
        fillInViews.clear();
        if (block == null) {
            return;
        }
        for (FillInBlock.TextAnswerPartPair pair : block.getTextAnswerPartPairs()) {
            String text = pair.getText();
            if (text != null) {
                // Text is split on runs of whitespace. Leading whitespace produces an empty first
                // token, which the check below skips. For example, " a  b" gives "", "a", "b".
                for (String word : text.split("\\s+")) {
                    if (!word.isEmpty()) {
                        TextView wordView = new TextView(getContext());
                        wordView.setText(word);
                        addView(wordView);
                    }
                }
            }
            // Each gap follows the words of its own pair, so text and gaps alternate in block
            // order.
            FillInAnswerPart part = pair.getAnswerPart();
            if (part != null) {
                addView(createInput(part, showResult));
            }
        }
    }

    private EditText createInput(FillInAnswerPart part, boolean showResult) {
        EditText input = new EditText(getContext());
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The length feeds both the character filter and the field width. The width is clamped to
        // 3–12 ems: for example, a length of 20 gives 12 ems and a length of 1 gives 3 ems.
        int length = part.getLongestAllowedInputLength();
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        input.setEms(Math.max(3, Math.min(length, 12)));
        // In result mode the field shows the given answer read-only. A null answer is shown as an
        // empty field.
        if (showResult) {
            input.setText(part.getGivenAnswer() != null ? part.getGivenAnswer() : "");
            input.setEnabled(false);
            input.setTextColor(part.isCorrectGivenAnswer() ? COLOR_CORRECT : COLOR_INCORRECT);
        }
        fillInViews.add(input);
        return input;
    }

    public List<EditText> getFillInViews() {
        return fillInViews;
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        fillInViews.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content width available for one line, without padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit, nothing wraps: all children share one line, and the measured width
        // becomes the widest line found.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child may be at most as wide as a line, and its height is left unbounded.
            child.measure(MeasureSpec.makeMeasureSpec(unbounded ? 0 : maxWidth,
                    unbounded ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // A line wraps only after at least one child. For example, with a width of 100 and a
            // spacing of 8, children of 40, 40 and 30 are placed at x=0 and x=48; the third would
            // end at 126, so it starts a new line.
            if (!unbounded && x > 0 && x + w > maxWidth) {
                height += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            x += w + spacing;
            // The spacing was already added after the child, so it is subtracted to get the line's
            // real right edge.
            widest = Math.max(widest, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The last line is never closed inside the loop, so its height is added here.
        height += lineHeight;
        int width = unbounded ? widest : maxWidth;
        // resolveSize keeps the result within the parent's EXACTLY or AT_MOST limits.
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the width actually given at layout time, so the lines match those measured
        // for the same width.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        List<View> line = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > maxWidth) {
                // Places the finished line before starting a new one at the next y.
                layoutLine(line, y, lineHeight);
                y += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
                line.clear();
            }
            line.add(child);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Places the last line; with no visible children the list is empty and nothing is laid
        // out.
        layoutLine(line, y, lineHeight);
    }

    /**
     * Children of one line are centered vertically on it.
     */
    private void layoutLine(List<View> line, int y, int lineHeight) {
        int x = getPaddingLeft();
        int top = getPaddingTop() + y;
        for (View child : line) {
            int childTop = top + (lineHeight - child.getMeasuredHeight()) / 2;
            child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
        }
    }
}
