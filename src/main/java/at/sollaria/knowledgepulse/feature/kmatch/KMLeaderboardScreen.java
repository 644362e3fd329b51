/*
 * Shows the knowledge match leaderboard: a trophy icon from the skinning helper and a list filled
 * by KMLeaderBoardListAdapter. Widgets are bound in onCreate, and the title is set in
 * onPostCreate. Network exceptions are handled by the parent's offline toast logic.
 */
package at.sollaria.knowledgepulse.feature.kmatch;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.gui.helpers.KMLeaderBoardListAdapter;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconColorType;
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconKey;
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper;

public class KMLeaderboardScreen extends AbstractKMScreen {

    /**
     * List view bound in initWidgets, with package-private access.
     */
    ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWidgets();
    }

    private void initWidgets() {
        ImageView ivTrophy = (ImageView) findViewById(R.id.kmRankList_imgTrophy);
        // The trophy uses the knowledge match cockpit icon in dark grey, drawn with the
        // application context.
        ivTrophy.setImageDrawable(NeoSkinningHelper.Companion.getInstance().getNeoIcon(NeoIconKey.COCKPIT_KMATCH, NeoIconColorType.DARK_GREY).getDrawable(getApplicationContext()));

        mListView = (ListView) findViewById(R.id.leaderboard_list);

        // The two numeric arguments are passed to the adapter as they are.
        KMLeaderBoardListAdapter adapter = new KMLeaderBoardListAdapter(this, 3, 10);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Set after super.onPostCreate, so it takes effect once creation has completed.
        setTitle(R.string.match_leaderboard);
    }

    @Override
    protected int createRootLayout() {
        return R.layout.activity_leaderboard;
    }
}
