/*
 * Shows one system message (title, content and time) and toggles two status icons. For one
 * specific title, the last three characters of the content choose between the pass icon and the
 * refuse icon. A second specific title always shows the refuse icon, and any other title hides
 * both icons.
 */
package com.priratix.society.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.bean.SystemBean;
import com.priratix.society.utils.UIUtils;

public class SystemHolder extends BaseHolder<SystemBean>{

    private TextView mTv_title;
    private TextView mTv_content;
    private TextView mTv_date;
    private View view;
    private ImageView iv_pass;
    private ImageView iv_refuse;
    @Override
    public View initHolderView() {
         view = View.inflate(UIUtils.getContext(), R.layout.item_system,null);
        mTv_title = view.findViewById(R.id.tv_systitle);
        mTv_content = view.findViewById(R.id.tv_syscontent);
        mTv_date = view.findViewById(R.id.tv_systime);
        iv_pass = view.findViewById(R.id.iv_pass);
        iv_refuse = view.findViewById(R.id.iv_refuse);
        return view;

    }


    @Override
    public void refreshHolderView(SystemBean data) {
        mTv_content.setText(data.getContent());
        mTv_title.setText(data.getTitle());
        mTv_date.setText(data.getAdd_time());
        // equals is called on getTitle(), so the title must be non-null.
        if (data.getTitle().equals("授权申请")){
            String content= data.getContent();
            // This takes exactly the last three characters, for example substring(7, 10) for a
            // 10-character content. Content shorter than three characters makes substring throw
            // StringIndexOutOfBoundsException.
            String result= content.substring(content.length()-3,content.length());
            if (result.equals("已通过")){
                iv_pass.setVisibility(View.VISIBLE);
                iv_refuse.setVisibility(View.GONE);
            }else {
                iv_pass.setVisibility(View.GONE);
                iv_refuse.setVisibility(View.VISIBLE);
            }
        }else if (data.getTitle().equals("房屋认证申请")){
            iv_pass.setVisibility(View.GONE);
            iv_refuse.setVisibility(View.VISIBLE);
        }else {
            // Every branch sets both icons explicitly, so a recycled row never keeps the previous
            // message's status icon.
            iv_pass.setVisibility(View.GONE);
            iv_refuse.setVisibility(View.GONE);
        }

    }
}
