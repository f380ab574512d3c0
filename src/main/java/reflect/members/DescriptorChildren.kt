package reflect.members

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor

internal class DescriptorChildren(val includeOverridden: Boolean) :
    vm.b_2.b_3<CallableMemberDescriptor> {

    override fun a(current: CallableMemberDescriptor?): Iterable<CallableMemberDescriptor> =
        (if (includeOverridden) current?.a() else current)?.d() ?: emptyList()
}
