/*
 * Typed read and write by string key, plus a raw string lookup.
 */
package app.rx

interface TypedStorage<T> {
    fun read(key: String): T
    fun write(key: String, value: T)
    fun readString(key: String): String?
}
