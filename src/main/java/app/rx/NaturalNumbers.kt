/*
 * Yields the endless sequence 0, 1, 2 and so on, and each iterator starts again at zero.
 */
package app.rx

class NaturalNumbers : Iterable<Int> {

    override fun iterator(): Iterator<Int> {
        return NaturalNumberIterator()
    }

    class NaturalNumberIterator : Iterator<Int> {
        var next = 0

        /**
         * This never ends, so callers must bound the loop themselves.
         */
        override fun hasNext(): Boolean = true

        override fun next(): Int {
            val value = next
            // After Int.MAX_VALUE the increment wraps around to Int.MIN_VALUE.
            next = value + 1
            return value
        }
    }
}
