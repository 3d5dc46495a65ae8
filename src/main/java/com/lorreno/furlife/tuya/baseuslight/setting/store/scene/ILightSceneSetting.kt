/*
 * Declares the contract for editing a light scene: every save, add and delete method takes a mode
 * string that picks the scene to change. obtainSceneSetting emits the scene data as
 * LightSceneEntity, and commitSetting takes a mode and hands back a Completable for writing out
 * that scene's edits.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.store.scene

import io.reactivex.Completable
import io.reactivex.Observable

/**
 *<pre>
 *     desc   : 灯光情景数据接口类
 *</pre>
 */
interface ILightSceneSetting {

    /**
     * 修改情景的开关
     */
    fun saveSceneEnable(checked: Boolean, mode: String)

    /**
     * 修改情景的名称
     */
    fun saveLightSceneNameByMode(name: String, mode: String)

    /**
     * 修改情景的重复周期
     */
    fun saveLightRepeatMode(repeatList: List<String>, mode: String)

    /**
     * 修改情景起效时间
     */
    fun saveLightAwakeTime(time: String, mode: String)

    /**
     * 修改情景的自动关闭状态
     */
    fun saveAutoClose(autoStatus: LightSceneAutoStatus, mode: String)

    /**
     * 修改情景的模式
     */
    fun saveNewEffectMode(newSceneEffectMode: LightSceneEffectMode, mode: String)

    /**
     * 修改某种颜色情景配置的亮度
     */
    fun saveBrightnessByMode(index: Int, brightness: Int, sceneMode: String)

    /**
     * 修改某种颜色情景配置的颜色
     */
    fun saveColorByMode(index: Int, color: Int, sceneMode: String)

    /**
     * 修改某种颜色情景配置的时间
     */
    fun saveLightDurationByMode(duration: Int, mode: String)

    /**
     * 删除某个配色值
     */
    fun deleteColour(index: Int, sceneMode: String)

    /**
     * 添加新的颜色
     */
    fun addNewColour(sceneMode: String)

    /**
     * 修改灯光速度
     */
    fun saveColourSpeedByMode(speed: Int, sceneMode: String)


    /**
     * Callers get the scene data by subscribing; when and how often it emits is set by the
     * implementation.
     */
    fun obtainSceneSetting(): Observable<LightSceneEntity>

    /**
     * The caller learns whether the commit for this mode succeeded or failed by subscribing to the
     * returned Completable.
     */
    fun commitSetting(mode: String): Completable

    fun resetSetting()
}
