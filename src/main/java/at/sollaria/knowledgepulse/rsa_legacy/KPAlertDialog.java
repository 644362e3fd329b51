/*
 * Collects a dialog's settings in the Builder and turns them into a KPAlertDialog only in
 * create(), which copies title, message, content, buttons and cancel behavior onto a new dialog
 * and then builds its views at once. The title and optional icon sit in a panel made in code with
 * fixed ids, so a SkinningHook passed to show(SkinningHook) can find and color them between
 * create() and show(). A custom view replaces a single-choice list when both are set, and an icon
 * appears only when a title is set too.
 */
package at.sollaria.knowledgepulse.rsa_legacy;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;

import at.sollaria.knowledgepulse.R;

/**
 * An alert dialog whose title sits in its own top panel (R.id.kpdialog_topPanel) so that a skin
 * can color it. The builder creates the dialog's views right away, so a dialog returned by
 * {@link Builder#create()} can be skinned before it is shown.
 */
public class KPAlertDialog extends AlertDialog {

    /**
     * Applies a skin to a created dialog before it is shown.
     */
    public interface SkinningHook {
        /**
         * Called by Builder.show after the views exist and before the dialog is visible, so
         * changes are in place before it appears.
         */
        void skinDialog(KPAlertDialog dialog);
    }

    /**
     * Dialogs made through Builder.create get the title panel and pre-built views; constructing
     * one directly gives neither.
     */
    protected KPAlertDialog(Context context) {
        super(context);
    }

    /**
     * Setters only record values and return the builder for chaining; nothing touches a dialog
     * until create(), and each create() call makes a new dialog from the values set so far.
     */
    public static class Builder {
        private final Context mContext;

        /**
         * A null title, message, icon or view means that part is left out; the icon is drawn only
         * inside the title panel, so it is dropped when no title is set.
         */
        private CharSequence mTitle;
        private CharSequence mMessage;
        private Drawable mIcon;
        private View mView;

        /**
         * A button is added only when its text is non-null; its listener may be null.
         */
        private CharSequence mPositiveButtonText;
        private DialogInterface.OnClickListener mPositiveButtonListener;
        private CharSequence mNegativeButtonText;
        private DialogInterface.OnClickListener mNegativeButtonListener;
        private CharSequence mNeutralButtonText;
        private DialogInterface.OnClickListener mNeutralButtonListener;

        private ListAdapter mAdapter;
        /**
         * -1 means no row is checked until setSingleChoiceItems sets a position.
         */
        private int mCheckedItem = -1;
        private DialogInterface.OnClickListener mOnItemClickListener;

        /**
         * True by default, which in create() also lets a touch outside the dialog cancel it.
         */
        private boolean mCancelable = true;
        private DialogInterface.OnCancelListener mOnCancelListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int titleId) {
            mTitle = mContext.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            mMessage = mContext.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setIcon(int iconId) {
            // Resolved right away with the builder's context, not the dialog's.
            mIcon = AppCompatResources.getDrawable(mContext, iconId);
            return this;
        }

        public Builder setIcon(Drawable icon) {
            mIcon = icon;
            return this;
        }

        /**
         * A view set here wins over a list from setSingleChoiceItems; create() then ignores the
         * adapter.
         */
        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveButtonText = text;
            mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(mContext.getText(textId), listener);
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNeutralButtonText = text;
            mNeutralButtonListener = listener;
            return this;
        }

        /**
         * Shows the adapter's items as a single-choice list; checkedItem -1 checks none. A click
         * reports the position to the listener, which decides whether to dismiss.
         */
        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
            mAdapter = adapter;
            mCheckedItem = checkedItem;
            mOnItemClickListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            mOnCancelListener = onCancelListener;
            return this;
        }

        public KPAlertDialog create() {
            final KPAlertDialog dialog = new KPAlertDialog(mContext);

            // Set as a custom title so the panel replaces the standard title row, and the icon
            // goes into the panel instead of AlertDialog's own icon slot.
            if (mTitle != null) {
                dialog.setCustomTitle(createTitlePanel(dialog.getContext()));
            }
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            if (mView != null) {
                dialog.setView(mView);
            } else if (mAdapter != null) {
                dialog.setView(createChoiceList(dialog));
            }
            if (mPositiveButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonListener);
            }
            if (mNegativeButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener);
            }
            if (mNeutralButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, mNeutralButtonText, mNeutralButtonListener);
            }

            dialog.setCancelable(mCancelable);
            // Touch outside cancels only when the dialog is cancelable; with false, setCancelable
            // alone keeps both back presses and outside touches from cancelling.
            if (mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            // Called even when the listener is null, which replaces any listener set before.
            dialog.setOnCancelListener(mOnCancelListener);

            // builds the content views now, so they can be skinned or measured before show()
            dialog.create();
            return dialog;
        }

        /**
         * Creates the dialog, lets the hook skin it and shows it.
         */
        public KPAlertDialog show(SkinningHook skinningHook) {
            // The views already exist here, so the hook can look up R.id.kpdialog_topPanel; a null
            // hook just shows the dialog unskinned.
            KPAlertDialog dialog = create();
            if (skinningHook != null) {
                skinningHook.skinDialog(dialog);
            }
            dialog.show();
            return dialog;
        }

        /**
         * Padding of 16dp on every side, e.g. at a density factor of 2.0 dp(16) gives 32 px.
         */
        private View createTitlePanel(Context context) {
            int padding = dp(16);

            LinearLayout topPanel = new LinearLayout(context);
            // Fixed id so a skin can find and color the whole title bar.
            topPanel.setId(R.id.kpdialog_topPanel);
            topPanel.setOrientation(LinearLayout.HORIZONTAL);
            topPanel.setGravity(Gravity.CENTER_VERTICAL);
            topPanel.setPadding(padding, padding, padding, padding);
            topPanel.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            if (mIcon != null) {
                ImageView iconView = new ImageView(context);
                // Fixed ids on the icon and on the title text let a skin find each view inside the
                // panel.
                iconView.setId(android.R.id.icon);
                iconView.setImageDrawable(mIcon);
                iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(32), dp(32));
                iconParams.setMarginEnd(dp(8));
                topPanel.addView(iconView, iconParams);
            }

            TextView titleView = new TextView(context);
            titleView.setId(R.id.alertTitle);
            titleView.setText(mTitle);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleView.setTypeface(titleView.getTypeface(), android.graphics.Typeface.BOLD);
            titleView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            // Width 0 with weight 1 gives the title all width left beside the icon, so a long
            // title wraps instead of pushing the icon out.
            topPanel.addView(titleView, new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            return topPanel;
        }

        private View createChoiceList(final KPAlertDialog dialog) {
            ListView listView = new ListView(dialog.getContext());
            listView.setAdapter(mAdapter);
            listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            // Only positions above -1 are checked and scrolled to; the position is not compared
            // with the adapter's size, so the caller must pass a valid one.
            if (mCheckedItem > -1) {
                listView.setItemChecked(mCheckedItem, true);
                listView.setSelection(mCheckedItem);
            }
            // The click only forwards the dialog and position; it never dismisses, so the listener
            // must call dismiss when a choice should close the dialog.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(dialog, position);
                }
            });
            return listView;
        }

        /**
         * Converts dp to pixels with the builder context's display metrics and drops the fraction,
         * e.g. dp(32) at density 1.5 is 48.0, giving 48, and dp(8) at 1.33 is 10.64, cast to 10.
         */
        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    mContext.getResources().getDisplayMetrics());
        }
    }
}
