/*
 * A component that receives memory trim levels and can be closed.
 */
package app.memory

import java.io.Closeable

interface MemoryTrimmable : Closeable {
    fun onTrim(level: Int)
}
