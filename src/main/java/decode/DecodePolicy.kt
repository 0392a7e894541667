package decode

enum class DecodePolicy { EXACT, RESPECT_PERFORMANCE }
