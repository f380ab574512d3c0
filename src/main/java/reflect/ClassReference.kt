package reflect

import kotlin.reflect.KDeclarationContainer as DeclarationContainer

/** A declaration container backed by a Java class. */
interface ClassReference : DeclarationContainer {
    /**
     * ClassReferenceImpl compares and hashes by this class alone.
     */
    val jClass: Class<*>
}
