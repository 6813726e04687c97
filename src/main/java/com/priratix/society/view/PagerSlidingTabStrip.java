/*
 * Builds one TextView tab for each adapter page inside a horizontal LinearLayout and keeps the row
 * in step with a ViewPager. setViewPager must run after the pager has its adapter. It rebuilds the
 * tabs and moves the single PageListener onto the new pager. Page scrolls store the current
 * position and offset, and onDraw uses them to slide the underline between tabs. Page selection
 * recolours the tabs and scrolls the strip so the chosen tab sits near the middle.
 */
package com.priratix.society.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager上方的文字标签栏：标签取自适配器的getPageTitle，点击切换页面，选中的标签下有下划线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int COLOR_SELECTED = 0xFF1E90FF;
    private static final int COLOR_NORMAL = 0xFF666666;

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mIndicatorHeight;
    private final int mTabPadding;

    /**
     * One listener instance is reused across rebinds, which is what lets setViewPager detach it
     * from the previous pager.
     */
    private final PageListener mPageListener = new PageListener();
    private ViewPager mPager;
    /**
     * The position and offset are written by PageListener and read by onDraw. The position is the
     * page at the left of a drag, and the offset runs from 0 toward 1 as the drag moves on to the
     * next page.
     */
    private int mCurrentPosition;
    private float mCurrentOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row to at least the strip's width, so the weighted tabs
        // can share the full width.
        setFillViewport(true);
        // The underline is painted in onDraw, so the container must not be marked as skipping its
        // own drawing.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The underline height (3dp) and the tab side padding (16dp) are converted to pixels once,
        // at construction.
        mIndicatorHeight = dp(3);
        mTabPadding = dp(16);
        mIndicatorPaint.setColor(COLOR_SELECTED);
    }

    /**
     * Converts dp to pixels and truncates the result. For example, 3dp gives 6 pixels at density
     * 2.0, and 4 pixels at density 1.5, where 4.5 is cut down to 4.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * 绑定ViewPager（在ViewPager.setAdapter之后调用），按适配器的标题生成标签
     */
    public void setViewPager(ViewPager pager) {
        // Detaches the listener from the previous pager so that pager stops driving this strip.
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        pager.addOnPageChangeListener(mPageListener);
        // The underline starts under the pager's current page with no drag offset.
        mCurrentPosition = pager.getCurrentItem();
        mCurrentOffset = 0f;

        // The old tabs are dropped, so rebinding does not append a second set.
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // Precondition: the pager already has an adapter. Its count fixes the number of tabs, and
        // getPageTitle supplies each label.
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        updateTabStyles();
        invalidate();
    }

    /**
     * The position is captured as final, so each tab selects its own page through whichever pager
     * is bound at the time of the click.
     */
    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(position);
            }
        });
        // Equal widths when all tabs fit; otherwise each is as wide as its text and the strip scrolls.
        mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    /**
     * Colours follow the pager's current item rather than mCurrentPosition, which during a drag
     * holds the page to the left of the finger.
     */
    private void updateTabStyles() {
        int selected = mPager.getCurrentItem();
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    /**
     * An out-of-range position has no child and is ignored.
     */
    private void scrollToChild(int position, float offset) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // The target is the tab's left edge plus the dragged share of its width. For example, left
        // 200, width 100 and offset 0.5 give 250. In a 400-wide strip, subtracting (400-100)/2 =
        // 150 leaves a scroll of 100.
        int x = tab.getLeft() + (int) (offset * tab.getWidth());
        // Keep the selected tab near the middle.
        x -= (getWidth() - tab.getWidth()) / 2;
        // HorizontalScrollView clamps the scroll to its content, so a negative target for an early
        // tab stays at the start.
        scrollTo(x, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before any tabs exist, the lookup returns null and no underline is drawn.
        View tab = mTabsContainer.getChildAt(mCurrentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        // While a page is being dragged, the line moves toward the next tab.
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (mCurrentOffset > 0f && next != null) {
            // Both edges interpolate linearly. For example, with tab 0 at 0–100, tab 1 at 100–250
            // and offset 0.4, left becomes 40 and right becomes 160.
            left += (next.getLeft() - left) * mCurrentOffset;
            right += (next.getRight() - right) * mCurrentOffset;
        }
        int height = getHeight();
        // The bar fills the bottom mIndicatorHeight pixels of the strip, between the interpolated
        // edges.
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
    }

    private class PageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Each drag frame updates the position and fraction, scrolls the strip to follow the
            // finger, and schedules a redraw of the underline.
            mCurrentPosition = position;
            mCurrentOffset = positionOffset;
            scrollToChild(position, positionOffset);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Selection clears the offset so the underline snaps fully under the new tab, then
            // recolours the labels and recentres the strip.
            mCurrentPosition = position;
            mCurrentOffset = 0f;
            updateTabStyles();
            scrollToChild(position, 0f);
            invalidate();
        }
    }
}
