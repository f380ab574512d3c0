/*
 * Holds a string store, a Moshi instance and an error reporter. Each call to createAdapter builds
 * a new RepositoryAdapterImpl for the requested Type from these three.
 */
package app.rx

import com.welredor.android.common.RepositoryAdapterImpl
import com.squareup.moshi.Moshi
import java.lang.reflect.Type
import og.f_2

class RepositoryFactory(
    val repository: KeyValueStore,
    val moshi: Moshi,
    val errorReporter: f_2
) {

    fun createAdapter(type: Type): RepositoryAdapterImpl<*> =
        RepositoryAdapterImpl<Any?>(repository, type, moshi, errorReporter)
}
