/*
 * Downloads a URL into a file through Glide's cache, blocking the calling thread until the file is
 * ready, so callers must run it off the main thread.
 */
package at.sollaria.knowledgepulse.business.helper

import android.content.Context
import com.bumptech.glide.Glide
import java.io.File
import java.util.concurrent.ExecutionException

class DefaultGlideDownloader(val appContext: Context) : GlideDownloader {

    @Throws(InterruptedException::class, ExecutionException::class)
    override fun download(url: String): File {
        // submit returns a future target sized 1600 by 1600; get waits for it and rethrows load
        // failures as ExecutionException.
        val file = Glide.with(appContext)
            .asFile()
            .load(url)
            .submit(1600, 1600)

        return file.get()
    }
}
