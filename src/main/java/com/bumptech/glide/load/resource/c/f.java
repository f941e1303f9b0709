package com.bumptech.glide.load.resource.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.c_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.b_2;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * A class for loading successive {@link android.graphics.Bitmap}s using a {@link
 * com.bumptech.glide.b.a_2}.
 */
class f {
    /**
     * Every message, both frame-ready (1) and clear (2), goes through this handler. Frame delivery
     * therefore runs on its looper, which is the main looper unless a handler is injected.
     */
    private final Handler c;
    private final com.bumptech.glide.b.a_2 b;
    private final b a;

    /**
     * This is reassigned when a transformation is set, so only loads started afterwards use it.
     */
    private c_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> f_3;

    /**
     * d is set by a() and reset by b(). e() starts a load only while d is true.
     */
    private boolean d = false;
    /**
     * e is true while a load is in flight. It keeps e() to one outstanding request at a time.
     */
    private boolean e = false;
    private boolean h;
    private a_2 g;

    /**
     * An interface to callback once a new frame for the gif controlled by this loader is ready to be displayed
     * the frame should be obtained using {@link f#d()}.
     */
    public interface b {
        void b(int index);
    }

    /**
     * @param context Any context.
     * @param listener a listener to be notified once a frame is ready
     * @param gifDecoder An {@link com.bumptech.glide.b.a_2} that is ready to have frames displayed.
     * @param width The desired width of the frames.
     * @param height The desired height of the frames.
     */
    public f(Context context, b listener, com.bumptech.glide.b.a_2 gifDecoder,
            int width, int height) {
        // Passing a null handler makes the other constructor create a main-looper handler with
        // callback c.
        this(listener, gifDecoder, null,
                a(context, gifDecoder, width, height, g_2.a(context).a()));
    }

    /**
     * Builds the one request reused for every frame. It is sized width by height and keyed by the
     * given cache key.
     */
    private static c_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> a(Context context,
            com.bumptech.glide.b.a_2 gifDecoder, int width, int height, com.bumptech.glide.load.b.a.c bitmapPool) {
        h frameLoader = new h(bitmapPool);
        g gifDataLoader = new g();
        b_2 cacheKey = com.bumptech.glide.load.resource.a_2.b();
        return g_2.b(context)
                .a(gifDataLoader, com.bumptech.glide.b.a_2.class)
                .a(gifDecoder)
                .a(Bitmap.class)
                .b(cacheKey)
                .b(frameLoader)
                .b(true)
                .b(com.bumptech.glide.load.b.b_2.NONE)
                .b(width, height);
    }

    f(b listener, com.bumptech.glide.b.a_2 gifDecoder, Handler handler,
        c_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> requestBuilder) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new c());
        }
        this.a = listener;
        this.b = gifDecoder;
        this.c = handler;
        this.f_3 = requestBuilder;
    }

    /**
     * Rejects null. The builder is replaced by one that applies only this transformation.
     */
    public void a(com.bumptech.glide.load.g<Bitmap> transformation) {
        if (transformation == null) {
            throw new NullPointerException("Transformation must not be null");
        }
        f_3 = f_3.b(new com.bumptech.glide.load.g[]{transformation});
    }

    /**
     * Calling this again while running does nothing. It also clears h, so frames are shown again
     * after a restart that follows c().
     */
    public void a() {
        if (d) {
            return;
        }
        d = true;
        h = false;
        e();
    }

    /**
     * Only stops further scheduling. A load already in flight still arrives through a(frame) and
     * is shown.
     */
    public void b() {
        d = false;
    }

    /**
     * Stops, releases the current frame's target and sets h. A frame that arrives later is then
     * released rather than shown.
     */
    public void c() {
        b();
        if (g != null) {
            g_2.a(g);
            g = null;
        }
        h = true;
    }

    /**
     * Null before the first frame arrives and after c().
     */
    public Bitmap d() {
        return g != null ? g.a() : null;
    }

    /**
     * Returns when stopped or while a load is outstanding, so at most one request exists.
     */
    private void e() {
        if (!d || e) {
            return;
        }

        e = true;
        b.a();
        // Uptime in milliseconds. For example, uptime 10000 plus 100 from b.b() gives 10100, the
        // time the frame message is delivered.
        long targetTime = SystemClock.uptimeMillis() + b.b();
        a_2 target = new a_2(c, b.d(), targetTime);
        // Each load gets a new random signature, so no frame's key ever matches an earlier one.
        f_3.b(new d()).a(target);
    }

    /**
     * Runs on the handler's looper once a frame's scheduled time has come.
     */
    void a(a_2 frame) {
        if (h) {
            // After c(), the arriving frame is handed straight to message 2 and is never shown.
            c.obtainMessage(2, frame).sendToTarget();
        } else {
            // The new frame becomes current and the listener is told before the previous frame is
            // released. This way d() never returns the frame being released.
            final a_2 previous = g;
            g = frame;
            a.b(frame.b);
            if (previous != null) {
                c.obtainMessage(2, previous).sendToTarget();
            }
            // Clears the in-flight flag before e(), otherwise the next load would never start.
            e = false;
            e();
        }
    }

    /**
     * Holds one loaded frame. Its frame index and delivery time are fixed when it is created.
     */
    static class a_2 extends com.bumptech.glide.f.b.g<Bitmap> {
        private final Handler a;
        private final int b;
        private final long c;
        private Bitmap d;

        public a_2(Handler handler, int index, long targetTime) {
            this.a = handler;
            this.b = index;
            this.c = targetTime;
        }

        public Bitmap a() {
            return d;
        }

        @Override
        public void a(Bitmap resource, com.bumptech.glide.f.a.c<? super Bitmap> glideAnimation) {
            d = resource;
            Message msg = a.obtainMessage(1, this);
            // Delivered at the target uptime rather than at once, so a frame that loads early
            // still waits for its delay.
            a.sendMessageAtTime(msg, c);
        }
    }

    /**
     * Message 1 shows a loaded frame; message 2 releases a target through g_2.a.
     */
    private class c implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {

            boolean handled = false;
            if (msg.what == 1) {
                a_2 target = (a_2) msg.obj;
                a(target);
                handled = true;
            } else if (msg.what == 2) {
                a_2 target = (a_2) msg.obj;
                g_2.a(target);
                handled = false;
            }
            return handled;
        }
    }

    /**
     * A signature to uniquely identify the data loaded by this class.
     */
    static class d implements com.bumptech.glide.load.c_2 {
        private final UUID a;

        public d() {
            this(UUID.randomUUID());
        }

        d(UUID uuid) {
            this.a = uuid;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof d) {
                d other = (d) o;
                return other.a.equals(a);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return a.hashCode();
        }

        @Override
        public void a(MessageDigest messageDigest) throws UnsupportedEncodingException {
            throw new UnsupportedOperationException("Not implemented");
        }
    }
}
