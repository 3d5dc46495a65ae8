/*
 * Marker interface that extends IDeviceLifecycle and adds no members of its own.
 */
package com.lorreno.furlife.alarm

import com.lorreno.furlife.device.IDeviceLifecycle

interface ILinkAlarmBundle : IDeviceLifecycle {
}
