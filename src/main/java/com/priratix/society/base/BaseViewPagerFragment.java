/*
 * Base fragment for ViewPager pages whose content is a LoadingPager showing a loading, error,
 * empty or success page. Subclasses supply initData, which the pager runs off the main thread,
 * plus the success and empty views. checkState maps loaded data to a LoadedResult. The pager is
 * built in onCreateView and loading starts in onActivityCreated.
 */
package com.priratix.society.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priratix.society.utils.MyViewUtils;
import com.priratix.society.utils.UIUtils;

import java.util.List;
import java.util.Map;

/**
 * Viewpager的fragment基类
 */
public abstract class BaseViewPagerFragment extends Fragment
{
	private LoadingPager loadingPage;
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		loadData();
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
// 添加一个可以加载数据的自定义View
		if (loadingPage == null)
		{
			// Unlike BaseFragment, the pager is built with UIUtils.getContext() rather than the
			// activity. createEmptyView is called from the pager's constructor, so initEmptyView
			// runs during this construction.
			loadingPage = new LoadingPager(UIUtils.getContext())
			{
				@Override
				public LoadedResult initData()
				{
					return BaseViewPagerFragment.this.initData();
				}
				@Override
				public View createEmptyView() {
					return BaseViewPagerFragment.this.initEmptyView();
				}
				@Override
				public View initSuccessView()
				{
					return BaseViewPagerFragment.this.initSuccessView();
				}

			};
		} else
		{
			// A reused pager goes through MyViewUtils.removeParent before it is returned again.
			MyViewUtils.removeParent(loadingPage);
		}
		return loadingPage;
	}
	public void loadData()
	{
// 不能与onCreateView()一同调用加载数据，否则页面没有setContentView
		if (loadingPage != null)
		{
			loadingPage.loadData();
		}
	}
	/**
	 * Viewpager页面数据加载
	 * @return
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
	 * @param obj
	 *            加载加载到的数据对象
	 * @return
	 */
	public static LoadingPager.LoadedResult checkState(Object obj)
	{
		// Only null, an empty List or an empty Map give EMPTY; everything else gives SUCCESS.
		if (obj == null)
			return LoadingPager.LoadedResult.EMPTY;
// 处理list集合的数据
		if (obj instanceof List)
		{
			List<?> list = (List<?>) obj;
			if (list.size() == 0)
				return LoadingPager.LoadedResult.EMPTY;
		}
// 处理map集合的数据
		if (obj instanceof Map<?, ?>)
		{
			Map<?, ?> map = (Map<?, ?>) obj;
			if (map.size() == 0)
				return LoadingPager.LoadedResult.EMPTY;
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
