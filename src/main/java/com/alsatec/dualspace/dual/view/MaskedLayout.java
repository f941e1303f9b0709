/*
 * FrameLayout that prepares a half-transparent black fill Paint in each of its four constructors;
 * drawing itself is left to FrameLayout.
 */
package com.alsatec.dualspace.dual.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A masked layout.
 */
public class MaskedLayout extends FrameLayout {

    private Paint paint;
    public MaskedLayout(Context context) {
        super(context);
        initPaint();

    }

    public MaskedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MaskedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public MaskedLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    /**
     * Every constructor calls this, so paint is set once construction ends.
     */
    private void initPaint(){
        paint = new Paint();
        // Alpha 0x80 is 128 of 255, about 50% opacity, over black.
        paint.setColor(0x80000000);
        paint.setStyle(Paint.Style.FILL);
    }
}
