/*
 * Gives depth-first search the overridden descriptors of a callable member as its neighbors, taken
 * from its original descriptor when includeOverridden is true. A null node has no neighbors.
 */
package reflect.members

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.utils.DFS

internal class DescriptorChildren(val includeOverridden: Boolean) :
    DFS.Neighbors<CallableMemberDescriptor> {

    override fun getNeighbors(current: CallableMemberDescriptor?): Iterable<CallableMemberDescriptor> =
        (if (includeOverridden) current?.original else current)?.overriddenDescriptors ?: emptyList()
}
