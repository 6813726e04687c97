/*
 * Inflates the same system-message row layout as SystemHolder and caches its title, content, time
 * and two status-icon views. refreshHolderView writes nothing into them, so the row shows what the
 * layout itself defines.
 */
package com.priratix.society.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.bean.SystemBean2;
import com.priratix.society.utils.UIUtils;

public class SystemHolder2 extends BaseHolder<SystemBean2>{

    private TextView mTv_title;
    private TextView mTv_content;
    private TextView mTv_date;
    private ImageView iv_pass;
    private ImageView iv_refuse;
    @Override
    public View initHolderView() {
        // This is the same layout resource SystemHolder uses, which is why the same view ids
        // resolve here.
        View view = View.inflate(UIUtils.getContext(), R.layout.item_system,null);
        mTv_title = view.findViewById(R.id.tv_systitle);
        mTv_content = view.findViewById(R.id.tv_syscontent);
        mTv_date = view.findViewById(R.id.tv_systime);
        iv_pass = view.findViewById(R.id.iv_pass);
        iv_refuse = view.findViewById(R.id.iv_refuse);
        return view;

    }


    @Override
    public void refreshHolderView(SystemBean2 data) {
    }
}
