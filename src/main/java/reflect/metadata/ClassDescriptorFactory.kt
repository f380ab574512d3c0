package reflect.metadata

import dl.c_2
import text.a_2
import text.b_2
import text.d_2

/**
 * createClass may return null; callers must handle that case.
 */
interface ClassDescriptorFactory {
    fun createClass(classId: a_2): c_2?
    fun getClassNames(packageFqName: b_2): Collection<c_2>
    fun hasClass(packageFqName: b_2, name: d_2): Boolean
}
