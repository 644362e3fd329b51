/*
 * A debug activity that uses the toolbar root layout and, on first creation, places
 * TestColoredIconsFragment into its fragment container.
 */
package at.sollaria.knowledgepulse.feature.debug

import android.os.Bundle

import at.sollaria.knowledgepulse.R
import at.sollaria.parents.FoxToolbarActivity

class TestScreen : FoxToolbarActivity() {

    override fun createRootLayout(): Int {
        return R.layout.activity_neo_toolbar_root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            val testFragment = TestColoredIconsFragment()
            this.supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, testFragment)
                .commit()
        }
    }
}
