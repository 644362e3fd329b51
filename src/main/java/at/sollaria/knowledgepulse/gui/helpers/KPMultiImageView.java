/*
 * Keeps the picked images in a map keyed by location and shows each one as a 64 dp thumbnail.
 * Every change rebuilds all thumbnails in refresh, hides the view when no images remain and passes
 * a copy of the images to the registered observers. A long press on a thumbnail removes that image
 * through removeImage, which starts the same cycle.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import at.sollaria.knowledgepulse.common.KPImage;
import at.sollaria.knowledgepulse.common.MultimediaLinkedBy.MultimediaLocation;

/**
 * Thumbnails of the images picked for a new card, at most one per location. Observers get the
 * current image collection after every change. A long press on a thumbnail removes its image.
 */
public class KPMultiImageView extends LinearLayout {

    /**
     * The enum-keyed map allows one image per location and returns them in the order the locations
     * are declared, which sets the thumbnail order.
     */
    private final Map<MultimediaLocation, KPImage> images = new EnumMap<>(MultimediaLocation.class);
    private final ImageCollectionObservable observable = new ImageCollectionObservable();

    public KPMultiImageView(Context context) {
        this(context, null);
    }

    public KPMultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addImageCollectionObserver(Observer observer) {
        observable.addObserver(observer);
    }

    public int getImageCount() {
        return images.size();
    }

    public KPImage getImageForLocation(MultimediaLocation location) {
        return images.get(location);
    }

    public Collection<KPImage> getImages() {
        // A copy is returned, so callers cannot change the map without going through putImage or
        // removeImage.
        return new ArrayList<>(images.values());
    }

    /**
     * Replaces an image at the same location.
     */
    public void putImage(KPImage image) {
        // An image without a location cannot be keyed, so it is ignored and observers are not
        // notified.
        if (image == null || image.getLocation() == null) {
            return;
        }
        images.put(image.getLocation(), image);
        refresh();
    }

    public void removeImage(MultimediaLocation location) {
        // Views are rebuilt and observers notified only when an image was actually removed.
        if (images.remove(location) != null) {
            refresh();
        }
    }

    private void refresh() {
        // Every thumbnail is rebuilt from the map, so the views always match its contents.
        removeAllViews();
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                getResources().getDisplayMetrics());
        // The margin is one eighth of the 64 dp size, which is 8 dp.
        int margin = size / 8;
        List<KPImage> current = new ArrayList<>(images.values());
        for (KPImage image : current) {
            ImageView thumbnail = new ImageView(getContext());
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setImageURI(image.getSrcUri());
            thumbnail.setContentDescription(image.getAltText());
            // Removing by location rebuilds every thumbnail, this one included.
            thumbnail.setOnLongClickListener(v -> {
                removeImage(image.getLocation());
                return true;
            });
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            addView(thumbnail, params);
        }
        // An empty view is hidden (GONE), so it takes no space.
        setVisibility(current.isEmpty() ? GONE : VISIBLE);
        // Observers get a fresh copy, not the map itself.
        observable.publish(getImages());
    }

    private static class ImageCollectionObservable extends Observable {
        void publish(Collection<KPImage> collection) {
            // Observable notifies only after setChanged, so both calls are needed for every
            // publish.
            setChanged();
            notifyObservers(collection);
        }
    }
}
