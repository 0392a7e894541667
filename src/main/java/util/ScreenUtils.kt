/*
 * Reads pixel width and height from the system display metrics, without needing an activity
 * context.
 */
package util

import android.content.res.Resources

object ScreenUtils {
    fun screenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    fun screenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels
}
