package com.lorreno.furlife.cloudfound

import com.lorreno.furlife.cloudfound.data.MacWithTypeDO
import io.reactivex.Completable
import io.reactivex.Single

/**
 * 云寻回接口
 */
interface ICloudFoundBundle {
  /**
   * 同步需要发现的Mac列表
   */
  fun syncCloudMacFoundList()

  /**
   * 上报发现了Mac 设备
   */
  fun postMacFound(macWithType: MacWithTypeDO): Single<Boolean>

  /**
   * 判断Mac集合是否命中
   */
  fun checkMacFoundList(macSet: Set<MacWithTypeDO>): Completable
}
