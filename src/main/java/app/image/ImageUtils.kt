package app.image

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Looper
import java.io.File
import sizing.ScaleMode
import sizing.SizeDimension

object ImageUtils {
    @JvmStatic
    fun widthOf(drawable: Drawable) = (drawable as? BitmapDrawable)?.bitmap?.width ?: drawable.intrinsicWidth

    @JvmStatic
    fun heightOf(drawable: Drawable) = (drawable as? BitmapDrawable)?.bitmap?.height ?: drawable.intrinsicHeight

    // An undefined dimension never decides the scale: FIT takes the smaller ratio, FILL the larger.
    @JvmStatic
    fun toPixels(dimension: SizeDimension, scale: ScaleMode) = when {
        dimension is SizeDimension.Fixed -> dimension.value
        scale == ScaleMode.FIT -> Int.MAX_VALUE
        else -> Int.MIN_VALUE
    }

    @JvmStatic
    fun getCacheDir(context: Context): File = context.cacheDir

    fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()
}
