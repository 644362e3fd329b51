package at.sollaria.knowledgepulse.skinning.neo_drawables.models

/**
 * Color combination an icon is painted in. NeoColoredIcon maps each type to a ground and an
 * on-ground ColorKey of the skin.
 */
enum class NeoIconColorType {
    PRIMARY,
    ON_PRIMARY,
    SECONDARY,
    ON_SECONDARY,
    WHITE,
    BLACK,
    DARK_GREY,
    COCKPIT,
    LAUNCH
}
