/*
 * True only for Coil's Size.ORIGINAL, meaning no target dimensions.
 */
package sizing

import coil.size.Size

object TargetSizes {
    @JvmStatic
    fun isUndefined(size: Size) = size == Size.ORIGINAL
}
