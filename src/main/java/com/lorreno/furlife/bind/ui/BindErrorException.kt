package com.lorreno.furlife.bind.ui

import androidx.annotation.StringRes

/**
 * A bind that cannot go on for a reason the user can fix; msgRes is the message shown.
 */
class BindErrorException(@StringRes val msgRes: Int) : Exception()
