/*
 * Holder for a society-share item. initHolderView inflates its layout, runs xUtils injection and
 * calls an empty listener setup, and operateItem stores the context passed by the adapter in
 * mContext. refreshHolderView does not read its bean. For each drawable in pics it builds an
 * ImageView that fills its bounds, wraps it in a new FrameLayout, and prepares 180x180 layout
 * params with a 2 dp left margin.
 */
package com.priratix.society.holder;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priratix.society.R;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.bean.SocietyShareBean;
import com.priratix.society.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.List;

public class SocietyShareHolder extends BaseHolder<SocietyShareBean>{

    /**
     * These are bundled drawable ids, and their count sets how many image views each refresh
     * creates.
     */
    public int[] pics  = {R.drawable.default_sharepic1,R.drawable.default_sharepic2,R.drawable.default_home_loop1};
    private Context mContext;
    @Override
    public View initHolderView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_societyshare,null);
        ViewUtils.inject(this,view);
        initListener();
        return view;
    }

    private void initListener() {

    }

    @Override
    public void operateItem(Context context, int position, BaseAdapter adapter,List<SocietyShareBean> datas) {
        mContext=context;

    }

    @Override
    public void refreshHolderView(SocietyShareBean data) {

        for (int i = 0; i < pics.length; i++) {
            // 1.分配空间
            ImageView ivPic = new ImageView(UIUtils.getContext());
            ivPic.setScaleType(ImageView.ScaleType.FIT_XY);

            // 2.填充数据
            ivPic.setImageResource(pics[i]);

            // 3.将控制添加到容器中
            FrameLayout fl = new FrameLayout(UIUtils.getContext());
            // The 180 width and height are raw pixels, while only the left margin is converted
            // from dp through dip2Px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(180,
                    180);
                fl.addView(ivPic);
            params.leftMargin= UIUtils.dip2Px(2);
            ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }
    }
}
