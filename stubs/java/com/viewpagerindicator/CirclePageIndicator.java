// Stand-in for ViewPagerIndicator's CirclePageIndicator (served only as sources that need the full ViewPager): a dot
// per page of the pager, the current one filled.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a centred row of circles, one per page, filling the current page's.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintFill.setColor(Color.DKGRAY);
        mPaintStroke.setColor(Color.GRAY);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeWidth(2);
    }

    /**
     * Accepts a pager without an adapter, unlike the library, which throws IllegalStateException;
     * onDraw then draws nothing.
     */
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        view.addOnPageChangeListener(this);
        invalidate();
    }

    public void setFillColor(int fillColor) {
        mPaintFill.setColor(fillColor);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        float radius = getHeight() / 4f;
        float spacing = radius * 3;
        float x = (getWidth() - (count - 1) * spacing) / 2;
        for (int i = 0; i < count; i++, x += spacing) {
            canvas.drawCircle(x, getHeight() / 2f, radius, i == mViewPager.getCurrentItem() ? mPaintFill : mPaintStroke);
        }
    }
}
