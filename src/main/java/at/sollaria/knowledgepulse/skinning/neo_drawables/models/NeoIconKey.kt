/*
 * Lists the logical places where an icon is used. Each constant carries a key string equal to its
 * name, except the four COCKPIT entries, whose strings start with IC_. NeoIconCache.validate walks
 * values() and throws unless every constant here has an icon for every color type. Any new
 * constant therefore needs a matching createVariants call in createDefaultIconSet.
 */
package at.sollaria.knowledgepulse.skinning.neo_drawables.models

/**
 * Enum for all icon-logical contexts
 */
enum class NeoIconKey (private val key: String) {
    THUMB_MULTI_BIG("THUMB_MULTI_BIG"),
    VOUCHER("VOUCHER"),

    IC_BB_ADD("IC_BB_ADD"),
    IC_BB_BACK("IC_BB_BACK"),
    IC_BB_CREATE_CARD("IC_BB_CREATE_CARD"),
    IC_BB_FEEDBACK("IC_BB_FEEDBACK"),
    IC_BB_INDEX("IC_BB_INDEX"),
    IC_BB_SEARCH("IC_BB_SEARCH"),

    CREATECARD_MULTICAMERA("CREATECARD_MULTICAMERA"),
    CREATECARD_EDIT("CREATECARD_EDIT"),

    COCKPIT_PROFILE_MYKFOX("IC_COCKPIT_PROFILE_MYKFOX"),
    COCKPIT_MY_COURSES("IC_COCKPIT_MY_COURSES"),
    COCKPIT_FURTHER_COURSES("IC_COCKPIT_FURTHER_COURSES"),
    COCKPIT_KMATCH("IC_COCKPIT_KMATCH"),

    IC_KMATCH_RANKING("IC_KMATCH_RANKING"),
    IC_AVATAR("IC_AVATAR"),
    IC_COURSES("IC_COURSES"),
    IC_TIMER("IC_TIMER"),
    IC_CLOSE("IC_CLOSE"),
    IC_SEARCH("IC_SEARCH"),
    IC_SEARCH_ALL("IC_SEARCH_ALL"),
    IC_SEARCH_INCOURSE("IC_SEARCH_INCOURSE"),
    IC_SPINNER_DOWN("IC_SPINNER_DOWN"),

    IC_CARD_INFO("IC_CARD_INFO"),
    IC_CARD_MCMS("IC_CARD_MCMS"),
    IC_CARD_MCSS("IC_CARD_MCSS"),
    IC_CARD_VOC("IC_CARD_VOC"),

    IC_COURSE_REPEAT("IC_COURSE_REPEAT"),
    IC_COURSE_FINISHED("IC_COURSE_FINISHED"),
    IC_IMAGE_MISSING("IC_IMAGE_MISSING"),
    IC_LAUNCH_REGISTER("IC_LAUNCH_REGISTER"),
    IC_LAUNCH_LOGIN("IC_LAUNCH_LOGIN"),

    IC_SHARE("IC_SHARE"),
    IC_VIDEO("IC_VIDEO"),
    IC_RANDOM("IC_RANDOM"),
    IC_RECENTOPPONENT("IC_RECENTOPPONENT"),
    IC_SUBSCRIBERS("IC_SUBSCRIBERS"),
    IC_CORRECT("IC_CORRECT"),
    IC_INCORRECT("IC_INCORRECT"),
    IC_UNANSWERED("IC_UNANSWERED");
}
