/*
 * Defines the string tags used for skinning, each holding exactly its own constant name, grouped
 * by the kind of element they mark. The nested TypeDefSkinTag is an androidx StringDef annotation
 * whose list holds every constant declared here. Putting it on a String parameter, field or return
 * value lets Android lint flag any string outside this set.
 */
package at.sollaria.knowledgepulse.skinning;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SkinTags {
    /**
     * Because each value spells its constant's name, two tags compared with equals can only match
     * when they are the same constant, and a printed tag shows which one it is.
     */
    public static final String TAG_SKINNABLE_SEPARATOR = "TAG_SKINNABLE_SEPARATOR";

    public static final String TAG_SKINNABLE_LABEL = "TAG_SKINNABLE_LABEL";
    public static final String TAG_SKINNABLE_SWITCH = "TAG_SKINNABLE_SWITCH";
    public static final String TAG_SKINNABLE_PROGRESS = "TAG_SKINNABLE_PROGRESS";
    public static final String TAG_SKINNABLE_EDIT_TEXT = "TAG_SKINNABLE_EDIT_TEXT";
    public static final String TAG_SKINNABLE_ICON = "TAG_SKINNABLE_ICON";

    /**
     * The button variants are separate tags, so each variant can be matched on its own.
     */
    public static final String TAG_SKINNABLE_BUTTON = "TAG_SKINNABLE_BUTTON";
    public static final String TAG_SKINNABLE_BUTTON_FLAT = "TAG_SKINNABLE_BUTTON_FLAT";
    public static final String TAG_SKINNABLE_BUTTON_PRIMARY = "TAG_SKINNABLE_BUTTON_PRIMARY";
    public static final String TAG_SKINNABLE_INTERACTIVE = "TAG_SKINNABLE_INTERACTIVE";

    /**
     * The NEO tags share the same set as the SKINNABLE ones, so either kind is accepted wherever
     * TypeDefSkinTag is required.
     */
    public static final String TAG_NEO_DEFAULT_FG_COLOR = "TAG_NEO_DEFAULT_FG_COLOR";
    public static final String TAG_NEO_DEFAULT_BG_COLOR = "TAG_NEO_DEFAULT_BG_COLOR";
    public static final String TAG_NEO_DEFAULT_SURFACE_COLOR = "TAG_NEO_DEFAULT_SURFACE_COLOR";
    public static final String TAG_NEO_KFOX_TABBAR = "TAG_NEO_KFOX_TABBAR";
    public static final String TAG_NEO_KFOX_HEADER = "TAG_NEO_KFOX_HEADER";
    public static final String TAG_NEO_DEFAULT_TOOLBAR = "TAG_NEO_DEFAULT_TOOLBAR";
    public static final String TAG_NEO_ON_PRIMARY_FG = "TAG_NEO_ON_PRIMARY_FG";
    public static final String TAG_NEO_KFOX_TOOLBAR = "TAG_NEO_KFOX_TOOLBAR";
    public static final String TAG_NEO_SCRIM_COLOR = "TAG_NEO_SCRIM_COLOR";
    public static final String TAG_NEO_PRIMARY_FG = "TAG_NEO_PRIMARY_FG";
    public static final String TAG_NEO_PRIMARY_BG = "TAG_NEO_PRIMARY_BG";
    public static final String TAG_NEO_ON_SECONDARY_FG = "TAG_NEO_ON_SECONDARY_FG";
    public static final String TAG_NEO_SECONDARY_FG = "TAG_NEO_SECONDARY_FG";
    public static final String TAG_NEO_SECONDARY_BG = "TAG_NEO_SECONDARY_BG";
    public static final String TAG_NEO_KFOX_COLLAPSE_LAYOUT = "TAG_NEO_KFOX_COLLAPSE_LAYOUT";

    /**
     * Any constant added here must also be added to the StringDef list below; otherwise lint flags
     * its use where TypeDefSkinTag is expected.
     */
    public final static String TAG_NEO_COCKPIT_ICON = "TAG_NEO_COCKPIT_ICON";
    public final static String TAG_NEO_COCKPIT_TEXTBANNER = "TAG_NEO_COCKPIT_TEXTBANNER";
    public final static String TAG_NEO_COCKPIT_FG = "TAG_NEO_COCKPIT_FG";
    public final static String TAG_NEO_COCKPIT_BG = "TAG_NEO_COCKPIT_BG";
    public final static String TAG_NEO_COCKPIT_DIVIDER = "TAG_NEO_COCKPIT_DIVIDER";

    public final static String TAG_NEO_LAUNCH_ICON = "TAG_NEO_LAUNCH_ICON";
    public final static String TAG_NEO_LAUNCH_TEXTBANNER = "TAG_NEO_LAUNCH_TEXTBANNER";
    public final static String TAG_NEO_LAUNCH_BUTTON = "TAG_NEO_LAUNCH_BUTTON";
    public final static String TAG_NEO_LAUNCH_FG = "TAG_NEO_LAUNCH_FG";
    public final static String TAG_NEO_LAUNCH_BG = "TAG_NEO_LAUNCH_BG";
    public final static String TAG_NEO_LAUNCH_CARD_BG = "TAG_NEO_LAUNCH_CARD_BG";
    public final static String TAG_NEO_LAUNCH_DIVIDER = "TAG_NEO_LAUNCH_DIVIDER";

    /**
     * This tag stands alone rather than joining the SKINNABLE progress tag above, so the two are
     * told apart.
     */
    public final static String TAG_NEO_PROGRESS_HORIZONTAL = "TAG_NEO_PROGRESS_HORIZONTAL";

    public static final String TAG_NEO_DARK_FG = "TAG_NEO_DARK_FG";
    public static final String TAG_NEO_DARK_BG = "TAG_NEO_DARK_BG";

    /**
     * The list holds all 40 constants above in a different order, which has no meaning to
     * StringDef. RUNTIME retention keeps the annotation visible through reflection.
     */
    @StringDef({
            TAG_SKINNABLE_SEPARATOR,
            TAG_SKINNABLE_LABEL, TAG_SKINNABLE_SWITCH, TAG_SKINNABLE_PROGRESS,
            TAG_SKINNABLE_EDIT_TEXT, TAG_SKINNABLE_ICON,
            TAG_SKINNABLE_BUTTON, TAG_SKINNABLE_BUTTON_FLAT, TAG_SKINNABLE_BUTTON_PRIMARY, TAG_SKINNABLE_INTERACTIVE,
            TAG_NEO_SCRIM_COLOR,
            TAG_NEO_DEFAULT_FG_COLOR, TAG_NEO_DEFAULT_SURFACE_COLOR,
            TAG_NEO_DEFAULT_BG_COLOR, TAG_NEO_KFOX_TABBAR, TAG_NEO_KFOX_HEADER,
            TAG_NEO_DEFAULT_TOOLBAR, TAG_NEO_KFOX_TOOLBAR, TAG_NEO_ON_PRIMARY_FG, TAG_NEO_KFOX_COLLAPSE_LAYOUT,
            TAG_NEO_PRIMARY_BG, TAG_NEO_PRIMARY_FG,
            TAG_NEO_ON_SECONDARY_FG, TAG_NEO_SECONDARY_FG, TAG_NEO_SECONDARY_BG,
            TAG_NEO_DARK_BG, TAG_NEO_DARK_FG,

            TAG_NEO_COCKPIT_ICON, TAG_NEO_COCKPIT_TEXTBANNER,
            TAG_NEO_COCKPIT_BG, TAG_NEO_COCKPIT_FG, TAG_NEO_COCKPIT_DIVIDER,
            TAG_NEO_LAUNCH_ICON, TAG_NEO_LAUNCH_TEXTBANNER,
            TAG_NEO_LAUNCH_BUTTON, TAG_NEO_LAUNCH_FG,
            TAG_NEO_LAUNCH_BG, TAG_NEO_LAUNCH_CARD_BG,
            TAG_NEO_LAUNCH_DIVIDER, TAG_NEO_PROGRESS_HORIZONTAL
    })
    @Retention(RetentionPolicy.RUNTIME)
    public @interface TypeDefSkinTag {}
}
