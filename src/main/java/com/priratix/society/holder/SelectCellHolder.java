/*
 * Shows one CellListBean as a single-text list row. The name TextView is cached when the row is
 * inflated, and its text is set from the bean's name on each refresh.
 */
package com.priratix.society.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.bean.CellListBean;
import com.priratix.society.utils.UIUtils;

public class SelectCellHolder extends BaseHolder<CellListBean> {

	private TextView mTv_name;
	@Override
	public View initHolderView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.item_selectcity, null);
		mTv_name = view.findViewById(R.id.Search_more_moreitem_txt);
		return view;
	}

	@Override
	public void refreshHolderView(Context context, CellListBean data,int position) {
      mTv_name.setText(data.getName());
	}

}
