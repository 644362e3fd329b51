// Stand-in for the Matomo analytics SDK (not served here): custom dimensions that go with each hit.
package org.matomo.sdk.extra;

import org.matomo.sdk.Tracker;

public class DimensionQueue {
    private final Tracker tracker;

    public DimensionQueue(Tracker tracker) {
        this.tracker = tracker;
    }

    public void add(int id, String value) {
        tracker.setDimension(id, value);
    }
}
