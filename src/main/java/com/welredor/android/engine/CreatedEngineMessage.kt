/*
 * Supplies the fixed log text announcing that the engine was created.
 */
package com.welredor.android.engine

internal object CreatedEngineMessage : () -> String {
    override fun invoke(): String =
        "Created engine..."
}
