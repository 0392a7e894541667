/*
 * Checks toArray and toArrayInto on collections whose size need not match what they iterate:
 * yields(size, n) reports size but iterates 1..n. Results follow the iterator, so yields(2, 5)
 * gives five elements, and an empty result is the same EMPTY instance. toArrayInto fills the given
 * array when the elements fit, setting the slot after the last one to null, and otherwise returns
 * a new array of the same component type.
 */
package collections

import org.junit.Assert.*
import org.junit.Test

class CollectionToArrayTest {
    private fun yields(size: Int, n: Int) = object : AbstractCollection<Int>() {
        override val size = size
        override fun iterator() = (1..n).iterator()
    }

    @Test
    fun toArray() {
        assertSame(EMPTY, emptyList<Int>().toArray())
        assertSame(EMPTY, yields(2, 0).toArray())
        assertArrayEquals(arrayOf(1, 2, 3), listOf(1, 2, 3).toArray())
        assertArrayEquals(arrayOf(1, 2, 3, 4, 5), yields(2, 5).toArray())
        assertArrayEquals(arrayOf(1), yields(3, 1).toArray())
    }

    @Test
    fun toArrayInto() {
        val room = arrayOf<Int?>(9, 9, 9, 9)
        assertSame(room, emptyList<Int>().toArrayInto(room))
        assertNull(room[0])
        assertSame(room, listOf(1, 2).toArrayInto(room))
        assertArrayEquals(arrayOf(1, 2, null, 9), room)
        val exact = arrayOfNulls<Int>(2)
        assertSame(exact, listOf(3, 4).toArrayInto(exact))
        assertArrayEquals(arrayOf(3, 4), exact)
        val grown = yields(2, 5).toArrayInto(arrayOfNulls<Int>(1))
        assertArrayEquals(arrayOf(1, 2, 3, 4, 5), grown)
        assertEquals(Int::class.javaObjectType, grown.javaClass.componentType)
        // The reported size of 3 is more than the two slots, so a new array is made, holding only
        // the one element that was iterated.
        assertArrayEquals(arrayOf(1), yields(3, 1).toArrayInto(arrayOfNulls<Int>(2)))
    }
}
