/*
 * Loads the own ranking summary in the background and publishes points, number of matches and rank
 * as LiveData for observers.
 */
package at.sollaria.knowledgepulse.feature.kmatch.logic;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import at.sollaria.knowledgepulse.common.RankEntry;
import at.sollaria.knowledgepulse.gui.tasks.DefaultTaskObserver;
import at.sollaria.knowledgepulse.gui.tasks.GetRankingsTask;
import at.sollaria.knowledgepulse.gui.tasks.IExceptionHandler;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;

import java.util.List;

public class KMRankingViewModel extends ViewModel {

    public MutableLiveData<Integer> livePoints = new MutableLiveData<>();
    public MutableLiveData<Integer> liveMatches = new MutableLiveData<>();
    public MutableLiveData<Integer> liveRank = new MutableLiveData<>();

    public void load(Context context, KnowledgeMatchManager matchManager, IExceptionHandler exceptionHandler) {

        // The match count always comes from the local manager. A list result supplies points and
        // rank from its first entry, and an empty list leaves both unchanged. Any other result
        // sets the points from the local manager and leaves the rank as it was.
        DefaultTaskObserver observer = new DefaultTaskObserver(context, (task, result)-> {
            int myPoints = matchManager.getMyPoints();
            int numMatches = matchManager.getMatches().size();
            liveMatches.setValue(numMatches);

            if(result instanceof List) {
                final List<RankEntry> ranks = (List<RankEntry>) result;
                if(ranks.size()>0) {
                    RankEntry firstEntry = ranks.get(0);
                    int points = firstEntry.getPoints();
                    int rank = firstEntry.getRank();
                    livePoints.setValue(points);
                    liveRank.setValue(rank);
                }
            } else {
                // fallback: use local values
                livePoints.setValue(myPoints);
            }
        });

        new GetRankingsTask(observer, exceptionHandler).execute(0, 1);
    }
}
