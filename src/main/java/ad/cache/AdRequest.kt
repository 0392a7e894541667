/*
 * An immutable ad request whose private constructor is reached only through Builder.build.
 * toBuilder feeds the three values back into a fresh builder, so a changed copy can be built.
 */
package ad.cache

import android.content.Context
import common.ContextHolder

class AdRequest private constructor(val adUnitId: String, val position: String, val index: Int) {
    val scene get() = position
    /**
     * Read on each access from ContextHolder, which must already hold the application.
     */
    val context: Context get() = ContextHolder.application
    val listener: Any? = null

    fun toBuilder() = Builder().adUnitId(adUnitId).placement(position).ownerId(index)

    class Builder {
        private var adUnitId = ""
        private var placement = ""
        private var ownerId = 0

        fun adUnitId(id: String) = apply { adUnitId = id }
        fun placement(scene: String) = apply { placement = scene }
        fun ownerId(id: Int) = apply { ownerId = id }
        fun build() = AdRequest(adUnitId, placement, ownerId)
    }
}
