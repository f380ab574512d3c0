/*
 * String storage by key, where stored and read values may be null.
 */
package app.rx

interface KeyValueStore {

    fun putString(key: String, value: String?)
    fun getString(key: String): String?
}
