/*
 * Display callbacks driven by the presenter: device info, then link state, battery level and find
 * state separately for the left and right earbuds.
 */
package com.lorreno.furlife.headsettag.detail.ui.mvp

import com.lorreno.furlife.device.IDevice

interface IHeadsetConnView {
    fun showDeviceInfo(device: IDevice)

    // 左侧连接状态
    fun showLeftLinkState(connected: Boolean)
    // 耳机电量
    fun showLeftBattery(battery: Int)
    // 找到状态
    fun showLeftFindState(finding: Boolean)

    // 右侧连接状态
    fun showRightLinkState(connected: Boolean)
    // 耳机电量
    fun showRightBattery(battery: Int)
    // 找到状态
    fun showRightFindState(finding: Boolean)

}
