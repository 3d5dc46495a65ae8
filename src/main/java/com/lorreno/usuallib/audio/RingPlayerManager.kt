/*
 * Plays a bundled raw resource once on a fresh MediaPlayer, stopping any earlier player first so
 * that only the latest ring is held. playRing builds an android.resource URI from the package name
 * and the resource id. The completion listener releases the player itself before calling the
 * optional callback.
 */
package com.lorreno.usuallib.audio

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri

import com.orhanobut.logger.Logger

class RingPlayerManager(private val context: Context) {
    private var alarmMediaPlayer: MediaPlayer? = null

    fun playRing(ringRes: Int, completeCallback: (() -> Unit)?) {
        stopAlarmRing()
        val uri = Uri.parse("android.resource://" + context.packageName + "/" + ringRes)
        alarmMediaPlayer = playRingTone(uri, completeCallback)
    }

    private fun stopAlarmRing() {
        stopMediaPlayer()
    }

    fun stopMediaPlayer() {
        try {
            alarmMediaPlayer?.also {
                it.stop()
                it.reset()
                it.release()
                alarmMediaPlayer = null
            }
        } catch (e: IllegalStateException) {
            Logger.e(e, "stopMediaPlayer")
        }
    }

    private fun playRingTone(uri: Uri, completeCallback: (() -> Unit)?): MediaPlayer? {
        var player: MediaPlayer? = null
        try {
            player = MediaPlayer.create(context, uri)
            // If create returned null, the !! throws NullPointerException; the catch below logs it
            // and null is returned.
            player!!.isLooping = false
            player.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(mediaPlayer: MediaPlayer) {
                    mediaPlayer.reset()
                    mediaPlayer.release()
                    completeCallback?.invoke()
                }
            })
            player.start()
        } catch (e: Exception) {
            Logger.e(e, "playRingTone")
        }
        return player
    }
}
