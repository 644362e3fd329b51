/*
 * Ties its observer registration both to setTimer and to the window lifecycle, subscribing on
 * attach and unsubscribing on detach, so a detached view gets no ticks. Each update that carries a
 * Long of milliseconds left is shown as whole seconds.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import at.sollaria.knowledgepulse.helpers.ObservableTimer;

/**
 * Shows the remaining time of an ObservableTimer as seconds.
 */
public class TimerView extends AppCompatTextView implements Observer {

    private ObservableTimer timer;

    public TimerView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    /**
     * Stops listening to the previous timer; a null timer clears the text.
     */
    public void setTimer(ObservableTimer timer) {
        if (this.timer != null) {
            this.timer.deleteObserver(this);
        }
        this.timer = timer;
        if (timer != null) {
            timer.addObserver(this);
        } else {
            setText("");
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications that carry anything other than a Long are ignored.
        if (data instanceof Long) {
            long millisLeft = (Long) data;
            // Rounds up, so 1500 ms shows 2 and 1 ms shows 1, and only 0 shows 0.
            long seconds = (millisLeft + 999) / 1000;
            setText(String.format(Locale.getDefault(), "%d", seconds));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.deleteObserver(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // java.util.Observable ignores an observer that is already registered, so a timer set
        // while the view was attached is not subscribed twice.
        if (timer != null) {
            timer.addObserver(this);
        }
    }
}
