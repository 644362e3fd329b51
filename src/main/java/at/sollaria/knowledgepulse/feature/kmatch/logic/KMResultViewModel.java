/*
 * Holds the result screen's state as LiveData: KMResultLogic writes the values and
 * KMResultFragment observes them. Because this is a ViewModel, the values outlive configuration
 * changes of the fragment.
 */
package at.sollaria.knowledgepulse.feature.kmatch.logic;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import at.sollaria.knowledgepulse.common.Image;
import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.common.MatchStatus;
import at.sollaria.knowledgepulse.common.PrivateUserProfile;
import at.sollaria.knowledgepulse.common.PublicUserProfile;
import at.sollaria.knowledgepulse.common.Turn;

import java.util.List;

public class KMResultViewModel extends ViewModel {
    //to be observed
    public MutableLiveData<PublicUserProfile> opponentProfile = new MutableLiveData<>();
    public MutableLiveData<Image> opponentImage = new MutableLiveData<>();
    public MutableLiveData<PrivateUserProfile> myProfile = new MutableLiveData<>();
    /**
     * Most KMResultLogic methods need this to be set, which initMatch does first.
     */
    public MutableLiveData<Match> match = new MutableLiveData<>();
    public MutableLiveData<MatchStatus> acceptedMatchStatus = new MutableLiveData<>();
    public MutableLiveData<Integer> myPoints = new MutableLiveData<>();
    public MutableLiveData<List<Turn>> turns = new MutableLiveData<>();
    /**
     * May be set twice per load, first from the local turns and then from the server list.
     */
    public MutableLiveData<TurnResult> turnResult = new MutableLiveData<>();
    /**
     * Stays null until initMatch or a match refresh sets it.
     */
    public MutableLiveData<Boolean> canStartNextRound = new MutableLiveData<>();
}
