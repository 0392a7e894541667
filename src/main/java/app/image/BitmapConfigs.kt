/*
 * Maps a null or HARDWARE bitmap config to ARGB_8888 and keeps any other config as it is.
 */
package app.image

import android.graphics.Bitmap

object BitmapConfigs {
    @JvmStatic
    fun normalize(config: Bitmap.Config?) =
        if (config == null || config == Bitmap.Config.HARDWARE) Bitmap.Config.ARGB_8888 else config
}
