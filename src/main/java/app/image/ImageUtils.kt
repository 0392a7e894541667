/*
 * Static helpers for Coil image work: drawable dimensions, Coil dimensions turned into pixels, the
 * cache directory and a main-thread test.
 */
package app.image

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Looper
import coil.size.Dimension
import coil.size.Scale
import java.io.File

object ImageUtils {
    /**
     * A BitmapDrawable with a bitmap gives that bitmap's pixel width. Any other drawable falls
     * back to its intrinsic width, which is -1 when it has none.
     */
    @JvmStatic
    fun widthOf(drawable: Drawable) = (drawable as? BitmapDrawable)?.bitmap?.width ?: drawable.intrinsicWidth

    @JvmStatic
    fun heightOf(drawable: Drawable) = (drawable as? BitmapDrawable)?.bitmap?.height ?: drawable.intrinsicHeight

    // An undefined dimension never decides the scale: FIT takes the smaller ratio, FILL the larger.
    @JvmStatic
    fun toPixels(dimension: Dimension, scale: Scale) = when {
        dimension is Dimension.Pixels -> dimension.px
        scale == Scale.FIT -> Int.MAX_VALUE
        else -> Int.MIN_VALUE
    }

    @JvmStatic
    fun getCacheDir(context: Context): File = context.cacheDir

    /**
     * True only on the thread whose looper is the main looper.
     */
    fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()
}
