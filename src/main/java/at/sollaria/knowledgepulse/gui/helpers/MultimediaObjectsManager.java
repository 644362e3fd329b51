/*
 * Static lookups over collections of Multimedia. One returns the first item linked at a given
 * location, and the others keep only the items whose media type is in a given set, with pictures
 * and audio as the preset set. Null collections, null items and null link lists are skipped rather
 * than causing a failure.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import at.sollaria.knowledgepulse.common.Multimedia;
import at.sollaria.knowledgepulse.common.MultimediaLinkedBy;

public final class MultimediaObjectsManager {

    private static final List<Multimedia.Type> DOWNLOADABLE_TYPES =
            Arrays.asList(Multimedia.Type.PICTURE, Multimedia.Type.AUDIO);

    private MultimediaObjectsManager() {
    }

    /**
     * Returns the first multimedia, in the collection's iteration order, that has any link at the
     * location, or null when none matches or when either argument is null.
     */
    public static Multimedia getMultimedia(Collection<Multimedia> multimedias,
                                           MultimediaLinkedBy.MultimediaLocation location) {
        if (multimedias == null || location == null) {
            return null;
        }
        for (Multimedia multimedia : multimedias) {
            if (multimedia == null || multimedia.getLinkedBy() == null) {
                continue;
            }
            for (MultimediaLinkedBy linkedBy : multimedia.getLinkedBy()) {
                if (linkedBy != null && linkedBy.getLinkedByMultimediaLocation() == location) {
                    return multimedia;
                }
            }
        }
        return null;
    }

    public static List<Multimedia> filterByTypes(Collection<Multimedia> multimedias, Multimedia.Type... types) {
        List<Multimedia> result = new ArrayList<>();
        if (multimedias == null || types == null) {
            return result;
        }
        // Types are matched with contains on this list, so duplicate types change nothing and an
        // empty varargs array gives an empty result.
        List<Multimedia.Type> typeList = Arrays.asList(types);
        for (Multimedia multimedia : multimedias) {
            if (multimedia != null && typeList.contains(multimedia.getMediaType())) {
                result.add(multimedia);
            }
        }
        return result;
    }

    public static List<Multimedia> filterIncludeDownloadableMedia(Collection<Multimedia> multimedias) {
        // Copies the preset list into an array so it can go through the varargs filter.
        return filterByTypes(multimedias, DOWNLOADABLE_TYPES.toArray(new Multimedia.Type[0]));
    }
}
