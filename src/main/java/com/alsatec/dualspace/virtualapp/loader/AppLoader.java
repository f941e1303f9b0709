package com.alsatec.dualspace.virtualapp.loader;

import org.jdeferred.Promise;
import org.jdeferred.a.DefaultDeferredManager;

/**
 * Runs work off the main thread through the project's deferred manager.
 */
public class AppLoader {

    /**
     * One shared manager, so every caller's work goes to the same cached thread pool.
     */
    private static final AppLoader instance = new AppLoader();

    private final DefaultDeferredManager manager = new DefaultDeferredManager();

    public static AppLoader getInstance() {
        return instance;
    }

    /**
     * The promise is resolved on the worker thread once the runnable returns.
     */
    public Promise<Void, Throwable, Void> runInBackground(Runnable runnable) {
        return manager.when(runnable);
    }
}
