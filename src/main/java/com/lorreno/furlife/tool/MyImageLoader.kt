/*
 * Loads images into ImageViews through Glide, tied to an Activity or Fragment so that each request
 * follows that host's lifecycle. The plain display overloads load the URL as given, some with an
 * error drawable. The avatar overloads crop the image to a circle and skip both the memory and
 * disk caches, so a new image saved at the same path is read fresh. getCircleBitmap makes the same
 * circular crop but returns it as a lazy Single of a Bitmap.
 */
package com.lorreno.furlife.tool

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.orhanobut.logger.Logger

import io.reactivex.Single

import java.io.File

/**
 * Img加载
 */
object MyImageLoader {

    @SuppressLint("CheckResult")
    fun display(activity: Activity, targetView: ImageView, imageUrl: String) {
        Glide.with(activity)
            .load(imageUrl)
            .into(targetView)
    }

    @SuppressLint("CheckResult")
    fun display(fragment: Fragment, targetView: ImageView, imageUrl: String) {
        Glide.with(fragment)
            .load(imageUrl)
            .into(targetView)
    }

    @SuppressLint("CheckResult")
    fun display(
        activity: Activity,
        targetView: ImageView,
        imageUrl: String,
        @DrawableRes errorId: Int
    ) {
        Glide.with(activity)
            .load(imageUrl)
            .error(errorId)
            .into(targetView)
    }

    fun display(
        fragment: Fragment,
        targetView: ImageView,
        imageUrl: String,
        @DrawableRes errorId: Int
    ) {
        Glide.with(fragment)
            .load(imageUrl)
            .error(errorId)
            .into(targetView)
    }

    @SuppressLint("CheckResult")
    fun displayAvatar(
        activity: Activity,
        targetView: ImageView,
        imageUrl: String,
        @DrawableRes errorId: Int
    ) {
        // This checks only for a local file. A remote URL or a missing path returns before Glide
        // is called, so the view keeps whatever it showed and errorId is not applied.
        if (!File(imageUrl).exists()) {
            Logger.d("load imageUrl = $imageUrl , but file not exist")
            return
        }
        Glide.with(activity)
            .load(imageUrl)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .error(errorId)
            .into(DrawableImageViewTarget(targetView))
    }

    /**
     * Unlike the Activity overload, this one has no file-existence check. Any URL Glide accepts is
     * loaded, and a failed load falls back to errorId.
     */
    fun displayAvatar(
        fragment: Fragment,
        targetView: ImageView,
        imageUrl: String,
        @DrawableRes errorId: Int
    ) {
        Glide.with(fragment)
            .load(imageUrl)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .error(errorId)
            .into(DrawableImageViewTarget(targetView))
    }

    /**
     * 获取圆形Bitmap数据。
     * @param imageUrl 资源地址
     */
    fun getCircleBitmap(context: Context, imageUrl: String): Single<Bitmap> {
        // Nothing runs until the Single is subscribed. Then get() blocks the subscribing thread
        // until Glide delivers a 100x100 circular image, so the subscription must run off the main
        // thread. A failed load comes out as the Single's error.
        return Single.fromCallable {
            Glide.with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .submit(100, 100)
                .get()
                .toBitmap()
        }
    }

}
