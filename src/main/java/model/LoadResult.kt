/*
 * Success carries an untyped value that callers cast; Failure carries a message that may be empty.
 */
package model

sealed class LoadResult {
    class Success(val value: Any?) : LoadResult()
    class Failure(val message: String) : LoadResult()
}
