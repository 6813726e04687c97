/*
 * Renders one business entry in a service list: its image, name and distance, plus a button that
 * opens BusinessesOrderActivity for that business. initHolderView inflates the layout and injects
 * the widget fields, and refreshHolderView fills them and wires the button. On click, blockGuest
 * runs first and shows a toast instead of navigating when the stored "uid" is the text "null".
 */
package com.priratix.society.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.activity.BusinessesOrderActivity;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.bean.BussinessBean;
import com.priratix.society.utils.BitmapHelper;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ServiceHolder extends BaseHolder<BussinessBean>{

    @ViewInject(R.id.iv_repair)
    private ImageView mIv;
    @ViewInject(R.id.tv_titile)
    private TextView mTitle;
    @ViewInject(R.id.tv_distance)
    private TextView mDistance;
    @ViewInject(R.id.iv_yy)
    private ImageView mIvyy;
    private Context mContext;
    @Override
    public View initHolderView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_service,null);
        ViewUtils.inject(this,view);
        return view;
    }

    @Override
    public void refreshHolderView(final BussinessBean data) {
        if (data!=null){
            // A null or empty shop image falls back to a bundled placeholder drawable instead of
            // requesting the bare host prefix.
            if (TextUtils.isEmpty(data.getShop_image())){
                mIv.setImageResource(R.drawable.default_small);
            }else {
                BitmapHelper.display(mIv, "https://images.example" + data.getShop_image());
            }
            mTitle.setText(data.getRestaurant_name());
            mDistance.setText(data.getDistance());
            try {
                // The listener captures this bind's bean as final, and each refresh replaces the
                // previous listener. A recycled row therefore always opens the business it
                // currently shows.
                mIvyy.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (blockGuest()) {
                            return;
                        }
                        Intent intent = new Intent(UIUtils.getContext(), BusinessesOrderActivity.class);
                        intent.putExtra("rid", data.getId());
                        intent.putExtra("distance", data.getDistance());
                        intent.putExtra("restaurantName", data.getRestaurant_name());
                        intent.putExtra("logo", data.getLogo());
                        intent.putExtra("summary", data.getSummary());
                        // The activity is started from UIUtils.getContext(), and a non-Activity
                        // context needs NEW_TASK. REORDER_TO_FRONT brings an already running order
                        // activity forward rather than creating another.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                        UIUtils.getContext().startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    /*
     * 阻止游客访问
     */
    private boolean blockGuest() {
        // A guest is recognised by the stored "uid" holding the literal string "null", not a Java
        // null, and equals here needs getValue to return non-null. A true result tells the caller
        // to abort. The toast is posted through runOnUiThread.
        if(Utils.getValue("uid").equals("null")) {
            //执行在UI线程中运行的方法
            UIUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UIUtils.toast("游客不能访问,请登录！");
                }
            });

            return true;
        } else {
            return false;
        }
    }
}
