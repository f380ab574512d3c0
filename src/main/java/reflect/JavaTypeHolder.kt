package reflect

import java.lang.reflect.Type
import reflect.KotlinType

interface JavaTypeHolder : KotlinType {

    /**
     * Exposes the java.lang.reflect.Type alongside the Kotlin type view.
     */
    val javaType: Type

}
