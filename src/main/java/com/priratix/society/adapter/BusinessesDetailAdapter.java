/*
 * Shows a list of BussinessesDetailBean items in a RecyclerView, one item_businessesdetail row per
 * bean with a title, content, price and an image. RecyclerView creates rows through
 * onCreateViewHolder, which also records the Context, then fills each row in onBindViewHolder from
 * the bean at that position.
 */
package com.priratix.society.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.bean.BussinessesDetailBean;
import com.priratix.society.utils.BitmapHelper;

import java.util.ArrayList;
import java.util.List;

public class BusinessesDetailAdapter extends RecyclerView.Adapter<BusinessesDetailAdapter.MyViewHolder> {

    /**
     * The constructor replaces this default with its argument. The argument is kept as given
     * rather than copied, so later changes to the caller's list appear once the adapter is
     * notified. It may end up null.
     */
    private List<BussinessesDetailBean> mBussBean = new ArrayList<>();
    // 存储上下文的引用
    private Context mContext;

    public BusinessesDetailAdapter(List<BussinessesDetailBean> bussinessesDetailBean) {
        mBussBean = bussinessesDetailBean;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken from the RecyclerView each time a row is created, so it stays null until the first
        // row exists.
        mContext = parent.getContext();
        // Passing parent with attachToRoot false lets the row's layout params resolve against the
        // RecyclerView, while RecyclerView still does the attaching itself.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_businessesdetail, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) { // 绑定数据
        BussinessesDetailBean detail = mBussBean.get(position);
        holder.mTitile.setText(detail.getTitle());
        holder.mContent.setText(detail.getContent());
        holder.mPrice.setText(detail.getPrice());
        // 设置图片用第三方框架
        BitmapHelper.display(holder.mIv, detail.getUrl());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked for a position in
        // that case.
        return mBussBean != null ? mBussBean.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitile;
        private TextView mContent;
        private TextView mPrice;

        private ImageView mIv;

        /**
         * 创建View视图*/
        public MyViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, so binding a recycled row does not repeat
            // findViewById.
            mTitile = itemView.findViewById(R.id.tv_titile);
            mContent = itemView.findViewById(R.id.tv_content);
            mPrice = itemView.findViewById(R.id.tv_price);
            mIv = itemView.findViewById(R.id.iv_buss);

        }
    }
}
