package app.image

fun interface ImageLogger {
    fun log(message: String)
}
