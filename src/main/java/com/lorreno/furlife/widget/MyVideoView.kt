/*
 * Plays a looping or one-shot video, from a URL string or a raw resource, inside a scalable video
 * view. Each play method sets the data source, sets looping, then calls prepareAsync with the one
 * shared prepared listener. That listener starts playback, applies center-crop scaling and asks
 * for a redraw. An IOException from these calls is logged and swallowed, so the caller sees no
 * error and playback simply never starts.
 */
package com.lorreno.furlife.widget

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import androidx.annotation.RawRes
import com.orhanobut.logger.Logger
import com.yqritc.scalablevideoview.ScalableType
import com.yqritc.scalablevideoview.ScalableVideoView
import java.io.IOException

class MyVideoView : ScalableVideoView {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
    }

    /**
     * The string is parsed as a Uri and resolved through this view's context; the video loops
     * until stopped.
     */
    fun vvPlayVideo(url: String) {
        try {
            //设置播放加载路径
            setDataSource(context, Uri.parse(url))
            setLooping(true)
            prepareAsync(onPreparedListener)
        } catch (e: IOException) {
            //打印错误信息
            Logger.e(e, "vvPlayVideo url")
        }
    }

    fun vvPlayVideo(@RawRes videoRes: Int) {
        try {
            setRawData(videoRes)
            setLooping(true)
            prepareAsync(onPreparedListener)
        } catch (e: IOException) {
            Logger.e(e, "vvPlayVideo raw")
        }
    }

    /**
     * Same steps as the raw overload above but with looping off, so the clip plays once; it logs
     * under the same "vvPlayVideo raw" tag.
     */
    fun PlayVideoOnce(@RawRes videoRes: Int) {
        try {
            setRawData(videoRes)
            setLooping(false)
            prepareAsync(onPreparedListener)
        } catch (e: IOException) {
            Logger.e(e, "vvPlayVideo raw")
        }
    }
    /**
     * Its MediaPlayer argument is unused; start and scaling act on the view itself, and
     * postInvalidate queues a redraw and can be called from any thread.
     */
    private val onPreparedListener = MediaPlayer.OnPreparedListener { mp ->
        start()
        setScalableType(ScalableType.CENTER_CROP)
        postInvalidate()
    }
}
