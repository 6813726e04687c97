/*
 * Renders one business in a type listing, using the same widget ids and bean fields as
 * ServiceHolder but the item_type layout. refreshHolderView fills the image, name and distance. It
 * also installs a click handler on the button that starts BusinessesOrderActivity with the
 * business id, distance, name, logo and summary as extras.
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
import com.priratix.society.bean.TypeBean;
import com.priratix.society.utils.BitmapHelper;
import com.priratix.society.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TypeHolder extends BaseHolder<TypeBean>{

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
        View view = View.inflate(UIUtils.getContext(), R.layout.item_type,null);
        ViewUtils.inject(this,view);
        return view;
    }

    @Override
    public void refreshHolderView(final TypeBean data) {
        // A null bean skips all binding, so the row keeps whatever the previous bind left in it.
        if (data!=null){
            // A null or empty shop image shows the bundled placeholder instead of loading from the
            // host prefix.
            if (TextUtils.isEmpty(data.getShop_image())){
                mIv.setImageResource(R.drawable.default_small);
            }else {
                BitmapHelper.display(mIv, "https://images.example" + data.getShop_image());
            }
            mTitle.setText(data.getRestaurant_name());
            mDistance.setText(data.getDistance());
            try {
                // A fresh listener is set on each bind and captures this bind's final bean, so the
                // click always matches the business currently shown.
                mIvyy.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // No guest check here, unlike ServiceHolder.
                        Intent intent = new Intent(UIUtils.getContext(),BusinessesOrderActivity.class);
                        // These are the same extra keys ServiceHolder sends, with "rid" carrying
                        // the business id.
                        intent.putExtra("rid", data.getId());
                        intent.putExtra("distance", data.getDistance());
                        intent.putExtra("restaurantName", data.getRestaurant_name());
                        intent.putExtra("logo", data.getLogo());
                        intent.putExtra("summary", data.getSummary());
                        // Only NEW_TASK is set, which a start from the non-Activity UIUtils
                        // context needs, and unlike ServiceHolder there is no REORDER_TO_FRONT.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        UIUtils.getContext().startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }
}
