package com.lorreno.furlife.smartlock

import android.view.View
import android.widget.CompoundButton
import com.lorreno.furlife.R
import com.lorreno.furlife.setting.devicesetting.ui.SmartLockDeviceSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SmartLockSettingTest : LockAppTest() {

    private val owner = "olivia@example.com"

    @Test
    fun `the lock settings switch only while the lock is connected and locked`() {
        val lock = FakeLock("C0:FF:EE:00:00:01").install()
        val token = ServerKit.register(owner)
        ServerKit.bind(token, "l1", "c0ffee000001", "Front door")
        fun onServer() = ServerKit.call("GET", "devices", token = token)["data"].asJsonArray[0].asJsonObject
        loginApp(owner)
        val details = launch(SmartLockDetailsActivity::class.java,
            tapHomeRow { it.text(R.id.lockBtnDeviceItem) == it.context.getString(R.string.unlock) }).get()
        waitFor { details.menuItem(R.id.action_device_setting)?.isVisible == true }
        shadowOf(details).clickMenuItem(R.id.action_device_setting)
        val settings = launch(SmartLockDeviceSettingActivity::class.java, details.nextStarted()).get()
        fun switch(item: Int) = settings.findViewById<View>(item).findViewById<CompoundButton>(R.id.switchCompat)
        waitFor { true }

        switch(R.id.itemAutoLock).performClick()
        waitFor { lock.autoLock }
        waitFor { onServer()["auto_lock"]?.asBoolean == true }

        lock.radio.disconnect()
        waitFor { !lock.radio.connected }
        waitFor { true }
        switch(R.id.itemLowBatteryMode).performClick()
        assertEquals(settings.getString(R.string.smart_lock_setting_unavailable), lastToast())
        assertFalse(switch(R.id.itemLowBatteryMode).isChecked)
        assertFalse("BAF601" in lock.radio.received)
        assertNotEquals(true, onServer()["low_battery_mode"]?.asBoolean)
    }
}
