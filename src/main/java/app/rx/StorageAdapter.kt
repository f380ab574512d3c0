/*
 * Adapts the factory's string store to untyped TypedStorage, so read and readString return the
 * same string.
 */
package app.rx

class StorageAdapter(
    val storage: RepositoryFactory
) : TypedStorage<Any?> {

    override fun read(key: String): Any? = storage.repository.getString(key)

    /**
     * The cast throws ClassCastException for any non-null value that is not a String.
     */
    override fun write(key: String, value: Any?) {
        storage.repository.putString(key, value as String?)
    }

    override fun readString(key: String): String? =
        storage.repository.getString(key)
}
