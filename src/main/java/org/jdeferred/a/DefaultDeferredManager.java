/*
 * Runs submitted tasks on a cached thread pool and reports auto-submit as enabled, so
 * DEFAULT-policy tasks start immediately.
 */
package org.jdeferred.a;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultDeferredManager extends a_2 {

    private final ExecutorService b = Executors.newCachedThreadPool();

    private boolean c = true;

    @Override
    protected void a(Runnable runnable) {
        b.submit(runnable);
    }

    @Override
    public boolean a() {
        return c;
    }

}
