/*
 * Depth-first handler that stores the first descriptor matching the predicate in a Ref that the
 * caller shares. Each node is tested only after its children, so the members it overrides are
 * tested before it.
 */
package reflect.members

import kotlin.jvm.internal.Ref
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.utils.DFS

internal class FirstMatchVisitor(
    val result: Ref.ObjectRef<CallableMemberDescriptor?>,
    val predicate: (CallableMemberDescriptor) -> Boolean
) : DFS.AbstractNodeHandler<CallableMemberDescriptor, CallableMemberDescriptor?>() {

    override fun result(): CallableMemberDescriptor? = result.element

    override fun afterChildren(current: CallableMemberDescriptor) {
        if (result.element == null && predicate(current)) {
            result.element = current
        }
    }

    /**
     * Once a match is stored, this returns false so no further nodes are descended into.
     */
    override fun beforeChildren(current: CallableMemberDescriptor): Boolean =
        result.element == null
}
