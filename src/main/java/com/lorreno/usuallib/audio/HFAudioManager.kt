/*
 * Plays an alarm URI on a looping MediaPlayer at the music stream's maximum volume, then restores
 * the earlier volume on stop. start() saves the current STREAM_MUSIC level before raising it so
 * that stop() can put it back. The player is created once and reused until stop() releases it and
 * clears the field.
 */
package com.lorreno.usuallib.audio

import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri

class HFAudioManager(val context: Application) {
    private val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var mediaPlayer: MediaPlayer? = null
    private var volumeOrigin = 0

    fun start(alarmUri: Uri) {
        volumeOrigin = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        checkMediaPlayer(alarmUri)
        setStreamVolume(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
        mediaPlayer?.start()
    }

    private fun checkMediaPlayer(alarm: Uri) {
        if (mediaPlayer == null) {
            // MediaPlayer.create returns null on failure, so later calls go through safe calls and
            // start() then plays nothing.
            mediaPlayer = MediaPlayer.create(context, alarm)
            mediaPlayer?.isLooping = true
        }
    }

    private fun setStreamVolume(volume: Int) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND)
    }

    private fun reductionVolumeStream() {
        setStreamVolume(volumeOrigin)
    }

    fun stop() {
        mediaPlayer?.stop()
        mediaPlayer?.reset()
        mediaPlayer?.release()
        mediaPlayer = null
        reductionVolumeStream()
    }
}
