/*
 * Draws a list of percentage shares as a filled pie in the largest centred circle, and turns a
 * touch back into the index of the slice under it. setAdapter checks the sum, keeps the list and
 * asks for a redraw. onDraw and onTouchEvent convert shares to angles with the same factor, so a
 * touch maps to the slice drawn beneath it.
 */
package com.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws the shares as pie slices, clockwise from three o'clock, in the order given. A touch on a
 * slice reports its index to the OnSelectedLisenter.
 */
public class PieChart extends View {
    /**
     * Slice i takes entry i % 4, so a fifth slice repeats the first colour.
     */
    private static final int[] COLORS = {0xffc04040, 0xff4090d0, 0xff40a040, 0xffd0a020};

    /**
     * Starts empty, so before setAdapter the chart draws nothing and ignores touches.
     */
    private ArrayList<Float> alPercentage = new ArrayList<Float>();
    private OnSelectedLisenter listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public interface OnSelectedLisenter {
        void onSelected(int iSelectedIndex);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The shares must add up to 100, within float rounding, or this throws
     * Exception("NOT_EQUAL_TO_100").
     */
    public void setAdapter(ArrayList<Float> alPercentage) throws Exception {
        float sum = 0;
        for (float percentage : alPercentage) {
            sum += percentage;
        }
        // An empty list sums to 0 and throws; a null list fails in the loop before this check.
        if (Math.abs(sum - 100) > 0.001f) {
            throw new Exception("NOT_EQUAL_TO_100");
        }
        // Keeps the caller's list itself, so later edits to it show on the next draw without being
        // checked again.
        this.alPercentage = alPercentage;
        invalidate();
    }

    public void setOnSelectedListener(OnSelectedLisenter listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        oval.set(getWidth() / 2f - radius, getHeight() / 2f - radius,
                getWidth() / 2f + radius, getHeight() / 2f + radius);
        float start = 0;
        for (int i = 0; i < alPercentage.size(); i++) {
            // Share times 3.6 gives degrees: 93.79 sweeps 337.64 and 6.21 takes the last 22.36.
            float sweep = alPercentage.get(i) * 3.6f;
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        if (event.getAction() != MotionEvent.ACTION_DOWN || listener == null
                || Math.hypot(dx, dy) > Math.min(getWidth(), getHeight()) / 2f) {
            return false;
        }
        // With y growing downward, atan2 gives drawArc's clockwise degrees from three o'clock;
        // adding 360 and taking the remainder turns -21.8 into 338.2.
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
        float end = 0;
        for (int i = 0; i < alPercentage.size(); i++) {
            end += alPercentage.get(i) * 3.6f;
            // The last slice also takes any angle left past the summed sweeps by float rounding.
            if (angle < end || i == alPercentage.size() - 1) {
                listener.onSelected(i);
                return true;
            }
        }
        return false;
    }
}
