/*
 * Draws one dot for each pager page, as a row centred in the view. The current page's dot is
 * opaque and the others are translucent. setViewPager must run after the pager has its adapter. It
 * records the current page, listens for page selection to redraw, and requests layout, because the
 * dot count sets the measured width.
 */
package com.priratix.society.view.pers.medusa.circleindicator.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * ViewPager的圆点指示器：每页一个圆点，当前页的圆点为实心白色
 */
public class CircleIndicator extends View {

    private static final int COLOR_SELECTED = 0xFFFFFFFF;
    private static final int COLOR_NORMAL = 0x88FFFFFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;

    private ViewPager mViewPager;
    private int mCurrent;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        // Dot centres are three radii apart, which leaves one radius of gap between neighbouring
        // dots.
        mSpacing = mRadius * 3;
    }

    /**
     * 绑定ViewPager（在ViewPager.setAdapter之后调用）
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mCurrent = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrent = position;
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    private int getDotCount() {
        // Measured before setViewPager too.
        return mViewPager == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getDotCount();
        // The width is the dots' diameters plus the gaps between them, plus padding, truncated and
        // then raised by one. For example, radius 8 and spacing 24 with three dots give 48 + 2*8 =
        // 64, so 65 before padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
                + Math.max(0, count - 1) * (mSpacing - 2 * mRadius)) + 1;
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius) + 1;
        // resolveSize lets an exact or smaller size from the parent take the place of the computed
        // one.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getDotCount();
        // Nothing is drawn before a pager is bound or when the pager has no pages.
        if (count == 0) {
            return;
        }
        // The row of dots is centred in the view.
        float rowWidth = count * 2 * mRadius + (count - 1) * (mSpacing - 2 * mRadius);
        // x starts at the first dot's centre: the left padding, plus half the unused width, plus
        // one radius.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f + mRadius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrent ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawCircle(x + i * mSpacing, y, mRadius, mPaint);
        }
    }
}
