/*
 * Shows a splash screen for two seconds while it starts location updates, then sends the user to
 * the guide, login or main screen. onCreate starts the location client and posts one of three
 * delayed messages to mHandler. Which message it posts depends on the first-launch flag and on
 * whether user info is stored. For the main route, the handler logs the stored user in again on a
 * pool thread; on success getDriList fetches device entries. It then opens MainActivity and logs
 * into the chat server. MyLocationListener saves the first usable fix, and onDestroy cancels
 * pending messages and stops the client.
 */
package com.priratix.society.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.priratix.society.MainActivity;
import com.priratix.society.R;
import com.priratix.society.bean.DoorDriveListBean;
import com.priratix.society.bean.RequestBean;
import com.priratix.society.bean.UserBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.LoginProtocol;
import com.priratix.society.protocol.MacListProtocol;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.UserManage;
import com.priratix.society.utils.Utils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends MPermissionsActivity {
    /**
     * Preferences file that holds only the FIRST flag read and written by isFirstEnter.
     */
    private static final String YOUR_PREF_FILE_NAME = "first";
    /**
     * Message codes posted from onCreate; each handler case ends by finishing this activity, so
     * only the first delivered message takes effect.
     */
    private static final int SWITCH_LOGINACTIVITY = 1000;
    private static final int SWITCH_GUIDACTIVITY = 1001;
    private static final int SWITCH_MAINACTIVITY = 1002;
    private LocationClient mLocationClient = null;
    /**
     * Registered in onCreate and unregistered inside itself once a fix with coordinates arrives.
     */
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * These three hold the last usable fix as text and are filled only by MyLocationListener.
     */
    private String latitude;
    private String longitude;
    private String address;
    /**
     * Assigned from a pool thread in getDriList, not on the UI thread.
     */
    private DoorDriveListBean doorDriveListBean;

    /**
     * Built as a field on the main thread, so handleMessage and its startActivity and finish calls
     * run on the UI thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SWITCH_GUIDACTIVITY:
                    Intent mIntent = new Intent();
                    mIntent.setClass(SplashActivity.this, GuideActivity.class);
                    startActivity(mIntent);
                    finish();
                    break;

                case SWITCH_LOGINACTIVITY:
                    mIntent = new Intent();
                    mIntent.setClass(SplashActivity.this, LoginActivity.class);
                    startActivity(mIntent);
                    finish();
                    break;

                case SWITCH_MAINACTIVITY:
                    // The re-login runs only when UIUtils.net() returns false; otherwise a toast
                    // is shown. In both cases the code below still opens MainActivity.
                    if (!UIUtils.net()) {
                        // Read on the UI thread before the hand-off; this route is posted only
                        // when hasUserInfo was true in onCreate.
                        final UserBean userBean = UserManage.getInstance().getUserInfo(SplashActivity.this);

                        final String token = Utils.getToken("memberLogin");
                        final String url = "https://api.example/index.php?g=Platform&m=API&a=memberLogin&token=" + token;
                        final RequestParams params = new RequestParams();
                        params.addBodyParameter("phone", userBean.getUserName());
                        params.addBodyParameter("password", userBean.getPassword());
                        // The request runs on a pool thread and is not awaited, so this activity
                        // is usually finished before the result arrives; SplashActivity.this is
                        // then used only as a context.
                        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                LoginProtocol mLoginProtocol = new LoginProtocol();
                                RequestBean requestBean = mLoginProtocol.load(url, params);

                                // The null check covers a failed load; credentials are saved again
                                // and device entries fetched only when err_code equals "10000".
                                if (requestBean != null && requestBean.getErr_code().equals("10000")) {
                                    UserManage.getInstance().saveUserInfo(SplashActivity.this, userBean.getUserName(), userBean.getPassword());
                                    Utils.putValue("phone", userBean.getUserName());
                                    Utils.putValue("password", userBean.getPassword());

                                    getDriList();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(getApplicationContext(), "更新失败,请查看网络", Toast.LENGTH_LONG).show();
                    }

                    // Navigation does not wait for the background login above.
                    mIntent = new Intent();
                    mIntent.setClass(SplashActivity.this, MainActivity.class);
                    startActivity(mIntent);
                    finish();

                    //登陆聊天服务器
                    if (TextUtils.isEmpty(Utils.getValue("phone")) || TextUtils.isEmpty(Utils.getValue("password"))) {
                        return;
                    }
                    EMClient.getInstance().login(Utils.getValue("phone"), Utils.getValue("password"), new EMCallBack() {//回调
                        @Override
                        public void onSuccess() {
                            // The loading of groups and conversations is posted through
                            // UIUtils.runOnUiThread rather than done inside the callback.
                            UIUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    EMClient.getInstance().groupManager().loadAllGroups();
                                    EMClient.getInstance().chatManager().loadAllConversations();
                                    Log.e("TAG", "登陆聊天服务器成功！");
                                }
                            });
                        }

                        @Override
                        public void onProgress(int progress, String status) {
                            Log.e("TAG", "登陆聊天服务器中 progress:" + progress + " status:" + status);
                        }

                        // A failed chat login is only logged; the user is already on MainActivity
                        // and nothing retries.
                        @Override
                        public void onError(final int code, final String message) {
                            Log.e("TAG", "code" + code + " message" + message);
                            Log.e("TAG", "登陆聊天服务器失败！");
                        }
                    });

                    break;
            }
            super.handleMessage(msg);
        }


    };
    String cache_token = Utils.getValue("cache_token");
    /*
    * 设备Mac地址
     */
    private List<String> macList = new ArrayList<>();

    /*================================================================================
    重写父类
     ===============================================================================*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Setup continues at once; location start and routing below do not wait for the permission
        // result.
        requestPermission(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);

        // The client must exist before initLocation, which applies options to it.
        mLocationClient = new LocationClient(getApplicationContext());
        //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);
        //注册监听函数
        initLocation();

        mLocationClient.start();
        // isFirstEnter also clears the flag, so the guide route is taken only on the first launch.
        boolean mFirst = isFirstEnter();
        Log.i("mFirst", mFirst + "");
        if (mFirst)
            mHandler.sendEmptyMessageDelayed(SWITCH_GUIDACTIVITY, 2000);
        else {
            // Every route waits 2000 ms, giving the location client time to start before leaving.
            if (UserManage.getInstance().hasUserInfo(this))
                mHandler.sendEmptyMessageDelayed(SWITCH_MAINACTIVITY, 2000);
            else
                mHandler.sendEmptyMessageDelayed(SWITCH_LOGINACTIVITY, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing all callbacks and messages cancels a still-pending route, so if the activity is
        // destroyed within the two seconds, no screen is opened.
        mHandler.removeCallbacksAndMessages(null);
        mLocationClient.stop();
        super.onDestroy();
    }

    /*================================================================================
    获取用户实时地理位置
     ===============================================================================*/
    //实现BDLocationListener接口,BDLocationListener为结果监听接口，异步获取定位结果

    /**
     * 实现实时位置回调监听
     */
    public class MyLocationListener implements BDLocationListener {

        /**
         * Sorts a result by location type: network and GPS fixes are saved, other known types only
         * fill a description, and an empty result restarts the client.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location != null) {
                // These locals shadow the activity fields; results reach the fields only through
                // SplashActivity.this.
                StringBuffer address = new StringBuffer(256);
                StringBuffer latitude = new StringBuffer(256);
                StringBuffer longitude = new StringBuffer(256);
                // For these two types the address is city, district and street joined with no
                // separator, and both coordinates are appended as decimal text.
                if (location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeGpsLocation) {
                    // 网络定位结果
                    address.append(location.getCity());
                    address.append(location.getDistrict());
                    address.append(location.getStreet());
                    latitude.append(location.getLatitude());
                    longitude.append(location.getLongitude());
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                    // 离线定位结果
                    address.append("\ndescribe : ");
                    address.append("离线定位成功，离线定位结果也是有效的");
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    address.append("\ndescribe : ");
                    address.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    address.append("\ndescribe : ");
                    address.append("网络不同导致定位失败，请检查网络是否通畅");
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    address.append("\ndescribe : ");
                    address.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                }
                // The address stays empty only when no branch matched, or a matching fix had no
                // address parts; the client is then stopped and started again with the same
                // options.
                if (TextUtils.isEmpty(address.toString())) {//定位信息为空
                    mLocationClient.stop();
                    initLocation();
                    mLocationClient.start();
                    return;
                }
                // Offline and error types write only description text, so latitude is empty; the
                // method returns without saving and keeps listening.
                if (TextUtils.isEmpty(latitude.toString())) {//定位失败
                    return;
                }

                SplashActivity.this.latitude = latitude.toString();
                SplashActivity.this.longitude = longitude.toString();
                // Stored in preferences so the fix outlives this short-lived activity.
                Utils.putValue("user_latitude", SplashActivity.this.latitude);
                Utils.putValue("user_longitude", SplashActivity.this.longitude);
                Log.v("user_latitude", "经度：" + SplashActivity.this.latitude + "纬度：" + SplashActivity.this.longitude);

                SplashActivity.this.address = address.toString();
                Utils.putValue("addressLocation", SplashActivity.this.address);

                // Only the listener is removed; the client keeps running until onDestroy calls
                // stop.
                mLocationClient.unRegisterLocationListener(myListener);
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    /*================================================================================
    定位服务请求
     ===============================================================================*/
    /**
     * 定位服务请求
     */
    private void initLocation() {
        // Called from onCreate and again on each restart in MyLocationListener, so every start
        // uses these same options.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy
        );
        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；

        option.setCoorType("bd09ll");
        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标

        int span = 1000;
        // A span of 1000 ms asks for repeated fixes, which is why the listener unregisters itself
        // after the first usable one.
        option.setScanSpan(span);
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效

        option.setIsNeedAddress(true);
        //可选，设置是否需要地址信息

        option.setOpenGps(true);
        //可选，设置是否使用gps

        option.setLocationNotify(true);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果

        option.setIsNeedLocationDescribe(true);
        //可选，设置是否需要位置语义化结果

        option.setIsNeedLocationPoiList(true);
        //可选，是否需要POI结果，可以在BDLocation中getPoiList获得

        option.setIgnoreKillProcess(false);
        //可选，设置stop时是否保留定位服务进程

        option.SetIgnoreCacheException(false);
        //可选，设置是否收集Crash信息，默认收集，即参数为false

        option.setEnableSimulateGps(false);
        //可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false

        mLocationClient.setLocOption(option);
        //调用LocationClient的start()方法，便可发起定位请求
    }

    /**
     * 是否进入引导页
     */
    private boolean isFirstEnter() {
        // On the first launch FIRST is missing, so it defaults to true; the code writes false and
        // returns true. Later launches read false and return false.
        boolean isFirst = true;
        SharedPreferences setting = getSharedPreferences(YOUR_PREF_FILE_NAME, MODE_PRIVATE);
        // The flag is cleared before the guide is shown, so closing the app during the splash
        // still counts as the first visit.
        Boolean user_first = setting.getBoolean("FIRST", true);
        if (user_first) {
            //第一次
            setting.edit().putBoolean("FIRST", false).commit();
        } else {
            isFirst = false;
        }
        return isFirst;
    }

    /**
     * Fetches the device list for the current area on a pool thread and stores each device id and
     * password in preferences by index.
     */
    private void getDriList() {
        String biotope_id = Utils.getValue("biotopeId");
        // A null or empty biotopeId falls back to default_areaId.
        if (biotope_id == null || biotope_id.equals("")) {
            biotope_id = Utils.getValue("default_areaId");

        }
        String uid = Utils.getValue("uid");

        String token = Utils.getToken("getDeviceMac");
        // cache_token was read once when this activity was constructed, not when the request is
        // made.
        final String url = "https://api.example/index.php?g=Platform&m=API&a=getDeviceMac&token=" + token + "&cache_token=" + cache_token;
        final RequestParams params = new RequestParams();
        params.addBodyParameter("biotope_id", biotope_id);
        params.addBodyParameter("uid", uid);
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                MacListProtocol macListProtocol = new MacListProtocol();
                doorDriveListBean = macListProtocol.load(url, params);
                // With three results, macListSize becomes 3 and macList0 to macList2 and
                // macList_psw0 to macList_psw2 are written. An empty or missing result writes
                // nothing, so any earlier entries remain.
                if (doorDriveListBean != null && doorDriveListBean.getResult() != null) {
                    for (int i = 0; i < doorDriveListBean.getResult().size(); i++) {
                        // Written again on every pass with the same value.
                        Utils.putIntValue(SplashActivity.this, "macListSize", doorDriveListBean.getResult().size());
                        Utils.putValue("macList" + i, doorDriveListBean.getResult().get(i).getDevice_id());
                        Utils.putValue("macList_psw" + i, doorDriveListBean.getResult().get(i).getPassword());

                    }
                }
            }
        });

    }

}
