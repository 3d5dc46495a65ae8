/*
 * Vertical LinearLayout that inflates widget_last_locate_label into itself and fills it with an
 * address and an optional cloud marker.
 */
package com.lorreno.furlife.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.lorreno.furlife.R

class LastLocateLabelView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.widget_last_locate_label, this)
    }

    fun showLastLocate(address: String, cloudFound: Boolean = false) {
        // Views are looked up by id on every call, so the inflated layout must contain
        // tvAddressItem and tvCloudItem; cloudFound defaults to false, which removes the cloud
        // label with GONE.
        findViewById<TextView>(R.id.tvAddressItem)
                .text = address

        findViewById<AppCompatTextView>(R.id.tvCloudItem)
                .visibility = if (cloudFound) View.VISIBLE else View.GONE
    }
}
