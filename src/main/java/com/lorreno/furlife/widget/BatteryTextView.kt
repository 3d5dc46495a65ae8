/*
 * Text view that renders a battery percentage as text plus a level icon, and toggles its own
 * visibility as a low-battery warning. Both show methods map the same ranges to the same drawables
 * and differ only in the placeholder text for zero or negative input; the two visibility methods
 * differ only in whether the hidden state keeps its layout space.
 */
package com.lorreno.furlife.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.lorreno.furlife.R

class BatteryTextView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0) :
        AppCompatTextView(context, attrs, defStyleAttr) {

    @SuppressLint("SetTextI18n")
    fun showBattery(batteryRemainingPercent: Int) {
        when {
            // Zero or negative shows "  --" with no icon; the leading spaces are the only
            // difference from showBatteryPercent.
            batteryRemainingPercent <= 0 -> {
                textWithNoneDrawable("  --")
            }
            else -> {

                val percentStr = batteryRemainingPercent.toString() + "%"

                // Ranges overlap at 20, 50, 80 and 100, and when takes the first match, so
                // boundaries go to the higher icon: 100 gives ic_battery_full, 80 ic_battery_85,
                // 50 ic_battery_65, 20 ic_battery_45, and 1 to 19 ic_battery_25. Values above 100
                // still show their number, e.g. 120 shows "120%" with the full icon.
                when {
                    batteryRemainingPercent in 100..Int.MAX_VALUE -> textWithLeftDrawable(percentStr,
                                                                                            R.drawable.ic_battery_full)
                    batteryRemainingPercent in 80..100 -> textWithLeftDrawable(percentStr,
                                                                                    R.drawable.ic_battery_85)
                    batteryRemainingPercent in 50..80 -> textWithLeftDrawable(percentStr,
                                                                                   R.drawable.ic_battery_65)
                    batteryRemainingPercent in 20..50 -> textWithLeftDrawable(percentStr,
                                                                                   R.drawable.ic_battery_45)
                    batteryRemainingPercent in Int.MIN_VALUE..20 -> textWithLeftDrawable(percentStr,
                                                                     R.drawable.ic_battery_25)
                    else -> {
                        textWithNoneDrawable("--")
                    }
                }
            }

        }
    }


    @SuppressLint("SetTextI18n")
    fun showBatteryPercent(batteryRemainingPercent: Int) {
        when {
            batteryRemainingPercent <= 0 -> {
                textWithNoneDrawable("--")
            }
            else -> {

                val percentStr = batteryRemainingPercent.toString() + "%"

                // Same first-match mapping as showBattery, e.g. 65 skips the first two ranges and
                // shows "65%" with ic_battery_65.
                when {
                    batteryRemainingPercent in 100..Int.MAX_VALUE -> textWithLeftDrawable(percentStr,
                                                                                            R.drawable.ic_battery_full)
                    batteryRemainingPercent in 80..100 -> textWithLeftDrawable(percentStr,
                                                                                    R.drawable.ic_battery_85)
                    batteryRemainingPercent in 50..80 -> textWithLeftDrawable(percentStr,
                                                                                   R.drawable.ic_battery_65)
                    batteryRemainingPercent in 20..50 -> textWithLeftDrawable(percentStr,
                                                                                   R.drawable.ic_battery_45)
                    batteryRemainingPercent in Int.MIN_VALUE..20 -> textWithLeftDrawable(percentStr,
                                                                     R.drawable.ic_battery_25)
                    else -> {
                        textWithNoneDrawable("--")
                    }
                }
            }

        }
    }

    fun showIfLowBattery(batteryRemainingPercent: Int) {
        // Visible only for 0 to 10 inclusive; a negative value or 11 and above hides it, and
        // INVISIBLE keeps the view's space in the layout.
        visibility = if (batteryRemainingPercent < 0 || batteryRemainingPercent > 10) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }
    fun goneIfNotLowBattery(batteryRemainingPercent: Int) {
        // Same 0 to 10 rule, but GONE removes the view from layout so neighbours take its space.
        visibility = if (batteryRemainingPercent < 0 || batteryRemainingPercent > 10) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

}
