/*
 * Shows one multimedia item inside a NeoMultimediaView and chooses the path by media type.
 * Pictures and audio are first looked up locally through NeoMultimediaHelper. When they are not
 * available locally, a one-item download runs through the MultimediaUseCase, and a callback on the
 * main thread looks the item up again and shows it. Videos are never downloaded here; they are
 * handed to the view only when auto start is requested. The activity is optional and is needed
 * only to attach the picture listener.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.FragmentActivity;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.business.usecase.MultimediaUseCase;
import at.sollaria.knowledgepulse.common.Multimedia;
import at.sollaria.knowledgepulse.feature.multimedia.NeoMultimediaHelper;
import at.sollaria.knowledgepulse.feature.multimedia.NeoMultimediaView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class NeoMultimediaDisplayHelper {
    /**
     * Source of locally stored picture drawables and audio paths, asked both before a download and
     * again in the callback after it.
     */
    private NeoMultimediaHelper neoMultimediaHelper;

    private final MultimediaUseCase multimediaUseCase;

    public NeoMultimediaDisplayHelper(NeoMultimediaHelper helper) {
        neoMultimediaHelper = helper;
        // Resolved from the Koin container once at construction, so the container must already be
        // started.
        multimediaUseCase = KoinJavaComponent.get(MultimediaUseCase.class);
    }

    public NeoMultimediaHelper getNeoMultimediaHelper() { return  neoMultimediaHelper; }

    /**
     * Convenience overload that always auto-starts videos.
     */
    public void showMultimediaInWidget (FragmentActivity activity, NeoMultimediaView layout, Multimedia image) {
        showMultimediaInWidget(activity, layout, image, true);
    }

    public void showMultimediaInWidget (FragmentActivity activity, NeoMultimediaView layout, Multimedia image, boolean autoStartVideo) {
        // A null layout means nothing can be shown and the call does nothing; a null item with a
        // layout clears the layout through displayNone.
        if (image == null || layout == null) {
            if (layout != null) {
                layout.displayNone();
            }
            return;
        }

        if (image.getMediaType() == Multimedia.Type.PICTURE) {
            // A null result means the picture is not stored locally, so it is downloaded and the
            // callback repeats this lookup.
            Drawable drawableFromCache = neoMultimediaHelper.loadImageDrawable(image);
            if (drawableFromCache != null) {
                layout.displayImage(drawableFromCache, image);
                // Without an activity the picture is shown but no listener is attached.
                if (activity != null) {
                    layout.prepareListener(activity, image);
                }
            } else {
                fetchDelayedMultimedia(activity, layout, image, () -> {
                    Drawable drawable = neoMultimediaHelper.loadImageDrawable(image);
                    // If the picture is still not available after the download, the layout keeps
                    // whatever it showed before.
                    if (drawable != null) {
                        Timber.w("Multimedia was downloaded: " + image);
                        layout.displayImage(drawable, image);
                        if (activity != null) {
                            layout.prepareListener(activity, image);
                        }
                    }
                });
            }
        } else if (image.getMediaType() == Multimedia.Type.AUDIO) {
            String audioPath = neoMultimediaHelper.loadAudioPath(image);
            // Download the audio if it has no local path yet or cannot be played from it
            if (audioPath == null || audioPath.isEmpty() || !layout.displayAudio(audioPath)) {
                fetchDelayedMultimedia(activity, layout, image, () -> {
                    String path = neoMultimediaHelper.loadAudioPath(image);
                    // The path read after the download is passed on as is, even when it is still
                    // null or empty.
                    layout.displayAudio(path);
                });
            }
        } else if (image.getMediaType() == Multimedia.Type.VIDEO) {
            Timber.i("Video is present, autoStartVideo: " + autoStartVideo);
            // With autoStartVideo false the layout is left untouched for videos.
            if (autoStartVideo) {
                layout.displayVideo(image);
            }
        }
    }

    /**
     * Downloads just this item and runs the callback on the main thread once it is stored. The
     * activity may be null; its application context is then not read.
     */
    private void fetchDelayedMultimedia(FragmentActivity activity, NeoMultimediaView layout, Multimedia image, Runnable runnable) {
        Timber.w("Image is null, but should not");

        KnowledgePulseApplication application = activity != null
                ? (KnowledgePulseApplication) activity.getApplicationContext() : null;
        // The use case takes a list, so the single item is wrapped in a one-element list.
        List<Multimedia> multimediaList = new ArrayList<>();
        multimediaList.add(image);
        multimediaUseCase.downloadMediaOfList(
                        multimediaList
                )
                .observeOn(AndroidSchedulers.mainThread()) // Use android main thread to do the work
                .doOnComplete(() -> {
                    Timber.i("Complete");
                })
                .subscribe(downloadInfo -> {
                    Timber.i(downloadInfo.toString());
                    // Intermediate progress events are only logged; the callback runs once on a
                    // finished event without problems, and failed downloads or errors only log.
                    if (downloadInfo.isFinished()) {
                        if (downloadInfo.hasProblems()) {
                            Timber.w(downloadInfo.toString());
                            Timber.w("Multimedia is not downloaded: " + image);
                        } else {
                            runnable.run();
                        }
                    }
                }, throwable -> Timber.w(throwable.getMessage(), throwable));
    }
}
