/*
 * Helpers for Android screens: turn a shared toolbar into the action bar, pass titles and
 * navigation icons from a fragment to its host activity, show Toasty messages with the application
 * context, convert between dp and px by the system display density, and set a text view's text
 * with one compound drawable or none.
 */
package com.lorreno.furlife.widget

import android.app.Activity
import android.content.res.Resources
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lorreno.furlife.R

/**
 * 布局中需要包含 @layout/widget_toolbar 这个组件布局
 */
fun AppCompatActivity.initCommonToolbar(
    @DrawableRes homeResId: Int? = R.drawable.ic_back_new,
    onHomeClickListener: () -> Boolean = { false }
) {
    // Fails fast with an IllegalStateException carrying this message when the layout has no
    // toolbarWidgetCommon view.
    check(findViewById<Toolbar>(R.id.toolbarWidgetCommon) != null) {
        "Please include  layout=\"@layout/widget_toolbar\" to your layout xml"
    }
    setSupportActionBar(findViewById<Toolbar>(R.id.toolbarWidgetCommon))
    supportActionBar?.apply {
        setDisplayHomeAsUpEnabled(true)
        // With a null homeResId the up button is still shown, but it keeps the theme's default
        // indicator.
        if (homeResId != null) {
            setHomeAsUpIndicator(homeResId)
        }
    }
    // Blanks the activity title, which the new action bar would otherwise display.
    title = ""
}

/**
 * While the fragment is detached, activity is null and the call does nothing.
 */
fun Fragment.setTitle(@StringRes titleRes: Int) = activity?.setTitle(titleRes)

fun Fragment.setTitle(title: String) {
    activity?.setTitle(title)
}

fun Fragment.setNavigationIcon(@DrawableRes iconRes: Int) {
    // The cast throws ClassCastException if the host is not an AppCompatActivity. If the host has
    // no action bar, the call is skipped.
    activity?.run {
        (this as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(iconRes)
    }
}

fun Activity.showToast(@StringRes strRes: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toasty.makeText(applicationContext, applicationContext.getText(strRes), duration).show()
}

fun Activity.showToast(strContent: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
    Toasty.makeText(applicationContext, strContent, duration).show()
}

fun Fragment.showToast(@StringRes strRes: Int, duration: Int = Toast.LENGTH_SHORT) {
    // activity!! throws NullPointerException if the fragment is not attached. The same applies to
    // the CharSequence overload below.
    Toasty.makeText(activity!!.applicationContext, activity!!.applicationContext.getText(strRes), duration).show()
}

fun Fragment.showToast(strContent: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
    Toasty.makeText(activity!!.applicationContext, strContent, duration).show()
}

fun Fragment.debugToast(strContent: CharSequence) {
}

fun Fragment.debugToast(t: Throwable?) {
}

/** dp转为px */
val Int.px
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Java callers see this as dpToPx. The result is truncated toward zero: 3 dp at density 1.5 gives
 * 4.5, which becomes 4 px.
 */
@JvmName("dpToPx")
fun getPx(dp: Int) = dp.px
/** 像素px转dp */
val Int.dp
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()

fun TextView.textWithRightDrawable(
    text: CharSequence,
    @DrawableRes drawableId: Int
) {
    visibility = View.VISIBLE
    setText(text)
    // Only the right slot gets the drawable, at its intrinsic size, and any left, top or bottom
    // drawable is cleared. Unlike the left variant, this also makes the view visible.
    setCompoundDrawablesWithIntrinsicBounds(null, null,
            resources.getDrawable(drawableId, null), null)
}

/**
 * 如果是其他颜色需要自己染色
 */
fun TextView.textWithLeftDrawable(
    text: CharSequence,
    @DrawableRes drawableId: Int,
    padding: Int = 10
) {
    setText(text)
    run {
        val drawable = resources.getDrawable(drawableId, null)
        // padding is given in dp: the default 10 becomes 20 px at density 2.0.
        compoundDrawablePadding = padding.px
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }
}

fun TextView.textWithNoneDrawable(text: CharSequence) {
    setText(text)
    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
}
