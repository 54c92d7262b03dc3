/*
 * Draws a circular progress display: a full disc in the background paint, with a pie wedge in the
 * foreground paint over it that starts at the top and sweeps clockwise by value times 360 degrees.
 * Each setter stores its input and calls invalidate, so the next onDraw uses the new colour or
 * value.
 */
package com.jalvirix.app.koreanbeen.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

//원형 프로그래스바: 배경색 원 위에 value 만큼 전경색으로 채운다 (위에서 시계방향)
public class ProgressIndicator extends View {
    private final Paint foreground = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float value = 0;

    public ProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setForegroundColor(int color) {
        foreground.setColor(color);
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
    }

    //0 ~ 1
    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        // The circle's diameter is the shorter side, anchored at the top-left corner, so a 200 by
        // 100 view draws a 100-pixel circle at its left edge.
        float size = Math.min(getWidth(), getHeight());
        oval.set(0, 0, size, size);
        canvas.drawOval(oval, background);
        // -90 degrees is twelve o'clock, so a value of 0.5 sweeps 180 degrees and fills the right
        // half.
        canvas.drawArc(oval, -90, 360 * value, true, foreground);
    }
}
