/*
 * Defines fixed sharing durations, each pairing a display title with its length in seconds.
 * getTitleList supplies the titles in declaration order, and getSecondsByTitle maps a chosen title
 * back to seconds by exact text match, so titles must stay distinct.
 */
package com.lorreno.furlife.setting.devicesetting.data

import com.lorreno.furlife.R
import com.lorreno.furlife.util.getString

import java.util.concurrent.TimeUnit

/**
 * Each title is computed once, when the enum is first loaded.
 */
enum class ShareTime(val title : String) {

    TWO_MINUTES(getString(R.string.share_2_min)) {
        override fun getSeconds() = TimeUnit.MINUTES.toSeconds(2)
    },

    THIRTY_MINUTES(getString(R.string.share_30_min)) {
        override fun getSeconds() = TimeUnit.MINUTES.toSeconds(30)
    },

    ONE_HOUR(getString(R.string.share_1_hour)) {
        override fun getSeconds() = TimeUnit.HOURS.toSeconds(1)
    },

    FOUR_HOURS(getString(R.string.share_4_hour)) {
        override fun getSeconds() = TimeUnit.HOURS.toSeconds(4)
    },

    TWENTY_FOUR_HOURS(getString(R.string.share_1_day)) {
        override fun getSeconds() = TimeUnit.HOURS.toSeconds(24)
    },

    ONE_WEEK(getString(R.string.share_1_week)) {
        override fun getSeconds() = TimeUnit.DAYS.toSeconds(7)
    },

    ONE_YEAR(getString(R.string.share_1_year)) {
        // A flat 365 days gives 31,536,000 seconds, ignoring leap days.
        override fun getSeconds() = TimeUnit.DAYS.toSeconds(365)
    };

    abstract fun getSeconds(): Long

    companion object {
        /**
         * Index i here matches values()[i].
         */
        fun getTitleList() = values().map { it.title }

        // Falls back to 10 seconds when no entry has the given title
        fun getSecondsByTitle(title: String): Long = values().firstOrNull { it.title == title }?.getSeconds() ?: 10
    }
}
