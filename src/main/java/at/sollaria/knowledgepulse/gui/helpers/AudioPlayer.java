/*
 * Plays one local audio file through a MediaPlayer, with a play/pause button and a seek bar side
 * by side. setAudioSourcePath frees any previous player and prepares a new one. togglePlay starts
 * or pauses the player and starts or stops a self-repeating main-thread task that moves the seek
 * bar to the play position. The seek bar works in milliseconds of the track, so user drags map
 * straight to seekTo. stopMediaPlayer rewinds but keeps the player, while release frees it.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.File;

import timber.log.Timber;

/**
 * Play/pause button with a seek bar for one local audio file.
 */
public class AudioPlayer extends LinearLayout {

    private static final long PROGRESS_INTERVAL = 250;

    private final ImageButton playButton;
    private final SeekBar seekBar;
    /**
     * Bound to the main looper so progressUpdater touches the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // The task reschedules itself every 250 ms only while playing, so a pause or
            // completion ends the loop without other bookkeeping.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public AudioPlayer(Context context) {
        this(context, null);
    }

    public AudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        playButton = new ImageButton(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setBackgroundColor(0);
        playButton.setOnClickListener(v -> togglePlay());
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags by the user seek. Without this check, progress set by progressUpdater
                // would seek the player to where it already is.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * Prepares the file for playing. Returns false when the file is missing or cannot be played.
     */
    public boolean setAudioSourcePath(String path) {
        // The old player is freed first, so on a failed path the view is left without a player and
        // the play button does nothing.
        release();
        if (path == null || path.isEmpty() || !new File(path).canRead()) {
            Timber.w("Audio file not readable: %s", path);
            return false;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // prepare blocks until the file is ready. Any failure here releases the half-built
            // player and returns false.
            player.prepare();
        } catch (Exception e) {
            Timber.w(e, "Cannot play audio file %s", path);
            player.release();
            return false;
        }
        player.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progressUpdater);
            playButton.setImageResource(android.R.drawable.ic_media_play);
            seekBar.setProgress(0);
            // On completion the player is rewound, so the next press plays from the start.
            mp.seekTo(0);
        });
        mediaPlayer = player;
        // getDuration is in milliseconds; for example, a 90 s clip gives max 90000, matching
        // getCurrentPosition and seekTo.
        seekBar.setMax(player.getDuration());
        seekBar.setProgress(0);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        return true;
    }

    private void togglePlay() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressUpdater);
            playButton.setImageResource(android.R.drawable.ic_media_play);
        } else {
            mediaPlayer.start();
            playButton.setImageResource(android.R.drawable.ic_media_pause);
            handler.post(progressUpdater);
        }
    }

    public void stopMediaPlayer() {
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.seekTo(0);
        }
        seekBar.setProgress(0);
        playButton.setImageResource(android.R.drawable.ic_media_play);
    }

    public void release() {
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
