/*
 * Draws the latest waveform a Visualizer captured. Each capture replaces the stored bytes and
 * calls invalidate. onDraw then turns N samples into N-1 line segments that span the full width
 * and are centred on the middle height.
 */
package com.quavorio.jblsoundboost2.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.view.View;

/**
 * Draws the waveform that a Visualizer captures.
 */
public class VisualizerView extends View {
    private byte[] mBytes;
    private float[] mPoints;
    private final Paint mPaint = new Paint();

    public VisualizerView(Context context) {
        super(context);
        mPaint.setStrokeWidth(2f);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
    }

    public void setVisualizer(Visualizer visualizer) {
        // Capture rate is half the Visualizer's maximum, which is given in millihertz. Only the
        // waveform is requested, not the FFT.
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                mBytes = bytes;
                invalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With fewer than two samples there is no segment, so the view stays blank until a capture
        // arrives.
        if (mBytes == null || mBytes.length < 2) {
            return;
        }
        // Four floats per segment (x0, y0, x1, y1). The array is kept between frames and
        // reallocated only when it is too short.
        if (mPoints == null || mPoints.length < (mBytes.length - 1) * 4) {
            mPoints = new float[(mBytes.length - 1) * 4];
        }
        // 8-bit unsigned samples, 128 is silence; each sample joins the next with a line.
        int width = getWidth();
        int height = getHeight();
        for (int i = 0; i < mBytes.length - 1; i++) {
            // x runs from 0 at the first sample to the full width at the last. With 1024 samples,
            // segment i spans i/1023 to (i+1)/1023 of the width.
            mPoints[i * 4] = width * i / (float) (mBytes.length - 1);
            // Example with height 100: byte 128 maps to 50, the middle; 0 maps to 50 - 50 = 0, the
            // top; 255 maps to 50 + 127*50/128, about 99.6, the bottom.
            mPoints[i * 4 + 1] = height / 2f + ((mBytes[i] & 0xff) - 128) * (height / 2f) / 128;
            mPoints[i * 4 + 2] = width * (i + 1) / (float) (mBytes.length - 1);
            mPoints[i * 4 + 3] = height / 2f + ((mBytes[i + 1] & 0xff) - 128) * (height / 2f) / 128;
        }
        canvas.drawLines(mPoints, mPaint);
    }
}
