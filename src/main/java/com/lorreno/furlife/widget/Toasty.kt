/*
 * Shows toasts whose content is a custom inflated layout instead of the default toast view.
 * showToast builds one with the application context and long duration by default; makeText only
 * builds it, and the caller must call show().
 */
package com.lorreno.furlife.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.lorreno.furlife.HFApp
import com.lorreno.furlife.R

object Toasty {

    fun showToast(text: CharSequence, duration: Int = Toast.LENGTH_LONG) {
        makeText(HFApp.applicationContext(), text, duration).show()
    }

    @SuppressLint("ShowToast", "InflateParams")
    fun makeText(context: Context, text: CharSequence, duration: Int): Toast {
        val toast = Toast(context)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout is inflated with no parent, which is what the InflateParams suppression above
        // covers.
        val v = inflater.inflate(R.layout.toast_layout, null)
        val tv = v.findViewById<TextView>(R.id.toastText)
        tv.text = text
        toast.view = v
        toast.duration = duration
        // The toast is centered on both axes and then shifted 100 pixels down from the center.
        toast.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL, 0, 100)
        return toast
    }
}
