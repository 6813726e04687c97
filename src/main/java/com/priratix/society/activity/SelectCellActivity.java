/*
 * Lets the user pick a residential compound (小区) for a chosen city and district, and records the
 * choice in key-value storage through Utils. init reads the district list, the city, the heading
 * and a start index from the launching Intent. initView fills the left ListView with districts and
 * simulates a click on the start index. That click stores the district and calls getCell, which
 * posts to the getBiotopeList endpoint on a pool thread and then, on the UI thread, refills mList
 * and the parallel name list CellList shown on the right. Clicking a compound stores it; with
 * requestcode 0, getDriList fetches door devices before selectexit, otherwise selectexit follows
 * at once.
 */
package com.priratix.society.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.adapter.SelectCityOneAdapter;
import com.priratix.society.adapter.SelectCityTwoAdapter;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.base.SuperBaseAdapter;
import com.priratix.society.bean.CellListBean;
import com.priratix.society.bean.DoorDriveListBean;
import com.priratix.society.bean.RegionModel;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.holder.SelectCellHolder;
import com.priratix.society.protocol.MacListProtocol;
import com.priratix.society.protocol.SelectCellProtocol;
import com.priratix.society.utils.LogUtils;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择小区
 */
public class SelectCellActivity extends BaseActivity {
    @ViewInject(R.id.iv_backout)
    private ImageView mBack;// 返回按钮

    @ViewInject(R.id.tv_title)
    private TextView mTitle;// title

    @ViewInject(R.id.tv_search)
    private TextView mSearch;// 搜索

    @ViewInject(R.id.tv_celltitle)
    private TextView mCellTiltle;// 小区title

    @ViewInject(R.id.tv_citytitle)
    private TextView mCityTitle;// 城市title

    @ViewInject(R.id.tv_citytitle2)
    private TextView mCityTiltle2;// 城市title

    @ViewInject(R.id.tv_arrow)
    private TextView mArrow;//向下的箭头

    @ViewInject(R.id.tv_arrow2)
    private TextView mArrow2;//向下的箭头

    private ListView mSearch_more_morelist;

    private ListView mSearch_more_mainlist;


    private SelectCellMainAdapter mCellAdapter;// listview中Adapter
    /**
     * Compound beans from the latest getCell response. Entry i matches entry i of CellList, and
     * SecondOnItemClick relies on this to read the id behind a clicked name.
     */
    private List<CellListBean> mList = new ArrayList<>();
    private List<CellListBean> mClist;
    private List<String> Clist;
    private List<String> Dislist;
    private List<String> Prolist;
    private String district;
    private String cityTitle;
    private String title;
    public String[] arrList;
    private String[] cellList;
    private List<RegionModel> mCityList;
    private String[] strings = new String[10];
    /**
     * Names shown by moreAdapter. initView gives this exact list object to the adapter, so getCell
     * clears and refills it in place; assigning a new list would leave the adapter showing the old
     * one.
     */
    private List<String> CellList = new ArrayList<>();
    private String position;
    /**
     * Row of Dislist that is selected on start, parsed from the "id" extra.
     */
    private int selectedIndex;
    /**
     * 0 sends the choice through getDriList. Any other value, including the default 1 used when
     * the extra is absent, stores build_select_biotopId instead.
     */
    private int requestcode;

    @Override
    public void init() {
        Log.i("TAG", "________init___________");
        Intent intent = getIntent();
        district = intent.getStringExtra("district");
        cityTitle = intent.getStringExtra("city");
        title = intent.getStringExtra("title");
        position = intent.getStringExtra("id");
        // The "id" extra must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException on null or other text. It must also be a valid Dislist index,
        // because initView clicks that row.
        selectedIndex = Integer.parseInt(position);
        mCityList = (List<RegionModel>) getIntent().getSerializableExtra("mCityList");
        Clist = (List<String>) getIntent().getSerializableExtra("Clist");
        Prolist = (List<String>) getIntent().getSerializableExtra("Prolist");
        Dislist = (List<String>) getIntent().getSerializableExtra("Dislist");
        requestcode=intent.getIntExtra("requestcode", 1);
        Log.i("TAG", "________initEND___________");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_selectcity);
        ViewUtils.inject(this);
        selectActivities.add(this);
        mTitle.setText("选择省市区");
        mArrow.setVisibility(View.VISIBLE);
        mArrow2.setVisibility(View.VISIBLE);
        // The city extra goes to the second heading and the title extra to the first.
        // MainOnItemClick compares the first heading with "热门城市" to decide how the district is
        // stored.
        mCityTiltle2.setText(cityTitle);
        mCityTitle.setText(title);
        mSearch_more_mainlist = (ListView) findViewById(R.id.Search_more_mainlist);
        mSearch_more_morelist = (ListView) findViewById(R.id.Search_more_morelist);
        mainAdapter=new SelectCityOneAdapter(SelectCellActivity.this,Dislist);
        mSearch_more_mainlist.setAdapter(mainAdapter);
            CellList=new ArrayList<>();
        moreAdapter = new SelectCityTwoAdapter(SelectCellActivity.this, CellList);
        mSearch_more_morelist.setAdapter(moreAdapter);
        MainOnItemClick mainclick = new MainOnItemClick();
        SecondOnItemClick secondclick = new SecondOnItemClick();
        mSearch_more_mainlist.setOnItemClickListener(mainclick);
        // Calling the listener directly, with a null view and id 0, selects the preselected
        // district, stores it and starts getCell, so the right list fills without any user input.
        mainclick.onItemClick(mSearch_more_mainlist,null,selectedIndex,0);
        mSearch_more_morelist.setOnItemClickListener(secondclick);
    }

    SelectCityOneAdapter mainAdapter;
    SelectCityTwoAdapter moreAdapter;

    private void returnListView() {
        if (mCellAdapter == null) {
            mCellAdapter = new SelectCellMainAdapter(mSearch_more_morelist, mList);
            mSearch_more_morelist.setAdapter(mCellAdapter);
        } else {
            mCellAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 主侧ListView和Holder
     */
    private class SelectCellMainAdapter extends SuperBaseAdapter<CellListBean> {

        public SelectCellMainAdapter(AbsListView absListView, List<CellListBean> dataSource) {
            super(absListView, dataSource);
        }

        @Override
        public BaseHolder getSpecialHolder() {
            return new SelectCellHolder();
        }

    }

    private void returnListView1() {
        if (mCellAdapter == null) {
            mCellAdapter = new SelectCellMainAdapter(mSearch_more_morelist, mList);
            mSearch_more_morelist.setAdapter(mCellAdapter);
        } else {
            mCellAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 主侧ListView点击事件
     */
    private class MainOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The heading sets the stored form. Under "热门城市" the district text is stored
            // unchanged; otherwise only the part before the first "区" is kept, e.g. "朝阳区" becomes
            // "朝阳".
            if (mCityTitle.getText().toString().equals("热门城市")) {
                // When UIUtils.net() returns true, the click is dropped entirely: nothing is
                // stored, no request is sent and the highlight does not move.
                if (UIUtils.net())
                    return;
                if(Dislist.get(position)!=null){
                    Utils.putValue("district",Dislist.get(position));
                }
                // The put above has to come first, because getCell reads "district" back from
                // Utils rather than taking it as an argument.
                getCell(position);
            } else {
                if(UIUtils.net())
                    return;
                if(Dislist.get(position)!=null){
                    Utils.putValue("district",Dislist.get(position).split("区")[0]);
                }
                getCell(position);
            }
            // For a non-empty district, the heading shows it and cellq becomes the value stored
            // under "cellc" followed by the district up to its first "区". An empty district
            // instead resets "cell" to the stored "celocation" value.
            if(!TextUtils.isEmpty(Dislist.get(position))){
                //包含区的处理
                if(district.equals(Dislist.get(position))){
                    Utils.putValue("cellq",Utils.getValue("cellc")+district.split("区")[0]);
                    mCellTiltle.setText(district);

                }else{
                    mCellTiltle.setText(Dislist.get(position));
                    Utils.putValue("cellq",Utils.getValue("cellc")+Dislist.get(position).split("区")[0]);
                }
            }else{
                    //如果这个区为空则给cell赋值为定位的值
                    Utils.putValue("cell", Utils.getValue("celocation"));
                }
            // The clicked row becomes the adapter's selected item, and notifyDataSetChanged
            // redraws the left list with that selection.
            mainAdapter.setSelectItem(position);
            mainAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 次侧ListView点击事件
     */
    private class SecondOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getCell fills CellList and mList together, so the same position addresses both the
            // name here and the bean below. An empty name falls back to the stored "celocation"
            // value.
            if (TextUtils.isEmpty(CellList.get(position))) {
                Utils.putValue("cell", Utils.getValue("celocation"));
            } else {
                Utils.putValue("cell", CellList.get(position));
            }
            Utils.getValue(mList.get(position).getName());
            // With requestcode 0 the compound id is stored as biotopeId, and it must be stored
            // before getDriList, which reads it back from Utils. Otherwise the id goes under
            // build_select_biotopId and selectexit is called with no further request.
            if(requestcode==0){
                Utils.putValue("biotopeId", mList.get(position).getId());
                getDriList();
            }else{
                Utils.putValue("build_select_biotopId", mList.get(position).getId());
                selectexit();
            }
        }
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
    }

    /**
     * 初始化监听
     */
    @Override
    public void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectCellActivity.this, SearchCellActivity.class);
                intent.putExtra("requestcode",requestcode);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        Log.i("TAG", "--------initAdapter-------");
        Log.i("TAG", "--------initAdapterEND-------");
    }
    /**
     * 获取小区数据
     */
    private synchronized void getCell(int position) {
        // The request body carries uid, the city heading from the Intent and the district that
        // MainOnItemClick just stored. synchronized covers only building and queuing the request;
        // the download itself runs later on the pool thread.
        String uid = Utils.getValue("uid");
        String city = cityTitle;
        String district = Utils.getValue("district");
        // A token is computed for the action name and sent in the query string along with the
        // cached cache_token.
        String token = Utils.getToken("getBiotopeList");
        String cache_token = Utils.getValue("cache_token");
        String url = "https://service.example/index.php?g=Platform&m=API&" + "a=getBiotopeList" + "&token=" + token + "&cache_token=" + cache_token;
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("city", city);
        params.addBodyParameter("district",  district);
        Log.e("SelectCell.url:", url);
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                //联网代码部分
                SelectCellProtocol mProtocol = new SelectCellProtocol();
                // load blocks on the pool thread. The lists and the adapter are touched only
                // inside runOnUiThread, which keeps adapter data changes on the main thread.
                final List<CellListBean> list = mProtocol.load(url, params);
                Log.e("district:",district);
                // A null response and an empty one both take the else branch. There, mList becomes
                // a new empty list, the names are cleared and a "没有小区" toast is shown, so the
                // previous district's compounds do not stay on screen.
                if (list != null && list.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // mList is replaced while CellList is refilled in place, which keeps
                            // the two index-aligned; e.g. three beans give names at CellList
                            // positions 0 to 2.
                            mList = list;
                            CellList.clear();
                            for (int i = 0; i < mList.size(); i++) {
                                CellList.add(mList.get(i).getName());
                            }
                            moreAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mList = new ArrayList<CellListBean>();
                            CellList.clear();
                            moreAdapter.notifyDataSetChanged();
                            UIUtils.toast("没有小区");
                        }
                    });
                }
            }
        });
    }

    /**
     * 门禁列表
     */
    private void getDriList() {
        // biotopeId must already have been stored by SecondOnItemClick. It is read back here and
        // sent as biotope_id together with uid.
        String cache_token = Utils.getValue("cache_token");
        final String biotope_id = Utils.getValue("biotopeId");
        final String uid=Utils.getValue("uid");
        String token = Utils.getToken("getDeviceMac");
        final String url = "https://service.example/index.php?g=Platform&m=API&" + "a=getDeviceMac" + "&token=" + token + "&cache_token=" + cache_token;
        final RequestParams params = new RequestParams();
        LogUtils.e("asd", biotope_id+"-"+uid);
        params.addBodyParameter("biotope_id", biotope_id);
        params.addBodyParameter("uid",uid);
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                MacListProtocol macListProtocol = new MacListProtocol();
                DoorDriveListBean doorDriveListBean = macListProtocol.load(url, params);
                // A null result stores nothing and skips selectexit, so the screen stays open.
                if(doorDriveListBean!=null){
                    // Success needs err_code "10000" and a non-null result. Device i is stored
                    // under "macList"+i and "macList_psw"+i, and macListSize holds the count; e.g.
                    // two devices give macList0, macList1, macList_psw0, macList_psw1 and a size
                    // of 2. Entries left by an earlier, longer list are not removed here.
                    if (doorDriveListBean.getErr_code().equals("10000") && doorDriveListBean.getResult()!=null) {
                        if(doorDriveListBean.getResult().size()==0){
                            Utils.putIntValue(SelectCellActivity.this,"macListSize",0);
                        }
						for(int i=0;i<doorDriveListBean.getResult().size();i++){
							Utils.putIntValue(SelectCellActivity.this, "macListSize",doorDriveListBean.getResult().size());
							Utils.putValue("macList"+i,doorDriveListBean.getResult().get(i).getDevice_id());
							Utils.putValue("macList_psw"+i,doorDriveListBean.getResult().get(i).getPassword());
						}
                    }else{
                        // Any other code, or a null result list, records zero devices.
                        Utils.putIntValue(SelectCellActivity.this,"macListSize",0);
                    }
                    // selectexit is called here on the pool thread, not through runOnUiThread.
                    selectexit();
                }
            }
        });

    }
}
