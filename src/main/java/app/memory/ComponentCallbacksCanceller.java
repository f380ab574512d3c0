/*
 * Undoes a component-callbacks registration by removing the owner's trim callbacks from its
 * application when cancel is called.
 */
package app.memory;

import zi.f_2;

public final class ComponentCallbacksCanceller implements f_2 {
    public final AppComponents owner;

    @Override // zi.f_2
    public final void cancel() {
        AppComponents appComponents = owner;
        // The same callbacks instance held in the owner must be passed in, because Android removes
        // registrations by instance.
        appComponents.application.unregisterComponentCallbacks(appComponents.trimCallbacks);
    }

    public ComponentCallbacksCanceller(AppComponents appComponents) {
        this.owner = appComponents;
    }
}
