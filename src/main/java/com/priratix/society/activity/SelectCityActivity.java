/*
 * Shows a two-pane picker. The left list holds "热门城市" followed by province names from RegionDao,
 * and the right list holds the cities of the selected row. init builds Prolist, and initView
 * attaches the adapters and simulates a click on row 0, so the hot cities show first. A city click
 * stores its name and opens SelectDistrictActivity, passing the lists, the heading and requestcode
 * in the Intent. Leaving by the back arrow or the back key resets "cell" to the stored
 * "celocation" value.
 */
package com.priratix.society.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.adapter.SelectCityOneAdapter;
import com.priratix.society.adapter.SelectCityTwoAdapter;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.bean.RegionModel;
import com.priratix.society.conf.Constants;
import com.priratix.society.db.RegionDao;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择城市
 */
public class SelectCityActivity extends BaseActivity {

    @ViewInject(R.id.iv_backout)
    private ImageView mBack;// 返回按钮

    @ViewInject(R.id.tv_title)
    private TextView mTitle;// title

    @ViewInject(R.id.tv_search)
    private TextView mSearch;// 搜索

    @ViewInject(R.id.tv_citytitle)
    private TextView mCityTitle;// city

    List<String> Clist;
    List<String> Prolist;


    private ListView mSearch_more_morelist;

    private ListView mSearch_more_mainlist;

    private List<RegionModel> mCityList;
    private List<RegionModel> mProvinceList;

    private boolean flag = false;
    private RegionDao mRegionDao;


    private List<Map<String, Object>> mainList;
    private int requestcode;

    @Override
    public void init() {

        // Defaults to 1 when absent. It is only passed on to SelectDistrictActivity and
        // SearchCellActivity.
        requestcode = getIntent().getIntExtra("requestcode", 1);
        mRegionDao = new RegionDao(this);

        // Row 0 is the hot-city entry, so row i of Prolist for i ≥ 1 is entry i−1 of
        // mProvinceList. MainOnItemClick depends on this offset.
        Prolist = new ArrayList<>();
        Prolist.add("热门城市");
        mProvinceList = mRegionDao.loadProvinceList();
        for (int i = 0; i < mProvinceList.size(); i++) {
            Prolist.add(mProvinceList.get(i).getName());
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_selectcity);
        ViewUtils.inject(this);
        selectActivities.add(this);
        mTitle.setText("选择省市区");
        mSearch_more_mainlist = (ListView) findViewById(R.id.Search_more_mainlist);
        mSearch_more_morelist = (ListView) findViewById(R.id.Search_more_morelist);
        mainAdapter = new SelectCityOneAdapter(SelectCityActivity.this, Prolist);
        mSearch_more_mainlist.setAdapter(mainAdapter);
        MainOnItemClick mainclick = new MainOnItemClick();
        SecondOnItemClick secondclick = new SecondOnItemClick();
        mSearch_more_mainlist.setOnItemClickListener(mainclick);
        // A direct call with a null view for row 0 fills the right list with the hot cities on
        // start.
        mainclick.onItemClick(mSearch_more_mainlist, null, 0, 0);
        mSearch_more_morelist.setOnItemClickListener(secondclick);
    }

    SelectCityOneAdapter mainAdapter;
    SelectCityTwoAdapter moreAdapter;


    /**
     * 主侧ListView点击事件
     */
    private class MainOnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clist is rebuilt on every click and then handed to a new adapter by initAdapter.
            Clist = new ArrayList<>();
            // The label test, not the index, chooses the hot-city branch. Otherwise position − 1
            // maps to the province, e.g. row 3 loads the cities of mProvinceList entry 2.
            if (Prolist.get(position).equals("热门城市")) {
                for (int i = 0; i < Constants.HOTCITY.length; i++) {
                    Clist.add(Constants.HOTCITY[i]);
                }
            } else {
                // This is the only place mCityList is reloaded. After a hot-city click it still
                // holds the last province's cities, or null if no province was opened.
                mCityList = mRegionDao.loadCityList(mProvinceList.get(position - 1).getId());
                for (int i = 0; i < mCityList.size(); i++) {
                    Clist.add(mCityList.get(i).getName());
                }
            }
            initAdapter(Clist);
            mainAdapter.setSelectItem(position);
            mainAdapter.notifyDataSetChanged();
            // The heading shows the selected row's label, which SecondOnItemClick passes on as
            // "Title".
            mCityTitle.setText(Prolist.get(position));
        }
    }

    /**
     * 次侧ListView点击事件
     */
    private class SecondOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(SelectCityActivity.this, SelectDistrictActivity.class);
            // The city name is cut before the first "市", e.g. "广州市" becomes "广州", and is both
            // stored and sent in that form.
            Utils.putValue("city", Clist.get(position).split("市")[0]);
            intent.putExtra("city", Clist.get(position).split("市")[0]);
            // The row index travels as a String in "id", and the whole Clist goes along so the
            // next screen gets the same city list.
            intent.putExtra("id", position + "");
            intent.putExtra("Clist", (Serializable) Clist);
            intent.putExtra("Prolist", (Serializable) Prolist);
            intent.putExtra("Title",mCityTitle.getText().toString());
            intent.putExtra("mCity", Constants.HOTCITY);
            intent.putExtra("mCityList", (Serializable) mCityList);
            intent.putExtra("requestcode", requestcode);
            startActivity(intent);
        }
    }

    /**
     * 初始化监听
     */
    @Override
    public void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the same value as onBackPressed, so both ways out leave "cell" at the
                // location value.
                Utils.putValue("cell", Utils.getValue("celocation"));
                finish();
            }
        });
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectCityActivity.this, SearchCellActivity.class);
                intent.putExtra("requestcode", requestcode);
                startActivity(intent);
            }
        });
    }


    private void initAdapter(List<String> clist) {

        // A new adapter is set on each call rather than updating the old one, because each click
        // builds a new Clist object.
        moreAdapter = new SelectCityTwoAdapter(SelectCityActivity.this, clist);
        mSearch_more_morelist.setAdapter(moreAdapter);
        moreAdapter.notifyDataSetChanged();
    }

    /**
     * 按返回键时触发
     */
    @Override
    public void onBackPressed() {
        // The system back key gets the same reset as the back arrow and then calls finish instead
        // of the superclass method.
        Utils.putValue("cell", Utils.getValue("celocation"));
        finish();
    }
}
