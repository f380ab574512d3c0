package reflect

import kotlin.reflect.KVariance

// Maps KVariance ordinals to branch indices for switches over KVariance.
object KVarianceMapping {
    @JvmField
    val `$SwitchMap$kotlin$reflect$KVariance`: IntArray

    init {
        // Entries left at 0 mark ordinals with no mapped branch.
        val mapping = IntArray(KVariance.values().size)
        mapping[KVariance.INVARIANT.ordinal] = 1
        mapping[KVariance.IN.ordinal] = 2
        mapping[KVariance.OUT.ordinal] = 3
        `$SwitchMap$kotlin$reflect$KVariance` = mapping
    }
}
