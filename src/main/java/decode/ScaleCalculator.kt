package decode

import sizing.ScaleMode

object ScaleCalculator {
    @JvmStatic
    fun computeScaleFactor(srcW: Int, srcH: Int, dstW: Int, dstH: Int, scale: ScaleMode): Double {
        val w = dstW.toDouble() / srcW
        val h = dstH.toDouble() / srcH
        return if (scale == ScaleMode.FIT) minOf(w, h) else maxOf(w, h)
    }
}
