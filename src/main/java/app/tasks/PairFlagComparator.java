/*
 * Compares two kotlin Pairs by their first component, read as a Boolean: a returns true when both
 * flags are the same. Each pair is first passed to qk.e_2.e with its label. apply ignores its
 * argument and returns null.
 */
package app.tasks;

import kotlin.Pair;

public final class PairFlagComparator implements q.a_2, z7.g_2, zi.d_2
{
    @Override
    public final boolean a(final Object oldValue, final Object newValue)
    {
        final Pair oldPair = (Pair) oldValue;
        final Pair newPair = (Pair) newValue;
        qk.e_2.e("old", oldPair);
        qk.e_2.e("new", newPair);
        // Unboxing requires the first component of each pair to be a non-null Boolean. Example:
        // (true, x) and (true, y) give true.
        return ((Boolean) oldPair.getFirst()).booleanValue() == ((Boolean) newPair.getFirst()).booleanValue();
    }

    @Override
    public final Object apply(final Object value)
    {
        return null;
    }
}
