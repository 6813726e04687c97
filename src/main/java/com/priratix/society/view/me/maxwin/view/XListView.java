/*
 * Adds pull-down refresh and pull-up load-more to ListView by resizing two views during drags. The
 * header container's layout height grows as the finger pulls down, and the footer content's bottom
 * margin grows as it pulls up. Both use mHeaderHeight as the release threshold. A release past the
 * threshold fires the matching IXListViewListener callback, and the view stays in its loading
 * state until stopRefresh or stopLoadMore ends it. During a pull the list's own touch handling is
 * cancelled. A synthetic down event hands control back if the pull shrinks to nothing mid-gesture.
 */
package com.priratix.society.view.me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priratix.society.R;

/**
 * ListView with a pull-to-refresh header (always list position 0) and a load-more footer.
 */
public class XListView extends ListView {

    /**
     * NORMAL shows the pull hint, READY shows the release hint, and LOADING shows the progress
     * bar.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    // 拉动距离的阻尼
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no gesture is being tracked.
     */
    private float mLastY = -1;
    /**
     * True once this gesture has been taken over for a pull, after the list has been sent a
     * cancel.
     */
    private boolean mDragging;

    private IXListViewListener mListener;

    private View mHeaderView;
    private View mHeaderContainer;
    private View mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private ProgressBar mHeaderProgress;
    // 头部内容的高度，也是松开即刷新/加载的拉动距离
    private int mHeaderHeight;
    private int mHeaderState = STATE_NORMAL;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;

    private View mFooterView;
    private View mFooterContent;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;
    private boolean mFooterAdded;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
        mHeaderContainer = mHeaderView.findViewById(R.id.xlistview_header_container);
        mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderHint = mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = mHeaderView.findViewById(R.id.xlistview_header_time);
        mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        // The layout must give the header content a fixed pixel height. That value becomes the
        // pull threshold for both the header and the footer.
        mHeaderHeight = mHeaderContent.getLayoutParams().height;
        // The header is added with no data and is not selectable, so it is never a clickable row.
        // It always occupies list position 0.
        addHeaderView(mHeaderView, null, false);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterHint = mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        // The footer content stays hidden until setPullLoadEnable(true) is called.
        mFooterContent.setVisibility(View.GONE);
        // A tap on the footer goes through the same guards as a pull.
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the first adapter, so that it is the last row.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE keeps the header content's space. With refresh turned off, the container is
        // also collapsed to zero so nothing shows.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        if (!enable) {
            setHeaderVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Enabling clears any loading flag, so the footer returns to its pull hint even if a load
        // was pending.
        if (enable) {
            mPullLoading = false;
            mFooterContent.setVisibility(View.VISIBLE);
            setFooterState(STATE_NORMAL);
        } else {
            mFooterContent.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only while a refresh is running. The header closes at once, without animation.
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            setHeaderVisibleHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // An event that arrives while nothing is tracked seeds the position, so the first delta is
        // zero instead of being measured from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is positive when the finger moves down. For example, raw Y going from
                // 300 to 336 gives 36, which grows the header by 36 / 1.8 = 20 pixels.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Pull-down needs the header row on screen. It either continues an open header,
                // which also shrinks on upward moves, or starts when the first row sits at the top
                // and the finger moves down.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || (deltaY > 0 && atTop()))) {
                    // 下拉：拉出头部
                    startDrag(ev);
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    // Consuming the event keeps ListView from scrolling while the header resizes.
                    return true;
                } else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
                        && (getFooterMargin() > 0 || (deltaY < 0 && atBottom()))) {
                    // 上拉：拉高底部
                    startDrag(ev);
                    // The sign is flipped so that moving the finger up grows the margin. For
                    // example, a delta of -54 adds 30 pixels.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                    return true;
                } else if (mDragging) {
                    // Header or footer is back: the rest of the gesture scrolls the list.
                    mDragging = false;
                    // A synthetic down restarts ListView's tracking from this point, so the list
                    // scrolls from here without a jump.
                    superTouch(ev, MotionEvent.ACTION_DOWN);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // A refresh starts only if the header was pulled past the content height and no
                // refresh is already running. After that, the header settles open at the threshold
                // height or closes.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0) {
                    if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
                        mPullRefreshing = true;
                        setHeaderState(STATE_LOADING);
                        if (mListener != null) {
                            // The caller must later call stopRefresh, or the header stays open in
                            // the loading state.
                            mListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (mEnablePullLoad && getFooterMargin() > 0) {
                    // The threshold is read before the margin is reset. With mHeaderHeight at 60,
                    // a margin of 61 starts a load and a margin of 60 does not.
                    boolean ready = getFooterMargin() > mHeaderHeight;
                    // Once this branch is entered, the margin returns to zero whether or not a
                    // load starts.
                    setFooterMargin(0);
                    if (ready) {
                        startLoadMore();
                    } else if (!mPullLoading) {
                        setFooterState(STATE_NORMAL);
                    }
                }
                if (mDragging) {
                    // The list already had a cancel, so the release is not a tap on a row.
                    mDragging = false;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Only the first takeover in a gesture sends the cancel; later moves in that gesture just
     * reuse the flag.
     */
    private void startDrag(MotionEvent ev) {
        if (!mDragging) {
            mDragging = true;
            // Stops the list's own tap, long press and scroll for this gesture.
            superTouch(ev, MotionEvent.ACTION_CANCEL);
        }
    }

    /**
     * ListView receives a copy with the action changed, so the real event is left untouched. The
     * copy is recycled straight after use.
     */
    private void superTouch(MotionEvent ev, int action) {
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.setAction(action);
        super.onTouchEvent(copy);
        copy.recycle();
    }

    /**
     * True when the list has no children or the first child is not scrolled above the top padding.
     */
    private boolean atTop() {
        return getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop();
    }

    private boolean atBottom() {
        return getChildCount() == 0
                || getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getListPaddingBottom();
    }

    /**
     * The delta may be negative. The sum is truncated, then clamped at zero by the setter. READY
     * shows past the threshold, unless a running refresh is already showing LOADING.
     */
    private void updateHeaderHeight(float delta) {
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (!mPullRefreshing) {
            setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
        }
        // Pinning the selection to the header stops the growing header from pushing the content
        // out of view.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        setHeaderVisibleHeight(mPullRefreshing ? mHeaderHeight : 0);
    }

    private int getHeaderVisibleHeight() {
        // The container's layout height is the only record of how far the header has been pulled.
        return mHeaderContainer.getLayoutParams().height;
    }

    /**
     * Negative heights clamp to 0, and layout is requested only when the value actually changes.
     */
    private void setHeaderVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            mHeaderContainer.setLayoutParams(lp);
        }
    }

    /**
     * A repeated state is ignored, so move events do not keep resetting the hint text.
     */
    private void setHeaderState(int state) {
        if (state == mHeaderState) {
            return;
        }
        mHeaderState = state;
        if (state == STATE_READY) {
            mHeaderHint.setText(R.string.xlistview_header_hint_ready);
        } else if (state == STATE_LOADING) {
            mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        } else {
            mHeaderHint.setText(R.string.xlistview_header_hint_normal);
        }
        mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateFooterHeight(float delta) {
        setFooterMargin((int) delta + getFooterMargin());
        // Unlike the header, the footer state is reapplied on every move and is not skipped while
        // loading. Pulls cannot start during a load anyway.
        setFooterState(getFooterMargin() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
        setSelection(getCount() - 1);
    }

    private int getFooterMargin() {
        // Precondition: the footer content must sit in a LinearLayout, because its params are cast
        // to LinearLayout.LayoutParams.
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterMargin(int margin) {
        if (margin < 0) {
            margin = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        if (lp.bottomMargin != margin) {
            lp.bottomMargin = margin;
            mFooterContent.setLayoutParams(lp);
        }
    }

    private void setFooterState(int state) {
        if (state == STATE_READY) {
            mFooterHint.setText(R.string.xlistview_footer_hint_ready);
        } else if (state == STATE_LOADING) {
            mFooterHint.setText(R.string.xlistview_footer_hint_loading);
        } else {
            mFooterHint.setText(R.string.xlistview_footer_hint_normal);
        }
        // In LOADING the hint is hidden and the progress bar shows; every other state shows only
        // the hint.
        mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * When loading is disabled or already running this does nothing, so repeated taps or pulls
     * fire onLoadMore once until stopLoadMore or setPullLoadEnable(true) clears the flag.
     */
    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    /**
     * 下拉刷新和加载更多的回调
     */
    public interface IXListViewListener {
        /**
         * Called when a release past the threshold starts a refresh; stopRefresh ends it.
         */
        void onRefresh();

        /**
         * Called when a pull or a footer tap starts a load; stopLoadMore ends it.
         */
        void onLoadMore();
    }
}
