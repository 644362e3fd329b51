package at.sollaria.knowledgepulse.gui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import at.sollaria.knowledgepulse.R;

/**
 * Button that opens the voucher dialog; the label is the dialog's title unless the layout sets
 * its own text.
 */
public class NeoRedeemVoucherButton extends AppCompatButton {

    public NeoRedeemVoucherButton(Context context) {
        this(context, null);
    }

    public NeoRedeemVoucherButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public NeoRedeemVoucherButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getText() == null || getText().length() == 0) {
            setText(R.string.dialogtitle_redeemVoucher);
        }
    }
}
