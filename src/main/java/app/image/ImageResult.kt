package app.image

import android.graphics.drawable.Drawable

class ImageResult(val drawable: Drawable?, val error: Throwable? = null)
