/*
 * Wraps a Java class as a declaration container for when Kotlin reflection is unavailable: members
 * throws, and equality, hashing and toString follow the wrapped class.
 */
package reflect

import kotlin.jvm.KotlinReflectionNotSupportedError
import kotlin.reflect.KCallable

class ClassReferenceImpl(override val jClass: Class<*>, name: String?) : ClassReference {

    override val members: Collection<KCallable<*>>
        get() = throw KotlinReflectionNotSupportedError()

    override fun equals(other: Any?): Boolean {
        return other is ClassReferenceImpl && jClass == other.jClass

    }

    override fun hashCode(): Int {
        return jClass.hashCode()

    }

    override fun toString(): String {
        return jClass.toString() + " (Kotlin reflection is not available)"

    }
}
