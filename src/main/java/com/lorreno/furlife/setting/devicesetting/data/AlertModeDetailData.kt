/*
 * Builds the row items for a do-not-disturb list as a sealed hierarchy of three kinds: a
 * description row, an add-zone row, and an edit row. The edit row wraps one NotDisturbModelDO and
 * works out its title, two-line subtitle, id and checked state from it each time they are read.
 * The companion factory puts the add row first, then one edit row for each model entry, in list
 * order.
 */
package com.lorreno.furlife.setting.devicesetting.data

import com.lorreno.furlife.R
import com.lorreno.furlife.setting.devicesetting.util.DisturbRangeTimeFormatUtil
import com.lorreno.furlife.util.getString
import java.io.Serializable

sealed class AlertModeDetailData : Serializable{
    companion object {
        /**
         * With a null model or a null entry list, the result still holds only the add row, so it
         * is never empty.
         */
        fun getNotDisturbDataList(notDisturbModel: NotDisturbModel?): List<AlertModeDetailData> {
            val list = ArrayList<AlertModeDetailData>()
            list.add(AlertModeAddPlace(getString(R.string.add_dnd_zone), getString(R.string.add_dnd_zone_desc)))
            notDisturbModel?.notDisturbModelDOList?.let { notDisturbModelDOList ->
                for (notDisturbModelDO in notDisturbModelDOList) {
                    list.add(AlertModeDetailData.AlertModelEdit(notDisturbModelDO))
                }
            }
            return list
        }
    }

    data class AlertModeDesc(
        val title: String,
        val desc: String
    ) : AlertModeDetailData(), Serializable

    data class AlertModeAddPlace(
        val title: String,
        val subTitle: String
    ) : AlertModeDetailData(), Serializable

    data class AlertModelEdit(
        val notDisturbModelDO: NotDisturbModelDO
    ) : AlertModeDetailData(), Serializable {
        val title: String
            get() {
                return notDisturbModelDO.name
            }

        val subtitle: String
            get() {
                val stringBuilder = StringBuilder()
                // The first subtitle line names the place: the everywhere text, or else the
                // address, which becomes empty when it is null.
                if (notDisturbModelDO.everyWhere()) {
                    stringBuilder.append(getString(R.string.not_disturb_everywhere))
                } else {
                    stringBuilder.append(notDisturbModelDO.address ?: "")
                }
                stringBuilder.append("\n")
                if (notDisturbModelDO.allDay()) {
                    stringBuilder.append(getString(R.string.not_disturb_all_day))
                } else {
                    // Entries that are not all day must have both startAt and endAt set; the
                    // second line then shows their formatted range.
                    stringBuilder.append(
                        DisturbRangeTimeFormatUtil.formatDisturbRangeTime(
                            notDisturbModelDO.startAt!!,
                            notDisturbModelDO.endAt!!
                        )
                    )
                }
                return stringBuilder.toString()
            }

        val ID: String
            get() = notDisturbModelDO.id ?: ""

        val isCheck: Boolean
            get() {
                return notDisturbModelDO.enable
            }


    }
}
