package reflect

import reflect.DeclarationContainer

/** A declaration container backed by a Java class. */
interface ClassReference : DeclarationContainer {
    /**
     * ClassReferenceImpl compares and hashes by this class alone.
     */
    val jClass: Class<*>
}
