/*
 * Creates a class descriptor from a ClassId, or returns null when none is made. It also lists the
 * class descriptors in a package and checks whether a named class exists there.
 */
package reflect.metadata

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor as c_2
import kotlin.reflect.jvm.internal.impl.name.ClassId as a_2
import kotlin.reflect.jvm.internal.impl.name.FqName as b_2
import kotlin.reflect.jvm.internal.impl.name.Name as d_2

interface ClassDescriptorFactory {
    fun createClass(classId: a_2): c_2?
    fun getClassNames(packageFqName: b_2): Collection<c_2>
    fun hasClass(packageFqName: b_2, name: d_2): Boolean
}
