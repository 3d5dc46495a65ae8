/*
 * onStart and onStop bound view updates, and the light commands return Completables for the caller
 * to run.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.mvp

import io.reactivex.Completable

interface IBaseusLightDetailsPresenter {

    fun onStart()

    fun onStop()

    fun setLightOff(): Completable

    fun setLightOn(): Completable

    fun saveBrightness(level: Int): Completable

}
