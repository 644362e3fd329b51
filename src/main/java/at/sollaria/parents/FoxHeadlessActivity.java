package at.sollaria.parents;

import android.os.Bundle;
import android.view.Window;

/**
 * Activity without a window title bar. Subclasses set their own content view after
 * super.onCreate; a layout with R.id.neo_toolbar can then be used through configureToolbar.
 */
public abstract class FoxHeadlessActivity extends BaseFoxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be requested before any content is set, so the toolbar can become the action bar.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
