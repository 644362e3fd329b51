// Stand-in for the Matomo analytics SDK (not served here): builders for the hits the app tracks.
package org.matomo.sdk.extra;

import org.matomo.sdk.TrackMe;
import org.matomo.sdk.Tracker;

public class TrackHelper {

    public static TrackHelper track() {
        return new TrackHelper();
    }

    public EventBuilder event(String category, String action) {
        return new EventBuilder(new TrackMe().set("e_c", category).set("e_a", action));
    }

    public ScreenBuilder screen(String path) {
        return new ScreenBuilder(new TrackMe().set("url", path));
    }

    public ExceptionBuilder exception(Throwable throwable) {
        return new ExceptionBuilder(new TrackMe().set("exception", throwable));
    }

    public Builder download() {
        return new Builder(new TrackMe().set("download", true));
    }

    /**
     * In this stub this sends a single hit carrying a flag, unlike Matomo, whose builder installs
     * an uncaught-exception handler that tracks crashes instead.
     */
    public Builder uncaughtExceptions() {
        return new Builder(new TrackMe().set("uncaught_exceptions", true));
    }

    public static class Builder {
        final TrackMe trackMe;

        Builder(TrackMe trackMe) {
            this.trackMe = trackMe;
        }

        public void with(Tracker tracker) {
            tracker.track(trackMe);
        }
    }

    public static class EventBuilder extends Builder {
        EventBuilder(TrackMe trackMe) {
            super(trackMe);
        }

        public EventBuilder name(String name) {
            trackMe.set("e_n", name);
            return this;
        }

        public EventBuilder value(Float value) {
            trackMe.set("e_v", value);
            return this;
        }
    }

    public static class ScreenBuilder extends Builder {
        ScreenBuilder(TrackMe trackMe) {
            super(trackMe);
        }

        public ScreenBuilder title(String title) {
            trackMe.set("action_name", title);
            return this;
        }
    }

    public static class ExceptionBuilder extends Builder {
        ExceptionBuilder(TrackMe trackMe) {
            super(trackMe);
        }

        public ExceptionBuilder description(String description) {
            trackMe.set("description", description);
            return this;
        }

        public ExceptionBuilder fatal(boolean fatal) {
            trackMe.set("fatal", fatal);
            return this;
        }
    }
}
