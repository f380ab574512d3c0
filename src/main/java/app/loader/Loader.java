/*
 * Declares a loader that runs on a supplied executor, reports to a listener, and can be attached
 * to a target.
 */
package app.loader;

import java.util.concurrent.Executor;

import app.target.LoaderTarget;

public interface Loader {

 void runWith(Executor executor, LoadListener listener);

 void attach(LoaderTarget target);
}
