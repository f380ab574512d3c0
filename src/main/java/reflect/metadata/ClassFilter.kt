/*
 * Decides whether a deserialized class is accepted, based on an annotated element. RejectAnnotated
 * refuses any element that carries the PlatformDependent annotation, and AcceptAll admits
 * everything.
 */
package reflect.metadata

import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotated as g_2

interface ClassFilter {
    fun accept(classDescriptor: DeserializedClassDescriptor, annotated: g_2): Boolean

    /**
     * Only the annotated argument is checked, and classDescriptor is ignored.
     */
    object RejectAnnotated : ClassFilter {
        override fun accept(classDescriptor: DeserializedClassDescriptor, annotated: g_2): Boolean {
            // Accepts only a class that is not annotated PLATFORM_DEPENDENT.
            return !annotated.getAnnotations().hasAnnotation(PlatformDependentNames.PLATFORM_DEPENDENT)
        }
    }

    object AcceptAll : ClassFilter {
        override fun accept(classDescriptor: DeserializedClassDescriptor, annotated: g_2): Boolean {
            return true
        }
    }
}
