/*
 * Collects a house-verification form (residential area, room, identity, name, phone and ID number)
 * and posts it to a RoomAuth endpoint. The area name is read from the stored "cell" value on each
 * resume, and the room label comes back as a result from the building picker. The identity dialog
 * first fetches the owner flag on a worker thread and stores it, then shows its radio options on
 * the UI thread. The chosen label becomes a numeric code only at submit. A shared TextWatcher
 * enables the submit button only while all six fields hold text, and every network call runs on a
 * shared pool with its toasts posted back to the UI thread.
 */
package com.priratix.society.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.priratix.society.bean.IdentityBean;
import com.priratix.society.bean.RequestBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.CommonProtocol;
import com.priratix.society.protocol.IdentityProtocol;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AddHouseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Label picked in the identity dialog's radio group. It stays null until a radio is checked,
     * and the confirm button tests for that before copying it into mIdentity. It is never cleared,
     * so a choice from an earlier opening of the dialog still counts.
     */
    private String checkedIdentity;

    @ViewInject(R.id.iv_backout)
    private ImageView mBack;

    @ViewInject(R.id.ll_cellselect)
    private LinearLayout mCellSelect;

    @ViewInject(R.id.ll_houseselect)
    private LinearLayout mHouseSelect;

    @ViewInject(R.id.ll_idselect)
    private LinearLayout mIdSelect;

    @ViewInject(R.id.tv_cellname)
    private TextView mCellName;

    @ViewInject(R.id.tv_housenum)
    private TextView mHouseNum;

    @ViewInject(R.id.tv_identity)
    private TextView mIdentity;

    @ViewInject(R.id.et_name)
    private EditText mName;

    @ViewInject(R.id.et_phonenum)
    private EditText mPhoneNum;

    @ViewInject(R.id.id_number)
    private EditText id_number;

    @ViewInject(R.id.btn_submit)
    private Button mSubmit;

    @ViewInject(R.id.tv_title)
    private TextView mTitle;

    /**
     * Last RoomAuth reply. The worker thread writes it, and the posted error toast reads it again.
     */
    private RequestBean response;

    /**
     * Stage-list reply from getArea, overwritten by each successful load.
     */
    private AreasBean sResponse;

    /**
     * Owner flag from getIdentityList, also copied into the stored "is_owner" value that the
     * dialog wiring reads back.
     */
    private String is_owner;

    @Override
    public void initView() {
        setContentView(R.layout.activity_addhouse);
        ViewUtils.inject(this);
        // Clears the stored area name, so onResume leaves mCellName untouched until a new name is
        // stored under "cell".
        Utils.putValue("cell", "");
        mTitle.setText("房屋认证");
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mCellSelect.setOnClickListener(this);
        mHouseSelect.setOnClickListener(this);
        mIdSelect.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        // Each watched view gets its own TextChange. Any edit rechecks all six fields together, so
        // the order in which fields are filled does not matter.
        mCellName.addTextChangedListener(new TextChange());
        mHouseNum.addTextChangedListener(new TextChange());
        mIdentity.addTextChangedListener(new TextChange());
        mName.addTextChangedListener(new TextChange());
        mPhoneNum.addTextChangedListener(new TextChange());
        id_number.addTextChangedListener(new TextChange());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cellselect:
                Intent intent = new Intent(getApplicationContext(), SelectCityActivity.class);
                // The city picker is started without a result, so this screen receives the area
                // name only through the "cell" value read in onResume.
                intent.putExtra("requestcode", 2);
                startActivity(intent);
                break;
            case R.id.ll_idselect:
                initialAlertDialog();
                break;
            case R.id.btn_submit:
                // The phone format is checked first, and only a valid number reaches the network
                // check. net() returns true on failure, so submit runs only when a network is
                // available.
                if (Utils.isMobileNO(mPhoneNum.getText().toString())) {
                    if (!net()) {
                        submit();
                    }
                } else {
                    UIUtils.toast("请输入正确的手机号码");
                }
                break;
            case R.id.ll_houseselect:
                // Request code 123 is matched in onActivityResult to take the chosen room label.
                startActivityForResult(new Intent(this, SelectBuildingActivity.class), 123);
                break;
            case R.id.iv_backout:
                finish();
                break;
        }
    }

    /**
     * Returns true when no network is available, after toasting the user. Callers go ahead only on
     * false.
     */
    private boolean net() {
        boolean isNetErr = false;
        boolean hasNetWorld = UIUtils.isNetworkAvailable(this);
        if (!hasNetWorld) {
            UIUtils.toast("请检查您的网络！");
            isNetErr = true;
        }
        return isNetErr;
    }

    /**
     * Gathers the stored selections and the current form text, builds the RoomAuth POST and runs
     * it on the shared pool.
     */
    private void submit() {
        String uid = Utils.getValue("uid");
        String biotope_name = mCellName.getText().toString();
        String area_num = Utils.getValue("area");
        String building_name = Utils.getValue("building");
        String room_id = Utils.getValue("house");
        String identity = null;
        String indetityText = mIdentity.getText().toString();
        // Maps the displayed label to a code: owner is "0", family is "1" and tenant is "2". Any
        // other text, including an empty field, leaves identity null.
        if (indetityText.equals("业主")) {
            identity = "0";
        } else if (indetityText.equals("家属")) {
            identity = "1";
        } else if (indetityText.equals("租客")) {
            identity = "2";
        }
        String name = mName.getText().toString();
        // Moves each field's cursor to the end of its text. The values sent are the strings
        // already read.
        mName.setSelection(name.length());
        String phone = mPhoneNum.getText().toString();
        mPhoneNum.setSelection(phone.length());
        String ID_number = id_number.getText().toString();
        id_number.setSelection(ID_number.length());

        String cache_token = Utils.getValue("cache_token");
        String token = Utils.getToken("RoomAuth");
        // Both tokens travel in the query string, while the form values go in the POST body.
        final String url = "https://api.example/index.php?g=Platform&m=API&a=RoomAuth&token=" + token + "&cache_token=" + cache_token;

        RequestParams params = new RequestParams();
        // The room id sent is the value stored under "room_id".
        room_id = Utils.getValue("room_id");
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("biotope_name", biotope_name);
        params.addBodyParameter("area_num", area_num);
        params.addBodyParameter("building_name", building_name);
        params.addBodyParameter("room_id", room_id);
        params.addBodyParameter("identity", identity);
        params.addBodyParameter("name", name);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("id_number", ID_number);
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                CommonProtocol protocol = new CommonProtocol();
                response = protocol.load(url, params);
                if (response == null) {

                } else {
                    // "10000" is treated as success here, as in getArea. Any other code shows the
                    // server's own error message.
                    if (response.getErr_code().equals("10000")) {
                        UIUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UIUtils.toast("提交成功，请等待审核！");
                            }
                        });
                        // Result code 111 tells the caller the submission was accepted, and the
                        // screen then closes.
                        setResult(111);
                        finish();
                    } else {
                        UIUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UIUtils.toast(response.getErr_msg());
                            }
                        });
                    }

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the building picker's code 123 is handled. If the picker returns no Intent, reading
        // the extra throws, and the catch shows a toast instead of crashing.
        if (requestCode == 123) {
            try {
                String rpString = data.getStringExtra("rpString");
                // A missing "rpString" extra keeps the room label already shown.
                if (rpString != null) {
                    mHouseNum.setText(rpString);
                }
            } catch (Exception e) {
                Toast.makeText(this, "确定房号请选择其他", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        // Reloads the stage list every time the screen becomes visible, using whatever
        // residential-area id is stored at that moment.
        getArea();
        // TextUtils.isEmpty covers both null and an empty string, so either one keeps the name
        // already shown.
        if (!TextUtils.isEmpty(Utils.getValue("cell"))) {
            mCellName.setText(Utils.getValue("cell"));
        }
        super.onResume();
    }

    // 身份选择对话框
    private void initialAlertDialog() {
        // The views and the dialog are created here on the UI thread. The worker only fetches the
        // owner flag and posts the show call back.
        View alertDialogView = View.inflate(this, R.layout.dialog_idselect, null);
        Button btNegative = alertDialogView.findViewById(R.id.btn_negative);
        Button btPositive = alertDialogView.findViewById(R.id.btn_positive);
        RadioGroup rgAlertDialog = alertDialogView.findViewById(R.id.rgAlertDialog);

        AlertDialog identifyDialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setView(alertDialogView)
                .create();

        // 身份选择
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {

                // The identity request is keyed by the stored building id, user id and room id.
                String buidId = Utils.getValue("buidId");
                String uid = Utils.getValue("uid"); //用户ID
                String room_id = Utils.getValue("room_id"); //房间号
                String cache_token = Utils.getValue("cache_token"); //token
                String token = Utils.getToken("getIdentityList");
                String url = "https://api.example/index.php?g=Platform&m=API&a=getIdentityList&token=" + token + "&cache_token=" + cache_token;

                RequestParams params = new RequestParams();
                params.addBodyParameter("id", buidId);
                params.addBodyParameter("uid", uid);
                params.addBodyParameter("room_id", room_id);
                IdentityProtocol identityProtocol = new IdentityProtocol();
                IdentityBean identityBean = identityProtocol.load(url, params);
                // A failed request leaves the owner unknown, so every role is offered.
                is_owner = identityBean == null ? "" : identityBean.getIs_owner();
                Log.d("IdentityBean", is_owner);
                Utils.putValue("is_owner", is_owner);
                // The dialog opens once the owner flag is known.
                UIUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips showing if the activity began finishing while the request ran,
                        // because showing a dialog on a finishing activity can fail.
                        if (!isFinishing()) {
                            identifyDialog.show();
                            setListnerForViewsInAlertDialog(btNegative, btPositive, rgAlertDialog, identifyDialog);
                        }
                    }
                });
            }
        });

    }

    /**
     * Wires the dialog buttons. It also decides from the "is_owner" just stored whether the owner
     * option is offered.
     */
    private void setListnerForViewsInAlertDialog(Button btNegative, Button btPositive,
                                                 RadioGroup rgAlertDialog, final AlertDialog identifyDialog) {
        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm will not close the dialog until some radio has been checked.
                if (checkedIdentity == null) {
                    Toast.makeText(AddHouseActivity.this, "您并没有选择任何身份", Toast.LENGTH_SHORT).show();
                } else {
                    mIdentity.setText(checkedIdentity);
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
        // Read from storage rather than from the is_owner field. Only the exact string "true"
        // hides the owner radio; an empty string or any other value shows it.
        String isOwner = Utils.getValue("is_owner");
        if (isOwner.equals("true")) {
            rgAlertDialog.findViewById(R.id.rbOwner).setVisibility(View.GONE);
        } else {
            rgAlertDialog.findViewById(R.id.rbOwner).setVisibility(View.VISIBLE);
        }
        rgAlertDialog.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // With the owner radio hidden, only the family and tenant radios can be checked,
                // so only those two ids are mapped. For example, checking the tenant radio stores
                // the tenant label, which submit later turns into "2".
                if (isOwner.equals("true")) {
                    if (checkedId == R.id.rbFamily) {
                        checkedIdentity = "家属";

                    } else if (checkedId == R.id.rbTenant) {
                        checkedIdentity = "租客";
                    }
                } else {
                    if (checkedId == R.id.rbOwner) {
                        checkedIdentity = "业主";
                    } else if (checkedId == R.id.rbFamily) {
                        checkedIdentity = "家属";

                    } else if (checkedId == R.id.rbTenant) {
                        checkedIdentity = "租客";
                    }
                }

            }
        });
    }

    /**
     * Accepts null and does nothing in that case.
     */
    private void dismissAlertDialog(AlertDialog identifyDialog) {
        if (identifyDialog != null) {
            identifyDialog.dismiss();
        }
    }

    /**
     * Loads the stage list for the stored residential-area id and spreads the result over flat
     * stored keys.
     */
    private void getArea() {
        String biotopeId = Utils.getValue("build_select_biotopId");
        String token = Utils.getToken("getStageList");
        final String url = "https://api.example/index.php?g=Platform&m=API&a=getStageList&token=" + token;

        RequestParams params = new RequestParams();
        params.addBodyParameter("biotope_id", biotopeId);
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                CommonProtocol protocol = new CommonProtocol();
                try {
                    // A thrown load is reported as no area chosen yet. Processing then continues
                    // with whatever sResponse already holds.
                    sResponse = protocol.loadStrings(url, params);
                } catch (Exception e) {
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UIUtils.toast("请先选择小区！");
                        }
                    });
                }
                if (sResponse == null) {

                } else {
                    if (sResponse.getErr_code().equals("10000")) {
                        // A null result list counts as zero areas.
                        int areaCount = sResponse.getResult() == null ? 0 : sResponse.getResult().size();
                        // Stores the count, then for each index i the area number under
                        // "areaList"+i and that area's id under "Area"+number. For example, areas
                        // numbered A and B give areaListSize "2", areaList0 "A", areaList1 "B",
                        // and AreaA and AreaB holding their ids. If two entries share a number,
                        // the later id overwrites the earlier one.
                        Utils.putValue("areaListSize", areaCount + "");
                        for (int i = 0; i < areaCount; i++) {
                            Log.e("getBuildingList", sResponse.getResult().get(i).getId());
                            Utils.putValue("areaList" + i, sResponse.getResult().get(i).getArea_num());
                            Utils.putValue("Area" + sResponse.getResult().get(i).getArea_num(), sResponse.getResult().get(i).getId());
                        }

                        // The toast reports whether the list came back empty. A reply with a code
                        // other than "10000" shows nothing.
                        if (sResponse.getResult() == null || sResponse.getResult().size() <= 0) {
                            UIUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UIUtils.toast("未找到区域");
                                }
                            });

                        } else {
                            UIUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UIUtils.toast("找到区域");
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Watcher shared by all six fields that recomputes the submit button's enabled state on every
     * change.
     */
    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean Sign1 = mCellName.getText().length() > 0;
            boolean Sign2 = mHouseNum.getText().length() > 0;
            boolean Sign3 = mIdentity.getText().length() > 0;
            boolean Sign4 = mName.getText().length() > 0;
            boolean Sign5 = mPhoneNum.getText().length() > 0;
            boolean Sign6 = id_number.getText().length() > 0;
            // The non-short-circuit & evaluates all six lengths and gives the same result as &&.
            // Whitespace counts as content, so a single space in each field enables the button.
            if (Sign1 & Sign2 & Sign3 & Sign4 & Sign5 & Sign6) {
                mSubmit.setEnabled(true);
            } else {
                mSubmit.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
