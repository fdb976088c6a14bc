/*
 * Draws a filled circle with a ring in a second color behind the text, set as a square whose side
 * is the larger of the view's height and width. Colors come from color strings and the ring width
 * from dp; until they are set, both colors are 0 and the ring width is 0.
 */
package com.fennevan.schoolgoa.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class CircularTextview extends TextView {
    private float strokeWidth;
    int strokeColor;
    int solidColor;

    public CircularTextview(Context context) {
        super(context);
    }

    public CircularTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(solidColor);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        int h = this.getHeight();
        int w = this.getWidth();

        // With a height of 40 and a width of 60 the diameter is 60 and the radius 30; a 2 dp ring
        // at density 2 leaves an inner radius of 26.
        int diameter = ((h > w ? h : w));
        int radius = diameter / 2;

        this.setHeight(diameter);
        this.setWidth(diameter);

        // The full circle in the stroke color is drawn first, and the inset solid circle over it,
        // so only a band of width strokeWidth shows as the ring.
        canvas.drawCircle(radius, radius, radius, strokePaint);
        canvas.drawCircle(radius, radius, radius - strokeWidth, paint);

        // The text is drawn last so it sits above both circles.
        super.draw(canvas);


    }

    public void setStrokeWidth(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels using the display density.
        strokeWidth = dp * scale;
    }

    public void setStrokeColor(String color) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        strokeColor = Color.parseColor(color);
    }

    public void setSolidColor(String color) {
        solidColor = Color.parseColor(color);
    }
}
