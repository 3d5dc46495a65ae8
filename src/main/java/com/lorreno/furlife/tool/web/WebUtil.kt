/*
 * Opens a web page either in a Custom Tab or in the app's own WebViewActivity with a title.
 */
package com.lorreno.furlife.tool.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent

object WebUtil {

    /**
     * 浏览器打开
     */
    fun openUrl(context: Context, url: String) {
        val intent = CustomTabsIntent.Builder()
            .build()
        val uri = Uri.parse(url)
        // An Activity launches the tab directly. Any other context reuses the tab's underlying
        // Intent instead: it sets the URI and flag by hand, then starts that Intent with the tab's
        // start animation bundle.
        if (context is Activity) {
            intent.launchUrl(context, uri)
        } else {
            intent.intent.apply {
                data = uri
                // A non-Activity context needs a new task to start an activity
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(
                    this,
                    intent.startAnimationBundle
                )
            }
        }
    }

    /**
     * WebView打开
     */
    fun openUrlInApp(activity: Activity, url: String, title: String) {
        WebViewActivity.open(activity, title, url)
    }

}
