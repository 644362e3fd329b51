package at.sollaria.knowledgepulse.feature.common

import android.view.View

/**
 * Fragment that shows its loading state with a view.
 */
interface IsLoadingFragment {

    val loadingView: View

    fun indicateLoading(showLoading: Boolean) {
        loadingView.visibility = if (showLoading) View.VISIBLE else View.GONE
    }
}
