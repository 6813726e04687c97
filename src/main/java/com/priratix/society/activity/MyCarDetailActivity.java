/*
 * Edits or deletes one registered car. initView fills the fields from the extras MyCarActivity
 * sent, with text cursors hidden until a field is tapped. Tapping the house field opens
 * SelectBuildingActivity, and its result rewrites the area, building and room extras in this
 * activity's own Intent, which save then reads. Save validates the input and posts an EditCar
 * request; delete posts DeleteCar. Both run on a pool thread, store the reply in rResponse and
 * report through toasts on the UI thread, closing the screen on code "10000".
 */
package com.priratix.society.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.bean.RequestBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.CommonProtocol;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyCarDetailActivity extends BaseActivity {
    @ViewInject(R.id.iv_backout)
    private ImageView mBack;
    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    @ViewInject(R.id.btn_Delete)
    private Button mDelete;
    @ViewInject(R.id.et_carnum)
    private EditText mCarNum;
    @ViewInject(R.id.et_name)
    private EditText mName;
    @ViewInject(R.id.et_phonenum)
    private EditText mPhoneNum;
    @ViewInject(R.id.tv_housenum)
    private TextView mHouseNum;
    @ViewInject(R.id.btn_submmit)
    private Button mSave;
    /**
     * Shared by save and delete: written on the pool thread, then read again inside the posted
     * toast runnables.
     */
    private RequestBean rResponse;
    private String cache_token = Utils.getValue("cache_token");

    @Override
    public void initView() {
        setContentView(R.layout.activity_mycardetail);
        ViewUtils.inject(this);
        mTitle.setText("我的车辆");
        mDelete.setVisibility(View.VISIBLE);
        mCarNum.setText(getIntent().getStringExtra("plate_number"));
        // Cursors start hidden so the prefilled values show without a caret; each field's click
        // listener below turns its own cursor back on.
        mCarNum.setCursorVisible(false);
        mHouseNum.setText(getIntent().getStringExtra("room_address"));
        mName.setText(getIntent().getStringExtra("name"));
        mName.setCursorVisible(false);
        mPhoneNum.setText(getIntent().getStringExtra("phone"));
        mPhoneNum.setCursorVisible(false);

    }

    @Override
    public void initListener() {
        mCarNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCarNum.setCursorVisible(true);
            }
        });
        mName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mName.setCursorVisible(true);
            }
        });
        mPhoneNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhoneNum.setCursorVisible(true);
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
        mHouseNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 123 is the one onActivityResult checks before accepting the picked
                // building and room.
                startActivityForResult(new Intent(MyCarDetailActivity.this, SelectBuildingActivity.class), 123);
            }
        });
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, so only one toast shows; e.g.
                // an empty plate number is reported even if the phone number is also invalid.
                if (TextUtils.isEmpty(mCarNum.getText().toString())) {
                    UIUtils.toast("车牌号不能为空");
                } else if (TextUtils.isEmpty(mHouseNum.getText().toString())) {
                    UIUtils.toast("请选择楼栋房号");
                } else if (TextUtils.isEmpty(mName.getText().toString())) {
                    UIUtils.toast("姓名不能为空");
                } else if (!Utils.isMobileNO(mPhoneNum.getText().toString())) {
                    UIUtils.toast("请输入正确的手机号码");
                } else if (!UIUtils.net()) {
                    save();
                }

            }
        });
    }

    private void save() {
        String uid = Utils.getValue("uid");
        // car_id comes from the list screen. area_num, building_name and room_name may have been
        // replaced by onActivityResult after a new building was picked.
        String id = getIntent().getStringExtra("car_id");
        String plate_number = mCarNum.getText().toString();
        String name = mName.getText().toString();
        String areaNumber = getIntent().getStringExtra("area_num");
        final String buildingName = getIntent().getStringExtra("building_name");
        final String room_name = getIntent().getStringExtra("room_name");
        String phone = mPhoneNum.getText().toString();
        Utils.getValue("identity");
        /*
         * 获取token值
         */
        String token = Utils.getToken("EditCar");
        // The token is requested with the same action name as the a= parameter; cache_token was
        // read when the activity object was created.
        final String url = "https://api.example/index.php?g=Platform&m=API&a=EditCar&token=" + token + "&cache_token=" + cache_token;
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("id", id);
        params.addBodyParameter("plate_number", plate_number);
        params.addBodyParameter("area_num", areaNumber);
        params.addBodyParameter("building_name", buildingName);
        params.addBodyParameter("room_name", room_name);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("name", name);
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                CommonProtocol protocol = new CommonProtocol();
                rResponse = protocol.load(url, params);
                // A null reply ends the task with no toast and leaves the screen open.
                if (rResponse == null) {
                    return;
                }
                // Code "10000" shows a success toast and closes the screen, "10120" reports that
                // nothing was changed, and any other code shows the server's err_msg.
                if (rResponse.getErr_code().equals("10000")) {
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UIUtils.toast("修改成功！请耐心等待通过审核");
                        }
                    });
                    // finish is called right after the toast is posted, without waiting for it to
                    // display.
                    finish();
                } else if (rResponse.getErr_code().equals("10120")){
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UIUtils.toast("你没有更改任何内容！");
                        }
                    });
                }else {
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UIUtils.toast(rResponse.getErr_msg());
                        }
                    });
                }


            }
        });
    }


    private void delete() {
        String uid = Utils.getValue("uid");
        String id = getIntent().getStringExtra("car_id");
        /*
         * 获取token值
         */
        String token = Utils.getToken("DeleteCar");
        final String url = "https://api.example/index.php?g=Platform&m=API&a=DeleteCar&token=" + token + "&cache_token=" + cache_token;
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("id", id);
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                CommonProtocol protocol = new CommonProtocol();
                // Replies are handled as in save, except there is no separate "nothing changed"
                // code: anything other than "10000" shows the server's message.
                rResponse = protocol.load(url, params);
                if (rResponse == null) {
                    return;
                }
                if (rResponse.getErr_code().equals("10000")) {
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UIUtils.toast("删除成功！");
                        }
                    });
                    finish();
                } else {
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UIUtils.toast(rResponse.getErr_msg());
                        }
                    });
                }


            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the picker returned no Intent, data is null and getStringExtra throws; the catch
        // turns that into a prompt to choose a building.
        if (requestCode == 123) {
            try {
                String rpString = data.getStringExtra("rpString");
                if (rpString != null) {
                    mHouseNum.setText(rpString);
                    // The choice is read from stored values under area, building and house and
                    // copied into this activity's Intent, so a later save sends the new location
                    // instead of the one passed in from the list.
                    getIntent().putExtra("area_num", Utils.getValue("area"));
                    getIntent().putExtra("building_name", Utils.getValue("building"));
                    getIntent().putExtra("room_name", Utils.getValue("house"));
                }
            } catch (Exception e) {
                UIUtils.toast("请选择好楼栋区域！");
            }
        }
    }
}
