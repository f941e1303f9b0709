package org.jdeferred.a;

import org.jdeferred.h;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class a_2 implements org.jdeferred.d {

    protected final Logger a = LoggerFactory.getLogger(a_2.class);

    /**
     * Wraps the runnable so it yields no result and no progress.
     */
    public h<Void, Throwable, Void> b(Runnable runnable) {
        return a(new org.jdeferred.c<Void, Void>(runnable));
    }

    /**
     * Tasks are submitted only for AUTO, or for DEFAULT when a() is true; anything else is left to
     * be submitted by the caller. The returned promise comes from the task whether or not it was
     * submitted.
     */
    public <D, P> h<D, Throwable, P> a(org.jdeferred.c<D, P> task) {
        // Submit right away for AUTO tasks, or for DEFAULT tasks when auto-submit is on
        if (task.b() == org.jdeferred.d.a_2.AUTO
                || (task.b() == org.jdeferred.d.a_2.DEFAULT && a())) {
            a((Runnable) task);
        }

        return task.a();
    }

    protected abstract void a(Runnable runnable);

    public abstract boolean a();

}
