/*
 * Shows the home grid of property-service shortcuts, opens Bluetooth door locks and issues visitor
 * codes. On each resume it sets up two lock-library instances. The one in blueLockPubCop scans for
 * devices after a 500 ms delay, and its callback collects the devices it finds into
 * leDeviceAimList. The one in blueLockPub opens doors and generates visitor codes. The open-door
 * clicks compare scanned device IDs with the MAC list stored under the keys macList0, macList1 and
 * so on (macListSize entries). Each match is opened with its stored password, and the outcome is
 * reported to the server on a pool thread. Most state is shared through the Utils key-value store,
 * and guest users are recognised by the stored uid being the literal string "null".
 */
package com.priratix.society.fragment;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.bluelock.imp.BlueLockPubCallBackBase;
import com.dh.bluelock.imp.BlueLockPubImp;
import com.dh.bluelock.imp.OneKeyInterface;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;
import com.google.gson.Gson;
import com.priratix.society.R;
import com.priratix.society.activity.AuthorizationActivity;
import com.priratix.society.activity.BillActivity;
import com.priratix.society.activity.HelpActivity;
import com.priratix.society.activity.MyCarActivity;
import com.priratix.society.activity.MyHouseActivity;
import com.priratix.society.activity.ParkLeftActivity;
import com.priratix.society.activity.RepairActivity;
import com.priratix.society.activity.ReportActivity;
import com.priratix.society.activity.SelectCityActivity;
import com.priratix.society.activity.SpeakActivity;
import com.priratix.society.activity.TopNewsActivity;
import com.priratix.society.activity.VisitorPassActivity;
import com.priratix.society.adapter.LazyFragmentPagerAdapter;
import com.priratix.society.base.BaseFragment;
import com.priratix.society.base.LoadingPager;
import com.priratix.society.bean.MacBean;
import com.priratix.society.bean.MyHouseBean;
import com.priratix.society.bean.RequestBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.CommonProtocol;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class KeeperFragemt extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, LazyFragmentPagerAdapter.Laziable {

    private TextView mLocation, mOneClickOpen;
    private boolean flag = false;
    private ImageView mCenterIv;
    private Handler mHandlerCop;
    private String mac;
    /**
     * Library instance used for opening doors and for generating visitor codes; it is cast to
     * BlueLockPub where a call needs the concrete class. It is replaced on every resume by
     * initBlueLock.
     */
    public OneKeyInterface blueLockPub;
    private ProgressDialog progressDialog;
    /**
     * Second library instance, used only for scanning and for registering the result callback; it
     * is replaced on every resume by initDataCop.
     */
    private BlueLockPubImp blueLockPubCop;
    private BlueLockPubCB blueLockCallBackCop;
    /**
     * Written from pool threads by both getopen and putVisitCode, so it holds whichever response
     * finished last.
     */
    private RequestBean visitCodeBean;
    /**
     * Kept between calls to load, so a call that gets no response stream parses the previous JSON
     * again.
     */
    private String mJsonString;
    private MacBean mRequest;
    private String mYear;
    private String mMonth;
    private String mDay;
    /**
     * Holds only the result of the most recent MAC comparison, because each inner loop iteration
     * overwrites it.
     */
    private boolean macMatched;
    private Button button;
    /**
     * Not assigned anywhere in this class, so it stays false and the handler always takes the
     * plain scanDevice branch.
     */
    private boolean isScanIbeacon;
    private MacBean mac_response;
    private String areaFromMac;
    private List<MyHouseBean> response;
    /**
     * Devices reported by the scan, with no duplicate addresses. Nothing in this class clears the
     * list, so entries persist across resumes.
     */
    private List<LEDevice> leDeviceAimList = new ArrayList<>();
    private final String TAG = "DeviceListActivity";
    /**
     * Message code that the handler in initHandler turns into a scan request.
     */
    private final int MST_WHAT_START_SCAN_DEVICE = 1;
    private TextView mMycar;
    private TextView mSpeak;
    private TextView mMyhouse;
    private TextView mParkLeft;
    private TextView mTopnews;
    private TextView mPayment;
    private TextView mRepair;
    private TextView mReport;
    private TextView mVisitorPass;
    private TextView mHelp;
    private TextView mOpenByPhone;
    private TextView mUnlockCar;
    private TextView mApply2Open;
    private TextView mAuthorization;


    /**
     * Supplies no empty-state view, since initData never reports an empty result.
     */
    @Override
    protected View initEmptyView() {
        return null;
    }

    /**
     * Inflates the shortcut layout, binds every shortcut view, sets the location label from stored
     * values, and then registers this fragment as their click listener.
     */
    @Override
    public View initSuccessView() {
        View view = View.inflate(getContext(), R.layout.fragment_keeper, null);
        mLocation = view.findViewById(R.id.tv_location);
        mSpeak = view.findViewById(R.id.tv_speak);
        mOpenByPhone = view.findViewById(R.id.tv_openbyphone);
        mOneClickOpen = view.findViewById(R.id.tv_oneclickopen);
        mUnlockCar = view.findViewById(R.id.tv_unlockcar);
        mVisitorPass = view.findViewById(R.id.tv_visitorpass);
        mApply2Open = view.findViewById(R.id.tv_apply2open);
        mMyhouse = view.findViewById(R.id.tv_myhouse);
        mMycar = view.findViewById(R.id.tv_mycar);
        mParkLeft = view.findViewById(R.id.tv_parkleft);
        mHelp = view.findViewById(R.id.tv_help);
        mTopnews = view.findViewById(R.id.tv_topnews);
        mPayment = view.findViewById(R.id.tv_payment);
        mRepair = view.findViewById(R.id.tv_repair);
        mReport = view.findViewById(R.id.tv_report);
        mCenterIv = view.findViewById(R.id.iv_centeritem);
        mAuthorization = view.findViewById(R.id.tv_authorization);

        // Label precedence: if biotopeId is set, the stored cell name is shown (and the text is
        // left as inflated when cell is empty). Otherwise default_biotope_name is shown, or "未选择"
        // if that is empty too. For example, an empty biotopeId with default_biotope_name set
        // shows that name.
        if (mLocation != null) {
            if (!TextUtils.isEmpty(Utils.getValue("biotopeId"))) {
                if (!TextUtils.isEmpty(Utils.getValue("cell"))) {
                    mLocation.setText(Utils.getValue("cell"));
                }
            } else {
                if (!TextUtils.isEmpty(Utils.getValue("default_biotope_name"))) {
                    mLocation.setText(Utils.getValue("default_biotope_name"));
                } else {
                    mLocation.setText("未选择");
                }
            }


            // A guest, marked by uid being the literal string "null", always sees "未选择", whatever
            // the checks above chose.
            if (Utils.getValue("uid").equals("null")) {
                mLocation.setText("未选择");
            }
        }
        // Must run after all the findViewById calls, because it dereferences each bound view.
        initListener();
        return view;
    }

    private void initListener() {
        mLocation.setOnClickListener(this);
        mSpeak.setOnClickListener(this);
        mOpenByPhone.setOnClickListener(this);
        mOneClickOpen.setOnClickListener(this);
        mUnlockCar.setOnClickListener(this);
        mVisitorPass.setOnClickListener(this);
        mApply2Open.setOnClickListener(this);
        mMyhouse.setOnClickListener(this);
        mMycar.setOnClickListener(this);
        mParkLeft.setOnClickListener(this);
        mHelp.setOnClickListener(this);
        mTopnews.setOnClickListener(this);
        mPayment.setOnClickListener(this);
        mRepair.setOnClickListener(this);
        mReport.setOnClickListener(this);
        mAuthorization.setOnClickListener(this);
    }

    /**
     * Nothing is loaded here; stored values are read directly, and network calls start from
     * onResume and from the click handlers.
     */
    @Override
    protected LoadingPager.LoadedResult initData() {

        return LoadingPager.LoadedResult.SUCCESS;
    }

    /**
     * Dispatches on the clicked view's id. Most entries first pass isGuestUser, which already
     * shows its own toast, so guests get no further message.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_location:
                Intent selectIntent = new Intent(getContext(), SelectCityActivity.class);
                // The current cell name is copied to celocation before the selector opens; if cell
                // is empty, celocation keeps its earlier value.
                selectIntent.putExtra("requestcode", 0);
                if (!TextUtils.isEmpty(Utils.getValue("cell"))) {
                    Utils.putValue("celocation", Utils.getValue("cell"));
                }
                startActivity(selectIntent);
                break;
            case R.id.tv_authorization:
                // Only users whose stored identity is exactly "0" may open the authorization
                // screen; everyone else gets a no-permission toast.
                if (!isGuestUser()) {
                    String identity = Utils.getValue("identity");
                    if (identity.equals("0")) {
                        startActivity(new Intent(getContext(), AuthorizationActivity.class));
                    } else {
                        Toast.makeText(UIUtils.getContext(), "您没有权限", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tv_speak:
                if (!isGuestUser()) {
                    // An unset isSpeak switch reads as true, so the screen opens unless the user
                    // has turned it off.
                    boolean isOpened = Utils.getBooleanValue("isSpeak", true);
                    if (!isOpened) {
                        UIUtils.toast("请您设置开关！");
                    } else {
                        startActivity(new Intent(getContext(), SpeakActivity.class));
                    }
                }
                break;
            case R.id.tv_openbyphone:
                if (!isGuestUser()) {
                    boolean isOpened = Utils.getBooleanValue("isOpenByPhone", true);
                    if (!isOpened) {
                        UIUtils.toast("请您设置开关！");
                    } else {
                        // Flashes the large one-click icon for one second before the unlock
                        // attempt.
                        setCenterItem(R.drawable.open_by_one_click_big);


                        // With nothing scanned yet, the attempt fails at once and status "0" is
                        // reported through getopen.
                        if (leDeviceAimList.size() <= 0) {
                            UIUtils.toast("开门失败！无法寻找到蓝牙门禁！");
                            getopen("0");
                        } else {
                            // Every scanned device is compared with every stored entry macList{j},
                            // and each match is opened with its password macList_psw{j}. For
                            // example, with scanned devices A and B and a stored list of three
                            // where macList0 equals B's ID, only B is opened, using macList_psw0.
                            // getopen("1") is sent once per match. macListSize is read again on
                            // every inner iteration.
                            int matchCount = 0;
                            for (int i = 0; i < leDeviceAimList.size(); i++) {
                                String fdMac = leDeviceAimList.get(i).getDeviceId();
                                Log.e("fdMac", fdMac);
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


                            // Status "0" is reported only when no scanned device matched any
                            // stored MAC.
                            if (matchCount == 0) {
                                UIUtils.toast("开门失败！你是否走错小区或者已认证了房屋？");
                                getopen("0");
                            }
                        }
                    }
                }
                break;
            case R.id.tv_oneclickopen:
                if (!isGuestUser()) {
                    boolean isOpened = Utils.getBooleanValue("isOpenByPhone", true);
                    if (!isOpened) {
                        UIUtils.toast("请您设置开关！");
                    } else {
                        // Same matching flow as tv_openbyphone, gated by the same isOpenByPhone
                        // switch.
                        setCenterItem(R.drawable.open_by_one_click_big);


                        if (leDeviceAimList.size() <= 0) {
                            UIUtils.toast("开门失败！无法寻找到蓝牙门禁！");
                            getopen("0");
                        } else {
                            int matchCount = 0;
                            for (int i = 0; i < leDeviceAimList.size(); i++) {
                                String fdMac = leDeviceAimList.get(i).getDeviceId();
                                Log.e("fdMac", fdMac);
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


                            if (matchCount == 0) {
                                UIUtils.toast("开门失败！你是否走错小区或者已认证了房屋？");
                                getopen("0");
                            }
                        }
                    }
                }
                break;
            case R.id.tv_unlockcar:
                UIUtils.toast("该功能正在建设中...");
                break;
            /**
             *设置访客码
             *
             */
            case R.id.tv_visitorpass:
                // Builds a visitor code for today, valid from 09:00 to 23:00, stores it, sends it
                // to the server and then shows it.
                if (!isGuestUser()) {
                    //获取当前起始日期
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    // Falls back to the current moment if the date string below fails to parse.
                    Date visitDate = new Date();
                    Calendar ca = Calendar.getInstance();
                    mYear = String.valueOf(ca.get(Calendar.YEAR));
                    // Calendar.MONTH is zero-based, so 0 to 8 become "01" to "09" after adding
                    // one, and 9 to 11 become "10" to "12"; for example, March (2) becomes "03".
                    if (ca.get(Calendar.MONTH) < 9) {
                        mMonth = "0" + String.valueOf(ca.get(Calendar.MONTH) + 1);
                    } else {
                        mMonth = String.valueOf(ca.get(Calendar.MONTH) + 1);
                    }
                    // The day is not zero-padded, so a fifth of the month gives "5".
                    // SimpleDateFormat still parses that under "dd", and visitDate becomes today
                    // at midnight.
                    mDay = String.valueOf(ca.get(Calendar.DAY_OF_MONTH));
                    try {
                        visitDate = format.parse(mYear + "-" + mMonth + "-" + mDay);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Start and end share today's date and keep the current seconds and
                    // milliseconds; only the hour and minute are replaced by 09:00 and then by
                    // 23:00.
                    Calendar cld = Calendar.getInstance();
                    cld.set(Calendar.HOUR_OF_DAY, Integer.parseInt(("09:00").split(":")[0]));
                    cld.set(Calendar.MINUTE, Integer.parseInt(("09:00").split(":")[1]));
                    Date startTime = cld.getTime();
                    cld.set(Calendar.HOUR_OF_DAY, Integer.parseInt(("23:00").split(":")[0]));
                    cld.set(Calendar.MINUTE, Integer.parseInt(("23:00").split(":")[1]));
                    Date endTime = cld.getTime();
                    // Both default_areaId and default_buildId must parse as integers. A
                    // non-numeric value makes Integer.parseInt throw NumberFormatException, which
                    // this block does not catch.
                    if (!TextUtils.isEmpty(Utils.getValue("default_areaId"))) {
                        //将buildingId和areaId转换为int
                        Log.e("areaid_buildid", Integer.parseInt(Utils.getValue("default_areaId"))
                                + "-" + Integer.parseInt(Utils.getValue("default_buildId")) + "");
                        //设备生成密码
                        String cmTimeSlotCode = ((BlueLockPub) blueLockPub).generateVisitCodeWithDate(
                                "", "", Integer.parseInt(Utils.getValue("default_areaId")),
                                Integer.parseInt(Utils.getValue("default_buildId")), visitDate, startTime, endTime);
                        // Stored before putVisitCode runs, because that method reads visitCode as
                        // the temporary_code it sends.
                        Utils.putValue("visitCode", cmTimeSlotCode);
                        //自定义日期显示格式
                        Utils.putValue("avaibleTime", "有效时间：" + mYear + "." + mMonth + "." + mDay + "   09:00~23:00");
                        putVisitCode();
                        startActivity(new Intent(getContext(), VisitorPassActivity.class));
                    } else {
                        UIUtils.toast("您当前没有默认房屋");
                    }
                }
                break;
            case R.id.tv_apply2open:
                UIUtils.toast("该功能正在建设中...");
                break;
            case R.id.tv_myhouse:
                if (!isGuestUser()) {
                    startActivity(new Intent(getContext(), MyHouseActivity.class));
                }
                break;
            case R.id.tv_mycar:
                if (!isGuestUser()) {
                    startActivity(new Intent(getContext(), MyCarActivity.class));
                }
                break;
            case R.id.tv_parkleft:
                // This entry has no guest check and only requires a default house area to be
                // stored.
                if (TextUtils.isEmpty(Utils.getValue("default_areaId"))) {
                    UIUtils.toast("您还未申请房屋");
                } else {
                    startActivity(new Intent(getContext(), ParkLeftActivity.class));
                }

                break;
            case R.id.tv_help:
                if (!isGuestUser()) {
                    startActivity(new Intent(getContext(), HelpActivity.class));
                }
                break;
            case R.id.tv_topnews:
                if (!isGuestUser()) {
                    startActivity(new Intent(getContext(), TopNewsActivity.class));
                }
                break;
            case R.id.tv_payment:
                if (!isGuestUser()) {
                    startActivity(new Intent(getContext(), BillActivity.class));
                }
                break;
            case R.id.tv_repair:
                if (!isGuestUser()) {
                    startActivity(new Intent(getContext(), RepairActivity.class));
                }
                break;
            case R.id.tv_report:
                if (!isGuestUser()) {
                    startActivity(new Intent(getContext(), ReportActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开门状态
     */

    private void getopen(String open_status) {

        // Reports an open attempt: it first sends the current visitor code through putVisitCode,
        // then posts uid, room, area, building, visitCode and open_status to SaveUserPushMessage.
        // Both requests run on the pool, so they can finish in either order.
        putVisitCode();

        String room_id = Utils.getValue("default_roomId");
        String token = Utils.getToken("SaveUserPushMessage");
        String cache_token = Utils.getValue("cache_token");
        // The token is derived for this API action name, and the cached token is appended
        // alongside it.
        String url = "https://api.example/index.php?g=Platform&m=API&a=SaveUserPushMessage&token=" + token + "&cache_token=" + cache_token;


        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Utils.getValue("uid"));
        params.addBodyParameter("room_id", room_id);
        params.addBodyParameter("biotope_id", Utils.getValue("default_areaId"));
        params.addBodyParameter("building_id", Utils.getValue("default_buildId"));
        params.addBodyParameter("temporary_code", Utils.getValue("visitCode"));
        params.addBodyParameter("open_status", open_status);


        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                CommonProtocol commonProtocol = new CommonProtocol();
                // The response overwrites visitCodeBean, the same field that putVisitCode writes.
                visitCodeBean = commonProtocol.load(url, params);
            }
        });
    }

    /**
     * Returns true for a guest, meaning a stored uid of "null", and shows the login toast as a
     * side effect, so callers add no message of their own.
     */
    private boolean isGuestUser() {
        boolean isGuest = false;
        if (Utils.getValue("uid").equals("null")) {
            isGuest = true;
            UIUtils.toast("游客不能访问,请登录！");
        }
        return isGuest;
    }

    /**
     * Shows the given drawable and hides it 1000 ms later. Every call posts its own hide, so calls
     * at 0 ms and 600 ms both end up hidden at 1000 ms.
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
     * The order matters here. initHandler must come before initDataCop, which sends the delayed
     * scan message to mHandlerCop. initDataCop also creates the callback object registered at the
     * end. blue_result is cleared so a later open result can be told apart.
     */
    @Override
    public void onResume() {
        initHandler();
        initDataCop();
        initBlueLock();
        Utils.putValue("blue_result", "");
        if (UIUtils.isNetworkAvailable(getContext())) {
            getMacCellData();
        }


        // Repeats the location-label precedence from initSuccessView, so a city chosen in the
        // selector shows up on return.
        UIUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLocation != null) {
                    if (!TextUtils.isEmpty(Utils.getValue("biotopeId"))) {
                        if (!TextUtils.isEmpty(Utils.getValue("cell"))) {
                            mLocation.setText(Utils.getValue("cell"));
                        }
                    } else {
                        if (!TextUtils.isEmpty(Utils.getValue("default_biotope_name"))) {
                            mLocation.setText(Utils.getValue("default_biotope_name"));
                        } else {
                            mLocation.setText("未选择");
                        }
                    }
                    if (Utils.getValue("uid").equals("null")) {
                        mLocation.setText("未选择");
                    }
                }
            }
        });

        // Paired with removeResultCallBack in onPause, so scan and open results arrive only while
        // the fragment is resumed.
        blueLockPubCop.addResultCallBack(blueLockCallBackCop);
        super.onResume();
    }


    /**
     * 获取房屋授权列表
     *
     * @return
     */
    public LoadingPager.LoadedResult getMacCellData() {
        // Posts uid to getRoomAuthList on the pool and stores the first house's biotope name under
        // building_name_for_mac, or "test" for a null response. An empty list makes get(0) throw
        // inside the runnable, where the surrounding catch cannot reach it. The method returns
        // SUCCESS immediately, before the request completes.
        String uid = Utils.getValue("uid");
        String token = Utils.getToken("getRoomAuthList");
        String cache_token = Utils.getValue("cache_token");
        final String url = "https://api.example/index.php?g=Platform&m=API&a=getRoomAuthList&token=" + token + "&cache_token=" + cache_token;
        final RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        try {
            ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                @Override
                public void run() {
                    CommonProtocol protocol = new CommonProtocol();
                    response = protocol.loadMyHouse(url, params);
                    if (response != null) {
                        Utils.putValue("building_name_for_mac", response.get(0).getBiotope_name());
                        UIUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else {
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
     * 申请访客码
     */
    private void putVisitCode() {
        // Runs only when UIUtils.net() returns false. It posts the stored visitCode with the fixed
        // 09:00 and 23:00 window to getVisitorCode. Both result branches post empty runnables, and
        // any exception, including a null response, is swallowed.
        if (!UIUtils.net()) {
            String token = Utils.getToken("getVisitorCode");
            String cache_token = Utils.getValue("cache_token");
            final String url = "https://api.example/index.php?g=Platform&m=API&a=getVisitorCode&token=" + token + "&cache_token=" + cache_token;
            final RequestParams params = new RequestParams();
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

    /**
     * 获取mac地址列表
     *
     * @param url
     * @param params
     * @return
     */
    public MacBean load(String url, RequestParams params) {
        // Performs a blocking POST through xUtils sendSync, so it must be called off the main
        // thread. If the stream is null, it shows a toast and parses the previous mJsonString; any
        // exception returns the last successfully parsed mRequest.
        HttpUtils http = new HttpUtils();
        try {
            ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, url, params);
            if (responseStream != null) {
                //获取json
                mJsonString = responseStream.readString();
            } else {
                Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
            }
            mRequest = parse(mJsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRequest;
    }

    /**
     * Gson returns null for a null input string, so the first failed load returns null.
     */
    private MacBean parse(String result) {
        Gson gson = new Gson();
        return gson.fromJson(result, MacBean.class);
    }

    /**
     * The Handler binds to the looper of the thread calling onResume, so the scan starts on the
     * main thread. Scans run for 10000 ms.
     */
    private void initHandler() {
        //蓝牙扫描
        mHandlerCop = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MST_WHAT_START_SCAN_DEVICE:
                        if (isScanIbeacon) {
                            ((BlueLockPub) blueLockPubCop).scanBeaconDevice(10000, isScanIbeacon);
                            Log.e(TAG, "isScanIbeacon: " + isScanIbeacon);
                        } else {
                            blueLockPubCop.scanDevice(10000);
                        }
                        break;
                }
            }
        };


    }

    /**
     * A bleInit result of -5 opens the system prompt to enable Bluetooth; the lock mode matches
     * the one used by the scanning instance.
     */
    private void initBlueLock() {
        blueLockPub = BlueLockPub.bleLockInit(getContext());
        int result = ((BlueLockPub) blueLockPub).bleInit(getContext());
        ((BlueLockPub) blueLockPub).setLockMode(2, null, false);
        if (-5 == result) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(intent);
        }
    }

    /**
     * Schedules the first scan 500 ms after resume and creates the callback object that onResume
     * registers and onPause removes.
     */
    private void initDataCop() {
        blueLockPubCop = BlueLockPub.bleLockInit(getContext());
        mHandlerCop.sendEmptyMessageDelayed(MST_WHAT_START_SCAN_DEVICE, 500);
        blueLockCallBackCop = new BlueLockPubCB();
        blueLockPubCop.setLockMode(2, null, false);
    }

    /**
     * Stops any scan still running on the scanning instance.
     */
    @Override
    public void onDestroy() {
        blueLockPubCop.stopScanDevice();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        blueLockPubCop.removeResultCallBack(blueLockCallBackCop);
        super.onPause();
    }

    public class BlueLockPubCB extends BlueLockPubCallBackBase {
        /**
         * Every scan hit is posted to the main thread, so leDeviceAimList is changed only there.
         */
        @Override
        public void scanDeviceCallBack(final LEDevice ledevice, int result, int rssi) {
            Log.e(TAG, ledevice.getDeviceName());

            // 转入主线程更新结果
            UIUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Duplicates are detected by device address, while the open flow matches by
                    // device ID. The loop does not break early, and a device is added only if no
                    // entry shares its address.
                    try {
                        Log.e("MAC", ledevice.getDeviceName());
                        boolean isHave = false;
                        for (int i = 0; i < leDeviceAimList.size(); i++) {
                            if (leDeviceAimList.get(i).getDeviceAddr().equals(ledevice.getDeviceAddr())) {
                                isHave = true;
                            }
                        }
                        if (!isHave) {
                            leDeviceAimList.add(ledevice);
                        }
                        Log.e("MAC", leDeviceAimList.size() + "");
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

        }

        /**
         * Stores the raw result as text under blue_result; only 0 gets a success toast, and other
         * codes are only stored.
         */
        @Override
        public void openCloseDeviceCallBack(int result, int battery, String... strKeys) {
            Utils.putValue("blue_result", result + "");
            if (result == 0) {
                UIUtils.toast("已开门成功！");
            }
        }
    }

    /**
     * The item-click interface is implemented, but clicks are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 弹出 Toast 信息
     */

    private void showToast(String toastTxt) {
        // Thin wrapper around UIUtils.toast.
        UIUtils.toast(toastTxt);
    }

    /**
     * 显示进度条
     */
    private void showProgressDialog() {
        // Creates the dialog once and reuses it afterwards; touching outside does not cancel it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("开门中...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    /**
     * 关闭进度条
     */
    private void closeProgressDialog() {
        // Does nothing when the dialog was never created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
