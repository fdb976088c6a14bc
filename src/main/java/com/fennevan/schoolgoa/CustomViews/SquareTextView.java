/*
 * Reads the fixDimension attribute when inflated, with 0 as the default, and before measuring
 * replaces one measure spec with the other, so the text view comes out square.
 */
package com.fennevan.schoolgoa.CustomViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fennevan.schoolgoa.R;

/**
 * A square text view. Depending on the fix dimension attribute, both sides follow
 * the height (0) or the width (1); with 2 the view is measured normally.
 */
@SuppressLint("AppCompatCustomView")
public class SquareTextView extends TextView
{

    public SquareTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        final TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.SquareTextView);
        mFixDimension = styledAttrs.getInt(R.styleable.SquareTextView_fixDimension,0);
        styledAttrs.recycle();

    }
    /**
     * Stays 0 when the attribute is absent, so both sides follow the height.
     */
    int mFixDimension;
    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        int requestedWidthSpec = widthMeasureSpec;
        // Only 0 copies the height spec into the width.
        if (mFixDimension!=2&&mFixDimension==0){
            requestedWidthSpec = heightMeasureSpec;

        }
        int requestedHeightSpec = heightMeasureSpec;
        // Any value other than 0 and 2 copies the width spec into the height, so an undeclared
        // value such as 3 acts like 1.
        if (mFixDimension!=2&&mFixDimension!=0){
            requestedHeightSpec = widthMeasureSpec;
        }
        super.onMeasure( requestedWidthSpec,requestedHeightSpec);
    }
}
