/*
 * Paints a frame over a picture. The path holds the whole view rectangle plus a rounded rectangle
 * of the same size, and with even-odd fill only the area between them is painted in the cover
 * colour. That area is the four corners outside the rounded shape. The radii default to 4 dp each
 * and can be set per corner.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

/**
 * A cover laid over a picture that paints its corners in the background colour, so the picture
 * shows with round corners.
 */
public class CircularCoverView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Eight values, an x and a y radius for each of the four corners, in the layout that
     * Path.addRoundRect expects.
     */
    private final float[] radii = new float[8];

    public CircularCoverView(Context context) {
        this(context, null);
    }

    public CircularCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        // The default is 4 dp, so on a density of 3 every corner gets 12 pixels.
        Arrays.fill(radii, 4 * getResources().getDisplayMetrics().density);
        path.setFillType(Path.FillType.EVEN_ODD);
    }

    public void setCoverColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * The corners' radii in pixels, clockwise from the top left.
     */
    public void setCornerRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        int[] corners = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 8; i++) {
            // Each corner fills two slots, x then y. So i 0 and 1 take topLeft, 2 and 3 take
            // topRight, 4 and 5 take bottomRight, and 6 and 7 take bottomLeft.
            radii[i] = corners[i / 2];
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // Under EVEN_ODD the rounded rectangle cancels the full one where they overlap, leaving
        // only the corner slivers filled.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
