/*
 * Holds the fully qualified name of the PlatformDependent annotation that
 * ClassFilter.RejectAnnotated checks for.
 */
package reflect.metadata

import kotlin.reflect.jvm.internal.impl.name.FqName as b_2

object PlatformDependentNames {
    val PLATFORM_DEPENDENT: b_2 = b_2("kotlin.internal.PlatformDependent")
}
