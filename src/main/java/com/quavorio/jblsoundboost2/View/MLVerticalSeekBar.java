/*
 * Lays the SeekBar out sideways. Measuring and resizing pass width and height to the superclass
 * swapped, and drawing rotates the canvas a quarter turn so the track runs bottom to top.
 */
package com.quavorio.jblsoundboost2.View;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: its minimum at the bottom.
 */
public class MLVerticalSeekBar extends SeekBar {

    public MLVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    /**
     * Places the thumb again in the upright frame.
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Rerunning onSizeChanged with the current size makes the superclass recompute the thumb
        // against the swapped size.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Together with the translate, a point at distance x along the track lands at height h
        // minus x. For example, with h = 300, x = 0 is drawn at the bottom edge and x = 300 at the
        // top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }
}
