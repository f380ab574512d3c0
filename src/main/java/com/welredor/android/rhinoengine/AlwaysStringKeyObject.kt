/*
 * Makes a Rhino object that stores integer-indexed entries under the index's decimal string, so
 * put(3, ...) writes key "3" and get(3) reads it back.
 */
package com.welredor.android.rhinoengine

import org.mozilla.javascript.NativeObject
import org.mozilla.javascript.ScriptRuntime
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.TopLevel

/**
 * A [NativeObject] that stores and looks up integer keys as strings.
 */
internal class AlwaysStringKeyObject(scope: Scriptable) : NativeObject() {

    /**
     * Sets the parent scope and the scope's built-in Object prototype, so the object behaves like
     * a plain script object.
     */
    init {
        ScriptRuntime.setObjectProtoAndParent(this, scope)
        setPrototype(TopLevel.getBuiltinPrototype(scope, TopLevel.Builtins.Object))
    }

    override val values get() = super.values

    override fun get(index: Int, start: Scriptable?): Any {
        return super.get(index.toString(), start)
    }

    override val keys get() = super.keys

    override val entries get() = super.entries

    override fun put(index: Int, start: Scriptable?, value: Any?) =
        super.put(index.toString(), start, value)

    override val size get() = super.size
}
