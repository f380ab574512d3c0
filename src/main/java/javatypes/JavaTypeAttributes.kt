/*
 * Holds how a Java type is used, its flexibility, whether it belongs to an annotation parameter
 * and an optional upper bound from a type parameter. The fields are read-only, so the only way to
 * change one is withFlexibility, which returns a new instance. equals and hashCode both use all
 * four fields, so equal instances hash alike.
 */
package javatypes

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor as TypeParameterInfo
import kotlin.reflect.jvm.internal.impl.types.TypeUsage
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeFlexibility

class JavaTypeAttributes(
    val howThisTypeIsUsed: TypeUsage,
    val flexibility: JavaTypeFlexibility,
    val isForAnnotationParameter: Boolean,
    val upperBoundOfTypeParameter: TypeParameterInfo?
) {

    /**
     * Builds a new instance in which only flexibility differs; the receiver keeps its old value.
     */
    fun withFlexibility(
        flexibility: JavaTypeFlexibility
    ) = JavaTypeAttributes(howThisTypeIsUsed, flexibility, isForAnnotationParameter, upperBoundOfTypeParameter)

    override fun toString(): String {
        return "JavaTypeAttributes(" +
                "howThisTypeIsUsed=$howThisTypeIsUsed, " +
                "flexibility=$flexibility, " +
                "isForAnnotationParameter=$isForAnnotationParameter, " +
                "upperBoundOfTypeParameter=$upperBoundOfTypeParameter" +
                ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JavaTypeAttributes) return false

        if (howThisTypeIsUsed != other.howThisTypeIsUsed) return false
        if (flexibility != other.flexibility) return false
        if (isForAnnotationParameter != other.isForAnnotationParameter) return false
        if (upperBoundOfTypeParameter != other.upperBoundOfTypeParameter) return false

        return true
    }

    /**
     * Folds each field in with the multiplier 31; a false flag and a null bound each add 0, giving
     * 31 * (31 * (31 * usageHash + flexibilityHash) + 0) + 0.
     */
    override fun hashCode(): Int {
        var result = howThisTypeIsUsed.hashCode()
        result = 31 * result + flexibility.hashCode()
        result = 31 * result + (if (isForAnnotationParameter) 1 else 0)
        result = 31 * result + (upperBoundOfTypeParameter?.hashCode() ?: 0)
        return result
    }
}
