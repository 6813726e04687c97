/*
 * Shows a grid of goods handed in through the fragment arguments, with a notice when the list is
 * empty. onCreate reads catId and the goods list from the arguments, so the fragment must be
 * created with both. initData returns SUCCESS at once, so initSuccessView builds the view
 * directly. addData then gives the goods list to MyBusinessesDetailAdapter, whose cells come from
 * BusinessesFragment1DetailHolder.
 */
package com.priratix.society.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseFragment;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.base.LoadingPager;
import com.priratix.society.base.SuperBaseAdapter;
import com.priratix.society.bean.BussinessesDetailBean;
import com.priratix.society.bean.BussinessesDetailMessageBean;
import com.priratix.society.holder.BusinessesFragment1DetailHolder;
import com.priratix.society.utils.selectphotoutil.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class BusinessesDetailFragment1 extends BaseFragment {

    private NoScrollGridView mGv;
    private MyBusinessesDetailAdapter mAdapter;
    private List<BussinessesDetailBean> mBussinessesDetailBean = new ArrayList<>();
    private TextView mNoBuss;
    private List<BussinessesDetailMessageBean.ResultBean.GoodsBean> goods = new ArrayList<>();
    private String catId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are required: both keys are read as Serializable and cast, so goods must
        // hold GoodsBean entries. catId is only stored.
        catId = (String) getArguments().getSerializable("catId");
        goods = (List<BussinessesDetailMessageBean.ResultBean.GoodsBean>) getArguments().getSerializable("goods");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected View initEmptyView() {
        return null;
    }

    @Override
    public View initSuccessView() {
        View view = View.inflate(getContext(), R.layout.fragment_businessdetail, null);
        mGv = view.findViewById(R.id.rv_view);
        mNoBuss = view.findViewById(R.id.tv_bussiness);
        // goods must not be null here because size() is called on it; an empty list shows
        // tv_bussiness, and the grid is still attached with no cells.
        if (goods.size() == 0) {
            mNoBuss.setVisibility(View.VISIBLE);
        }
        addData();
        return view;
    }

    private void addData() {

        // The adapter uses the goods list from the arguments as its data source.
        mAdapter = new MyBusinessesDetailAdapter(mGv, goods);
        mGv.setAdapter(mAdapter);
    }

    @Override
    protected LoadingPager.LoadedResult initData() {
        return LoadingPager.LoadedResult.SUCCESS;
    }

    /**
     * Typed on GoodsBean, so each cell's holder receives one goods entry.
     */
    private class MyBusinessesDetailAdapter extends SuperBaseAdapter<BussinessesDetailMessageBean.ResultBean.GoodsBean> {

        public MyBusinessesDetailAdapter(AbsListView absListView, List<BussinessesDetailMessageBean.ResultBean.GoodsBean> dataSource) {
            super(absListView, dataSource);
        }

        @Override
        public BaseHolder<BussinessesDetailMessageBean.ResultBean.GoodsBean> getSpecialHolder() {
            return new BusinessesFragment1DetailHolder();
        }
    }
}
