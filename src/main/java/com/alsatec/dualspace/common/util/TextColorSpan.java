/*
 * Character span that paints its text in one color set through setColor; until then the color is
 * 0.
 */
package com.alsatec.dualspace.common.util;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public class TextColorSpan extends CharacterStyle implements UpdateAppearance {
    private int color;

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(color);
    }

    public void setColor(int color) {
        this.color = color;
    }
}
