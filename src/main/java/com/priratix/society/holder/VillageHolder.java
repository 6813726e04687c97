/*
 * Shows one village post row with the title, date and content text from a VillageBean. The image
 * view is looked up and cached, but refreshHolderView sets no image on it.
 */
package com.priratix.society.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.bean.VillageBean;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.view.CircleImageView;

public class VillageHolder extends BaseHolder<VillageBean>{

    private TextView mTv_protitle;
    private TextView mTv_prodate;
    private TextView mTv_proContent;
    private ImageView mIv_hotpro;

    @Override
    public View initHolderView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_village,null);
        mTv_prodate = view.findViewById(R.id.tv_villdate);
        mTv_protitle = view.findViewById(R.id.tv_villtitle);
        // The cast is checked when the row is inflated, so a view of any other type at this id
        // throws ClassCastException. The field itself is declared as the ImageView supertype.
        mIv_hotpro = (CircleImageView) view.findViewById(R.id.iv_villtop);
        mTv_proContent = view.findViewById(R.id.tv_procontent);
        return view;
    }

    @Override
    public void refreshHolderView(VillageBean data) {
        mTv_protitle.setText(data.getTitle());
        mTv_prodate.setText(data.getAdd_time());
        mTv_proContent.setText(data.getContent());

    }
}
