package at.sollaria.knowledgepulse.helpers;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Observable;

/**
 * Count-down timer whose observers are notified on the main thread with the remaining time in
 * milliseconds as a Long: once at start, then every countDownInterval, and with 0 when it ends.
 */
public class ObservableTimer extends Observable {

    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTimeInFuture;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                publish(0L);
            } else {
                publish(millisLeft);
                handler.postDelayed(this, Math.min(countDownInterval, millisLeft));
            }
        }
    };

    public ObservableTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public ObservableTimer(int millisInFuture, int countDownInterval) {
        this((long) millisInFuture, (long) countDownInterval);
    }

    /**
     * (Re)starts the count-down from the full time.
     */
    public synchronized void start() {
        handler.removeCallbacks(tick);
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.post(tick);
    }

    /**
     * Stops the count-down; observers are not notified again until the next start.
     */
    public synchronized void cancel() {
        handler.removeCallbacks(tick);
    }

    private void publish(long millisLeft) {
        setChanged();
        notifyObservers(millisLeft);
    }
}
