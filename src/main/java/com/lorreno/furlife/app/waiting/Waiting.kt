/*
 * Wraps a third-party view library so that one full-screen waiting view is shown at a time.
 * initialize must run first: it passes the library the application context and a creator that
 * inflates widget_loading_view. show, showNewWindow and hide all check and update the shared
 * showing flag, so repeated show or hide calls do nothing.
 */
package com.lorreno.furlife.app.waiting

import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.lorreno.furlife.R

import me.sjun.assholelibrary.AssViewCreator
import me.sjun.assholelibrary.Asshole

object Waiting {

    @Volatile
    private var showing = false

    fun initialize(context: Context) {
        Asshole.init(context.applicationContext as Application)
        Asshole.setAssViewCreator(object : AssViewCreator {
            override fun create(context: Context): View {
                return LayoutInflater.from(context)
                    .inflate(R.layout.widget_loading_view, null).apply {
                        // The minimum size is set to the screen's pixel size so that the inflated
                        // view fills the whole display.
                        minimumWidth = context.resources.displayMetrics.widthPixels
                        minimumHeight = context.resources.displayMetrics.heightPixels
                    }
            }
        })
    }

    fun show() {
        if (showing) return

        Asshole.show()
        showing = true
    }

    fun showNewWindow() {
        if (showing) return

        Asshole.showNewWindow()
        showing = true
    }

    fun hide() {
        if (!showing) return

        Asshole.hide()
        showing = false
    }
}
