/*
 * Full-screen overlay view that plays pixel-burst effects over other views. attachTo adds it to an
 * activity's content frame. explode shakes a target view, then shrinks and fades it, and calls
 * burst with a snapshot bitmap and the view's bounds in this overlay's coordinates. Each burst
 * becomes a PixelBurstAnimator kept in a list until it ends, and onDraw asks every live animator
 * to paint its particles.
 */
package com.alsatec.dualspace.common.util.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class BurstView extends View {

    private List<PixelBurstAnimator> particleAnimators = new ArrayList<>();
    /**
     * Horizontal and vertical padding, both 32dp, by which explode enlarges the burst area.
     */
    private int[] padding = new int[2];

    public BurstView(Context context) {
        super(context);
        init();
    }

    private void init() {
        Arrays.fill(padding, EffectUtils.dp2Px(32));
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // Each running animator invalidates this view from its draw call, so onDraw keeps being
        // called until the list is empty.
        for (PixelBurstAnimator pa : this.particleAnimators) {
            pa.draw(c);
        }
    }

    public void burst(Bitmap bitmap, Rect bounds, long delay, long DURATION_MS) {
        PixelBurstAnimator pa = new PixelBurstAnimator(this, bitmap, bounds);
        pa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Dropping the finished animator stops it being drawn and ends the redraw loop
                // once no bursts remain.
                BurstView.this.particleAnimators.remove(animation);
            }
        });
        pa.setStartDelay(delay);
        pa.setDuration(DURATION_MS);
        this.particleAnimators.add(pa);
        pa.start();
    }


    public void explode(final View view) {
        Rect bounds = new Rect();
        view.getGlobalVisibleRect(bounds);

        int[] location = new int[2];
        getLocationOnScreen(location);
        // Subtracts this overlay's on-screen position, so the rect is expressed relative to the
        // overlay where the particles are drawn.
        bounds.offset(-location[0], -location[1]);
        // A negative inset grows the rect on every side; e.g. a 100-pixel-wide rect with a padding
        // of 96 becomes 292 wide.
        bounds.inset(-this.padding[0], -this.padding[1]);

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(150L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            Random random = new Random();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame moves the view randomly by up to 2.5% of its width and height either
                // way, giving a 150 ms shake.
                view.setTranslationX((this.random.nextFloat() - 0.5f) * ((float) view.getWidth()) * 0.05f);
                view.setTranslationY((this.random.nextFloat() - 0.5f) * ((float) view.getHeight()) * 0.05f);
            }
        });
        animator.start();

        // The shrink and fade start 100 ms in, overlapping the shake, and the burst below uses the
        // same 100 ms delay, so the particles appear as the view vanishes.
        view.animate()
                .setDuration(150L)
                .setStartDelay(100)
                .scaleX(0.0f).scaleY(0.0f)
                .alpha(0.0f)
                .start();

        // The snapshot is taken now, before the delayed shrink begins, so it shows the view at
        // full size.
        burst(EffectUtils.createBitmapFromView(view), bounds, 100, PixelBurstAnimator.DURATION_MS);
    }

    public static BurstView attachTo(Activity activity) {
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        BurstView burstView = new BurstView(activity);
        // -1 in both dimensions is MATCH_PARENT, so the overlay covers the whole content area.
        contentView.addView(burstView, new ViewGroup.LayoutParams(-1, -1));
        return burstView;
    }
}
