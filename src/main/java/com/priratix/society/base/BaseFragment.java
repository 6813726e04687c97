/*
 * Base fragment whose content is a LoadingPager that switches between loading, error, empty and
 * success pages. Subclasses supply initData, which the pager runs off the main thread, plus
 * initSuccessView and initEmptyView for the pages. checkState turns loaded data into a
 * LoadedResult. onCreateView builds the pager and onActivityCreated then starts the load, so
 * loading begins only once the pager exists.
 */
package com.priratix.society.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priratix.society.utils.MyViewUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;
import java.util.Map;

/**
 * fragment基类
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Created once per fragment instance and kept across view recreations.
     */
    private LoadingPager loadingPage;
    protected BitmapUtils bitmapUtils;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    /**
     * fragment中适配器数据更新
     */
    public void update() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // refreshData is an empty hook here, so becoming visible does nothing unless a
            // subclass overrides it.
            refreshData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
// 添加一个可以加载数据的自定义View
        if (loadingPage == null) {
            // The anonymous pager forwards its three abstract callbacks to this fragment.
            // createEmptyView runs inside the pager's own constructor, so initEmptyView is called
            // before the pager is assigned to loadingPage.
            loadingPage = new LoadingPager(getActivity()) {
                @Override
                public LoadedResult initData() {
                    return BaseFragment.this.initData();
                }

                @Override
                public View initSuccessView() {
                    return BaseFragment.this.initSuccessView();
                }

                @Override
                public View createEmptyView() {
                    return BaseFragment.this.initEmptyView();
                }

            };
        } else {
            // On a later onCreateView the same pager goes through MyViewUtils.removeParent before
            // it is returned again.
            MyViewUtils.removeParent(loadingPage);
        }
        return loadingPage;
    }

    public void refreshData() {
    }

    public void loadData() {
        // 不能与onCreateView()一同调用加载数据，否则页面没有setContentView
        if (loadingPage != null) {
            loadingPage.loadData();
        }
    }

    /**
     * 页面数据加载
     */
    protected abstract LoadingPager.LoadedResult initData();

    /**
     * 初始化页面
     *
     * @return 该页面的view对象
     */
    public abstract View initSuccessView();

    /**
     * 只有基类才知道什么情况下加载的数据对象为什么状态</br>
     * 所以该方法放到基类中处理</br>
     * 子类只负责加载成功的时候相关业务
     *
     * @param obj 加载加载到的数据对象
     * @return
     */
    public static LoadingPager.LoadedResult checkState(Object obj) {
        // For example, null, an empty ArrayList or an empty HashMap give EMPTY. A one-element
        // list, a non-empty map or any other object, even an empty String, gives SUCCESS. ERROR is
        // never returned here.
        if (obj == null) {
            return LoadingPager.LoadedResult.EMPTY;
        }
        // 处理list集合的数据
        if (obj instanceof List) {
            List<?> list = (List<?>) obj;
            if (list.size() == 0) {
                return LoadingPager.LoadedResult.EMPTY;
            }
        }
        // 处理map集合的数据
        if (obj instanceof Map<?, ?>) {
            Map<?, ?> map = (Map<?, ?>) obj;
            if (map.size() == 0) {
                return LoadingPager.LoadedResult.EMPTY;
            }
        }

        return LoadingPager.LoadedResult.SUCCESS;
    }

    /**
     * 页面空数据的处理</br>
     * 需要子类自己创建
     *
     * @return 空数据的view对象
     */
    protected abstract View initEmptyView();
}
