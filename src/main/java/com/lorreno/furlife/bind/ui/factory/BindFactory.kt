/*
 * Picks the binding screen content and the DeviceDetail builder for a DeviceType. Tag and AirNora
 * share the two-part MAC builder, and the other shown types use the single-MAC builder.
 */
package com.lorreno.furlife.bind.ui.factory

import com.lorreno.furlife.bind.data.DeviceType
import kotlin.jvm.JvmStatic

object BindFactory {

  @JvmStatic
  fun uiCreatorByType(deviceType: DeviceType): BindUICreator {
    // With no else branch, every DeviceType needs a case in both expressions or the code fails to
    // compile.
    return when(deviceType) {
      DeviceType.SMART_LOCK-> SmartLockUICreator()
      DeviceType.BASEUS_T1 -> KeyFinderT1UICreator()
      DeviceType.BASEUS_T2 -> KeyFinderT2UICreator()
      DeviceType.BASEUS_T3 -> KeyFinderT3UICreator()
      DeviceType.BASEUS_TAG -> BaseusTagUICreator()
      DeviceType.BASEUS_AIRNORA->BaseusAirNoraUICreator()
      DeviceType.BASEUS_LIGHT->BaseusLightUICreator()
    }
  }

  @JvmStatic
  fun domainCreator(deviceType: DeviceType): BindDomainCreator {
    return when(deviceType) {
      DeviceType.SMART_LOCK-> CommonDomainCreator(DeviceType.SMART_LOCK)
      DeviceType.BASEUS_T1 -> CommonDomainCreator(DeviceType.BASEUS_T1)
      DeviceType.BASEUS_T2 -> CommonDomainCreator(DeviceType.BASEUS_T2)
      DeviceType.BASEUS_LIGHT -> CommonDomainCreator(DeviceType.BASEUS_LIGHT)
      DeviceType.BASEUS_T3 -> CommonDomainCreator(DeviceType.BASEUS_T3)
      DeviceType.BASEUS_TAG -> BaseusTagDomainCreator(DeviceType.BASEUS_TAG)
      DeviceType.BASEUS_AIRNORA -> BaseusTagDomainCreator(DeviceType.BASEUS_AIRNORA)
    }
  }
}
