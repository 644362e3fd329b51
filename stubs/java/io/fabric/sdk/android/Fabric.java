// Stand-in for Fabric's kit host (not served here): it holds the kits the app starts and does no reporting.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, List<Kit> kits) {
        this.context = context;
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        Fabric fabric = new Fabric(context.getApplicationContext(), Arrays.asList(kits));
        for (Kit kit : kits) {
            kit.onStart(fabric.context);
        }
        return fabric;
    }

    /** A component that Fabric starts, such as Crashlytics. */
    public abstract static class Kit {
        /** Called as Fabric starts the kit. */
        protected void onStart(Context context) {
        }
    }
}
