/*
 * Bootstraps the Android process: the companion keeps the running Application so static code can
 * reach a Context, and exposes the server URL used for networking. onCreate first installs crash
 * reporting, logging and a global RxJava error handler. It then declares and starts the Koin
 * dependency graph, and after that initialises the platform helpers one after another, ending with
 * location, networking, Tuya and Wi-Fi. The network setup reads SERVER_URL and the stored
 * credentials once, so later changes to either do not reach NetConfig.
 */
package com.lorreno.furlife

import android.app.Application
import android.content.Context
import com.lorreno.blelib.facade.HFBle
import com.lorreno.connection.api.ITuya
import com.lorreno.connection.api.ITuyaBinder
import com.lorreno.connection.api.ITuyaDeviceRepo
import com.lorreno.connection.api.ITuyaFinder
import com.lorreno.connection.api.ITuyaUserRepo
import com.lorreno.furlife.account.AccountBundleImpl
import com.lorreno.furlife.account.IAccountBundle
import com.lorreno.furlife.alarm.ILinkAlarmBundle
import com.lorreno.furlife.alarm.LinkAlarmBundle
import com.lorreno.furlife.alarm.LinkAlarmHelper
import com.lorreno.furlife.app.Notice
import com.lorreno.furlife.app.data.CommonRepo
import com.lorreno.furlife.app.waiting.Waiting
import com.lorreno.furlife.cloudfind.CloudFindingBundleImpl
import com.lorreno.furlife.cloudfind.ICloudFindingBundle
import com.lorreno.furlife.cloudfound.CloudFoundBundleImpl
import com.lorreno.furlife.cloudfound.ICloudFoundBundle
import com.lorreno.furlife.device.DeviceBundleImpl
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.device.domain.IPhoneCallBundle
import com.lorreno.furlife.device.domain.PhoneCallBundleImpl
import com.lorreno.furlife.device.domain.PhoneCallManager
import com.lorreno.furlife.find.ui.FindBundleImpl
import com.lorreno.furlife.find.ui.IFindBundle
import com.lorreno.furlife.find.ui.IFindFunction
import com.lorreno.furlife.headsettag.setting.BaseusTagSettingsBundleImpl
import com.lorreno.furlife.headsettag.setting.IBaseusTagSettingsBundle
import com.lorreno.furlife.linkstate.ILinkStateBundle
import com.lorreno.furlife.linkstate.LinkStateBundleImpl
import com.lorreno.furlife.locate.ILastLocateBundle
import com.lorreno.furlife.locate.LastLocateBundleImpl
import com.lorreno.furlife.setting.devicesetting.data.DeviceSettingBundleImpl
import com.lorreno.furlife.setting.devicesetting.data.IDeviceSettingBundle
import com.lorreno.furlife.setting.devicesetting.data.INotDisturbModelBundle
import com.lorreno.furlife.setting.devicesetting.data.ISmartLockDeviceSettingBundle
import com.lorreno.furlife.setting.devicesetting.data.ISmartLockDeviceShareBundle
import com.lorreno.furlife.setting.devicesetting.data.NotDisturbModelBundleImpl
import com.lorreno.furlife.setting.devicesetting.data.SmartLockDeviceSettingBundleImpl
import com.lorreno.furlife.setting.devicesetting.data.SmartLockDeviceShareBundle
import com.lorreno.furlife.smartlock.domain.ILockLastBundle
import com.lorreno.furlife.smartlock.domain.ILockUnlockBundle
import com.lorreno.furlife.smartlock.domain.LockLastBundle
import com.lorreno.furlife.smartlock.domain.LockUnlockBundle
import com.lorreno.furlife.tuya.baseuslight.setting.BaseusLightSettingBundleImpl
import com.lorreno.furlife.tuya.baseuslight.setting.IBaseusLightSettingBundle
import com.lorreno.furlife.util.wifi.WifiHelper
import com.lorreno.paparazzo.Paparazzo
import com.lorreno.usuallib.ActivityExt
import com.lorreno.usuallib.gms.geo.RxGeoCoder
import com.lorreno.usuallib.gms.location.RxLocate
import com.lorreno.usuallib.net.NetConfig
import com.lorreno.usuallib.notification.NoticeCenter
import com.lorreno.usuallib.storage.HFStorage
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.plugins.RxJavaPlugins
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.dsl.module

class HFApp : Application() {

    companion object {
        /**
         * Set by the constructor and stays null until the framework has built the Application.
         */
        private var instance: HFApp? = null

        fun applicationContext(): Context {
            // The !! throws NullPointerException if this runs before any HFApp has been
            // constructed in the process.
            return instance!!.applicationContext
        }

        /** The server base URL; the system property furlife.server (a local test server) overrides it. */
        val SERVER_URL: String get() = System.getProperty("furlife.server", "https://api.iot.example/api/v1/")

        /**
         * The answer follows SERVER_URL; it is true only when that URL contains "api-dev".
         */
        fun isDevServer(): Boolean {
            return SERVER_URL.contains("api-dev")
        }
    }

    init {
        // Runs during construction, before onCreate, so applicationContext() already works for
        // code called from inside onCreate.
        instance = this
    }

    override fun onCreate() {
        super.onCreate()

        // Crash reporting starts first so failures in the rest of startup get reported; the false
        // argument turns off Bugly's debug mode.
        CrashReport.initCrashReport(applicationContext, getString(R.string.bugly_app_id), false)

        Logger.addLogAdapter(AndroidLogAdapter())
        // Errors RxJava cannot deliver to any subscriber would otherwise reach the thread's
        // uncaught-exception handler and crash the app; here they are only logged.
        RxJavaPlugins.setErrorHandler {
            Logger.e(it, "global fallback error:: ")
        }

        val appModule = module {
            // A single entry is built once, on first request, and then shared. A factory entry
            // below returns a new object on every injection, so its users share no state through
            // Koin.
            single<IAccountBundle> { AccountBundleImpl() }
            single<IDeviceBundle> { DeviceBundleImpl() }
            single<ICloudFoundBundle> { CloudFoundBundleImpl() }
            factory<ILinkStateBundle> { LinkStateBundleImpl() }
            factory<ILinkAlarmBundle> { LinkAlarmBundle() }
            factory<INotDisturbModelBundle> { NotDisturbModelBundleImpl() }
            factory<ILastLocateBundle> { LastLocateBundleImpl() }
            // Callers must pass an IFindFunction through parametersOf when injecting; each request
            // builds a FindBundleImpl bound to that function.
            factory<IFindBundle> { (function: IFindFunction) -> FindBundleImpl(function) }
            factory<IDeviceSettingBundle> { DeviceSettingBundleImpl() }
            factory<ISmartLockDeviceSettingBundle> { SmartLockDeviceSettingBundleImpl() }
            factory<ISmartLockDeviceShareBundle> { SmartLockDeviceShareBundle() }
            factory<IPhoneCallBundle> { PhoneCallBundleImpl() }
            factory<ICloudFindingBundle> { CloudFindingBundleImpl() }
            factory<ILockUnlockBundle> { LockUnlockBundle() }
            factory<ILockLastBundle> { LockLastBundle() }
            // Each injection calls ITuya.obtainUserRepo; declaring these four entries does not
            // call ITuya, which only happens when one of them is resolved.
            factory<ITuyaUserRepo> { ITuya.obtainUserRepo() }
            factory<ITuyaDeviceRepo> { ITuya.obtainDeviceRepo() }
            factory<ITuyaBinder> { ITuya.obtainBinder() }
            factory<ITuyaFinder> { ITuya.obtainFinder() }
            factory<IBaseusTagSettingsBundle> { BaseusTagSettingsBundleImpl() }
            factory<IBaseusLightSettingBundle> { BaseusLightSettingBundleImpl() }
        }

        startKoin {
            // Koin 2.1 times its INFO logs with a kotlin.time class that newer Kotlin made an interface.
            androidLogger(Level.ERROR)
            // Makes the Application available to definitions that ask Koin for the Android
            // context.
            androidContext(this@HFApp)
            modules(appModule)
        }

        ActivityExt.init(this)
        Waiting.initialize(this)
        HFStorage.init(this)
        // Passes string resource ids, not resolved strings, for the name and notification text
        // that the BLE layer shows.
        HFBle.init(this, R.string.app_name, R.string.ble_service_notification_text)
        NoticeCenter.init(this, getString(R.string.app_name), R.drawable.ic_notification_bar, R.color.colorPrimary)
        PhoneCallManager.init(this)
        LinkAlarmHelper.init(this)

        initMap()

        Notice.init(this)
        initNet()

        Paparazzo.register(this)
        ITuya.init(this)

        WifiHelper.init(this)
    }

    private fun initMap() {
        // The location and geocoding helpers each receive the Application rather than an Activity.
        RxLocate.init(this)
        RxGeoCoder.init(this)
    }

    private fun initNet() {
        // The token and installation id are read once, at launch, so NetConfig keeps these values
        // until the process restarts.
        val token = CommonRepo.getToken()
        val installationId = CommonRepo.getInstallationId()
        // SERVER_URL is evaluated here, so a furlife.server property set after onCreate does not
        // change the configured base URL.
        NetConfig.init(token, installationId, SERVER_URL, false)
    }
}
