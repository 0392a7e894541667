package app.image

import sizing.TargetSize

interface ImagePolicy {
    fun isLargeImage(size: TargetSize): Boolean
    fun isFallbackAllowed(): Boolean
}
