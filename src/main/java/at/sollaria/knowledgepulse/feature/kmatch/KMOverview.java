/*
 * Knowledge-match overview screen that only sets its title and names its layout; its onStart adds
 * nothing beyond the inherited behaviour.
 */
package at.sollaria.knowledgepulse.feature.kmatch;

import android.os.Bundle;

import at.sollaria.knowledgepulse.R;

public class KMOverview extends AbstractKMScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.SB_match_KnowledgeMatches);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected int createRootLayout() {
        return R.layout.activity_mymatches;
    }
}
