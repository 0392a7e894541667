package sizing

class TargetSize(val width: SizeDimension, val height: SizeDimension)
