/*
 * View helpers that show, hide or dim views by link state, and set two-line text with a larger
 * first line.
 */
package com.lorreno.furlife.device.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.TextView
import com.lorreno.furlife.linkstate.LinkStatus

fun View.showIfConnected(status: LinkStatus) = showIfConnected(status == LinkStatus.CONNECTED)
fun View.showIfConnected(connected: Boolean) {
    // INVISIBLE keeps the view's space in the layout, unlike the GONE used for the connected state
    // below.
    visibility = if (connected) View.VISIBLE else View.INVISIBLE
}

fun View.showAlphaIfConnected(connected: Boolean) {
    alpha = if (connected) 1f else 0.7f
}
fun View.showIfDisconnected(status: LinkStatus) {
    visibility = when (status) {
        LinkStatus.CONNECTED -> View.GONE
        LinkStatus.DISCONNECTED -> View.VISIBLE
    }
}


fun TextView.showMultiTextSize(firstStr:String,secondStr:String){
    val fullStr = "$firstStr\n$secondStr"
    val spannableString = SpannableString(fullStr)
    spannableString.setSpan(AbsoluteSizeSpan(12, true), 0, firstStr.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    // Sizes are in dp. The second span starts at the newline, so "12" and "kg" give 12dp over 0..2
    // and 9dp over 2..5.
    spannableString.setSpan(AbsoluteSizeSpan(9, true), firstStr.length, fullStr.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    text = spannableString
}
