/*
 * ValueAnimator that turns a bitmap into a 15 by 15 grid of colored particles flying out of a
 * rectangle. The constructor samples one pixel per grid cell and gives each particle a random
 * size, rise, drift, start delay and fade. The animated value runs from 0 to 1.4 under an
 * accelerating curve. The owning view calls draw from onDraw; each call moves every particle to
 * the current value, paints the visible ones as circles and invalidates the view so another frame
 * follows.
 */
package com.alsatec.dualspace.common.util.effect;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Random;

public class PixelBurstAnimator extends ValueAnimator {

    private static final Interpolator INTERPOLATOR = new AccelerateInterpolator(0.6f);

    private static final float MAX_RADIUS = EffectUtils.dp2Px(5);
    private static final float SPREAD = EffectUtils.dp2Px(20);
    private static final float BASE_RADIUS = EffectUtils.dp2Px(2);
    private static final float MIN_RADIUS = EffectUtils.dp2Px(1);

    /**
     * Package-visible so BurstView can pass the same duration when it calls burst.
     */
    static long DURATION_MS = 1024;

    private Paint paint = new Paint();

    private Particle[] particles;
    private Rect bounds;

    private View targetView;

    public PixelBurstAnimator(View targetView, Bitmap bitmap, Rect bounds) {
        this.bounds = new Rect(bounds);
        this.particles = new Particle[15 * 15];
        Random random = new Random(System.currentTimeMillis());

        // Dividing by 17 keeps the samples off the edges; e.g. a 170-pixel-wide bitmap gives a
        // step of 10 and sample columns 10 to 150. A bitmap narrower than 17 pixels gives a step
        // of 0, so every sample in that direction is taken at 0.
        int bitmapWidthOffset = bitmap.getWidth() / (15 + 2);
        int bitmapHeightOffset = bitmap.getHeight() / (15 + 2);
        for (int i = 0; i < 15; i++) {
            for (int j = 0; j < 15; j++) {
                this.particles[i * 15 + j] = createParticle(bitmap.getPixel((j + 1) * bitmapWidthOffset, (i + 1) * bitmapHeightOffset), random);
            }
        }

        this.targetView = targetView;

        setFloatValues(0, 1.4f);
        setInterpolator(INTERPOLATOR);
        setDuration(DURATION_MS);
    }

    private Particle createParticle(int color, Random random) {
        Particle p = new Particle();
        p.color = color;
        p.radius = BASE_RADIUS;
        // About 20% of particles grow toward a radius between BASE_RADIUS and MAX_RADIUS; the rest
        // shrink toward one between MIN_RADIUS and BASE_RADIUS.
        if (random.nextFloat() < 0.2f) {
            p.targetRadius = BASE_RADIUS + (MAX_RADIUS - BASE_RADIUS) * random.nextFloat();
        } else {
            p.targetRadius = MIN_RADIUS + (BASE_RADIUS - MIN_RADIUS) * random.nextFloat();
        }

        // One shared draw sets both rise and drift: below 0.2 both stay as drawn; otherwise the
        // rise grows by up to 20% and the drift is scaled to 0.6 (below 0.8) or to 0.3.
        float nextFloat = random.nextFloat();

        // The base rise is 20% to 38% of the bounds height.
        p.riseDistance = bounds.height() * (0.20f + random.nextFloat() * 0.18f);
        p.riseDistance = nextFloat < 0.2f ? p.riseDistance : p.riseDistance + p.riseDistance * 0.2f * random.nextFloat();

        // The drift also scales with the bounds height, ranging up to 0.9 times it to either side.
        p.driftX = bounds.height() * (random.nextFloat() - 0.5f) * 1.8f;
        p.driftX = nextFloat < 0.2f ? p.driftX : nextFloat < 0.8f ? p.driftX * 0.6f : p.driftX * 0.3f;

        // With the parabola in update, the particle rises to riseDistance at half its drift and is
        // back at its start height at full drift; e.g. rise 40 and drift 100 give curveA 1.6 and
        // curveB -0.016, so at an offset of 50 the lift is 80 - 40 = 40.
        p.curveA = 4 * p.riseDistance / p.driftX;
        p.curveB = -p.curveA / p.driftX;

        // Each particle starts at a random point in a SPREAD-sized square around the center of the
        // bounds.
        p.x = p.originX = bounds.centerX() + SPREAD * (random.nextFloat() - 0.5f);
        p.y = p.originY = bounds.centerY() + SPREAD * (random.nextFloat() - 0.5f);

        // A particle stays hidden for its first 0 to 14% of the run and for its last 0 to 40%.
        p.delayFraction = 0.14f * random.nextFloat();
        p.fadeFraction = 0.4f * random.nextFloat();
        p.alpha = 1f;
        return p;
    }

    public boolean draw(Canvas c) {
        if (isStarted()) {
            for (Particle p : this.particles) {
                // The animated value is a Float between 0 and 1.4 because of setFloatValues.
                p.update((Float) getAnimatedValue());
                if (p.alpha > 0) {
                    this.paint.setColor(p.color);
                    // Scales the sampled pixel's own alpha by the particle's fade, so fully
                    // transparent pixels stay invisible.
                    this.paint.setAlpha((int) (Color.alpha(p.color) * p.alpha));
                    c.drawCircle(p.x, p.y, p.radius, this.paint);
                }
            }

            // Invalidating on every draw while started keeps frames coming until the animator
            // ends.
            targetView.invalidate();
            return true;
        }
        return false;
    }

    @Override
    public void start() {
        super.start();
        // Invalidating the burst area schedules the first frame, which then keeps the draw loop
        // going.
        targetView.invalidate(bounds);
    }

    private class Particle {
        int color;

        float alpha;
        float x, y;
        float originX, originY;
        float radius;
        float targetRadius;
        float riseDistance;
        float driftX;
        float curveA;
        float curveB;
        float delayFraction;
        float fadeFraction;

        public void update(float state) {
            // Normalizes the value to 0..1; outside the window from delayFraction to 1 -
            // fadeFraction the particle is hidden.
            float ratio = state / 1.4f;
            if (ratio < delayFraction || ratio > 1f - fadeFraction) {
                alpha = 0;
            } else {
                // Rescales the particle's visible window to 0..1; e.g. a delay of 0.1, a fade of
                // 0.2 and a ratio of 0.5 give (0.5 - 0.1) / 0.7, about 0.571.
                ratio = (ratio - delayFraction) / (1f - delayFraction - fadeFraction);

                state = 1.4f * ratio;
                // Fully opaque for the first 70% of the window, then fading linearly to 0 at its
                // end.
                float targetAlpha = 1f - (ratio < 0.7f ? 0 : (ratio - 0.7f) / 0.3f);

                alpha = targetAlpha;
                float xOffset = driftX * state;
                x = (originX + xOffset);
                y = (float) (originY - curveB * Math.pow(xOffset, 2)) - xOffset * curveA;

                // Radius moves linearly from BASE_RADIUS, reaching targetRadius at a state of 1
                // and going 40% further past it by 1.4.
                radius = BASE_RADIUS + (targetRadius - BASE_RADIUS) * state;
            }
        }
    }
}
