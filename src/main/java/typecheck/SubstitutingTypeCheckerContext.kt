/*
 * Supplies a type-checker policy that turns each type into a simple type. It resolves the type
 * through owner, applies substitutor with invariant variance through its i method, and converts
 * the result back through owner; the !! throws if asSimpleType returns null.
 */
package typecheck

import kotlin.reflect.jvm.internal.impl.types.AbstractTypeCheckerContext
import kotlin.reflect.jvm.internal.impl.types.TypeSubstitutor
import kotlin.reflect.jvm.internal.impl.types.Variance
import typemodel.SimpleTypeRef
import typemodel.TypeRef
import types.ConcreteType

class SubstitutingTypeCheckerContext(
    val owner: TypeContext,
    val substitutor: TypeSubstitutor
) : AbstractTypeCheckerContext.a_2.a_3() {
    override fun a(context: AbstractTypeCheckerContext, type: TypeRef): SimpleTypeRef =
        owner.asSimpleType(substitutor.i(owner.resolveType(type) as ConcreteType, Variance.INVARIANT))!!
}
