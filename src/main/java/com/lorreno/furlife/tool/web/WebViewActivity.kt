/*
 * Opens a web page in the app. open packs the title and URL into the intent, and onCreate reads
 * them back to set the toolbar title and load the page. Missing extras become empty strings rather
 * than nulls.
 */
package com.lorreno.furlife.tool.web

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.lorreno.furlife.R
import com.lorreno.furlife.widget.initCommonToolbar

import kotlinx.android.synthetic.main.activity_web_view.*

/**
 * Shows one web page inside the app, under a toolbar with the given title.
 */
class WebViewActivity : AppCompatActivity() {

    companion object {
        /**
         * The keys are private to the class, so callers fill them through open.
         */
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_URL = "url"

        fun open(activity: Activity, title: String, url: String) {
            val intent = Intent(activity, WebViewActivity::class.java)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_URL, url)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        initCommonToolbar()
        title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }

    // The toolbar's up arrow closes the page at once, unlike Back, which first steps through the
    // page history.
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onBackPressed() {
        // Back walks the page history first.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
