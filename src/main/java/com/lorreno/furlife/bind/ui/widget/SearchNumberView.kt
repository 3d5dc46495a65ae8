/*
 * A horizontal row that shows search status text beside a progress bar, driven by SearchStep
 * values. Searching shows its string and the bar. Finishing shows the found count formatted into
 * its string and hides the bar. Finding nothing shows its string and hides the bar.
 */
package com.lorreno.furlife.bind.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import com.lorreno.furlife.R
import com.lorreno.furlife.util.getString

class SearchNumberView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var currentStep: SearchStep = SearchStep.SEARCHING

    init {
        orientation = LinearLayout.HORIZONTAL
        // Inflates the row's children into this layout, so the findViewById calls below resolve
        // against it.
        View.inflate(context, R.layout.widget_search_number, this)
        updateSearhcStep(SearchStep.SEARCHING)
        currentStep = SearchStep.SEARCHING
    }

    fun updateSearhcStep(step: SearchStep) {
        currentStep = step
        when (step) {
            is SearchStep.SEARCHING -> {
                val searchResultStr = context.getString(step.strRes)
                findViewById<TextView>(R.id.tvSearchResult).text = searchResultStr
                // ContentLoadingProgressBar's show and hide apply their own minimum delay and
                // display times, so the bar may appear or vanish a moment later.
                findViewById<ContentLoadingProgressBar>(R.id.progressBarSearch).show()
            }
            is SearchStep.SEARCHFINISH -> {
                val searchResultStr = getString(step.strRes).format(step.number)
                findViewById<TextView>(R.id.tvSearchResult).text = searchResultStr
                findViewById<ContentLoadingProgressBar>(R.id.progressBarSearch).hide()
            }
            is SearchStep.SEARCHNONE -> {
                val searchResultStr = context.getString(step.strRes)
                findViewById<TextView>(R.id.tvSearchResult).text = searchResultStr
                findViewById<ContentLoadingProgressBar>(R.id.progressBarSearch).hide()
            }
        }
    }


}
