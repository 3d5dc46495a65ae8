/*
 * Builds the default data the light settings start from: a palette of nine named colours, three
 * preset scenes, one preset effect per LightEffectMode, and the list of selectable durations.
 * Private per-colour helpers create LightColourDO objects. These are put into LightEffectModeDO
 * colour lists, which are wrapped in scene, effect or colour containers. Named scenes and effects
 * map onto the nine device modes of LightSceneEffectMode, so several presets share one mode and
 * differ only in colours, brightness and speed. No state is kept between calls, and each builder
 * returns new objects, so a caller can change a result without changing later defaults.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.store

import com.lorreno.furlife.R
import com.lorreno.furlife.tuya.baseuslight.setting.store.colour.LightColourBO
import com.lorreno.furlife.tuya.baseuslight.setting.store.colour.LightColourDO
import com.lorreno.furlife.tuya.baseuslight.setting.store.colour.LightColourItem
import com.lorreno.furlife.tuya.baseuslight.setting.store.effect.LightEffectBO
import com.lorreno.furlife.tuya.baseuslight.setting.store.effect.LightEffectDO
import com.lorreno.furlife.tuya.baseuslight.setting.store.effect.LightEffectMode
import com.lorreno.furlife.tuya.baseuslight.setting.store.effect.LightEffectModeDO
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightRepeatMode
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightSceneAutoStatus
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightSceneDO
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightSceneEffectMode
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightSceneItem
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightSceneMode
import com.lorreno.furlife.util.getColor
import com.lorreno.furlife.util.getString

/**
 * Holds no instance state; every builder sits in the companion and is called on the class itself.
 */
class LightSettingsFactory {
  companion object {
    /**
     * Brightness used by each colour builder when the caller passes none; effect presets pass 2, 4
     * or 5 for the dimmer steps.
     */
    private const val DEFAULT_BRIGHTNESS = 8
    /**
     * Inclusive bounds for createLightDuration, giving 120 values from 1 to 120.
     */
    private const val LIGHT_DURATION_MIN = 1
    private const val LIGHT_DURATION_MAX = 120

    /**
     * The order of this list fixes each colour's position: red first at index 0, and the custom
     * entry last at index 8. Each entry is a new LightColourDO at DEFAULT_BRIGHTNESS, then wrapped
     * in a LightColourBO.
     */
    fun initDefaultColourEntity(): LightColourItem {
      val value = mutableListOf(
          createRedColour(),
          createOrangeColour(),
          createYellowColour(),
          createGreenColour(),
          createDarkBlueColour(),
          createCyanColour(),
          createPinkPurple(),
          createWarmWhiteColour(),
          createCustomColour()
      ).map {
        LightColourBO(it)
      }
      return LightColourItem(value, 0)

    }

    /**
     * Custom uses the white colour resource with its own label; the colour builders differ only in
     * colour resource, label and, for some, a brightness that can be overridden.
     */
    private fun createCustomColour() = LightColourDO(
        getColor(R.color.colorWhite),
        DEFAULT_BRIGHTNESS,
        getString(R.string.custom)
    )

    private fun createYellowColour() = LightColourDO(
        getColor(R.color.colorYellow),
        DEFAULT_BRIGHTNESS,
        getString(R.string.color_yellow)
    )

    private fun createGreenColour() = LightColourDO(
        getColor(R.color.colorGreen),
        DEFAULT_BRIGHTNESS,
        getString(R.string.color_green)
    )

    /**
     * Used only by the frozen effect; it carries the same label as createGreenColour, so the two
     * differ only in colour value.
     */
    private fun createLightGreenColour() = LightColourDO(
        getColor(R.color.colorLightGreen),
        DEFAULT_BRIGHTNESS,
        getString(R.string.color_green)
    )

    private fun createCyanColour() = LightColourDO(
        getColor(R.color.colorCyan),
        DEFAULT_BRIGHTNESS,
        getString(R.string.color_cyan)
    )

    private fun createDarkBlueColour() = LightColourDO(
        getColor(R.color.colorDarkBlue),
        DEFAULT_BRIGHTNESS,
        getString(R.string.color_blue)
    )

    /**
     * The builders that take a brightness parameter are the ones effect presets call with other
     * levels, such as 5 and 8 for jump or 2, 5 and 8 for heartbeat.
     */
    private fun createPinkPurple(brightness: Int = DEFAULT_BRIGHTNESS) = LightColourDO(
        getColor(R.color.colorPinkPurple),
        brightness,
        getString(R.string.color_pink_purple)
    )

    private fun createRedColour(brightness: Int = DEFAULT_BRIGHTNESS) = LightColourDO(
        getColor(R.color.colorRed),
        brightness,
        getString(R.string.color_red)
    )

    private fun createWarmWhiteColour() = LightColourDO(
        getColor(R.color.colorWarmWhite),
        DEFAULT_BRIGHTNESS,
        getString(R.string.color_warm_white)
    )

    private fun createOrangeColour(brightness: Int = DEFAULT_BRIGHTNESS) = LightColourDO(
        getColor(R.color.colorOrange),
        brightness,
        getString(R.string.color_orange)
    )

    private fun createDarkOrangeColour(brightness: Int = DEFAULT_BRIGHTNESS) = LightColourDO(
        getColor(R.color.colorDarkOrange),
        brightness,
        getString(R.string.color_dark_orange)
    )

    private fun createBrightOrangeColour(brightness: Int = DEFAULT_BRIGHTNESS) = LightColourDO(
        getColor(R.color.colorBrightOrange),
        brightness,
        getString(R.string.color_bright_orange)
    )

    /**
     * Purple is not in the default palette; it appears only in the breath, romantic and flow
     * effect lists.
     */
    private fun createPurpleColour(brightness: Int = DEFAULT_BRIGHTNESS) = LightColourDO(
        getColor(R.color.colorPurple),
        brightness,
        ""
    )

    /**
     * Chooses among the eight palette colours other than custom, using the millisecond clock
     * rather than a random generator, so two calls in the same millisecond return the same colour.
     */
    fun createRandomColour(): LightColourDO {
      // Remainders 1 to 7 pick the cases below, and 0 falls through to else. Example: 1_000_003 %
      // 8 is 3, which gives cyan.
      return when (System.currentTimeMillis() % 8) {
        1L -> {
          createYellowColour()
        }
        2L -> {
          createGreenColour()
        }
        3L -> {
          createCyanColour()
        }
        4L -> {
          createDarkBlueColour()
        }
        5L -> {
          createPinkPurple()
        }
        6L -> {
          createRedColour()
        }
        7L -> {
          createWarmWhiteColour()
        }
        else -> {
          // Reached for remainder 0 and for any remainder not matched above, so orange has the
          // same share as each other colour.
          createOrangeColour()
        }
      }
    }

    /**
     * Returns a new list on each call; awaken and sleep both call createSingleEffectMode, but each
     * gets its own object.
     */
    fun initDefaultSceneEntity(): List<LightSceneItem> {
      // Scenes are listed in the same order as their sceneIndex values 1, 2 and 3.
      return mutableListOf(
          createSceneAwaken(),
          createSceneSleep(),
          createSceneAlarm()
      )
    }

    /**
     * Alarm is the only default scene that starts disabled and the only one with the flash effect;
     * it still repeats every day at 10:00 with autoStatus ON.
     */
    private fun createSceneAlarm(): LightSceneItem {
      return LightSceneItem(
          LightSceneDO(
              sceneIndex = 3,
              sceneEnabled = false,
              sceneName = getString(LightSceneMode.LIGHT_ALARM.text),
              sceneMode = LightSceneMode.LIGHT_ALARM.mode,
              repeatModeList = listOf(LightRepeatMode.EVERYDAY.mode),
              awakeTime = "10:00",
              autoStatus = LightSceneAutoStatus.ON.status,
              lightEffectModeDO = createFlashEffectMode()
          )
      )
    }

    /**
     * Sleep runs every day at 22:00 with autoStatus ON and one orange colour from
     * createSingleEffectMode.
     */
    private fun createSceneSleep(): LightSceneItem {
      return LightSceneItem(
          LightSceneDO(
              sceneIndex = 2,
              sceneEnabled = true,
              sceneName = getString(LightSceneMode.SLEEP.text),
              sceneMode = LightSceneMode.SLEEP.mode,
              repeatModeList = listOf(LightRepeatMode.EVERYDAY.mode),
              awakeTime = "22:00",
              autoStatus = LightSceneAutoStatus.ON.status,
              lightEffectModeDO = createSingleEffectMode()
          )
      )
    }

    /**
     * Awaken matches sleep except for its 07:00 time and autoStatus OFF.
     */
    private fun createSceneAwaken(): LightSceneItem {
      return LightSceneItem(
          LightSceneDO(
              sceneIndex = 1,
              sceneEnabled = true,
              sceneName = getString(LightSceneMode.AWAKEN.text),
              sceneMode = LightSceneMode.AWAKEN.mode,
              repeatModeList = listOf(LightRepeatMode.EVERYDAY.mode),
              awakeTime = "07:00",
              autoStatus = LightSceneAutoStatus.OFF.status,
              lightEffectModeDO = createSingleEffectMode()
          )
      )
    }

    /**
     * The when has no else, so adding a value to LightSceneEffectMode stops compilation until that
     * value gets a branch here. Each branch builds a new LightEffectModeDO.
     */
    fun createEffectBySceneEffectMode(lightSceneEffectMode: LightSceneEffectMode): LightEffectModeDO {
      return when (lightSceneEffectMode) {
        LightSceneEffectMode.SINGLE -> createSingleEffectMode()
        LightSceneEffectMode.FLASH -> createFlashEffectMode()
        LightSceneEffectMode.BREATH -> createBreathEffectMode()
        LightSceneEffectMode.FLOW -> createFlowEffectMode()
        LightSceneEffectMode.JUMP -> createJumpEffectMode()
        LightSceneEffectMode.GRADUALLYBRIGHT -> createGraduallyBrightEffectMode()
        LightSceneEffectMode.GRADUALLYDARKEN -> createGraduallyDarkenEffectMode()
        LightSceneEffectMode.MUSICAL -> createMusicalEffectMode()
        LightSceneEffectMode.COLOR -> createColorEffectMode()
      }
    }

    /**
     * Unlike the gradual-brighten builder, this one sets colourSpeed to 0 explicitly.
     */
    private fun createGraduallyDarkenEffectMode(): LightEffectModeDO {
      return LightEffectModeDO(
          colorList = mutableListOf(
              createOrangeColour()
          ),
          effectMode = LightSceneEffectMode.GRADUALLYDARKEN.mode,
          colourSpeed = 0,
          colourDuration = 30
      )
    }

    /**
     * COLOR and MUSICAL effects start with an empty colour list, so code reading colorList must
     * handle an empty list.
     */
    private fun createColorEffectMode(): LightEffectModeDO {
      return LightEffectModeDO(
          colorList = mutableListOf(),
          effectMode = LightSceneEffectMode.COLOR.mode
      )
    }

    private fun createMusicalEffectMode(): LightEffectModeDO {
      return LightEffectModeDO(
          colorList = mutableListOf(),
          effectMode = LightSceneEffectMode.MUSICAL.mode
      )
    }

    /**
     * colourSpeed is left to the LightEffectModeDO default; the colourDuration of 30 matches the
     * darken builder.
     */
    private fun createGraduallyBrightEffectMode(): LightEffectModeDO {
      return LightEffectModeDO(
          colorList = mutableListOf(
              createOrangeColour()
          ),
          effectMode = LightSceneEffectMode.GRADUALLYBRIGHT.mode,
          colourDuration = 30
      )
    }

    /**
     * Shared by the sleep and awaken scenes: one orange colour at brightness 8 with colourDuration
     * 60, the longest of the scene defaults, and colourSpeed left to the default.
     */
    private fun createSingleEffectMode(): LightEffectModeDO {
      return LightEffectModeDO(
          colorList = mutableListOf(
              createOrangeColour()
          ),
          effectMode = LightSceneEffectMode.SINGLE.mode,
          colourDuration = 60
      )
    }

    /**
     * Two identical red entries at brightness 8, used both by the alarm scene and by the FLASH
     * choice in createEffectBySceneEffectMode.
     */
    private fun createFlashEffectMode(): LightEffectModeDO {
      return LightEffectModeDO(
          colorList = mutableListOf(
              createRedColour(),
              createRedColour()
          ),
          effectMode = LightSceneEffectMode.FLASH.mode,
          colourSpeed = 6,
          colourDuration = 30
      )
    }

    /**
     * Alternates pink purple at brightness 5 and 8 with colourSpeed 6; the heartbeat effect uses
     * the same mode and speed with four steps.
     */
    private fun createJumpEffectMode(): LightEffectModeDO {
      return LightEffectModeDO(
          colorList = mutableListOf(
              createPinkPurple(brightness = 5),
              createPinkPurple(brightness = 8)
          ),
          effectMode = LightSceneEffectMode.JUMP.mode,
          colourSpeed = 6
      )
    }

    /**
     * Seven colours in palette order ending in pink purple; the flow effect preset differs only in
     * ending with purple.
     */
    private fun createFlowEffectMode(): LightEffectModeDO {
      return LightEffectModeDO(
          colorList = mutableListOf(
              createRedColour(),
              createOrangeColour(),
              createYellowColour(),
              createGreenColour(),
              createCyanColour(),
              createDarkBlueColour(),
              createPinkPurple()
          ),
          effectMode = LightSceneEffectMode.FLOW.mode,
          colourSpeed = 7
      )
    }

    /**
     * Purple at brightness 4 and then 8 in BREATH mode with colourSpeed 4; no colourDuration is
     * set.
     */
    private fun createBreathEffectMode(): LightEffectModeDO {
      return LightEffectModeDO(
          colorList = mutableListOf(
              createPurpleColour(brightness = 4),
              createPurpleColour(brightness = 8)
          ),
          effectMode = LightSceneEffectMode.BREATH.mode,
          colourSpeed = 4
      )
    }

    //初始化默认的场景效果
    fun initDefaultEffectEntity(): MutableList<LightEffectBO> {
      // Iterates values() in the declaration order of LightEffectMode, so the list has one preset
      // per enum value, in that order.
      val list = mutableListOf<LightEffectBO>()
      for (effectMode in LightEffectMode.values()) {
        list.add(
            LightEffectBO(
                createEffectDO(effectMode, createEffectByMode(effectMode))
            )
        )
      }
      return list
    }

    /**
     * Exhaustive over LightEffectMode with no else: twelve named effects map onto the nine
     * LightSceneEffectMode modes. For example, DISCO and REMINDER both use FLASH, and ROMANTIC and
     * CANDLELIGHT both use BREATH.
     */
    private fun createEffectByMode(effectMode: LightEffectMode): LightEffectModeDO {
      return when (effectMode) {
        LightEffectMode.DISCO -> createDiscoEffect()
        LightEffectMode.FLOW -> createFlowEffect()
        LightEffectMode.HEARTBEAT -> createHeartBeatEffect()
        LightEffectMode.ROMANTIC -> createRomanticEffect()
        LightEffectMode.SUNRISE -> createSunriseEffect()
        LightEffectMode.SUNSET -> createSunsetEffect()
        LightEffectMode.CANDLELIGHT -> createCandleLightEffect()
        LightEffectMode.REMINDER -> createReminderEffect()
        LightEffectMode.FROZEN -> createFrozenEffect()
        LightEffectMode.SCREEN -> createScreenEffect()
        LightEffectMode.MUSICAL -> createMusicalEffect()
        LightEffectMode.CUSTOM -> createCustomEffect()
      }
    }

    /**
     * Custom starts as SINGLE mode with no colours, so code reading its colorList must handle an
     * empty list, as for COLOR and MUSICAL.
     */
    private fun createCustomEffect(): LightEffectModeDO {
      return LightEffectModeDO(
          colorList = mutableListOf(),
          effectMode = LightSceneEffectMode.SINGLE.mode
      )
    }

    private fun createMusicalEffect(): LightEffectModeDO {
      return LightEffectModeDO(
          colorList = mutableListOf(),
          effectMode = LightSceneEffectMode.MUSICAL.mode
      )
    }

    /**
     * Screen maps to COLOR mode with an empty colour list, the same content as
     * createColorEffectMode; the musical preset likewise matches createMusicalEffectMode.
     */
    private fun createScreenEffect(): LightEffectModeDO {
      return LightEffectModeDO(
          colorList = mutableListOf(),
          effectMode = LightSceneEffectMode.COLOR.mode
      )
    }

    /**
     * Frozen reuses the FLOW device mode with a cool three-colour palette. It keeps colourSpeed 7,
     * the same as the seven-colour flow.
     */
    private fun createFrozenEffect(): LightEffectModeDO {
      return LightEffectModeDO(
          colorList = mutableListOf(
              createDarkBlueColour(),
              createLightGreenColour(),
              createCyanColour()
          ),
          effectMode = LightSceneEffectMode.FLOW.mode,
          colourSpeed = 7
      )
    }

    /**
     * Reminder uses FLASH like the alarm scene, but steps red from brightness 5 to 8 and sets
     * colourSpeed 4 instead of 6, with no colourDuration.
     */
    private fun createReminderEffect() = LightEffectModeDO(
        colorList = mutableListOf(
            createRedColour(brightness = 5),
            createRedColour(brightness = 8)
        ),
        effectMode = LightSceneEffectMode.FLASH.mode,
        colourSpeed = 4
    )


    /**
     * Candlelight pairs two orange shades at brightness 8 in BREATH mode with colourSpeed 3, the
     * lowest positive speed among these presets.
     */
    private fun createCandleLightEffect() = LightEffectModeDO(
        colorList = mutableListOf(
            createDarkOrangeColour(brightness = 8),
            createBrightOrangeColour(brightness = 8)
        ),
        effectMode = LightSceneEffectMode.BREATH.mode,
        colourSpeed = 3
    )


    /**
     * Sunset and sunrise pass -1 as colourSpeed. They differ from the scene defaults only in that
     * value and in sunset's longer colour duration, 60 against 30.
     */
    private fun createSunsetEffect() = LightEffectModeDO(
        colorList = mutableListOf(
            createOrangeColour(brightness = 8)
        ),
        effectMode = LightSceneEffectMode.GRADUALLYDARKEN.mode,
        colourSpeed = -1,
        colourDuration = 60
    )

    private fun createSunriseEffect() = LightEffectModeDO(
        colorList = mutableListOf(
            createOrangeColour(brightness = 8)
        ),
        effectMode = LightSceneEffectMode.GRADUALLYBRIGHT.mode,
        colourSpeed = -1,
        colourDuration = 30
    )


    /**
     * Heartbeat steps pink purple through brightness 5, 8, 2 and 8 in JUMP mode; the calls without
     * an argument take DEFAULT_BRIGHTNESS.
     */
    private fun createHeartBeatEffect(): LightEffectModeDO {
      return LightEffectModeDO(
          colorList = mutableListOf(
              createPinkPurple(
                  brightness = 5
              ),
              createPinkPurple(),
              createPinkPurple(
                  brightness = 2
              ),
              createPinkPurple()
          ),
          effectMode = LightSceneEffectMode.JUMP.mode,
          colourSpeed = 6
      )
    }


    /**
     * The effect mode is taken from the enum's mode, so modes stay unique only as long as the enum's
     * mode values are.
     */
    private fun createEffectDO(effectMode: LightEffectMode, effectModeDO: LightEffectModeDO) =
        LightEffectDO(
            effectName = getString(effectMode.textRes),
            effectMode = effectMode.mode,
            effectImage = "",
            effectModeDO = effectModeDO
        )

    /**
     * Disco flashes red, green and blue with colourSpeed 8.
     */
    private fun createDiscoEffect() = LightEffectModeDO(
        colorList = mutableListOf(
            createRedColour(),
            createGreenColour(),
            createDarkBlueColour()
        ),
        effectMode = LightSceneEffectMode.FLASH.mode,
        colourSpeed = 8
    )

    /**
     * Same mode, order and colourSpeed 7 as createFlowEffectMode, but the seventh colour is purple
     * instead of pink purple.
     */
    private fun createFlowEffect(): LightEffectModeDO {
      return LightEffectModeDO(
          colorList = mutableListOf(
              createRedColour(),
              createOrangeColour(),
              createYellowColour(),
              createGreenColour(),
              createCyanColour(),
              createDarkBlueColour(),
              createPurpleColour()
          ),
          effectMode = LightSceneEffectMode.FLOW.mode,
          colourSpeed = 7
      )
    }

    /**
     * Romantic uses the same colours, mode and colourSpeed as the BREATH scene effect built by
     * createBreathEffectMode.
     */
    private fun createRomanticEffect() = LightEffectModeDO(
        colorList = mutableListOf(
            createPurpleColour(brightness = 4),
            createPurpleColour(brightness = 8)
        ),
        effectMode = LightSceneEffectMode.BREATH.mode,
        colourSpeed = 4
    )

    /**
     * Returns a new list of 120 consecutive values, so the entry at position i is i + 1; for
     * example, position 59 holds 60.
     */
    fun createLightDuration(): List<Int> {
      val durationList = mutableListOf<Int>()
      for (i in LIGHT_DURATION_MIN..LIGHT_DURATION_MAX) {
        durationList.add(i)
      }
      return durationList
    }
  }
}
