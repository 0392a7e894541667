package sizing

sealed class SizeDimension {
    class Fixed(@JvmField val value: Int) : SizeDimension()
    object Undefined : SizeDimension()
}
