/*
 * Read and write access to one stored value, plus an optional string form.
 */
package app.rx

interface Store<T> {
    fun get(): T
    fun set(value: T)
    fun getKey(): String?
}
