/*
 * Counts calendar days from a past time to now by comparing local midnights.
 */
package util

import java.util.Calendar

object DayUtils {
    /** Whole calendar days between [time] and now. */
    fun dayDiff(time: Long): Int {
        fun day(millis: Long) = Calendar.getInstance().apply {
            timeInMillis = millis
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        // Rounding absorbs 23 or 25 hour days at daylight saving changes; 23:59 yesterday to 00:01
        // today gives 1.
        return Math.round((day(System.currentTimeMillis()) - day(time)) / 86_400_000.0).toInt()
    }
}
