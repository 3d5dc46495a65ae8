package com.lorreno.furlife.account.util

import android.util.Patterns
import android.widget.EditText

/**
 * True for a well-formed email address.
 */
fun checkEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

/**
 * The text of the field, without surrounding blanks.
 */
fun EditText.getString(): String = text.toString().trim()
