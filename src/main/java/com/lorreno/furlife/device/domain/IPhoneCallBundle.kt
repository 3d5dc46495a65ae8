/*
 * Marks device lifecycle hooks that handle a device's phone-call requests.
 */
package com.lorreno.furlife.device.domain

import com.lorreno.furlife.device.IDeviceLifecycle

interface IPhoneCallBundle : IDeviceLifecycle
