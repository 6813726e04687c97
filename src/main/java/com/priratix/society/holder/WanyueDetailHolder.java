/*
 * Fills one business-detail row with a goods name, a price and an image. refreshHolderView walks
 * every category in the bean's result list. For each category whose cat_id is "5", it walks that
 * category's goods and writes each good into the same three widgets.
 */
package com.priratix.society.holder;

import android.util.Log;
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

public class WanyueDetailHolder extends BaseHolder<BussinessesDetailMessageBean> {

    @ViewInject(R.id.tv_titile)
    private TextView mTitile;
    @ViewInject(R.id.iv_buss)
    private ImageView mIv;
    @ViewInject(R.id.tv_price)
    private TextView mPrice;

    @Override
    public View initHolderView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_businessesdetail,null);
        ViewUtils.inject(this,view);

        return view;
    }

    @Override
    public void refreshHolderView(BussinessesDetailMessageBean data) {
        Log.i("888888888", "888888888");
        // Each pass overwrites the same views, so the row ends up showing the last good of the
        // last matching category; with goods A then B, B is shown. With no category "5" or no
        // goods, the row keeps its previous content.
        for (int i = 0;i<data.getResult().size();i++){
            Log.i("888888888", "888888888size");
            // equals is called on the returned cat_id, so every category in the result list needs
            // a non-null cat_id.
            if (data.getResult().get(i).getCat_id().equals("5")) {
                for (int j = 0; j < data.getResult().get(i).getGoods().size(); j++) {
                    Log.i("888888888", "888888888size2");
                    mTitile.setText(data.getResult().get(i).getGoods().get(j).getGoods_name());
                    mPrice.setText(data.getResult().get(i).getGoods().get(j).getGoods_price());

                    BitmapHelper.display(mIv, "https://images.example" + data.getResult().get(i).getGoods().get(j).getGoods_img());
                }
            }
        }
    }
}
