/*
 * Adds a ViewGroup helper that inflates a layout resource with the group's own context.
 */
@file:JvmName("ExtensionsKt")

package at.sollaria.knowledgepulse

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View {
    // Passing this as parent applies its layout params; when attachToRoot is true, the parent
    // itself is returned.
    val view = LayoutInflater.from(this.context).inflate(layoutRes, this, attachToRoot)
    return view
}
