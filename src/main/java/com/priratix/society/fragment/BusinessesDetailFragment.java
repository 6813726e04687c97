/*
 * Shows business detail entries in a grid inside the BaseFragment loading frame. initData returns
 * SUCCESS without fetching anything, so initSuccessView inflates the layout straight away and
 * addData attaches MyBusinessesDetailAdapter, which takes each cell's view from
 * MyBusinessesDetailHolder.
 */
package com.priratix.society.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;

import com.priratix.society.R;
import com.priratix.society.base.BaseFragment;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.base.LoadingPager;
import com.priratix.society.base.SuperBaseAdapter;
import com.priratix.society.bean.BussinessesDetailBean;
import com.priratix.society.holder.MyBusinessesDetailHolder;
import com.priratix.society.utils.selectphotoutil.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class BusinessesDetailFragment extends BaseFragment
{

    private NoScrollGridView mGv;
    private MyBusinessesDetailAdapter mAdapter;
    private List<BussinessesDetailBean> mBussinessesDetailBean = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected View initEmptyView() {
        return null;
    }

    @Override
    public View initSuccessView() {
        View view =  View.inflate(getActivity(), R.layout.fragment_businessdetail,null);
        mGv = view.findViewById(R.id.rv_view);
        addData();
        return view;
    }

    private void addData()
    {

        // The adapter gets null as its data source, not the mBussinessesDetailBean list.
        mAdapter = new MyBusinessesDetailAdapter(mGv,null);
        mGv.setAdapter(mAdapter);
    }

    @Override
    protected LoadingPager.LoadedResult initData() {
        return LoadingPager.LoadedResult.SUCCESS;
    }

    /**
     * Binds the grid through SuperBaseAdapter and supplies only the holder that builds each cell.
     */
    private class MyBusinessesDetailAdapter extends SuperBaseAdapter<BussinessesDetailBean>
    {

        public MyBusinessesDetailAdapter(AbsListView absListView,List<BussinessesDetailBean> dataSource)
        {
            super(absListView,dataSource);
        }

        @Override
        public BaseHolder<BussinessesDetailBean> getSpecialHolder()
        {
            return new MyBusinessesDetailHolder();
        }
    }
}
