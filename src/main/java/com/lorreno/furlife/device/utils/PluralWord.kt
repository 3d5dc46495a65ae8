/*
 * Joins a count with the singular or plural word. Only amounts above 1 take the plural, so 0 gives
 * "0 hour".
 */
package com.lorreno.furlife.device.utils

class PluralWord private constructor(private val single: String, private val plural: String, private val amount: Int) {

    override fun toString(): String {
        return "$amount ${if (amount > 1) plural else single}"
    }

    companion object {

        fun convert(single: String, plural: String, amount: Int): String {
            return PluralWord(single, plural, amount).toString()
        }
    }
}
