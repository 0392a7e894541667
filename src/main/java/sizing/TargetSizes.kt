package sizing

object TargetSizes {
    @JvmStatic
    fun isUndefined(size: TargetSize) =
        size.width == SizeDimension.Undefined && size.height == SizeDimension.Undefined
}
