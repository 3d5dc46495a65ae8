/*
 * Events a colour picker dialog reports: a saved colour, live colour-plus-brightness sends, a
 * saved brightness, and deletion.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.widget

interface IColorPickerCallback {
    // 点击保存时候，不在调整中
    fun onSaveColor(color: Int)

    // 调整色彩后发送数据给灯（色彩+亮度）
    fun onSendColorAndBrightness(color: Int, brightness: Int)

    fun onSaveBrightness(brightness: Int)

    fun onDeleteColor()
}
