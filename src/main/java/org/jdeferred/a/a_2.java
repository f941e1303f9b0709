/*
 * Turns runnables and DeferredFutureTasks into promises. A task is handed to the subclass's
 * execution hook when its start policy is AUTO, or DEFAULT while the auto-submit flag is on;
 * otherwise the caller has to start it.
 */
package org.jdeferred.a;

import org.jdeferred.DeferredFutureTask;
import org.jdeferred.DeferredManager;
import org.jdeferred.Promise;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class a_2 {

    protected final Logger a = LoggerFactory.getLogger(a_2.class);

    public Promise<Void, Throwable, Void> when(Runnable runnable) {
        // A plain Runnable becomes a task whose result and progress types are Void.
        return when(new DeferredFutureTask<Void, Void>(runnable));
    }

    public <D, P> Promise<D, Throwable, P> when(DeferredFutureTask<D, P> task) {
        // Submit right away for AUTO tasks, or for DEFAULT tasks when auto-submit is on
        if (task.getStartPolicy() == DeferredManager.StartPolicy.AUTO
                || (task.getStartPolicy() == DeferredManager.StartPolicy.DEFAULT && a())) {
            a((Runnable) task);
        }

        return task.promise();
    }

    protected abstract void a(Runnable runnable);

    public abstract boolean a();

}
