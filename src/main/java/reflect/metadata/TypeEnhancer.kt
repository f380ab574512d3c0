/*
 * Lets a caller adjust the computed type for a class id. IdentityTypeEnhancer ignores the class id
 * and returns the type unchanged.
 */
package reflect.metadata

import kotlin.reflect.jvm.internal.impl.types.SimpleType as y_2
import kotlin.reflect.jvm.internal.impl.name.ClassId as a_2

interface TypeEnhancer {
    fun enhance(classId: a_2, computedType: y_2): y_2

    object IdentityTypeEnhancer : TypeEnhancer {
        override fun enhance(classId: a_2, computedType: y_2): y_2 {
            return computedType
        }
    }
}
