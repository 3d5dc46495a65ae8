// Stand-in for anko's view helpers (not served): only the members this app calls.
package org.jetbrains.anko

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

private const val NO_GETTER = "Property does not have a getter"

var ImageView.imageResource: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(value) = setImageResource(value)

var TextView.textResource: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(value) = setText(value)

@JvmName("textResourceCall")
fun TextView.setTextResource(textResource: Int) = setText(textResource)

fun TextView.setTextColorResource(colorResource: Int) = setTextColor(ContextCompat.getColor(context, colorResource))

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
@JvmName("imageResourceCall")
fun ImageView.setImageResource(imageResource: Int) = setImageResource(imageResource)

/**
 * The colour with its alpha replaced, alpha in 0..255.
 */
fun Int.withAlpha(alpha: Int): Int {
    require(alpha in 0..0xFF)
    return this and 0x00FFFFFF or (alpha shl 24)
}
