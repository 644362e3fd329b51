/*
 * Keeps one skin, a colour JSON plus image files, deployed under the app's files directory and
 * loads it for the UI. On startup onAppInit takes the host from the active server URL and
 * redeploys the bundled skin for that host from assets. It skips this only when a deployed skin
 * already exists whose colours mark it as online, or whose colours cannot be parsed.
 * loadDeployedSkin then reads the JSON, maps each image file to an ImageKey, stores the result and
 * hands it to NeoSkinningHelper. saveOnlineSkin replaces the deployed files with a downloaded
 * skin; images are always stored under their ImageKey enum name, which loadDeployedSkin needs to
 * map them back.
 */
package at.sollaria.knowledgepulse.skinning.neolight

import android.content.res.AssetManager

import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.model.domain.LocalNeoSkinColors
import at.sollaria.knowledgepulse.business.model.dto.OnlineNeoSkin

import com.google.gson.GsonBuilder

import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URL
import java.nio.charset.Charset
import java.util.EnumMap

import timber.log.Timber

class DefaultSkinFileManager(
    private val filesDir: File,
    val assetManager: AssetManager,
    val settingsManager: SettingsManager
): SkinFileManager{
    /**
     * Set only by loadDeployedSkin; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loadedSkin: ManagedNeoSkin

    @Throws(IOException::class)
    override fun onAppInit(): ManagedNeoSkin {
        // A malformed activeServerUrl makes URL throw MalformedURLException, an IOException, which
        // ends init before anything is deployed.
        val platformServerUrl = URL(settingsManager.activeServerUrl)

        val platformHost = platformServerUrl.host
        // Read before hasDeployedSkin; null when the JSON is missing or cannot be parsed.
        val localSkinColors = getDeployedSkinColors()

        if (hasDeployedSkin()) {
            // A bundled skin is rewritten from assets on each start, while a saved online skin is
            // kept; null colours skip the rewrite.
            if ((localSkinColors != null) && !localSkinColors.isOnlineSkin) {
                deployPlatformSkin(platformHost)
            }

            Timber.i("deployedSkin exists")
        }else{
            Timber.i("deployedSkin does not exist")
            deployPlatformSkin(platformHost)
        }

        // Runs after any deploy so the loaded skin reflects what was just written; throws if the
        // JSON is still absent.
        return loadDeployedSkin()
    }

    override fun getDeployedSkinColors(): LocalNeoSkinColors? {
        try {
            // Any failure, including a missing file or bad JSON, yields null instead of an
            // exception.
            return File(getDeployedSkinDir(), REL_SKIN_JSON).readBytes().jsonToLocalNeoSkin()
        } catch (ex: Throwable) {
            Timber.w(ex, "Cannot read saved skin")
            return null
        }
    }

    @Throws(IOException::class)
    override fun loadDeployedSkin(): ManagedNeoSkin {
        val localSkinColors =
            File(getDeployedSkinDir(), REL_SKIN_JSON).readBytes().jsonToLocalNeoSkin()
        // Keys with no matching file stay absent from the map.
        val imagePathMap = EnumMap<ImageKey, File?>(ImageKey::class.java)
        // This is the same directory as DEPLOYED_IMAGES_DIR, where deploySkinImage writes.
        File(getDeployedSkinDir(), REL_IMAGE_DIR).let { imgDir ->
            val files = imgDir.list()
            val imgP = imgDir.absolutePath

            if (files.isEmpty()) {
                Timber.w("Local image dir is empty: $REL_SKIN_JSON")
            }

            files.forEach {
                File(imgP, it).let { fn ->
                    if (fn.isFile && fn.canRead()) {
                        Timber.i("Preparing NeoSkin image path: $it -> $fn")
                        try {
                            // valueOf needs the exact enum name, e.g. "IMG_APP_ICON"; any other
                            // file name throws IllegalArgumentException and is logged and skipped.
                            imagePathMap[ImageKey.valueOf(it)] = fn
                            Timber.i("Associate imagePath: $it -> $fn")
                        } catch (ex: Throwable) {
                            Timber.w("Cannot use NeoSkin image,File not existing or readable: $it -> $fn")
                            Timber.w(ex.message, ex)
                        }

                    }
                }
            }
        }
        Timber.i("Use extracted Skin as loadedSkin")
        loadedSkin = ManagedNeoSkin(localSkinColors, imagePathMap)
        NeoSkinningHelper.createInstance(loadedSkin)
        return loadedSkin
    }

    @Throws(IOException::class)
    override fun hasDeployedSkin(): Boolean {
        val deployDirFile = getDeployedSkinDir()

        // getDeployedSkinDir has already tried to create the directory, so this fails only when
        // creation failed.
        if (deployDirFile.exists() && deployDirFile.isDirectory) {

            val jsonFile = File(deployDirFile, REL_SKIN_JSON)
            val imageDir = File(deployDirFile, REL_IMAGE_DIR)

            // True requires a readable JSON file and an image directory with at least one entry; a
            // colour file alone does not count.
            if ((jsonFile.let { it.exists() && it.isFile && it.canRead() }) && imageDir.let { it.exists() && it.isDirectory }) {
                imageDir.list().let {
                    if (it.isNotEmpty()) {
                        getDefaultSkinFromAssets()

                        return true
                    }
                }
            }

            Timber.w("REL_SKIN_JSON not accessible: $jsonFile")
        } else {
            Timber.w("Dir not accessible: $deployDirFile")
        }

        return false
    }

    /**
     * Steps are not rolled back: if an image copy fails, the old images are already deleted and
     * the new JSON written, and the result is false. Null entries in loadOnlineImages are skipped
     * without affecting the result.
     */
    override fun saveOnlineSkin(skin: OnlineNeoSkin,loadOnlineImages: Map<ImageKey,File?>): Boolean {
        var res = true

        try{
            cleanDeployedImageDir()
            deploySkinColorsJson(skin.deriveLocalSkin())

            Timber.i("Saving images into local dir: $loadOnlineImages.entries")
            loadOnlineImages.entries.forEach {
                it.value?.let { file ->
                    if (!deploySkinImage(file.inputStream(), it.key.name)) {
                        res = false
                    }
                }

            }

        }catch (ex: Throwable){
            Timber.e(ex.message, ex)
            res = false
        }

       return  res
    }


    /**
     * Paths are relative to filesDir; a missing directory is created and the result of mkdirs is
     * not checked.
     */
    private fun getDeployedSkinDir(dir: String? = SAVED_SKIN_PATH): File = File(filesDir, dir).let { openDir ->
        if (!openDir.exists())
            openDir.mkdirs()

        openDir
    }

    /**
     * Deletes every entry; a failed delete is only logged, so that file stays and is picked up by
     * the next load.
     */
    private fun cleanDeployedImageDir() {
        getDeployedSkinDir(DEPLOYED_IMAGES_DIR).let {
            Timber.d("Cleaning image dir: $it")
            it.list().forEach { fn ->
                File(it, fn).let {
                    if (it.delete()) {
                        Timber.d("Removed image:" + it)
                    } else {
                        Timber.w("Cannot clean image file:" + it)
                    }
                }
            }
        }
    }



    /**
     * Assets are read before anything is deleted, so a missing asset leaves the current deployment
     * intact and returns false. Once writing starts, a failing image is logged and skipped and the
     * result is still true.
     */
    override fun deployPlatformSkin(platformHost: String): Boolean {

        var res = false

        try {
            val skinColors = getSkinColorsFromAssets(platformHost)
            val images = getImageFilePathsFromAssets(platformHost)

            cleanDeployedImageDir()

            deploySkinColorsJson(skinColors)

            images.forEach { fname ->
                try {
                    // Asset names are matched by substring, e.g. ".../images/splash_portrait.png"
                    // is saved as IMG_SPLASH_PORTRAIT; names matching no key are skipped.
                    ImageKey.fromFilename(fname)?.let { img ->
                        deploySkinImage(assetManager.open(fname), img.name)
                    } ?: Timber.w("Cannot find ImageKey for File:" + fname)
                } catch (ex: Throwable) {
                    Timber.e(ex,"Cannot use image")
                }
            }

            res = true
        } catch (ex: Throwable) {
            Timber.e(ex,"Cannot use Skin")
        }

        return res
    }

    @Throws(IOException::class)
    private fun getDefaultSkinFromAssets(): LocalNeoSkinColors {
        val inputStream = assetManager.open(DEFAULT_ASSET_SKIN_JSON_FILE)
        val bytes = ByteArray(inputStream.available())
        inputStream.read(bytes)
        inputStream.close()
        return bytes.jsonToLocalNeoSkin()
    }

    @Throws(IOException::class)
    private fun getSkinColorsFromAssets(platformHost: String): LocalNeoSkinColors {
        // The platform folder is used only if it exists for this host and holds skin_colors.json;
        // otherwise the default skin JSON is read.
        val inputStream = if (
            assetManager.list(PLATFORM_SKIN_ROOT)?.contains(platformHost) == true
            && assetManager.list("$PLATFORM_SKIN_ROOT/${platformHost}")!!.contains(REL_SKIN_JSON)) {
            assetManager.open( "$PLATFORM_SKIN_ROOT/${platformHost}/${REL_SKIN_JSON}")
        } else {
            assetManager.open( DEFAULT_ASSET_SKIN_JSON_FILE)
        }

        val bytes = ByteArray(inputStream.available())
        inputStream.read(bytes)
        inputStream.close()
        return bytes.jsonToLocalNeoSkin()
    }

    @Throws(IOException::class)
    private fun getImageFilePathsFromAssets(platformUrl: String): List<String> {

        // Same test as for the colours, so colours and images come from the same folder; a
        // platform folder without images gives an empty list, not the default images.
        val r = if (assetManager.list(PLATFORM_SKIN_ROOT)?.contains(platformUrl) == true
            && assetManager.list("$PLATFORM_SKIN_ROOT/${platformUrl}")!!.contains(REL_SKIN_JSON)) {
            // Full asset paths are returned so assetManager.open can use them directly.
            assetManager.list("$PLATFORM_SKIN_ROOT/${platformUrl}/${REL_IMAGE_DIR}")?.let {
                it.map {
                  f ->
                    "$PLATFORM_SKIN_ROOT/${platformUrl}/${REL_IMAGE_DIR}/${f}"
                }.toList()
            } ?: ArrayList<String>()
        } else {
            assetManager.list( DEFAULT_ASSET_SKIN_IMAGES_DIR)?.let {
                it.map {
                    f -> "$DEFAULT_ASSET_SKIN_IMAGES_DIR/${f}"
                }.toList()
            } ?: ArrayList<String>(0)
        }

        return r
    }

    private fun ByteArray.jsonToLocalNeoSkin(): LocalNeoSkinColors {
        // Decoded with the default charset, which is also the charset deploySkinColorsJson writes
        // with.
        val skinJson = String(this)
        val gson = GsonBuilder().create()
        return gson.fromJson(skinJson, LocalNeoSkinColors::class.java)
    }

    private fun deploySkinImage(inStream: InputStream, filename: String):Boolean {
        var os: OutputStream? = null

        try {
            // An existing file of the same name is overwritten.
            val dstf = File(getDeployedSkinDir(DEPLOYED_IMAGES_DIR), filename)

            os =
                FileOutputStream(
                    dstf
                )
            val buf = ByteArray(1024)
            var len: Int
            len = inStream.read(buf)
            // Copies in 1024-byte chunks until read returns 0 or -1.
            while (len > 0) {
                os!!.write(buf, 0, len)
                len = inStream.read(buf)
            }
            inStream.close()
            os!!.flush()
            os!!.close()
            // Cleared so the finally block does not close the stream a second time.
            os = null

            Timber.i("Saved Image to $DEPLOYED_IMAGES_DIR: $filename")

        } catch (e: Throwable) {
            Timber.e(e, "Failed to copy asset file: $filename")
            return false
        } finally {
            try {
                inStream.close()
            }catch (ex: IOException){}

            if(os != null) {
                try {
                    os!!.close()
                }catch (ex: IOException){}
            }
        }

        return true
    }

    /**
     * Overwrites the JSON; I/O errors propagate, and both callers catch them.
     */
    private fun deploySkinColorsJson(localNeoSkin: LocalNeoSkinColors) {
        val deployDir = getDeployedSkinDir()
        val outFile = File(deployDir, REL_SKIN_JSON)
        val outFileCharSet= Charset.defaultCharset()

        val writerStream = FileOutputStream(outFile)
        val writer = writerStream.writer(outFileCharSet)
        writer.use {
            val gson = GsonBuilder().create()
            gson.toJson(localNeoSkin, writer)
            writer.flush()
            writer.close()
        }

        Timber.i("Saving $REL_SKIN_JSON in deployDir $deployDir $")
    }


    /**
     * Each invocation builds a new Single; Single.create defers onAppInit until subscription and
     * delivers any exception through onError.
     */
    private val handleOnAppInit: () -> Single<ManagedNeoSkin>
        get() = {
            Single.create(SingleOnSubscribe<ManagedNeoSkin> {
            try {
                it.onSuccess(onAppInit())

            } catch (ex: Throwable) {
                Timber.e("Skin could not be loaded")
                Timber.e(ex.message, ex)
                it.onError(ex)
            }
        })}


    /**
     * Every subscription reruns the full init on the io scheduler.
     */
    override fun handleOnAppInit() =
        handleOnAppInit.invoke()
        .subscribeOn(Schedulers.io())
        .doOnError { ex -> Timber.e(ex, "Skin init failed") }
        .doOnSuccess { skin -> Timber.i("Skin loaded: $skin") }

    companion object {
        const val PLATFORM_SKIN_ROOT = "platformSkins"
        const val SAVED_SKIN_PATH = "neo_skins/saved_skin"
        const val REL_IMAGE_DIR = "images"
        const val REL_SKIN_JSON = "skin_colors.json"
        /**
         * Must equal SAVED_SKIN_PATH plus REL_IMAGE_DIR, since images are written here but read
         * back through those two.
         */
        const val DEPLOYED_IMAGES_DIR = "neo_skins/saved_skin/images"
        const val ASSET_SKIN_ROOT = "defaultSkin"
        const val DEFAULT_ASSET_SKIN_IMAGES_DIR  = "$ASSET_SKIN_ROOT/$REL_IMAGE_DIR"
        const val DEFAULT_ASSET_SKIN_JSON_FILE  = "$ASSET_SKIN_ROOT/$REL_SKIN_JSON"
    }


}
