/*
 * Builds a home screen: a header holding an ad banner, a notice marquee, shortcut buttons and a
 * top-news list, placed above a pull-to-refresh share list. Network loads for ads, notices, top
 * news, room authorisations, visitor codes and open reports go through protocol classes or pool
 * threads. Their results are copied on the main thread into the lists that the adapters and banner
 * read. A lock SDK object scans for nearby Bluetooth devices and BlueLockPubCB collects them in
 * leDeviceAimList. The open buttons match those devices against MAC/password pairs in Utils
 * storage and ask a second SDK object to open each match.
 */
package com.priratix.society.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.bluelock.imp.BlueLockPubCallBackBase;
import com.dh.bluelock.imp.BlueLockPubImp;
import com.dh.bluelock.imp.OneKeyInterface;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;
import com.google.gson.Gson;
import com.priratix.society.R;
import com.priratix.society.activity.PostDetailActivity;
import com.priratix.society.activity.SelectCityActivity;
import com.priratix.society.activity.SlideshowDetailActivity;
import com.priratix.society.activity.SpeakActivity;
import com.priratix.society.activity.SystemDetailActivity;
import com.priratix.society.activity.TopNewsActivity;
import com.priratix.society.activity.VisitorPassActivity;
import com.priratix.society.adapter.LazyFragmentPagerAdapter;
import com.priratix.society.base.BaseFragment;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.base.LoadingPager;
import com.priratix.society.base.SuperBaseAdapter;
import com.priratix.society.bean.MacBean;
import com.priratix.society.bean.MyHouseBean;
import com.priratix.society.bean.PropertyBean;
import com.priratix.society.bean.RequestBean;
import com.priratix.society.bean.SlideshowBean;
import com.priratix.society.bean.SocietyShareBean;
import com.priratix.society.bean.SystemBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.holder.PropertyHolder;
import com.priratix.society.holder.SocietyShareHolder;
import com.priratix.society.protocol.CommonProtocol;
import com.priratix.society.protocol.PropertyProtocol;
import com.priratix.society.protocol.SlideshowProtocol;
import com.priratix.society.protocol.SystemProtocol3;
import com.priratix.society.utils.GlideImageLoader;
import com.priratix.society.utils.LogUtils;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.priratix.society.view.MyListView;
import com.priratix.society.view.UPMarqueeView;
import com.priratix.society.view.me.maxwin.view.XListView;
import com.priratix.society.view.pers.medusa.circleindicator.widget.CircleIndicator;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click, list-refresh and item-click listener, so every header shortcut is routed
 * through onClick by view id.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener, LazyFragmentPagerAdapter.Laziable {
    private View SuccessView = null;
    private View headview;
    private Banner mBanner;
    private MyListView mLvTopNews;
    /**
     * Holds the last response of either the SaveUserPushMessage or the getVisitorCode request,
     * whichever pool task finished last.
     */
    private RequestBean visitCodeBean;
    /**
     * Raw body of the last load() call; it is kept between calls, so a call whose stream is null
     * re-parses the previous body.
     */
    private String mJsonString;
    private MacBean mac_response;
    private MacBean mRequest;
    private CircleIndicator mIndicator;
    private ViewPager mVp;
    private Button button;
    private Handler mHandler;
    private String mac;
    private String areaFromMac;
    private boolean isLoadMore = false;
    private boolean flag = false;
    /**
     * Image URLs handed to the banner, one per entry of mSslist and in the same order, so a banner
     * position indexes both lists.
     */
    private List<String> mIList = new ArrayList<>();
    private List<View> views = new ArrayList<>();
    /**
     * Ad beans behind the banner; OnBannerClick reads the link and name at the clicked position
     * from here.
     */
    private List<SlideshowBean> mSslist = new ArrayList<>();
    /**
     * Backing list of TopNewsAdapter; it is refilled in place rather than reassigned so the
     * adapter keeps pointing at the data it shows.
     */
    private List<PropertyBean> mList = new ArrayList<>();
    /**
     * Latest result of the top-news protocol load, copied into mList on the main thread.
     */
    private List<PropertyBean> mLoadedTopNews ;
    /**
     * Filled by the SystemProtocol3 callback and then copied into list for the marquee.
     */
    private List<SystemBean> mSystemList = new ArrayList<>();
    private UPMarqueeView mUPMarqueeView;
    private TextView mLocation;
    private TextView mSpeak;
    private TextView mOpenByPhone;
    private TextView mOneClickOpen;
    private TextView mUnlockCar;
    private TextView mVisitorPass;
    private RelativeLayout mTopNewsMore;
    private XListView mLvShare;
    private RelativeLayout mShareMore;
    private ShareAdapter mShareAdapter;
    private TopNewsAdapter mNewsAdapter;
    /**
     * Kept across getAd calls; once set it also decides which load branch getAd takes and is
     * stored as "hId" when ads arrive.
     */
    private String biotope_id;
    private ImageView mCenterIv;
    /**
     * Notices used to build the marquee rows; recreated on each getCenterNews call.
     */
    private List<SystemBean> list;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initHandler must run before initDataCop, which posts a delayed scan message to
        // mHandlerCop; reversing them would post to a null handler.
        initHandler();
        initDataCop();
        initBlueLock();
        // Fetches top news as soon as the fragment is created, before any view exists; the results
        // wait in mList until returnListView binds them.
        getTopNews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected View initEmptyView() {
        return null;
    }


    /**
     * Inflates the page body and a separate header layout, wires the header widgets, sets the
     * location label and binds the lists. The header only becomes visible once initDatas adds it
     * to mLvShare.
     */
    @Override
    public View initSuccessView() {
        LogUtils.e("---------initSuccessView","initSuccessView");
        SuccessView = View.inflate(getContext(), R.layout.fragment_home, null);
        headview = View.inflate(getContext(), R.layout.headview_home, null);
        mLocation = headview.findViewById(R.id.tv_location);
        mBanner = headview.findViewById(R.id.banner);

        // Starts the banner with whatever image URLs mIList holds at this moment; onResume
        // restarts it once a later ad load has filled the list.
        banner();
        mUPMarqueeView = headview.findViewById(R.id.uPMarqueeView);
        mSpeak = headview.findViewById(R.id.tv_speak);
        mOpenByPhone = headview.findViewById(R.id.tv_openbyphone);
        mOneClickOpen = headview.findViewById(R.id.tv_oneclickopen);
        mUnlockCar = headview.findViewById(R.id.tv_unlockcar);
        mVisitorPass = headview.findViewById(R.id.tv_visitorpass);
        mTopNewsMore = headview.findViewById(R.id.rl_topnews);
        mLvTopNews = headview.findViewById(R.id.lv_topnews);
        mCenterIv = SuccessView.findViewById(R.id.iv_centeritem);
        mLvShare = SuccessView.findViewById(R.id.lv_share);

        if (Utils.getValue("uid").equals("null")){

        }

        // Label precedence: the default community name if stored, otherwise the "cell" value when
        // a biotopeId is also stored, otherwise the placeholder. With a biotopeId but an empty
        // "cell", the label keeps its layout text.
        if (mLocation != null) {
            if (!TextUtils.isEmpty(Utils.getValue("default_biotope_name"))) {

                mLocation.setText(Utils.getValue("default_biotope_name"));

            } else {

                if (!TextUtils.isEmpty(Utils.getValue("biotopeId"))){
                    if (!TextUtils.isEmpty(Utils.getValue("cell"))){
                        mLocation.setText(Utils.getValue("cell"));

                    }

                }
                else
                    mLocation.setText("未选择");
            }

        }

        // A guest (uid stored as the string "null") always sees the placeholder, whatever the
        // checks above chose.
        if (Utils.getValue("uid").equals("null")){
            mLocation.setText("未选择");
        }

        //设置数据
        mLvShare.setPullLoadEnable(false);
        // Only pull-to-refresh is enabled; onLoadMore is empty, so the load-more footer stays off.
        mLvShare.setPullRefreshEnable(true);
        mLvShare.setXListViewListener(this);

        initListener();
        //初始化数据
        initDatas();
        /**
         * 点击事件
         */
        mLvTopNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Guests get a toast instead of the detail page; signed-in users open
                // PostDetailActivity with the post id under "pid".
                if (Utils.getValue("uid").equals("null")){
                    UIUtils.toast("游客不能访问");
                }
                else {
                    Intent intent = new Intent(getContext(), PostDetailActivity.class);
                    // position indexes mList directly because this listener sits on mLvTopNews,
                    // which has no header of its own.
                    Log.d("PropertyBean", mList.get(position).getId());
                    intent.putExtra("pid", mList.get(position).getId());
                    startActivity(intent);
                }
            }
        });
        Log.e("mLocation", mLocation.getText().toString());
        // Hands the marquee the rows that setView has appended to views so far.
        mUPMarqueeView.setViews(views);
        return SuccessView;
    }

    /**
     * Inflates one marquee row per notice in list and appends it to views without clearing what is
     * already there. Each row opens SystemDetailActivity with that notice's id.
     */
    private void setView() {
        for (int i = 0; i < list.size(); i++) {
            LinearLayout moreView = (LinearLayout) LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.item_view, null);
            TextView tvTitle = moreView.findViewById(R.id.tv_upm);
            // Title and add time are joined with no separator, e.g. title "Notice" and time
            // "10:00" give "Notice10:00".
            tvTitle.setText(list.get(i).getTitle().toString() + list.get(i).getAdd_time().toString());
            // Copied into a final local so the anonymous listener can capture the row index.
            final int finalI = i;
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), SystemDetailActivity.class);
                    intent.putExtra("id", "" + list.get(finalI).getId());
                    startActivity(intent);
                }
            });
            views.add(moreView);
        }
    }

    /**
     * Feeds mIList to the banner with a 3000 ms delay between slides and Glide for image loading.
     * It also installs a click handler that opens the ad at the clicked position.
     */
    private void banner() {
        if (mIList != null) {
            mBanner.setImages(mIList).setDelayTime(3000).setImageLoader(new GlideImageLoader()).start();//设置图片轮播
            mBanner.setOnBannerListener(new OnBannerListener() {

                @Override
                public void OnBannerClick(int position) {
                    // With no ads loaded a click only toasts; otherwise the ad's link and name are
                    // passed to SlideshowDetailActivity as "url" and "title".
                    if (mSslist != null) {
                        if (mSslist.size() > 0) {
                            Intent intent = new Intent(getActivity(), SlideshowDetailActivity.class);
                            intent.putExtra("url", mSslist.get(position).getAd_link());
                            intent.putExtra("title", mSslist.get(position).getAd_name());
                            getActivity().startActivity(intent);
                        }
                        else {
                            UIUtils.toast("没有内容");
                        }

                    }
                }
            });
        }

    }


    private void initDatas() {

        // The header is added before setAdapter, the order that ListView requires on older Android
        // releases for header views to work.
        mLvShare.addHeaderView(headview);
        returnListView();
        // The share adapter starts with a null data source; its holder draws a fixed item rather
        // than rows from a list.
        mShareAdapter = new ShareAdapter(mLvShare, null);
        mLvShare.setAdapter(mShareAdapter);
    }

    /**
     * Creates the top-news adapter on first use, bound to mList, and later just tells it the
     * contents changed. The same mList object is reused, so a notify is enough after getTopNews
     * refills it.
     */
    private void returnListView() {
        if (mNewsAdapter == null) {
            mNewsAdapter = new TopNewsAdapter(mLvTopNews, mList);
            mLvTopNews.setAdapter(mNewsAdapter);
        } else {
            mNewsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads banner ads and rebuilds mIList from mSslist. Signed-in users with a stored biotopeId
     * send it with ad_type "0"; guests and users without one send no body.
     */
    private void getAd() {
        SlideshowProtocol mProtocol = new SlideshowProtocol();
        RequestParams params = new RequestParams();

        // Each isGuest call that finds a guest posts its own toast, and this method calls it
        // twice.
        if (isGuest() == false) {
            if (TextUtils.isEmpty(Utils.getValue("biotopeId")) == false) {
                if (TextUtils.isEmpty(Utils.getValue("biotopeId")) == false) {
                    if (TextUtils.isEmpty(Utils.getValue("biotopeId"))) {
                        biotope_id = Utils.getValue("default_areaId");
                    } else {
                        biotope_id = Utils.getValue("biotopeId");
                    }
                    params.addBodyParameter("biotope_id", biotope_id);
                    params.addBodyParameter("ad_type", "0");
                }
            }
        }

//广告条URL
        String token = Utils.getToken("getAd");
        String cache_token = Utils.getValue("cache_token");
        // The token is derived per API action ("getAd") by Utils.getToken, while cache_token comes
        // from storage; every request URL in this class is built the same way.
        String url = "https://community.example/index.php?g=Platform&m=API&a=getAd&token=" + token + "&cache_token=" + cache_token;


        try {
            if (isGuest() == false) {
                if (biotope_id != null) {
                    // Taken when biotope_id is set. The callback clears both lists and refills
                    // them, and stores biotope_id as "hId" so onResume can tell that these ads
                    // match the current community.
                    mProtocol.load(url, params, new SlideshowProtocol.Callback() {
                        @Override
                        public void callback(List<SlideshowBean> list) {
                            Utils.putValue("hId", biotope_id);
                            // removeAll on itself empties the list while keeping the same object.
                            mSslist.removeAll(mSslist);
                            if (mIList != null) {
                                mIList.removeAll(mIList);
                            }
                            mSslist.addAll(list);
                            for (int i = 0; i < mSslist.size(); i++) {
                                mIList.add("https://community.example" + mSslist.get(i).getAd_image());
                            }
                        }
                    });
                } else {
                    // Without a biotope_id, mSslist is replaced by whatever load returns, and the
                    // callback appends to that list.
                    mSslist = mProtocol.load(url, null, new SlideshowProtocol.Callback() {
                        @Override
                        public void callback(List<SlideshowBean> list) {
                            mSslist.addAll(list);
                            mIList = new ArrayList<>();
                            for (int i = 0; i < mSslist.size(); i++) {
                                mIList.add("https://community.example" + mSslist.get(i).getAd_image());
                            }
                        }
                    });
                }
            } else {
                mSslist = mProtocol.load(url, null, new SlideshowProtocol.Callback() {
                    @Override
                    public void callback(List<SlideshowBean> list) {
                        mSslist.addAll(list);
                        mIList = new ArrayList<>();
                        for (int i = 0; i < mSslist.size(); i++) {
                            mIList.add("https://community.example" + mSslist.get(i).getAd_image());
                        }
                    }
                });
            }
            // Rebuilds the URL list from mSslist as it stands when load returns; each URL is the
            // site host plus the ad's image path.
            mIList = new ArrayList<>();
            for (int i = 0; i < mSslist.size(); i++) {
                mIList.add("https://community.example" + mSslist.get(i).getAd_image());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests type-1 notices for the user, copies them into list and builds marquee rows from
     * them. list is filled from mSystemList right after load returns, so it holds only what the
     * callback has already delivered by then.
     */
    private void getCenterNews() {
        list = new ArrayList<>();
        SystemProtocol3 systemProtocol = new SystemProtocol3();
        String uid = Utils.getValue("uid");
        String cache_token = Utils.getValue("cache_token");
        String token = Utils.getToken("system_list");
        String url = "https://community.example/index.php?g=Platform&m=API&a=system_list&token=" + token + "&cache_token=" + cache_token;

        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("type", "1");
        // The callback replaces mSystemList's contents in place instead of assigning a new list.
        systemProtocol.load(url, params, new SystemProtocol3.Callback() {
            @Override
            public void callback(List<SystemBean> list) {
                if (mSystemList!=null) {
                    mSystemList.removeAll(mSystemList);
                    mSystemList.addAll(list);
                }
            }
        });

        list.addAll(mSystemList);
        // Rows are appended to views for each entry now in list.
        setView();
        Log.d("SystemBean", "SystemBean" + mSystemList.toString());
        Log.d("SystemBean", "list" + list.toString());
    }

    /**
     * Loads the top news for the stored uid and biotopeId on the calling thread, then posts a task
     * to the main thread. That task refills mList and refreshes the adapter if it exists. Callers
     * run it from lifecycle methods and from pool threads; any load failure is only logged.
     */
    private void getTopNews() {
        mLoadedTopNews = new ArrayList<>();
        PropertyProtocol mProtocol = new PropertyProtocol();
        String uid = Utils.getValue("uid");
        // This local shadows the biotope_id field, so the field used by getAd is left unchanged.
        String biotope_id = Utils.getValue("biotopeId");
        Log.d("getTopNews", biotope_id);
        String token = Utils.getToken("getInfoList");
        String cache_token = Utils.getValue("cache_token");
        String url = "https://community.example/index.php?g=Platform&m=API&a=getInfoList&token=" + token + "&cache_token=" + cache_token;
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("biotope_id", biotope_id);
        Log.e("TopNews.url:", url);
        try {
            Log.i("mIList","getTopNews666666");
            mLoadedTopNews = mProtocol.load(url, params);

            Log.i("mIList","getTopNews7777777");

            Log.i("TopNews.mList:", mLoadedTopNews.size() + "");
            // The loaded list is captured in a final local so the main-thread task copies this
            // call's result even if another call reassigns mLoadedTopNews meanwhile.
            final List<PropertyBean> loaded = mLoadedTopNews;
            UIUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mList == null) {
                        mList.addAll(loaded);
                        Log.i("TopNews.mList:", mList.toString());

                    } else {
                        // Clears and refills the shared list so TopNewsAdapter, which holds this
                        // same object, sees the new rows.
                        mList.removeAll(mList);
                        mList.addAll(loaded);
                        Log.i("TopNews.mList:", mList.toString());

                    }
                    // On the first loads, before initSuccessView, there is no adapter yet; the
                    // data is bound later by returnListView.
                    if (mNewsAdapter != null) {
                        mNewsAdapter.notifyDataSetChanged();
                    }
                }
            });


        } catch (Exception e) {
            Log.i("TopNews.mList:", e.toString());

        }

    }

    @Override
    public void onAttach(Activity activity) {

        // Runs before super.onAttach, so a top-news request starts before onCreate.
        getTopNews();

        super.onAttach(activity);
    }

    /**
     * Called by LoadingPager for the page content. It starts the notice, ad and top-news loads and
     * reports SUCCESS without checking their outcome.
     */
    @Override
    protected LoadingPager.LoadedResult initData() {

        getTopNews();
        getCenterNews();
        getAd();
        getTopNews();
        return LoadingPager.LoadedResult.SUCCESS;
    }

    /**
     * 初始化控件点击监听
     */
    private void initListener() {
        // Each header shortcut shares this fragment as its listener, and onClick tells them apart
        // by view id.
        mLocation.setOnClickListener(this);
        mSpeak.setOnClickListener(this);
        mOpenByPhone.setOnClickListener(this);
        mOneClickOpen.setOnClickListener(this);
        mUnlockCar.setOnClickListener(this);
        mVisitorPass.setOnClickListener(this);
        mTopNewsMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Saves the current "cell" as "celocation" before opening the city picker, so the
            // picker can read the location shown now.
            case R.id.tv_location:
                Intent intent = new Intent(getContext(), SelectCityActivity.class);

                if (!TextUtils.isEmpty(Utils.getValue("cell"))) {
                    Utils.putValue("celocation", Utils.getValue("cell"));
                }

                // The request code travels as an extra; the activity is started with
                // startActivity, so onActivityResult is not fed by this launch.
                intent.putExtra("requestcode", 0);
                startActivity(intent);
                break;
            case R.id.tv_speak:
                // Guests are blocked here; isGuest shows the toast.
                if (!isGuest())
                    startActivity(new Intent(getContext(), SpeakActivity.class));
                break;
            case R.id.tv_openbyphone:
                if (!isGuest()) {
                    // The stored switch is negated and an absent key defaults to true. So only a
                    // stored false yields the "set the switch" toast and stops the open attempt.
                    boolean isOpenByPhone = !Utils.getBooleanValue("isOpenByPhone", true);
                    if (isOpenByPhone == true) {
                        UIUtils.toast("请您设置开关！");
                    } else {
                        // Shows the one-click icon for one second as feedback before the match
                        // loop runs.
                        setCenterItem(R.drawable.open_by_one_click_big);
                        // leDeviceAimList holds devices found by the scan callback. An empty list
                        // means nothing was found yet, which is reported to the server as open
                        // status "0".
                        if (leDeviceAimList.size() > 0) {
                            int matchCount = 0;
                            // Each scanned device is compared with every stored entry "macList0"
                            // to "macList{n-1}", where n is "macListSize". Each match sends report
                            // "1" and an open request that uses the matching "macList_psw" entry.
                            // For example, with 2 devices and 3 stored entries where only entry 1
                            // equals device B's id, there is one report and one open call.
                            for (int i = 0; i < leDeviceAimList.size(); i++) {
                                String fdMac = leDeviceAimList.get(i).getDeviceId();
                                for (int j = 0; j < Utils.getIntValue(getContext(), "macListSize"); j++) {
                                    Log.e("fdMac", fdMac);

                                    String mac = Utils.getValue("macList" + j);
                                    String psw = Utils.getValue("macList_psw" + j);
                                    Log.e("mac----", mac);
                                    // Matching uses the device id, while the scan callback removes
                                    // duplicates by device address.
                                    macMatched = mac.equals(fdMac);
                                    if (macMatched) {
                                        matchCount++;
                                        // Reports success as soon as a match is found, before the
                                        // SDK's open result arrives in openCloseDeviceCallBack.
                                        getopen("1");

                                        blueLockPub.oneKeyOpenDevice(leDeviceAimList.get(i), leDeviceAimList.get(i).getDeviceId(), psw);

                                    }
                                }
                            }

                            // No stored entry matched any scanned device, so the failure is shown
                            // and reported with status "0".
                            if (matchCount == 0) {
                                UIUtils.toast("开门失败！你是否走错小区或者已认证了房屋？");
                                getopen("0");
                            }
                        } else {
                            UIUtils.toast("开门失败！无法寻找到蓝牙门禁！");
                            getopen("0");
                        }
                    }
                }

                break;
            case R.id.tv_oneclickopen:
                if (!isGuest()) {
                    // Same rule as the phone-open case: only a stored false for "isOpenByPhone"
                    // blocks the attempt.
                    boolean isOpenByPhone = !Utils.getBooleanValue("isOpenByPhone", true);
                    if (isOpenByPhone == true) {
                        UIUtils.toast("请您设置开关！");
                    } else {
                        setCenterItem(R.drawable.open_by_one_click_big);
                        if (leDeviceAimList.size() > 0) {
                            int matchCount = 0;
                            for (int i = 0; i < leDeviceAimList.size(); i++) {

                                String fdMac = leDeviceAimList.get(i).getDeviceId();
                                Log.e("fdMac", fdMac);

                                // Same nested match as the phone-open case, logging each device id
                                // once instead of once per stored entry.
                                for (int j = 0; j < Utils.getIntValue(getContext(), "macListSize"); j++) {
                                    String mac = Utils.getValue("macList" + j);
                                    String psw = Utils.getValue("macList_psw" + j);

                                    Log.e("mac", mac);
                                    macMatched = mac.equals(fdMac);
                                    if (macMatched) {
                                        matchCount++;
                                        getopen("1");

                                        blueLockPub.oneKeyOpenDevice(leDeviceAimList.get(i), leDeviceAimList.get(i).getDeviceId(), psw);

                                    }
                                }

                            }
                            // Zero matches over all devices and stored entries means failure,
                            // reported as "0".
                            if (matchCount == 0) {
                                UIUtils.toast("开门失败！你是否走错小区或者已认证了房屋？");
                                getopen("0");
                            }
                        } else {
                            UIUtils.toast("开门失败！无法寻找到蓝牙门禁！");
                            getopen("0");
                        }
                    }
                }

                break;
            case R.id.tv_unlockcar:
                // No action beyond a toast for this shortcut.
                UIUtils.toast("该功能正在建设中...");

                break;
            case R.id.tv_visitorpass:
                if (!isGuest()) {
                    // Builds a visitor code valid today from 09:00 to 23:00 for the default area
                    // and building, stores it with a readable validity text, uploads it and opens
                    // the pass screen.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Date visitDate = new Date();
                    Calendar ca = Calendar.getInstance();
                    mYear = String.valueOf(ca.get(Calendar.YEAR));
                    // Calendar.MONTH is zero-based, so indexes 0 to 8 gain one and a leading zero:
                    // index 2 gives "03", while index 9 gives "10".
                    if (ca.get(Calendar.MONTH) < 9) {
                        mMonth = "0" + String.valueOf((ca.get(Calendar.MONTH) + 1));
                    } else {
                        mMonth = String.valueOf(ca.get(Calendar.MONTH) + 1);
                    }

                    // The day is not zero-padded, e.g. 7 stays "7". SimpleDateFormat's parser
                    // still reads it under "dd" because the "-" separates the fields.
                    mDay = String.valueOf(ca.get(Calendar.DAY_OF_MONTH));
                    try {
                        // Parsing the assembled string yields today at midnight. If parsing fails,
                        // visitDate keeps the current instant from new Date().
                        visitDate = format.parse(mYear + "-" + mMonth + "-" + mDay);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // "09:00" splits into "09" and "00", giving hour 9 and minute 0. Only hour and
                    // minute are set, so seconds and milliseconds carry over from the current
                    // time.
                    Calendar cld = Calendar.getInstance();
                    cld.set(Calendar.HOUR_OF_DAY, Integer.parseInt("09:00".split(":")[0]));
                    cld.set(Calendar.MINUTE, Integer.parseInt("09:00".split(":")[1]));
                    Date startTime = cld.getTime();

                    // The same Calendar is reused and moved to hour 23, minute 0 for the end time;
                    // startTime was already copied out by getTime.
                    cld.set(Calendar.HOUR_OF_DAY, Integer.parseInt("23:00".split(":")[0]));
                    cld.set(Calendar.MINUTE, Integer.parseInt("23:00".split(":")[1]));
                    Date endTime = cld.getTime();
                    // A default area is required. Both "default_areaId" and "default_buildId" must
                    // hold integer strings, since parseInt throws otherwise.
                    if (TextUtils.isEmpty(Utils.getValue("default_areaId")) == false) {
                        String cmTimeSlotCode = ((BlueLockPub) blueLockPub).generateVisitCodeWithDate("", "", Integer.parseInt(Utils.getValue("default_areaId")), Integer.parseInt(Utils.getValue("default_buildId")), visitDate, startTime, endTime);
                        // The stored code is what putVisitCode uploads and what getopen later
                        // reports as temporary_code.
                        Utils.putValue("visitCode", cmTimeSlotCode);
                        Utils.putValue("avaibleTime", "有效时间：" + mYear + "." + mMonth + "." + mDay + "   " + "09:00" + "~" + "23:00");
                        // Uploads the new code before the pass screen opens; the upload runs on a
                        // pool thread, so it may finish after the activity starts.
                        putVisitCode();

                        startActivity(new Intent(getContext(), VisitorPassActivity.class));
                    } else {
                        UIUtils.toast("您当前没有默认房屋");

                    }

                }
                break;
            case R.id.rl_topnews:
                // Only signed-in users can open the full top-news list.
                if (!isGuest()) {
                    startActivity(new Intent(getContext(), TopNewsActivity.class));
                }
                break;
        }
    }

    /**
     * Reports an open attempt to the server with the default room, area and building, the current
     * visit code and the given status ("1" matched, "0" failed). It first re-sends the visit code
     * through putVisitCode. The report itself runs on a pool thread and its reply overwrites
     * visitCodeBean.
     */
    private void getopen(String open_status) {
        putVisitCode();
        String room_id = Utils.getValue("default_roomId");

        String token = Utils.getToken("SaveUserPushMessage");
        String cache_token = Utils.getValue("cache_token");

        String url = "https://community.example/index.php?g=Platform&m=API&a=SaveUserPushMessage&token=" + token + "&cache_token=" + cache_token;
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Utils.getValue("uid"));
        params.addBodyParameter("room_id", room_id);
        params.addBodyParameter("biotope_id", Utils.getValue("default_areaId"));
        params.addBodyParameter("building_id", Utils.getValue("default_buildId"));
        params.addBodyParameter("temporary_code", Utils.getValue("visitCode"));
        params.addBodyParameter("open_status", open_status);

        // url and params are captured by the pool task, so they must stay unchanged after this
        // point.
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                CommonProtocol commonProtocol = new CommonProtocol();
                visitCodeBean = commonProtocol.load(url, params);
            }
        });
    }

    /**
     * A guest is a stored uid equal to the string "null". Each guest result also posts a login
     * toast to the main thread, so the caller needs no message of its own.
     */
    private boolean isGuest() {
        boolean isGuest = false;
        if (Utils.getValue("uid").equals("null")) {
            isGuest = true;
            UIUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UIUtils.toast("游客不能访问,请登录！");
                }
            });

        } else {
            isGuest = false;
        }
        return isGuest;
    }

    @Override
    public void onStop() {
        super.onStop();

    }


    /**
     * 加载下来 刷新数据
     */
    @Override
    public void onRefresh() {
        // Reloads top news off the main thread, then signals handler, which refreshes both
        // adapters and ends the pull animation on the main thread.
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                getTopNews();
                handler.sendMessage(Message.obtain());
            }
        });
        // Shows the time of the previous refresh; the first refresh has preTime 0 and skips this.
        if (preTime != 0) {
            mLvShare.setRefreshTime(refreshData(preTime));
        }
        // Recorded after the label is set, so the next refresh displays this one's time.
        preTime = System.currentTimeMillis();
    }

    /**
     * Formats a millisecond timestamp as hours, minutes and seconds, e.g. 14:05:09.
     */
    private String refreshData(long preTime) {
        String format = "HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(preTime));
    }

    /**
     * Time of the last pull-to-refresh in milliseconds; 0 until the first one.
     */
    private long preTime;//刷新时间
    /**
     * Receives the signal from onRefresh's pool task. It skips all work once the fragment has no
     * activity, since the list views would no longer be shown.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Notifies the share adapter, binds or refreshes top news, then hides the pull
                    // header.
                    mShareAdapter.notifyDataSetChanged();
                    returnListView();
                    mLvShare.stopRefresh();
                }
            });
        }

        ;
    };
    /**
     * 加载更多
     */

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Shows the given drawable in the centre image and hides it again after 1000 ms through a task
     * posted to the same view.
     */
    public void setCenterItem(int ivId) {
        mCenterIv.setVisibility(View.VISIBLE);
        mCenterIv.setImageResource(ivId);
        mCenterIv.postDelayed(new Runnable() {

            @Override
            public void run() {
                mCenterIv.setVisibility(View.GONE);

            }
        }, 1000);
    }

    /**
     * Registers the scan/open callback, which onPause removes, and clears the last open result. It
     * then reloads room data, updates the location label and reloads ads when the stored "hId"
     * does not match the current biotopeId.
     */
    @Override
    public void onResume() {

        blueLockPubCop.addResultCallBack(blueLockCallBackCop);
        // Cleared so a value in "blue_result" can only come from an open attempt made after this
        // resume.
        Utils.putValue("blue_result","");
        getMacCellData();

        Log.e("getAddress11", Utils.getValue("cell"));
        Log.e("getAddress22", Utils.getValue("addressLocation"));
        // With a biotopeId and a "cell" value, the label shows the cell and top news is reloaded
        // off the main thread for it. Without a biotopeId it falls back to the default community
        // name or the placeholder.
        UIUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLocation != null) {
                    if (!TextUtils.isEmpty(Utils.getValue("biotopeId"))) {
                        if (!TextUtils.isEmpty(Utils.getValue("cell"))) {
                            mLocation.setText(Utils.getValue("cell"));

                            Log.e("mLocation", mLocation.getText().toString());
                            // getTopNews does network work, so it runs on a pool thread; the
                            // adapter is then refreshed back on the main thread.
                            ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    getTopNews();
                                    UIUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            returnListView();
                                        }
                                    });
                                }
                            });

                        }
                    } else {
                        if (!TextUtils.isEmpty(Utils.getValue("default_biotope_name"))) {

                            mLocation.setText(Utils.getValue("default_biotope_name"));
                        } else {
                            mLocation.setText("未选择");

                        }


                    }

                    // Guests see the placeholder regardless of the branches above.
                    if (Utils.getValue("uid").equals("null")) {
                        mLocation.setText("未选择");
                    }
                }
            }
        });


        if (Utils.getValue("hId") != null) {
            Log.i("homeMlist", "666666666");

            // Ads are reloaded unless both "hId" and "sId" equal the current biotopeId.
            if (Utils.getValue("hId").equals(Utils.getValue("biotopeId")) && Utils.getValue("sId").equals(Utils.getValue("biotopeId"))) {
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // Waits one second before loading ads on this background thread.
                            Thread.sleep(1000);
                            getAd();
                            UIUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mBanner != null) {
                                        if (mIList != null) {
                                            if (mIList.size() > 0) {
                                                // Restarts the banner only when URLs exist and the
                                                // fragment is still added, because banner() uses
                                                // getActivity() in its click handler.
                                                if (isAdded()) banner();
                                            }
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }

        }


        super.onResume();
    }

    /**
     * Rooms returned by the latest getRoomAuthList request, written from a pool thread.
     */
    private List<MyHouseBean> response;

    /**
     * Requests the user's room authorisations on a pool thread. It stores the first room's
     * community name as "building_name_for_mac", or "test" for a null response. It returns SUCCESS
     * at once, before the request finishes.
     */
    public LoadingPager.LoadedResult getMacCellData() {
        String uid = Utils.getValue("uid");
        //mac请求参数和方法
        String token = Utils.getToken("getRoomAuthList");
        String cache_token = Utils.getValue("cache_token");
        String url = "https://community.example/index.php?g=Platform&m=API&a=getRoomAuthList&token=" + token + "&cache_token=" + cache_token ;

        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        try {
            ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                @Override
                public void run() {
                    CommonProtocol protocol = new CommonProtocol();
                    response = protocol.loadMyHouse(url,params);
                    if(response != null){
                        // Only the first entry is read, so a non-null response is expected to hold
                        // at least one room.
                        Utils.putValue("building_name_for_mac", response.get(0).getBiotope_name());
                        UIUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                    else{
                        Utils.putValue("building_name_for_mac", "test");
                    }
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return LoadingPager.LoadedResult.SUCCESS;

    }

    /**
     * Uploads the stored visit code with the default area and building and the fixed 09:00 to
     * 23:00 window. The request is sent only when UIUtils.net() returns false.
     */
    private void putVisitCode() {
        if (UIUtils.net()) {

        } else {
            String token = Utils.getToken("getVisitorCode");
            String cache_token = Utils.getValue("cache_token");
            String url = "https://community.example/index.php?g=Platform&m=API&a=getVisitorCode&token=" + token + "&cache_token=" + cache_token;

            // The server fields are named "star_time" and "finish_time"; the window sent here is
            // the same one used to generate the code in onClick.
            RequestParams params = new RequestParams();
            params.addBodyParameter("uid", Utils.getValue("uid"));
            params.addBodyParameter("biotope_id", Utils.getValue("default_areaId"));
            params.addBodyParameter("building_id", Utils.getValue("default_buildId"));
            params.addBodyParameter("temporary_code", Utils.getValue("visitCode"));
            params.addBodyParameter("star_time", "09:00");
            params.addBodyParameter("finish_time", "23:00");

            ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        CommonProtocol commonProtocol = new CommonProtocol();
                        visitCodeBean = commonProtocol.load(url, params);

                        // Both branches post empty tasks, so the reply is kept only in
                        // visitCodeBean. Any failure, a null reply included, ends in the empty
                        // catch.
                        if (visitCodeBean.getErr_code().equals("10000")) {
                            UIUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });

                        } else {
                            UIUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }


    private void getDriArea() {

    }

    /**
     * Posts synchronously with xUtils HttpUtils and parses the body into a MacBean with Gson, so
     * it blocks the calling thread. The parsed bean is also kept in mRequest. On an exception the
     * previous mRequest is returned unchanged.
     */
    public MacBean load(String url, RequestParams params) {

        HttpUtils http = new HttpUtils();
        try {
            ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, url, params);


            if (responseStream != null) {
                mJsonString = responseStream.readString();

            } else {
                // A null stream only toasts; parsing then runs on the body left from the previous
                // call, or on null.
                Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
            }

            mRequest = parse(mJsonString);

        } catch (Exception e) {

            e.printStackTrace();

        }
        return mRequest;
    }

    /**
     * Gson returns null for a null input string, so parsing before any body arrives yields null.
     */
    private MacBean parse(String result) {
        Gson gson = new Gson();
        return gson.fromJson(result, MacBean.class);
    }


    //*******回调函数设置******/
    private BlueLockPubImp blueLockPubCop;
    private final String TAG = "DeviceListActivity";
    private boolean isScanIbeacon;
    /**
     * Devices found by scanning, kept free of duplicate addresses. They are added in main-thread
     * tasks, the same thread onClick reads them on.
     */
    private List<LEDevice> leDeviceAimList = new ArrayList<>();

    /*蓝牙扫描回调接口*/
    public class BlueLockPubCB extends BlueLockPubCallBackBase {

        /**
         * Called by the SDK for each device found. The insert is posted to the main thread so
         * additions and onClick's reads of leDeviceAimList never overlap.
         */
        @Override
        public void scanDeviceCallBack(final LEDevice ledevice, int result, int rssi) {

            UIUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    try {

                        Log.e("MAC----", ledevice.getDeviceId());
                        boolean isHave = false;
                        // A linear search by device address; a device seen again is ignored.
                        for (int i = 0; i < leDeviceAimList.size(); i++) {
                            if (leDeviceAimList.get(i).getDeviceAddr().equals(ledevice.getDeviceAddr())) {
                                isHave = true;
                            }
                        }
                        if (!isHave) {

                            leDeviceAimList.add(ledevice);

                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            });
        }

        @Override
        public void scanDeviceEndCallBack(int result) {

        }

        @Override
        public void connectDeviceCallBack(int result, int status) {

        }

        @Override
        public void disconnectDeviceCallBack(int result, int status) {

        }

        @Override
        public void connectingDeviceCallBack(int result) {
            showToast("onConnectingDevice");


        }

        /**
         * Receives the result of an open request. The result is stored as text under
         * "blue_result", and 0 is the value treated as success and toasted. params[0] is logged,
         * so at least one extra parameter is expected.
         */
        @Override
        public void openCloseDeviceCallBack(int result, int battery, String... params) {
            Log.e("openCloseDeviceCallBack", result + "-" + battery + "-" + params[0]);
            Utils.putValue("blue_result",""+result);
            if (result == 0) {

                UIUtils.toast("已开门成功！");


            }
        }
    }

    private void initHandler() {
        // The only message handled is MST_WHAT_START_SCAN_DEVICE, sent once by initDataCop after a
        // 500 ms delay; any other message is ignored.
        mHandlerCop = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MST_WHAT_START_SCAN_DEVICE:

                        // Chooses between the beacon scan and the plain device scan, both with the
                        // argument 10000.
                        if (isScanIbeacon) {
                            ((BlueLockPub) blueLockPubCop).scanBeaconDevice(10000, isScanIbeacon);
                            Log.e(TAG, "isScanIbeacon: " + isScanIbeacon);
                        } else {

                            blueLockPubCop.scanDevice(10000);
                        }
                        break;

                    default:
                        break;
                }
            }

        };
    }

    //*************************公共功能函数*****************************//

    private BlueLockPubCB blueLockCallBackCop;
    private Handler mHandlerCop;
    /**
     * Message code that starts a scan on mHandlerCop.
     */
    private final int MST_WHAT_START_SCAN_DEVICE = 0x01;

    //初始化 对象
    private void initBlueLock() {
        //获取蓝牙门禁管理类
        blueLockPub = BlueLockPub.bleLockInit(getContext());
        //蓝牙初始化的函数(只需要初始化一次就可以)
        int result = ((BlueLockPub) blueLockPub).bleInit(getContext());
        //设置模式
        ((BlueLockPub) blueLockPub).setLockMode(2, null, false);
        //蓝牙没有打开的话请求打开
        if (-5 == result) {
            // Reached when bleInit returns -5; the system dialog asks the user to turn Bluetooth
            // on.
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(intent);

        }
    }

    //用于监听刷门禁时是否有信号返回
    private void initDataCop() {
        // Gets the SDK object used for scanning and result callbacks, separate from blueLockPub,
        // which sends open requests and builds visit codes.
        blueLockPubCop = BlueLockPub.bleLockInit(getContext()
        );
        // The scan is started 500 ms later through mHandlerCop, which is why initHandler has to
        // run first.
        mHandlerCop.sendEmptyMessageDelayed(MST_WHAT_START_SCAN_DEVICE, 500);
        // The callback object is created here but only registered with the SDK in onResume.
        blueLockCallBackCop = new BlueLockPubCB();
        //设置模式
        blueLockPubCop.setLockMode(2, null, false);


    }

    /**
     * Stops the scan started in initDataCop and drops pending refresh messages, so handleMessage
     * does not run after destruction.
     */
    @Override
    public void onDestroy() {

        //停止扫描蓝牙门禁
        blueLockPubCop.stopScanDevice();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Pairs with the registration in onResume, so scan and open callbacks only reach this fragment
     * while it is resumed.
     */
    @Override
    public void onPause() {
        blueLockPubCop.removeResultCallBack(blueLockCallBackCop);
        super.onPause();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * SDK object used for opening devices and generating visit codes; it is cast to BlueLockPub
     * for the calls not in OneKeyInterface.
     */
    public OneKeyInterface blueLockPub;
    private String mDay;
    private String mMonth;
    private String mYear;
    /**
     * Result of the last MAC comparison in the open loops; each comparison overwrites it.
     */
    private boolean macMatched;

    private void showToast(String toastTxt) {
        UIUtils.toast(toastTxt);
    }

    private ProgressDialog progressDialog;

    /**
     * Creates the dialog on first use, keeps it for later calls, and blocks dismissal by touches
     * outside it.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("开门中...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    /**
     * Safe to call before any dialog exists; it then does nothing.
     */
    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * Adapter for the header's top-news list; every row is drawn by a PropertyHolder from the
     * PropertyBean at that position.
     */
    private class TopNewsAdapter extends SuperBaseAdapter<PropertyBean> {

        public TopNewsAdapter(AbsListView absListView, List<PropertyBean> dataSource) {
            super(absListView, dataSource);
        }

        @Override
        public BaseHolder<PropertyBean> getSpecialHolder() {
            return new PropertyHolder();
        }
    }

    /**
     * Adapter for the share list. Its holders are prepared by the adapter itself rather than
     * filled from a data source.
     */
    private class ShareAdapter extends SuperBaseAdapter<SocietyShareBean> {
        //adapter绘制的数据集合
        public ShareAdapter(AbsListView absListView, List<SocietyShareBean> dataSource) {
            super(absListView, dataSource);
        }

        @Override
        public BaseHolder<SocietyShareBean> getSpecialHolder() {
            // Each holder is prepared with type 0 and null data and then drawn with null, so every
            // row comes out the same.
            SocietyShareHolder societyHolder = new SocietyShareHolder();
            //运算数据
            societyHolder.operateItem(getContext(), 0, null, null);
            //绘图
            societyHolder.refreshHolderView(null);
            return societyHolder;
        }

        /**
         * Returns the fragment's context, which is null while the fragment is detached.
         */
        @Override
        public Context getContext() {
            return HomeFragment.this.getContext();
        }
    }

}
