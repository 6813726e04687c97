/*
 * Shows the goods details of one entertainment merchant in a non-scrolling grid. onActivityCreated
 * triggers loadData; initData then fetches the list synchronously with the stored uid and bussId.
 * initSuccessView builds the adapter over whatever list mList points to at that moment. initData
 * replaces that reference, so it has to run before initSuccessView for the grid to show the loaded
 * items.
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
import com.priratix.society.bean.BussinessesDetailMessageBean;
import com.priratix.society.holder.WanyueDetailHolder;
import com.priratix.society.protocol.WanYueMessageProtocol;
import com.priratix.society.utils.Utils;
import com.priratix.society.utils.selectphotoutil.NoScrollGridView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩乐详情里面的详情fragment
 */
public class WanYueStyleFragment extends BaseFragment {
    private List<BussinessesDetailMessageBean> mList = new ArrayList<>();
    private MyBusinessesDetailAdapter mAdapter;
    private NoScrollGridView mGv;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts once the host activity exists; BaseFragment's loadData drives initData
        // and the success view.
        loadData();

    }


    @Override
    protected View initEmptyView() {
        // Returning null supplies no custom empty view.
        return null;
    }

    @Override
    public View initSuccessView() {
        View view = View.inflate(getActivity(), R.layout.fragment_businessdetail, null);
        mGv = view.findViewById(R.id.rv_view);
        addData();
        return view;
    }

    private void addData() {
        // The adapter captures the current mList reference, so a later reassignment of mList is
        // not seen by this adapter.
        mAdapter = new MyBusinessesDetailAdapter(mGv, mList);
        mGv.setAdapter(mAdapter);
    }

    @Override
    protected LoadingPager.LoadedResult initData() {
        WanYueMessageProtocol mProtocol = new WanYueMessageProtocol();
        String uid = Utils.getValue("uid");
        String rid = Utils.getValue("bussId");
        String cache_token = Utils.getValue("cache_token");
        String token = Utils.getToken("getGoodsInfo");
        String url = "https://community.example/index.php?g=Platform&m=API&a=getGoodsInfo&token=" + token + "&cache_token=" + cache_token;
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("rid", rid);
        try {
            // Empties the old list object, which an existing adapter may still hold, before the
            // field is pointed at the protocol's new list.
            mList.removeAll(mList);
            mList = mProtocol.load(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            return LoadingPager.LoadedResult.ERROR;
        }
        // Success is reported whenever load does not throw, even if it returns no items.
        return LoadingPager.LoadedResult.SUCCESS;
    }

    /**
     * Binds each detail bean to a WanyueDetailHolder.
     */
    private class MyBusinessesDetailAdapter extends SuperBaseAdapter<BussinessesDetailMessageBean> {
        public MyBusinessesDetailAdapter(AbsListView absListView, List<BussinessesDetailMessageBean> dataSource) {
            super(absListView, dataSource);
        }

        @Override
        public BaseHolder<BussinessesDetailMessageBean> getSpecialHolder() {
            return new WanyueDetailHolder();
        }
    }
}
