/*
 * Base for activities whose layout, returned by createRootLayout, contains R.id.neo_toolbar. After
 * the base onCreate, it inflates that layout, installs the toolbar as support action bar and sets
 * actWithToolbar so configureToolbar can show it. A missing toolbar is only logged.
 */
package at.sollaria.parents;

import android.os.Bundle;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import at.sollaria.obw.R;

import timber.log.Timber;

public abstract class FoxToolbarActivity extends BaseFoxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createRootLayout());

        // Set the custom action bar
        toolbar = findViewById(R.id.neo_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            actWithToolbar = true;
        } else {
            // createRootLayout is called a second time here, only to build the log message.
            IllegalArgumentException e = new IllegalArgumentException("This layout needs R.id.neo_toolbar to use FoxToolbarActivity:" + createRootLayout());
            Timber.e(e);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        } else {
            Timber.e("No supportActionBar available in this BaseFoxActivity: %s", getLocalClassName());
        }

    }

    /**
     * Must return a layout containing R.id.neo_toolbar, or the toolbar features stay off.
     */
    protected abstract @LayoutRes
    int createRootLayout();

}
