/*
 * View that plots audio amplitudes as one column per pixel across its width, each drawn as a point
 * plus a vertical line from near the top edge down to the scaled value. After the last column the
 * index wraps to 0 and the oldest columns are overwritten. The sample arrays exist only after
 * onSizeChanged, so addAmplitude must not run before the first layout.
 */
package com.example.hmo.bns.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VisualizerView extends View {

    private float[] amplitudes;
    private float[] vectors;

    private int width;
    private int height;
    private int insertIdx = 1;

    private Paint linePaint = new Paint();
    private Paint pointPaint;

    private static final int MAX_AMPLITUDE = Short.MAX_VALUE;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(1f);

        pointPaint = new Paint();
        pointPaint.setColor(Color.WHITE);
        pointPaint.setStrokeWidth(1f);
    }

    public void addAmplitude(int amplitude) {
        invalidate();

        // Scales 0..32767 to 0..height-1, e.g. height 101 and amplitude 16384 give about 50 pixels
        // down from the top.
        float amplitudeDisplayed = amplitude / (float) MAX_AMPLITUDE * (float) (this.height - 1);

        amplitudes[insertIdx * 2] = (float) insertIdx;
        amplitudes[insertIdx * 2 + 1] = amplitudeDisplayed;

        vectors[insertIdx * 4] = (float) insertIdx;
        vectors[insertIdx * 4 + 1]= 1;

        vectors[insertIdx * 4 + 2] = (float) insertIdx;
        vectors[insertIdx * 4 + 3] = amplitudeDisplayed;

        insertIdx++;
        insertIdx = insertIdx >= this.width ? 0 : insertIdx;
    }

    @Override
    public void onDraw(Canvas canvas) {

        canvas.drawLines(vectors, linePaint);
        canvas.drawPoints(amplitudes, pointPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h , int oldw, int oldh) {
        this.width = w;
        this.height = h;
        amplitudes = new float[this.width * 2];
        vectors = new float[this.width * 4];
        // Resizing discards all previous samples; the index is kept unless it now lies past the
        // new width.
        insertIdx = insertIdx >= this.width ? 0 : insertIdx;
    }
}
