/*
 * Provider that turns a collection of providers into a set of their values on the first get. It
 * then drops the providers and returns the same values on every later call. Duplicate providers or
 * equal values collapse, because both are held in sets.
 */
package app.provider;

import app.inject.Provider;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ProviderSet<T> implements Provider {
    public volatile Set<Provider<T>> pendingProviders;
    public volatile Set<T> resolvedValues = null;

    public ProviderSet(Collection<Provider<T>> providerCollection) {
        Set set = Collections.newSetFromMap(new ConcurrentHashMap());
        this.pendingProviders = set;
        set.addAll(providerCollection);
    }

    @Override // app.inject.Provider
    public final Object get() {
        if (this.resolvedValues == null) {
            synchronized (this) {
                if (this.resolvedValues == null) {
                    Set values = Collections.newSetFromMap(new ConcurrentHashMap());
                    synchronized (this) {
                        Iterator iterator = this.pendingProviders.iterator();
                        while (iterator.hasNext())
                            values.add(((Provider) iterator.next()).get());
                        this.resolvedValues = values;
                        this.pendingProviders = null;
                    }
                }
            }
        }
        // Callers get an unmodifiable view and cannot change the cached set. Each call wraps the
        // same set in a new view.
        return Collections.unmodifiableSet(this.resolvedValues);
    }
}
