/*
 * Declares how a device's last location is fetched from the server, reported to it and cached
 * locally: server calls return Single or Completable, while local reads and writes return at once.
 */
package com.lorreno.furlife.locate.data

import io.reactivex.Completable
import io.reactivex.Single

interface ILastLocateRepo {

    /**
     * 获取服务器地址
     */
    fun getLastLocation():Single<LastLocateDO>

    /**
     * 直接获取本地地址
     */
    fun getLastLocationFromLocal(): LastLocateDO

    /**
     * 上报当前地址
     * @param lastLocateDO 当前定位点信息
     */
    fun postLastLocation(lastLocateDO:LastLocateDO):Completable

    /**
     * 缓存当前定位到本地
     */
    fun updateLastLocation(newLocateDO:LastLocateDO)

    /**
     * 直接更新当前地址，不进行服务器上报
     */
    fun updateAddress(address:String)
}
