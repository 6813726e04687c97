/*
 * Shows a two-column region picker: the left list holds the city names passed in by the launching
 * Intent, and the right list holds the districts of whichever city is selected. init reads every
 * extra into fields, and initView depends on them, since it builds the left adapter from Clist,
 * shows title and selects row selectedIndex. Tapping a city rebuilds Dislist, stores the chosen
 * city name under the "cellc" key and swaps in a new right-hand adapter. Tapping a district
 * forwards the whole selection state to SelectCellActivity.
 */
package com.priratix.society.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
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

public class SelectDistrictActivity extends BaseActivity {
    @ViewInject(R.id.tv_search)
    private TextView mSearch;

    @ViewInject(R.id.iv_backout)
    private ImageView mBack;
    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    @ViewInject(R.id.tv_citytitle)
    private TextView mCityTitle;
    @ViewInject(R.id.tv_citytitle2)
    private TextView mCityTiltle2;
    @ViewInject(R.id.tv_arrow)
    private TextView mArrow;

    /**
     * Row preselected in the left list, parsed from the "id" extra; Integer.parseInt throws
     * NumberFormatException if that extra is absent or not a decimal integer.
     */
    private int selectedIndex;

    private ListView mSearch_more_morelist;

    private ListView mSearch_more_mainlist;

    /**
     * City names in the left list; outside hot-city mode the same position also indexes mCityList,
     * so both lists must stay in the same order.
     */
    private List<String> Clist;

    /**
     * Districts of the currently selected city; it is rebuilt on each left-list tap, and
     * right-list positions index into it.
     */
    private List<String> Dislist;

    /**
     * Not read here; only forwarded to SelectCellActivity.
     */
    private List<String> Prolist;

    /**
     * City name from the launcher, compared with the tapped name to decide whether the name is
     * stored as given or trimmed at "市"; it must be non-null once a row with a non-empty name is
     * tapped.
     */
    private String city;

    private String title;

    private String position;

    private List<RegionModel> mCityList;

    private RegionDao mRegionDao;

    private List<RegionModel> mAreaList;

    SelectCityOneAdapter mainAdapter;

    SelectCityTwoAdapter moreAdapter;

    /**
     * Defaults to 1 when the extra is missing and is passed unchanged to both SearchCellActivity
     * and SelectCellActivity.
     */
    private int requestcode;
    @Override
    public void init() {
        Intent intent = getIntent();
        city = intent.getStringExtra("city");
        title = intent.getStringExtra("Title");
        mRegionDao = new RegionDao(this);
        // Unchecked casts: the sender must put these extras as serializable Lists of the stated
        // element types.
        mCityList = (List<RegionModel>) getIntent().getSerializableExtra("mCityList");
        Clist = (List<String>) getIntent().getSerializableExtra("Clist");
        Prolist = (List<String>) getIntent().getSerializableExtra("Prolist");
        position = intent.getStringExtra("id");
        requestcode = intent.getIntExtra("requestcode",1);
        selectedIndex = Integer.parseInt(position);

    }
    @Override
    public void initView() {
        setContentView(R.layout.activity_selectcity);
        ViewUtils.inject(this);
        BaseActivity.selectActivities.add(this);
        mTitle.setText("选择省市区");
        mArrow.setVisibility(View.VISIBLE);
        mCityTitle.setText(title);
        mSearch_more_mainlist = (ListView) findViewById(R.id.Search_more_mainlist);
        mSearch_more_morelist = (ListView) findViewById(R.id.Search_more_morelist);
        mainAdapter = new SelectCityOneAdapter(this, Clist);
        mSearch_more_mainlist.setAdapter(mainAdapter);
        MainOnItemClick mainclick=new MainOnItemClick();
        SecondOnItemClick secondclick=new SecondOnItemClick();
        mSearch_more_mainlist.setOnItemClickListener(mainclick);
        // Calls the handler directly so the right list is filled and the starting row highlighted
        // before any tap; passing a null view is harmless because the handler never reads it.
        mainclick.onItemClick(mSearch_more_mainlist, null, selectedIndex, 0);
        mSearch_more_morelist.setOnItemClickListener(secondclick);
    }
    @Override
    public void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectDistrictActivity.this.finish();

            }
        });
        mSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                    // Search skips the district step and hands on only requestcode.
                    Intent intent = new Intent(SelectDistrictActivity.this,SearchCellActivity.class);
                    intent.putExtra("requestcode", requestcode);
                    startActivity(intent);

            }

        });
    }
    private class MainOnItemClick implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Log.i("mCityList",mRegionDao+"点击");
            Dislist = new ArrayList<String>();
            // Hot-city mode is chosen by comparing the visible title text with the hot-city label,
            // not by any extra.
            if(mCityTitle.getText().toString().equals("热门城市")){
                List<String[]> ls=new ArrayList<String[]>();

                ls.add(Constants.BEIJINGDIS);
                ls.add(Constants.SHANGHAIDIS);
                ls.add(Constants.GUANGZHOUDIS);
                ls.add(Constants.SHENZHENGDIS);
                ls.add(Constants.WUHANDIS);
                ls.add(Constants.CHANGSHADIS);
                ls.add(Constants.NANJINGDIS);
                ls.add(Constants.HANGZHOUDIS);
                // Index j pairs ls.get(j) with HOTCITY[j], so the add order above must match
                // HOTCITY's order. For example, if the tapped name equals HOTCITY[2], the entries
                // of GUANGZHOUDIS are copied. If no name matches, Dislist stays empty.
                for(int j=0;j<ls.size();j++){
                    if(Clist.get(position).equals(Constants.HOTCITY[j])){
                        for(int k=0;k<ls.get(j).length;k++){
                            Dislist.add(ls.get(j)[k]);
                        }
                    }
                }
            }else{
                // Relies on mCityList position matching Clist position; the region's id selects
                // its county rows from the database.
                long id_city = mCityList.get(position).getId();
                mAreaList = mRegionDao.loadCountyList(id_city);
                for(int i = 0; i<mAreaList.size();i++){
                    Dislist.add(mAreaList.get(i).getName());
                }
            }

            if(!TextUtils.isEmpty(Clist.get(position))){
                // For an unequal name, the text before the first "市" is shown and stored. For
                // example, "武汉市" becomes "武汉".
                if(city.equals(Clist.get(position))){
                    Utils.putValue("cellc", city);
                    mCityTiltle2.setText(city);
                }else{
                    mCityTiltle2.setText(Clist.get(position).split("市")[0]);
                    Utils.putValue("cellc", Clist.get(position).split("市")[0]);
                }
            }else{
                // An empty name stores the "celocation" value under "cell", not "cellc", and
                // leaves the second title unchanged.
                Utils.putValue("cell", Utils.getValue("celocation"));
            }
            initAdapter(Dislist);
            mainAdapter.setSelectItem(position);
            mainAdapter.notifyDataSetChanged();
        }
    }
    /**
     * The forwarded "id" now holds the district index rather than the city index, and "city"
     * carries the possibly trimmed name from mCityTiltle2.
     */
    private class SecondOnItemClick implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int postion,long id) {
            Intent intent = new Intent(SelectDistrictActivity.this,SelectCellActivity.class);
            Utils.putValue("district", Dislist.get(postion));
            intent.putExtra("district", Dislist.get(postion));
            intent.putExtra("requestcode", requestcode);
            intent.putExtra("Clist", (Serializable)Clist);
            intent.putExtra("Prolist", (Serializable)Prolist);
            intent.putExtra("Dislist", (Serializable)Dislist);
            intent.putExtra("id", postion + "");
            intent.putExtra("city", mCityTiltle2.getText().toString());
            intent.putExtra("title", mCityTitle.getText().toString());
            intent.putExtra("mCityList", (Serializable)mCityList);
            startActivity(intent);
        }

    }
    /**
     * A new adapter is created on every call instead of updating the old one's data, so the right
     * list always reflects the list passed in.
     */
    private void initAdapter(List<String> list) {
        moreAdapter = new SelectCityTwoAdapter(this,list);
        mSearch_more_morelist.setAdapter(moreAdapter);
        moreAdapter.notifyDataSetChanged();
    }

}
