/*
 * Supplies extra members for a deserialized class: its constructors, nested classes, properties
 * and functions with a given name, each as an untyped collection. EmptyMetadataSources is a
 * stateless singleton that returns an empty list from every method, so it adds no members to any
 * class.
 */
package reflect.metadata

import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedClassDescriptor
import kotlin.reflect.jvm.internal.impl.name.Name as d_2

interface MetadataSources {
    fun getConstructors(classDescriptor: DeserializedClassDescriptor): Collection<Any>
    fun getNestedClasses(classDescriptor: DeserializedClassDescriptor): Collection<Any>
    fun getFunctions(name: d_2, classDescriptor: DeserializedClassDescriptor): Collection<Any>
    fun getProperties(classDescriptor: DeserializedClassDescriptor): Collection<Any>

    object EmptyMetadataSources : MetadataSources {
        override fun getConstructors(classDescriptor: DeserializedClassDescriptor): Collection<Any> =
            emptyList()

        override fun getNestedClasses(classDescriptor: DeserializedClassDescriptor): Collection<Any> =
            emptyList()

        // The name is ignored, and no function is returned for any name.
        override fun getFunctions(name: d_2, classDescriptor: DeserializedClassDescriptor): Collection<Any> =
            emptyList()

        override fun getProperties(classDescriptor: DeserializedClassDescriptor): Collection<Any> =
            emptyList()
    }
}
