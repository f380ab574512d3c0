/*
 * Provider that computes its value once, on the first get, using double-checked locking. The
 * volatile value is read without a lock and read again under the lock before the initializer runs.
 * The initializer is then dropped so it can be garbage-collected.
 */
package app.provider;

import app.inject.Provider;

public final class LazyValue<T> implements Provider<T> {
    public static final Object UNINITIALIZED = new Object();
    public volatile Object value = UNINITIALIZED;
    public volatile Provider<T> initializer;

    public LazyValue(Provider<T> provider) {
        this.initializer = provider;
    }

    @Override // app.inject.Provider
    public final T get() {
        T t = (T)this.value;
        Object obj = UNINITIALIZED;
        if (t == obj) {
            synchronized (this) {
                t = (T)this.value;
                if (t == obj) {
                    t = this.initializer.get();
                    this.value = t;
                    this.initializer = null;
                }
            }
        }
        return t;
    }
}
