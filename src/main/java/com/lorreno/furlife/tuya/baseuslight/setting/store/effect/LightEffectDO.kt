package com.lorreno.furlife.tuya.baseuslight.setting.store.effect

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 *    Desc: 灯效 数据对象
 */
@Parcelize
data class LightEffectDO(
        var effectName: String,             // 场景名字
        val effectMode: String,
        var effectImage: String,            // 场景动图地址 -> 本地对应文件夹
        var effectModeDO: LightEffectModeDO     // 用来存储场景内的模式
): Parcelable
