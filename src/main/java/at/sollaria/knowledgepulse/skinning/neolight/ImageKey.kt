/*
 * Names the skin images and maps asset file names to them by checking each key's fileName as a
 * substring of the given name.
 */
package at.sollaria.knowledgepulse.skinning.neolight

enum class ImageKey(
    val fileName: String
) {
    IMG_LAUNCHBANNER_PORTRAIT("launch_portrait"),
    IMG_COCKPITBANNER_PORTRAIT("cockpit_portrait"),
    IMG_LAUNCHBANNER_LANDSCAPE("launch_landscape"),
    IMG_COCKPITBANNER_LANDSCAPE("cockpit_landscape"),
    IMG_SPLASH_PORTRAIT("splash_portrait"),
    IMG_SPLASH_LANDSCAPE("splash_landscape"),
    IMG_APP_ICON("appicon");


    companion object {
        /**
         * Returns the first match in declaration order, e.g. "cockpit_landscape.png" gives
         * IMG_COCKPITBANNER_LANDSCAPE; a name containing no fileName gives null.
         */
        fun fromFilename(filename: String): ImageKey? {
            ImageKey.values().let {
                return mutableListOf<ImageKey>().apply {
                    it.forEach {
                        if (filename.contains(it.fileName)) {
                            this.add(it)
                        }
                    }
                }.let {
                    if (it.isNotEmpty())
                        it.first()
                    else
                        null
                }
            }
        }
    }
}
