package sizing

enum class ScaleMode { FIT, FILL }
