/*
 * Hosts a LaunchCockpitAboutFragment in the headless root layout's fragment container and sets the
 * about title.
 */
package at.sollaria.knowledgepulse.feature.onboarding

import android.annotation.SuppressLint
import android.os.Bundle

import at.sollaria.knowledgepulse.R
import at.sollaria.parents.FoxToolbarActivity

class AboutScreen : FoxToolbarActivity() {
    @SuppressLint("CommitTransaction")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val aboutFragment = LaunchCockpitAboutFragment()
        // Replace removes any fragment already in the container, such as one restored after
        // recreation.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, aboutFragment).commit()
        setTitle(R.string.CP_About)
    }

    override fun createRootLayout(): Int = R.layout.activity_neo_headless_root_layout
}
