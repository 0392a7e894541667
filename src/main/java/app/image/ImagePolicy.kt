/*
 * Two checks a caller supplies: whether a Coil size counts as large and whether fallback is
 * allowed.
 */
package app.image

import coil.size.Size

interface ImagePolicy {
    fun isLargeImage(size: Size): Boolean
    fun isFallbackAllowed(): Boolean
}
