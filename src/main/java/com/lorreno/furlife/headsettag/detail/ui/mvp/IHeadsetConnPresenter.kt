/*
 * Contract for the headset connection presenter: lifecycle start and stop, plus find toggling and
 * find-state queries for each earbud.
 */
package com.lorreno.furlife.headsettag.detail.ui.mvp

interface IHeadsetConnPresenter {
    fun onStart()
    fun onStop()

    // 找到按钮处理逻辑
    fun toggleLeftFindStatus()
    fun toggleRightFindStatus()

    // 获取一侧找到的状态
    fun isLeftHeadsetFinding(): Boolean
    fun isRightHeadsetFinding(): Boolean
}
