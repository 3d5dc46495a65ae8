/*
 * Maps the auto-close status code: format2SceneAutoStatus gives ON only for exactly "on", and OFF
 * for any other text, such as "ON".
 */
package com.lorreno.furlife.tuya.baseuslight.setting.store.scene

/**
 *<pre>
 *     desc   : 灯光情景的自动关闭状态
 *</pre>
 */
enum class LightSceneAutoStatus(val status: String) {
    ON("on"),
    OFF("off");

    companion object {
        fun format2SceneAutoStatus(status: String): LightSceneAutoStatus {
            return if (ON.status == status)
                ON
            else
                OFF
        }
    }
}
