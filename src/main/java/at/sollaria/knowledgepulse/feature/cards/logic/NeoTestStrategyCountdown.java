/*
 * Wraps CountDownTimer for a timed test: each tick stores the remaining milliseconds, so callers
 * can poll getTimeLeft or getTimeLeftString. When the timer ends, it resets the value to zero and
 * calls manager.stopTest(true). Before the first tick, the remaining time reads zero.
 */
package at.sollaria.knowledgepulse.feature.cards.logic;

import android.os.CountDownTimer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class NeoTestStrategyCountdown extends CountDownTimer {

  private long mMillisUntilFinished;
  final private CardLearnManager manager;

  public NeoTestStrategyCountdown(
      CardLearnManager manager, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);

    // Remaining time reads zero until the first onTick arrives.
    setMillisUntilFinished(0);
    this.manager = manager;
  }

  public void setMillisUntilFinished(long mMillisUntilFinished) {
    this.mMillisUntilFinished = mMillisUntilFinished;
  }

  @Override
  public void onFinish() {
    cancel();
    mMillisUntilFinished = 0;
    manager.stopTest(true);
  }

  @Override
  public void onTick(long millisUntilFinished) {
    mMillisUntilFinished = millisUntilFinished;
  }

  public String getTimeLeftString() {
    return formatTime(mMillisUntilFinished);
  }

  public long getTimeLeft() {
    return mMillisUntilFinished;
  }

  public static String formatTime(long duration) {
    // Splits milliseconds into hours, minutes and seconds. For example, 3,725,000 ms gives 1 h, 2
    // min and 5 s, shown as 01:02:05.
    int hours = (int) (duration / (1000 * 60 * 60));
    int minutes = (int) (duration % (1000 * 60 * 60) / (1000 * 60));
    int seconds = (int) ((duration % (1000 * 60 * 60) % (1000 * 60) / 1000));
    // The fields are set on a calendar at the current date; only hour, minute and second reach the
    // pattern. A lenient calendar rolls 25 hours into the next day, so it would show 01.
    Calendar cal = GregorianCalendar.getInstance();

    cal.set(Calendar.MINUTE, minutes);
    cal.set(Calendar.HOUR_OF_DAY, hours);
    cal.set(Calendar.SECOND, seconds);

    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
    return sdf.format(cal.getTime());
  }
}
