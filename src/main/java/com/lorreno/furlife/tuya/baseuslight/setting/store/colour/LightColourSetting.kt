/*
 * Keeps one device's colour settings in an in-memory entity and publishes every change through a
 * BehaviorSubject, so a new subscriber at once gets the latest value. The entity is read from
 * LightSettingStore, or built from the factory defaults when nothing usable is stored. Edit calls
 * change the cache and emit it at once. In this class the store is written only when defaults are
 * seeded or when a send to the lamp completes. isIndexChanged compares the cached index with the
 * stored one.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.store.colour

import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.tuya.baseuslight.device.BaseusLightDevice
import com.lorreno.furlife.tuya.baseuslight.operation.LightColourOp
import com.lorreno.furlife.tuya.baseuslight.setting.store.LightSettingStore
import com.lorreno.furlife.tuya.baseuslight.setting.store.LightSettingsFactory
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 *    Desc:  颜色相关设置接口的实现类
 */
class LightColourSetting constructor(val device: IDevice) : ILightColourSetting {

    // 缓存实体类
    private lateinit var lightColourEntityCache: LightColourEntity

    // 颜色设置实体的 rx 流
    private val lightColourEntityStream = BehaviorSubject.create<LightColourEntity>()

    // 存储中读取的 index索引 ， 颜色列表
    private var lightSettingStore = LightSettingStore(device.deviceId)


    /**
     * This block must stay below the property declarations, because Kotlin runs initializers in
     * source order and the store and subject would not exist yet; loading must also come before
     * notifyChanged, because reading the unset lateinit cache throws.
     */
    init {
        initLightColourEntity()
        notifyChanged()
    }

    /**
     * A missing setting, or one with itemCount 0, is replaced by the defaults, which are saved at
     * once; otherwise the stored object itself becomes the cache.
     */
    private fun initLightColourEntity() {
        val colourSetting = lightSettingStore.lightColourSetting
        if (colourSetting == null || colourSetting.itemCount == 0) {
            // 没有存颜色 或者 颜色为空 ，初始化预设默认列表
            val initColourBOList = LightSettingsFactory.initDefaultColourEntity()
            this.lightColourEntityCache = LightColourEntity(initColourBOList)
            this.lightSettingStore.saveLightColourSetting(lightColourEntityCache)
        } else {
            this.lightColourEntityCache = colourSetting
        }
    }

    private fun notifyChanged() {
        lightColourEntityStream.onNext(lightColourEntityCache)
    }

    /**
     * 获取灯光相关设置的 rx 流 , 刷新ui 使用
     */
    override fun obtainColourSetting(): Observable<LightColourEntity> {
        // hide() stops callers from casting the stream back to the subject and pushing their own
        // values.
        return lightColourEntityStream .hide()
    }

    override fun getCurrentColourItem(): LightColourBO {
        return lightColourEntityCache.currentColourBO
    }

    override fun getColourItemByIndex(index:Int): LightColourBO {
        return lightColourEntityCache.getColourBOByIndex(index)
    }

    /**
     * These save methods only edit the cache and emit it; the store keeps the old values until a
     * send to the lamp completes.
     */
    override fun saveCurrentLightColourIndex(index: Int) {
        lightColourEntityCache.saveCurrentIndex(index)
        notifyChanged()
    }

    override fun saveLightColour( colorInt: Int) {
        lightColourEntityCache.saveLightColour(colorInt)
        notifyChanged()
    }

    override fun saveLightColourName(name: String) {
        lightColourEntityCache.saveLightColourName(name)
        notifyChanged()
    }

    override fun saveLightColourBrightness(brightness: Int) {
        lightColourEntityCache.saveLightColourBrightness(brightness)
        notifyChanged()
    }

    /**
     * Sends the current item's colour and brightness; saving to the store then happens through
     * sendColorAndBright.
     */
    override fun commitSetting(): Completable {
        val colourBO = lightColourEntityCache.currentColourBO
        return sendColorAndBright(colourBO.color, colourBO.brightness)
    }

    /**
     * 给灯具发送设置好的 颜色 和 亮度
     */
    override fun sendColorAndBright(color: Int, brightness: Int): Completable {
        val colourOp = LightColourOp(color, brightness)
        // Any device that is not a BaseusLightDevice makes this cast throw before anything is
        // sent; if the operation fails, doOnComplete never runs, so the store keeps its old values
        // while the cache keeps the unsent edits.
        return (device as BaseusLightDevice).sendOperation(colourOp)
                .doOnComplete {
                    // 设置成功后 , 把缓存保存到存储里
                    lightSettingStore.saveLightColourSetting(lightColourEntityCache)
                    notifyChanged()
                }
    }

    /**
     * 重新从存储读取颜色设置（没有则初始化预设并保存），并通知 Observable
     */
    override fun resetSetting() {
        // Throws away unsent cache edits by reloading from the store, or from the defaults when
        // the store is empty.
        initLightColourEntity()
        notifyChanged()
    }

    override fun isIndexChanged(): Boolean {
        val colourSetting = lightSettingStore.lightColourSetting
        // With nothing stored, the stored index counts as 0, so a cached index of 2 returns true
        // and a cached index of 0 returns false.
        return lightColourEntityCache.currentIndex != (colourSetting?.currentIndex ?: 0)
    }

}
