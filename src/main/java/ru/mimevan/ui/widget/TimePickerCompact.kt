/*
 * Lets callers use getHour, getMinute, setHour and setMinute on any API level. On Android M (API
 * 23) and later, each override calls the TimePicker method of the same name. Below M, it calls the
 * older current-hour or current-minute method.
 */
package ru.mimevan.ui.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.TimePicker

class TimePickerCompact @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : TimePicker(context, attrs, defStyleAttr) {

    override fun getHour(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.getHour()
        } else {
            // Below M, getCurrentHour returns an Integer, which is unboxed to Int here.
            super.getCurrentHour() }
    }

    override fun getMinute(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.getMinute()
        } else {
            super.getCurrentMinute()
        }
    }

    override fun setHour(hour: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
           super.setHour(hour)
        } else {
            super.setCurrentHour(hour)
        }
    }

    override fun setMinute(minute: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.setMinute(minute)
        } else {
            super.setCurrentMinute(minute)
        }
    }

}
