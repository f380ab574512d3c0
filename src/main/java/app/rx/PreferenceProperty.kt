/*
 * Binds one fixed key name to a TypedStorage, so get, set and getKey all act on that single entry,
 * and getKey returns the entry's raw stored string rather than the name.
 */
package app.rx

class PreferenceProperty<T>(
    val name: String,
    val backing: TypedStorage<T>
) : Store<T> {

    override fun get(): T = backing.read(name)

    override fun set(value: T) {
        backing.write(name, value)
    }

    override fun getKey(): String? = backing.readString(name)
}
