/*
 * Single-method contract that turns a URL string into a File; implementations decide how.
 */
package at.sollaria.knowledgepulse.business.helper

import java.io.File

interface GlideDownloader {
    fun download(url: String): File
}
