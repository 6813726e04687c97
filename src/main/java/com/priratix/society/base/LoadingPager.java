/*
 * A FrameLayout that stacks a loading page, an error page with a retry button, a subclass-provided
 * empty page and a lazily built success page, and shows only the one matching mCurrentState.
 * loadData runs the subclass's initData on a pool thread, posts the returned LoadedResult to the
 * UI thread, stores its state and calls showPage. The first three pages are built in the
 * constructor through init, so createEmptyView runs before any subclass constructor body.
 */
package com.priratix.society.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.priratix.society.R;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.utils.UIUtils;

/**
 * 可以加载数据的自定义View
 */
public abstract class LoadingPager extends FrameLayout {
    /**
     * Starts as STATE_LOADING, set by field initialization before init runs in each constructor,
     * so the first showPage shows the loading page.
     */
    public int mCurrentState = STATE_LOADING; // 默认加载的状态


    private View mLoadingPager;
    private View mErrorPager;
    private View mEmptyPager;
    private View mSuccessPager;

    public LoadingPager(Context context) {
        super(context);
        init();
    }

    public LoadingPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    // 初始化布局
    private void init() {
        mLoadingPager = createLoadingView();
        if (mLoadingPager != null) {
            this.addView(mLoadingPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        mErrorPager = createErrorView();
        if (mErrorPager != null) {
            this.addView(mErrorPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        mEmptyPager = createEmptyView();
        if (mEmptyPager != null) {
            this.addView(mEmptyPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        showPage();
    }

    /**
     * 根据状态来决定页面显示
     */
    private void showPage() {
        if (mLoadingPager != null) {
            // STATE_UNKOWN also shows the loading page, although no LoadedResult maps to it.
            mLoadingPager.setVisibility((mCurrentState == STATE_UNKOWN || mCurrentState == STATE_LOADING) ?
                    View.VISIBLE : View.INVISIBLE);
        }
        if (mErrorPager != null) {
            mErrorPager.setVisibility(mCurrentState == STATE_ERROR ?
                    View.VISIBLE : View.INVISIBLE);
        }
        if (mEmptyPager != null) {
            mEmptyPager.setVisibility(mCurrentState == STATE_EMPTY ?
                    View.VISIBLE : View.INVISIBLE);
        }
        if (mCurrentState == STATE_SUCCESS) {
            // The success view is built only the first time SUCCESS is reached and is then kept.
            // Because it is added last, it sits above the other three pages.
            if (mSuccessPager == null) {
                mSuccessPager = initSuccessView();
                this.addView(mSuccessPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            mSuccessPager.setVisibility(View.VISIBLE);
        } else {
            if (mSuccessPager != null) {
                mSuccessPager.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 未知错误的pager
     */
    public static final int STATE_UNKOWN = 0;
    /**
     * 正在加载的pager
     */
    public static final int STATE_LOADING = 1;
    /**
     * 加载错误的pager
     */
    public static final int STATE_ERROR = 2;
    /**
     * 加载的数据为空
     */
    public static final int STATE_EMPTY = 3;
    /**
     * 加载成功的pager
     */

    public static final int STATE_SUCCESS = 4;

    /**
     * 创建加载错误的页面
     */
    private View createErrorView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.pager_error, null);
        // The retry button re-runs loadData, which moves ERROR back to LOADING before the new
        // attempt.
        Button page_bt = view.findViewById(R.id.error_btn_retry);
        try {
            page_bt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * 创建显示加载中的页面
     */
    private View createLoadingView() {
        return View.inflate(UIUtils.getContext(), R.layout.pager_loading, null);
    }

    /**
     * 真正加载数据
     */
    public void loadData() {
        // Only ERROR and EMPTY are reset to LOADING. A page already in SUCCESS keeps its success
        // view visible while the new load runs.
        if (mCurrentState == STATE_ERROR || mCurrentState == STATE_EMPTY) {
            mCurrentState = STATE_LOADING;
        }
        if (!UIUtils.net()) {

            ThreadPoolFactory.getNormalPool().execute(new Runnable() {

                public void run() {

                    // initData runs on the pool thread. A null result leaves the state untouched,
                    // so the page stays as it was, for example on the loading page.
                    final LoadedResult result = initData();
                    UIUtils.runOnUiThread(new Runnable() {

                        public void run() {
                            if (result != null) {
                                mCurrentState = result.getState();
                                showPage();
                            }
                        }
                    });
                }
            });
            // Runs at once on the caller's thread, before the background result arrives, so a
            // reset to LOADING shows the loading page immediately.
            this.showPage();
        }

    }

    /**
     * 加载数据并封装数据到成员变量</br>
     * initData，子线程运行的
     *
     * @return 返回给主线程使用的数据
     */
    protected abstract LoadedResult initData();

    /**
     * UI加载完成必须返回的数据</br>
     * 初始化页面，主线程运行的有了数据以后，就可以初始化正确的view对象
     *
     * @return 该页面的view对象
     */
    public abstract View initSuccessView();

    /**
     * 调用initData方法的结果，页面根据该结果显示对应的pager
     */
    public enum LoadedResult {
        /**
         * Each result carries the state constant it maps to (SUCCESS 4, ERROR 2, EMPTY 3), and
         * showPage compares that value with mCurrentState.
         */
        SUCCESS(STATE_SUCCESS), ERROR(STATE_ERROR), EMPTY(STATE_EMPTY);

        int state;

        public int getState() {
            return this.state;
        }

        LoadedResult(int state) {
            this.state = state;
        }
    }

    /**
     * 空页面的处理</br>
     * 需要子类自己创建
     *
     * @return 空数据的view对象
     */
    public abstract View createEmptyView();

}
