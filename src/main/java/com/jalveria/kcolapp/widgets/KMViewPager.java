/*
 * Lets a caller pick one view whose natural height becomes the pager's exact height. When no view
 * is set, or the view measures zero, the pager measures as usual.
 */
package com.jalveria.kcolapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose height follows one chosen view (the content of the page shown), instead of
 * taking all the room it is given.
 */
public class KMViewPager extends ViewPager {
    private View heightView;

    public KMViewPager(Context context) {
        super(context);
    }

    public KMViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes the pager as tall as the given view and lays it out again. */
    public void setCustomViewHeightAndRedrawViewPager(View view) {
        this.heightView = view;
        // requestLayout triggers onMeasure again, which picks up the new view.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightView != null) {
            // The view is measured with the pager's own width spec and an unspecified height, so
            // it reports the height it wants.
            heightView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = heightView.getMeasuredHeight();
            // Example: a view that wants 420 px makes the pager exactly 420 px tall. A view that
            // measures 0 leaves the given spec in place.
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
