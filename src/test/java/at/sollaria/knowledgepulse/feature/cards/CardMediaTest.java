/*
 * Opens card 113 of lesson 11 in course 1 on NeoLearningScreen in index mode and checks both of
 * its media. The video player must show a web view loading an embed page for the card's video id,
 * and the audio player must become visible once the audio has been fetched into a local file. A
 * media info provider registered with Robolectric's ShadowMediaPlayer records every data source
 * the app plays. The last recorded source is compared with the DAO's file name for the audio, and
 * that file's bytes with the served file.
 */
package at.sollaria.knowledgepulse.feature.cards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.repository.AuthTokenRepository;
import at.sollaria.knowledgepulse.business.repository.CoursesRepository;
import at.sollaria.knowledgepulse.business.repository.UserProfileRepository;
import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.common.Multimedia;
import at.sollaria.knowledgepulse.dao.interfaces.IMultimediaFileDao;
import at.sollaria.knowledgepulse.feature.IntentLearningExtras;
import at.sollaria.knowledgepulse.feature.cards.card_views.NeoAbstractLearnCardView;
import at.sollaria.knowledgepulse.feature.multimedia.NeoVideoPlayer;
import at.sollaria.knowledgepulse.gui.helpers.AudioPlayer;
import at.sollaria.knowledgepulse.start.AndroidHost;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** A card's video opens its service's player on the card's video id and its audio is fetched from the server and played from its file. */
@RunWith(RobolectricTestRunner.class)
public class CardMediaTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        // Every card test class here uses port 8099, and each test starts and stops its own
        // server.
        server = StubServer.start(8099);
        AndroidHost.installProviders(RuntimeEnvironment.getApplication());
        KoinJavaComponent.get(AuthTokenRepository.class).getUsernamePasswordAuthToken("anna", "Learn2024!").blockingGet();
        KoinJavaComponent.get(UserProfileRepository.class).getMyUserProfile().blockingGet();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void cardVideoOpensOnItsServiceAndItsAudioPlaysTheServedFile() throws Exception {
        // the device's media player: records what it is set to play
        List<DataSource> played = new ArrayList<>();
        // The provider is called for each data source a shadow player is given; it answers with a
        // 100 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        LearnLessonTest.openLesson(1L, 11L);
        Card tour = KoinJavaComponent.get(CoursesRepository.class).getActiveLesson().blockingGet().getCards().stream()
                .filter(c -> c.getId() == 113L).findFirst().get();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NeoLearningScreen.class)
                .putExtra(IntentLearningExtras.EXTRA_LEARN_MODE, IntentLearningExtras.EXTRA_LEARN_MODE_VALUE_INDEX)
                .putExtra(IntentLearningExtras.EXTRA_CARD, tour);
        Activity screen = Robolectric.buildActivity(NeoLearningScreen.class, open).setup().get();
        // Eight idle steps give about 400 ms of real time for background work and 2 s of main
        // looper time.
        LearnLessonTest.idle(8);

        NeoAbstractLearnCardView<?> view = LearnLessonTest.currentCardView(screen);
        assertNotNull(view);
        AudioPlayer audio = view.contextToggleViewMultimedia.findViewById(R.id.multimedia_audioplayer);
        // The audio player is polled for up to 40 extra steps, about 2 s of real time, until it
        // turns visible; the visibility assertion below fails if it never does.
        for (int i = 0; i < 40 && audio.getVisibility() != View.VISIBLE; i++) {
            LearnLessonTest.idle(1);
        }

        NeoVideoPlayer video = view.multimediaView.findViewById(R.id.multimedia_neovideoplayer);
        assertEquals(View.VISIBLE, video.getVisibility());
        WebView web = video.findViewById(R.id.innerWebView);
        // The web view is loaded with HTML data rather than a URL, so the check looks for the
        // embed address inside that data.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("src='https://www.youtube.com/embed/aqz-KE-bpKQ?"));

        // The audio item comes from the card state through the screen's display helper. Its file
        // name, calculated by the DAO, is where the download must have been written.
        Multimedia tone = view.getCardState().getStatefulContextMultimedia(((NeoLearningScreen) screen).getNeoMultimediaDisplayHelper());
        assertEquals(Multimedia.Type.AUDIO, tone.getMediaType());
        String file = KoinJavaComponent.get(IMultimediaFileDao.class).calculateMultimediaFilename(tone);
        assertEquals(View.VISIBLE, audio.getVisibility());
        // The last recorded data source must be that file, so the player plays the local copy.
        assertEquals(DataSource.toDataSource(file), played.get(played.size() - 1));
        // The stored file must match the served file in the stub folder byte for byte; both paths
        // are relative to the working directory of the run.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/tone.wav")), Files.readAllBytes(Paths.get(file)));
    }
}
