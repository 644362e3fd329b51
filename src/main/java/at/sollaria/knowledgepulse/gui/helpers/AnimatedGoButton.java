/*
 * Adds a no-argument startAnimation that runs an endless pulse, and stops the pulse whenever the
 * button is disabled.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button that pulses once it is ready to be pressed. The pulse stops when the button is disabled.
 */
public class AnimatedGoButton extends AppCompatButton {

    private static final long PULSE_DURATION = 600;

    public AnimatedGoButton(Context context) {
        super(context);
    }

    public AnimatedGoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedGoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnimation() {
        // Scales from 100 to 110 percent around the center of the button.
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(PULSE_DURATION);
        // Reverse mode with infinite repeat gives a 600 ms grow followed by a 600 ms shrink, until
        // the animation is cleared.
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        startAnimation(pulse);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            // Enabling the button again does not restart the pulse; startAnimation must be called
            // again.
            clearAnimation();
        }
    }
}
