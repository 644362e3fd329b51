package at.sollaria.knowledgepulse.feature.cards.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import at.sollaria.knowledgepulse.gui.KPTestStrategyTimeBar;

import java.lang.ref.WeakReference;

/**
 * Receives the remaining test time as message text from a timer thread and shows it on the time
 * bar on the main thread.
 */
public class TestTimeUpdateHandler extends Handler {
  private final WeakReference<KPTestStrategyTimeBar> timeBarReference;

  public TestTimeUpdateHandler(KPTestStrategyTimeBar timeBar) {
    super(Looper.getMainLooper());
    this.timeBarReference = new WeakReference<>(timeBar);
  }

  @Override
  public void handleMessage(@NonNull Message msg) {
    final KPTestStrategyTimeBar timeBar = timeBarReference.get();
    if (timeBar != null && msg.obj != null) {
      timeBar.setTime(msg.obj.toString());
    }
  }
}
