/*
 * Shows info and error toasts, turning string resource ids into text before display. Every public
 * method passes a duration and a Type to the private String-based show, and the resource-id
 * overloads reach it through the id-resolving show. For ERROR and WARNING, the default toast view
 * is replaced by the inflated neo_toast layout, and skin colors set its text color and background
 * tint. The object holds no state between calls.
 */
package at.sollaria.knowledgepulse.gui.helpers

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.skinning.neolight.ColorKey
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper

object ToastManager {
    fun showError(context: Context, msg: String){
        show(context, msg, Toast.LENGTH_LONG, Type.ERROR)
    }

    fun showError(context: Context, msgResId: Int){
        show(context, msgResId, Toast.LENGTH_LONG, Type.ERROR)
    }

    fun showInfo(context: Context, msg: String){
        show(context, msg, Toast.LENGTH_SHORT, Type.INFO)
    }

    fun showInfo(context: Context, msgResId: Int){
        show(context, msgResId, Toast.LENGTH_SHORT, Type.INFO)
    }

    /**
     * A two-argument call resolves to the overload above, because Kotlin prefers the candidate
     * that needs no default values, so this one runs only when a length is passed.
     */
    fun showInfo(context: Context, msg: String, length: Int = Toast.LENGTH_SHORT){
        show(context, msg, length, Type.INFO)
    }

    fun showInfo(context: Context, msgResId: Int, length: Int = Toast.LENGTH_SHORT){
        show(context, msgResId, length, Type.INFO)
    }

    private fun show(context: Context, msgResId: Int, length: Int, type: Type){
        // Throws Resources.NotFoundException if the id does not name a string.
        val msg: String = context.resources.getString(msgResId)
        this.show(context, msg, length, type)
    }

    private fun show(context: Context, msg: String, length: Int, type: Type){
        val toast: Toast = Toast.makeText(context, msg, length)

        // warnings and errors get the skinned toast layout with error colors
        if(type == Type.WARNING || type == Type.ERROR){
            val inflater = LayoutInflater.from(context)
            val layout: View = inflater.inflate(R.layout.neo_toast,null)

            toast.view = layout
            // The neo_toast layout must contain a view with id message; a null result fails the
            // non-null TextView declaration.
            val msgTextView: TextView = toast.view.findViewById(R.id.message);
            msgTextView.text = msg

            // The skin may return null for either color, and each color is applied only when
            // present, so a missing key leaves the layout's own styling.
            val bgColor = NeoSkinningHelper.getInstance().getFallbackIntegerResource(ColorKey.NEO_ERROR_COLOR)
            val textColor = NeoSkinningHelper.getInstance().getFallbackIntegerResource(ColorKey.NEO_ON_ERROR_COLOR)

            if(textColor != null){
                msgTextView.setTextColor(textColor)
            }
            if(bgColor != null){
                toast.view.backgroundTintList = ColorStateList.valueOf(bgColor)
            }

        }

        toast.show()
    }

    enum class Type {
        INFO,
        WARNING,
        ERROR
    }
}
