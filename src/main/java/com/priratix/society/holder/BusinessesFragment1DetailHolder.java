/*
 * Renders one merchant goods item, showing name, price and an image loaded from the server host
 * plus the item's relative image path. Views are bound by xUtils injection from the @ViewInject
 * ids after inflating item_businessesdetail.
 */
package com.priratix.society.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.bean.BussinessesDetailMessageBean;
import com.priratix.society.utils.BitmapHelper;
import com.priratix.society.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/***
 * 商家商品详情holder 对象
 * */

public class BusinessesFragment1DetailHolder extends BaseHolder<BussinessesDetailMessageBean.ResultBean.GoodsBean> {

    @ViewInject(R.id.iv_buss)
    private ImageView mIv;
    @ViewInject(R.id.tv_price)
    private TextView mPrice;
    @ViewInject(R.id.tv_titile)
    private TextView mTitile;
    @Override
    public View initHolderView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_businessesdetail, null);
        ViewUtils.inject(this,view);
        return view;
    }

    @Override
    public void refreshHolderView(BussinessesDetailMessageBean.ResultBean.GoodsBean data) {
        mTitile.setText(data.getGoods_name());
        mPrice.setText(data.getGoods_price());
        BitmapHelper.display(mIv,"https://community.example"+data.getGoods_img());
    }
}
