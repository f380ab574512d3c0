/*
 * Provider whose get always returns null. DeferredProvider uses its shared instance as the marker
 * for having no delegate yet.
 */
package app.provider;

import app.inject.Provider;

public final class NullProvider implements Provider {

    @Override // app.inject.Provider
    public final Object get() {
        return null;
    }
}
