/*
 * Extends KType with access to the matching Java reflection Type.
 */
package reflect

import java.lang.reflect.Type
import kotlin.reflect.KType as KotlinType

interface JavaTypeHolder : KotlinType {

    val javaType: Type

}
