/*
 * Declares the contract for the light-effect settings: a stream for refreshing the UI, edits that
 * each name the effect mode as a string (brightness or colour at an index, colour duration, change
 * speed, name, adding and deleting colours), and Completable calls that save a mode or send a
 * scene to the lamp, plus a reset.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.store.effect

import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightSceneEffectMode
import io.reactivex.Completable
import io.reactivex.Observable

interface ILightEffectSetting {

    /**
     * 获取灯光相关设置的 rx 流 , 刷新ui 使用
     */
    fun obtainEffectSetting(): Observable<LightEffectEntity>

    /**
     * 修改场景下的某个特效模式的颜色列表
     * @param newSceneEffectMode 新的颜色列表，包括 颜色，亮度
     *
     */
    fun saveNewEffectMode(newSceneEffectMode: LightSceneEffectMode, mode: String)

    /**
     * 修改指定模式的 亮度
     */
    fun saveBrightnessByMode(index: Int, brightness: Int, effectMode: String)

    /**
     * 修改亮灯时间
     */
    fun saveColourDurationByMode(duration: Int, effectMode: String)

    /**
     * 修改颜色渐变速度
     */
    fun saveColourSpeedByMode(speed: Int, effectMode: String)

    /**
     * 修改指定索引的颜色
     */
    fun saveColorByMode(index: Int, color: Int, effectMode: String)

    fun saveLightEffectNameByMode(name: String, mode: String)

    fun addNewColour(effectMode: String)

    fun deleteColour(index: Int, effectMode: String)

    fun saveEffectMode(mode: String): Completable

    // 给灯下发 场景
    fun commitSetting(mode: String): Completable

    fun resetSetting()


}
