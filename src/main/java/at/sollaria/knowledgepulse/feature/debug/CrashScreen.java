/*
 * Debug activity that throws a NullPointerException as soon as it is created, producing a test
 * crash report; because onCreate throws, the throw in onResume is normally never reached.
 */
package at.sollaria.knowledgepulse.feature.debug;

import android.os.Bundle;

import at.sollaria.knowledgepulse.R;
import at.sollaria.parents.FoxToolbarActivity;

public class CrashScreen extends FoxToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new NullPointerException("Test crashlytics");
    }

    @Override
    protected void onResume() {
        super.onResume();
        throw new NullPointerException("Test crashlytics");
    }

    @Override
    protected int createRootLayout() {
        return R.layout.activity_neo_toolbar_root_layout;
    }
}
