/*
 * Collects a car's plate, room, holder identity, name and phone and posts them as an AddCar
 * request on a worker thread. Depending on UIUtils.net(), setup also fetches the area list for the
 * stored biotopeId and caches each area number and its id in Utils storage. The room text comes
 * back from SelectBuildingActivity through onActivityResult and the identity from a three-choice
 * dialog, while a TextWatcher on all five fields enables submit only when none is empty.
 * Submitting also requires Utils.isMobileNO to accept the phone, and the request reads area,
 * building and house from storage rather than from the screen.
 */
package com.priratix.society.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.bean.AreasBean;
import com.priratix.society.bean.RequestBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.CommonProtocol;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 添加车辆的页面
 */
public class AddCarActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.iv_backout) private ImageView mBack;
    @ViewInject(R.id.tv_title) private TextView mTitle;
    @ViewInject(R.id.et_carnum) private EditText mCarNum;
    @ViewInject(R.id.tv_housenum) private TextView mHouseNum;
    @ViewInject(R.id.tv_identity) private TextView mIdentity;
    @ViewInject(R.id.et_name)  private EditText mName;
    @ViewInject(R.id.et_phonenum) private EditText mPhoneNum;
    @ViewInject(R.id.btn_submit) private Button mSubmit;
    @ViewInject(R.id.ll_idselect) private LinearLayout mIdSelect;
    /**
     * Label last picked in the dialog's radio group; null until a choice is made, and it keeps its
     * value when the dialog is opened again.
     */
    private String checkedIdentity;
    /**
     * Read once at construction and appended to the AddCar URL.
     */
    private String cache_token = Utils.getValue("cache_token");
    private AreasBean sResponse;
    private RequestBean rResponse;

    @Override
    public void initView() {
        setContentView(R.layout.activity_addcar);
        ViewUtils.inject(this);
        mTitle.setText("添加车辆");
        // A separate watcher goes on each field, and each one re-checks all five; mHouseNum and
        // mIdentity are filled by setText, which still triggers the watcher.
        mCarNum.addTextChangedListener(new TextChange());
        mHouseNum.addTextChangedListener(new TextChange());
        mIdentity.addTextChangedListener(new TextChange());
        mName.addTextChangedListener(new TextChange());
        mPhoneNum.addTextChangedListener(new TextChange());
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mIdSelect.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mHouseNum.setOnClickListener(this);
        if (UIUtils.net()){

        }else {
            getArea();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_backout:
                finish();
                break;
            case R.id.ll_idselect:
                initialAlertDialog();
                break;
            case R.id.btn_submit:
                // Only a number accepted by isMobileNO goes further; emptiness of the other fields
                // is already guarded by the button's enabled state.
                boolean isMobile = Utils.isMobileNO(mPhoneNum.getText().toString());
                if (isMobile==true){
                    if (UIUtils.net()) {
                    }else {
                        // finish() follows right after submit() queues the background request,
                        // without waiting for its response.
                        submit();
                        finish();
                    }
                }else {
                    UIUtils.toast("请输入正确的手机号码");
                }
                break;
            case R.id.tv_housenum:
                // Request code 123 pairs with the matching case in onActivityResult.
                startActivityForResult(new Intent(AddCarActivity.this, SelectBuildingActivity.class),123);
                break;
        }
    }

    private void getArea() {
        // The stored community id is sent as biotope_id to select which area list comes back.
        final String biotopeId = Utils.getValue("biotopeId");
        String token = Utils.getToken("getStageList");
        final String url = "https://api.example/index.php?g=Platform&m=API&a=" + "getStageList" + "&token=" + token;
        final RequestParams params = new RequestParams();
        params.addBodyParameter("biotope_id",biotopeId);
        //跳刀子线程池
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                CommonProtocol protocol = new CommonProtocol();
                try {
                    sResponse = protocol.loadStrings(url,params);
                    // Writes areaListSize, then per index an areaList<i> entry and an
                    // Area<area_num> entry holding that area's id; with two areas A and B this
                    // stores areaListSize=2, areaList0=A, areaList1=B, and AreaA and AreaB with
                    // their ids.
                    int areaListSize = sResponse.getResult().size();
                    Utils.putValue("areaListSize",""+areaListSize);
                    for (int i = 0; i < areaListSize; i++) {
                        Utils.putValue("areaList"+i,sResponse.getResult().get(i).getArea_num());
                        Utils.putValue("Area"+sResponse.getResult().get(i).getArea_num(),sResponse.getResult().get(i).getId());
                    }
                    // The toast appears only for err_code "10000", and the values above are
                    // already written whatever the code.
                    if (sResponse.getErr_code().equals("10000")){
                        UIUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UIUtils.toast("找到区域");
                            }
                        });
                    }
                }catch (Exception e){
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UIUtils.toast("请在主页面先获取你所在的小区！");
                        }
                    });
                }
            }
        });
    }

    private void submit() {
        String uid = Utils.getValue("uid");
        String plate_number = mCarNum.getText().toString();
        // Area, building and room come from stored values, not from the mHouseNum text shown on
        // screen.
        String area_num = Utils.getValue("area");
        String building_name = Utils.getValue("building");
        String room_name = Utils.getValue("house");
        // Stays null unless the label matches one of the three choices: 业主 sends "0", 家属 "1" and
        // 租客 "2", so a card reading 家属 posts identity=1.
        String identity = null;
        String indetityText = mIdentity.getText().toString();
        if ("业主".equals(indetityText)){
            identity = "0";
        }else if ("家属".equals(indetityText)){
            identity = "1";
        }else if ("租客".equals(indetityText)){
            identity = "2";
        }
        String name = mName.getText().toString();
        String phone = mPhoneNum.getText().toString();

        String token = Utils.getToken("AddCar");
        final String url = "https://api.example/index.php?g=Platform&m=API&a=" + "AddCar"+"&token="+token+"&cache_token="+cache_token;
        final RequestParams params = new RequestParams();
        params.addBodyParameter("uid",uid);
        params.addBodyParameter("plate_number",plate_number);
        params.addBodyParameter("area_num",area_num);
        params.addBodyParameter("building_name",building_name);
        params.addBodyParameter("room_name",room_name);
        params.addBodyParameter("identity",identity);
        params.addBodyParameter("name",name);
        params.addBodyParameter("phone",phone);
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                CommonProtocol protocol = new CommonProtocol();
                rResponse = protocol.load(url,params);
                // Both branches show the server's err_msg; only the code comparison differs.
                if (rResponse.getErr_code().equals("10000")){
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UIUtils.toast(rResponse.getErr_msg());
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 123:
                try {
                    // When data is null, this call throws into the catch, which shows a toast; a
                    // null extra just leaves the room text as it was.
                    String rpString = data.getStringExtra("rpString");
                    if (rpString==null){
                    }else{
                        mHouseNum.setText(rpString);
                    }
                }catch (Exception e){
                    Toast.makeText(AddCarActivity.this, "确定房号请选择其他", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 身份的对话框
     */
    private void initialAlertDialog() {

        // 准备身份选择对话框
        View alertDialogView = View.inflate(AddCarActivity.this, R.layout.dialog_idselect, null);

        Button btNegative = alertDialogView
                .findViewById(R.id.btn_negative);
        Button btPositive = alertDialogView
                .findViewById(R.id.btn_positive);
        RadioGroup rgAlertDialog = alertDialogView
                .findViewById(R.id.rgAlertDialog);

        // Cancelable, so tapping outside closes the dialog without changing the identity.
        AlertDialog identifyDialog = new AlertDialog.Builder(this).setCancelable(true)//设置为false的话，点击外部不会取消，反之
                .setView(alertDialogView).create();
        identifyDialog.show();

        // Listeners are attached after show(), so the new dialog instance is the one the buttons
        // dismiss.
        setListnerForViewsInAlertDialog(btNegative, btPositive,
                rgAlertDialog, identifyDialog);
    }

    /***
     *
     * @param btNegative	取消按钮
     * @param btPositive	确定按钮
     * @param rgAlertDialog	单选按钮
     * @param identifyDialog
     */
    private void setListnerForViewsInAlertDialog(Button btNegative,
                                                 Button btPositive, RadioGroup rgAlertDialog,
                                                 final AlertDialog identifyDialog) {
        btPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming needs a prior radio choice; otherwise the dialog stays open with a
                // toast.
                if (checkedIdentity == null) {
                    Toast.makeText(AddCarActivity.this, "您并没有选择任何身份", Toast.LENGTH_SHORT).show();
                } else {

                    //保存数据
                    mIdentity.setText(checkedIdentity);
                    //关闭对话框
                    dismissAlertDialog(identifyDialog);
                }
            }
        });

        btNegative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissAlertDialog(identifyDialog);
            }
        });

        rgAlertDialog
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Stores the Chinese label, which submit later maps to the numeric
                        // identity code.
                        if (checkedId == R.id.rbOwner) {
                            // 业主
                            checkedIdentity = "业主";
                        } else if (checkedId == R.id.rbFamily) {
                            // 家属
                            checkedIdentity = "家属";
                        } else if (checkedId == R.id.rbTenant) {
                            // 租客
                            checkedIdentity = "租客";
                        }
                    }
                });
    }


    /**
     * 关闭对话框
     *
     * @param identifyDialog
     */
    private void dismissAlertDialog(AlertDialog identifyDialog) {
        // Guards against a null dialog before dismissing.
        if (identifyDialog != null) {
            identifyDialog.dismiss();
        }
    }
    /**
     * 用于检查按钮的状态
     */
    class TextChange implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        /**
         * Enables submit only when all five fields hold at least one character; with everything
         * filled but an empty phone the button stays disabled.
         */
        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            Boolean Sign1;
            Boolean Sign2;
            Boolean Sign3;
            Boolean Sign4;
            Boolean Sign5;
            if (mCarNum.getText().length()>0){
                Sign1 = true;
            }else {
                Sign1 = false;
            }if (mHouseNum.getText().length()>0){
                Sign2 = true;
            }else {
                Sign2 = false;
            }if (mIdentity.getText().length()>0){
                Sign3 = true;
            }else {
                Sign3 = false;
            }if (mName.getText().length()>0){
                Sign4 = true;
            }else {
                Sign4 = false;
            }if (mPhoneNum.getText().length()>0){
                Sign5 = true;
            }else {
                Sign5 = false;
            }
            if (Sign1&Sign2&Sign3&Sign4&Sign5){
                mSubmit.setEnabled(true);
            }else {
                mSubmit.setEnabled(false);
            }
        }



    }
}
