package reflect.members

import kotlin.jvm.internal.Ref
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor

internal class FirstMatchVisitor(
    val result: Ref.ObjectRef<CallableMemberDescriptor?>,
    val predicate: (CallableMemberDescriptor) -> Boolean
) : vm.b_2.a_2<CallableMemberDescriptor, CallableMemberDescriptor?>() {

    override fun a(): CallableMemberDescriptor? = result.element

    override fun b(current: CallableMemberDescriptor) {
        // Keeps only the first match; later matches never replace it.
        if (result.element == null && predicate(current)) {
            result.element = current
        }
    }

    override fun c(current: CallableMemberDescriptor): Boolean =
        result.element == null
}
