// Stand-in for the Matomo analytics SDK (not served here): a hit passes the tracking callbacks and is
// written to the log instead of being sent to the tracker URL.
package org.matomo.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String apiUrl;
    private final int siteId;
    private final List<Callback> callbacks = new ArrayList<>();
    private final Map<Integer, String> dimensions = new LinkedHashMap<>();
    private int session;

    Tracker(String apiUrl, int siteId) {
        this.apiUrl = apiUrl;
        this.siteId = siteId;
    }

    public void startNewSession() {
        session++;
    }

    public void addTrackingCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void setDimension(int id, String value) {
        dimensions.put(id, value);
    }

    public void track(TrackMe trackMe) {
        trackMe.set("idsite", siteId).set("session", session);
        for (Map.Entry<Integer, String> dimension : dimensions.entrySet()) {
            trackMe.set("dimension" + dimension.getKey(), dimension.getValue());
        }
        for (Callback callback : callbacks) {
            trackMe = callback.onTrack(trackMe);
            if (trackMe == null) {
                return;
            }
        }
        Log.i("Matomo", apiUrl + " <- " + trackMe);
    }

    public interface Callback {
        TrackMe onTrack(TrackMe trackMe);
    }
}
