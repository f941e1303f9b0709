package com.alsatec.dualspace.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alsatec.dualspace.common.util.TextColorSpan;

/**
 * A text view whose characters fade in one after another when startAnim is called.
 */
public class AnimTextView extends TextView {

    public interface AnimListener {
        void onAnimationEnd();
    }

    private long duration = 1000;
    private boolean animEnabled = true;
    private AnimListener animListener;

    public AnimTextView(Context context) {
        super(context);
    }

    public AnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAnimEnabled(boolean animEnabled) {
        this.animEnabled = animEnabled;
    }

    public void setAnimListener(AnimListener animListener) {
        this.animListener = animListener;
    }

    /**
     * Does nothing while the animation is off. Each character gets a span that starts
     * transparent and reaches the text colour in its turn over the duration.
     */
    public void startAnim() {
        if (!animEnabled) {
            return;
        }
        final int color = getCurrentTextColor();
        SpannableString text = new SpannableString(getText().toString());
        final TextColorSpan[] spans = new TextColorSpan[text.length()];
        for (int i = 0; i < spans.length; i++) {
            spans[i] = new TextColorSpan();
            text.setSpan(spans[i], i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue() * (spans.length + 1);
                for (int i = 0; i < spans.length; i++) {
                    float alpha = Math.min(Math.max(progress - i, 0f), 1f);
                    spans[i].setColor(Math.round((color >>> 24) * alpha) << 24 | (color & 0xFFFFFF));
                }
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animListener != null) {
                    animListener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }
}
