/*
 * Copies a collection's elements into arrays in iteration order, without assuming that size
 * matches the number of elements the iterator yields. toArray builds a new array, or returns the
 * shared EMPTY array for empty input. toArrayInto fills the caller's array when it is large enough
 * and otherwise allocates one of the same component type. Both grow the array by about 1.5x if
 * iteration yields more than size, and trim it if iteration yields fewer.
 */
package collections

@JvmField
val EMPTY = arrayOfNulls<Any>(0)

fun Collection<*>.toArray(): Array<Any?> {
    val size = size
    return if (size == 0) {
        EMPTY
    } else {
        val iterator = iterator()
        if (!iterator.hasNext()) {
            EMPTY
        } else {
            var result = arrayOfNulls<Any>(size)
            var index = 0
            while (true) {
                result[index++] = iterator.next()
                if (index >= result.size) {
                    if (!iterator.hasNext()) {
                        break
                    }
                    // The collection grew while iterating: enlarge by about 1.5x
                    var newSize = index * 3 + 1 ushr 1
                    // Since ushr binds looser than + and *, index 10 gives 31 ushr 1 = 15. If
                    // index * 3 + 1 overflows, newSize is no larger than index, so it is capped at
                    // 2147483645. An index already at that cap throws OutOfMemoryError.
                    if (newSize <= index) {
                        if (index >= 2147483645) {
                            throw OutOfMemoryError()
                        }
                        newSize = 2147483645
                    }
                    result = result.copyOf(newSize)
                    continue
                }
                if (!iterator.hasNext()) {
                    // Fewer elements arrived than size promised, so the array is cut to the count
                    // read; for example, size 4 with 3 elements gives length 3.
                    result = result.copyOf(index)
                    break
                }
            }
            result
        }
    }
}

@Suppress("UNCHECKED_CAST")
fun <E> Collection<*>.toArrayInto(
    dest: Array<E>
): Array<E> {
    val target = dest as Array<Any?>
    // For an empty collection, dest[0] is set to null when dest has any slots, and dest itself is
    // returned.
    if (size == 0) {
        if (target.size > 0) {
            target[0] = null
        }
        return dest
    }
    val iterator = this.iterator()
    if (!iterator.hasNext()) {
        if (target.size > 0) {
            target[0] = null
        }
        return dest
    }
    var result: Array<Any?> = if (this.size <= target.size) {
        target
    } else {
        // The new array keeps dest's runtime component type, so the cast back to Array<E> holds.
        val component = target.javaClass.componentType
        java.lang.reflect.Array.newInstance(component, this.size) as Array<Any?>
    }

    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) {
                return result as Array<E>
            }
            // The collection grew while iterating: enlarge by about 1.5x
            var newSize = (index * 3 + 1) ushr 1
            if (newSize <= index) {
                if (index >= 2147483645) {
                    throw OutOfMemoryError()
                }
                newSize = 2147483645
            }
            result = result.copyOf(newSize)
            continue
        }
        if (!iterator.hasNext()) {
            if (result === target) {
                // The caller's array had room left: mark the end with null
                target[index] = null
                return dest
            }
            // A newly allocated or grown array is trimmed to exactly index elements.
            return result.copyOf(index) as Array<E>
        }
    }
}
