/*
 * Shows one button that opens a chosen lock, but only after the server has reported which area the
 * lock belongs to. onCreate reads the LEDevice passed in by DeviceListActivity and starts
 * getDeviceArea. That method posts the lock's MAC address on a pool thread and stores the returned
 * area name in areaFromMac. A click compares that name with the stored building name, picks the
 * password saved for this device id and asks the library to open the lock. The open result arrives
 * in openCallBack, which is registered only between onResume and onPause.
 */
package com.dh.bluetoothlock.libtest;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.bluelock.imp.BlueLockPubCallBackBase;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;
import com.google.gson.Gson;
import com.priratix.society.R;
import com.priratix.society.bean.MacBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

public class Open extends OneKeyInterfaceActivity {
    private Button openButton;
    private LEDevice leDevice;
    /**
     * Last raw response body and its parsed form; load overwrites them on each call.
     */
    private String mJsonString;
    private MacBean mResponse;

    private TextView mTitle;
    private ImageView mBack;
    /**
     * Written by the pool thread in getDeviceArea and read on the UI thread in the click handler.
     * It stays null until a response carrying a result arrives.
     */
    private String areaFromMac;
    private MacBean response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);


        openButton = findViewById(R.id.one_key_no_open);

        leDevice = getIntent().getParcelableExtra("device");

        mTitle = findViewById(R.id.tv_title);
        mBack = findViewById(R.id.iv_backout);
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Open.this.finish();
            }
        });
        mTitle.setText("点击按钮开门");


        openButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click before the area request has finished, or after it failed, finds
                // areaFromMac null and only shows the failure toast.
                if (areaFromMac != null && areaFromMac.equals(Utils.getValue("building_name_for_mac"))) {
                    String psw = "";
                    // Walks the stored macList entries. If several match, the last index wins;
                    // with no match, psw stays empty. Example: macListSize 3 with macList1 equal
                    // to the device id gives psw = macList_psw1.
                    for (int j = 0; j < Utils.getIntValue(Open.this, "macListSize"); j++) {
                        if (Utils.getValue("macList" + j).equals(leDevice.getDeviceId())) {
                            psw = Utils.getValue("macList_psw" + j);
                        }
                    }
                    blueLockPub.oneKeyOpenDevice(leDevice, leDevice.getDeviceId(), psw);
                } else {
                    Toast.makeText(Open.this, "开门失败！请问你是否在此小区的服务器已添加并认证了你旗下的房屋？", Toast.LENGTH_LONG).show();
                }
            }
        });

        getDeviceArea();

    }

    @Override
    protected void onResume() {
        super.onResume();
        ((BlueLockPub) blueLockPub).addResultCallBack(openCallBack);
    }

    @Override
    protected void onPause() {
        ((BlueLockPub) blueLockPub).removeResultCallBack(openCallBack);
        super.onPause();
    }

    /**
     * Only a result of 0 recolors the button; other results and the battery value change nothing.
     */
    private BlueLockPubCallBackBase openCallBack = new BlueLockPubCallBackBase() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void openCloseDeviceCallBack(int result, int battery, String... extra) {
            //开门成功后更改背景
            if (result == 0) {
                openButton.setBackground(getResources().getDrawable(R.drawable.one_key_open_green));
            }
        }
    };

    private void getDeviceArea() {
        String MAC = leDevice.getDeviceAddr();
        String token = Utils.getToken("getDeviceAddress");
        final String url = "https://api.community.example/index.php?g=Platform&m=API&a=getDeviceAddress&token=" + token;
        final RequestParams params = new RequestParams();
        params.addBodyParameter("mac_address", MAC);
        // load makes a synchronous HTTP call, so it runs on the normal pool, and each toast is
        // sent back through UIUtils.runOnUiThread.
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    response = load(url, params);
                    if (response != null) {
                        // areaFromMac is set before err_code is checked, so the click check uses
                        // it whatever the code is. err_code only decides which toast is shown.
                        areaFromMac = response.getResult().getBiotope_name();
                        if (response.getErr_code().equals("10000")) {
                            UIUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UIUtils.toast("获取Mac地址成功," + areaFromMac);
                                }
                            });
                        } else {
                            UIUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UIUtils.toast("获取Mac地址失败！");
                                }
                            });
                        }

                    }
                } catch (Exception e) {
                    // Any exception, including a response whose result is null, ends up here and
                    // shows the wrong-device toast.
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Open.this, "请选择正确的门禁设备！", Toast.LENGTH_LONG).show();
                        }
                    });

                }
            }
        });


    }

    /**
     * Returns mResponse, which is replaced only when parse returns. Network and parse exceptions
     * are printed and swallowed here, so the caller never sees them.
     */
    public MacBean load(String url, RequestParams params) {
        HttpUtils http = new HttpUtils();
        try {
            ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST,
                    url, params);
            if (responseStream != null) {
                mJsonString = responseStream.readString();
            } else {
                Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
            }

            mResponse = parse(mJsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mResponse;
    }

    /**
     * Maps the JSON body onto MacBean with Gson; a null body gives null.
     */
    private MacBean parse(String result) {
        Gson gson = new Gson();
        return gson.fromJson(result, MacBean.class);
    }
}
