/*
 * Collects a new occupant's name, phone number, ID number and role for a room, and posts them to
 * the Addlodger endpoint. initView inflates and injects the views. initListener wires the clicks,
 * and attaches a TextChange watcher to all three text fields so the submit button is enabled only
 * while the inputs pass its checks. The role is picked in a dialog whose radio listener sets both
 * the label shown on screen and the numeric identity sent to the server. submit builds the request
 * on the UI thread, runs it on a pool thread, and posts every toast back to the UI thread.
 */
package com.priratix.society.activity;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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

public class AddHouseUserActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    @ViewInject(R.id.iv_backout)
    private ImageView mBack;
    @ViewInject(R.id.ll_idselect)
    private LinearLayout mIdSelect;
    @ViewInject(R.id.tv_identity)
    private TextView mIdentity;
    @ViewInject(R.id.et_name)
    private EditText mName;
    @ViewInject(R.id.et_phonenum)
    private EditText mPhoneNum;
    @ViewInject(R.id.ID_number)
    private EditText IDnumber;
    @ViewInject(R.id.btn_submmit)
    private Button mSubmmit;

    /**
     * Label copied into mIdentity when the dialog is confirmed; it stays null until a radio button
     * is checked, and the positive button refuses to confirm while it is null.
     */
    private String checkedIdentity;
    /**
     * Code sent as the identity body parameter, set by the radio listener to 0, 1 or 2; it is null
     * if no role was ever checked.
     */
    private String identity;

    /**
     * Read once when the activity object is constructed, so a later change to the stored value is
     * not seen by this instance.
     */
    private String cache_token = Utils.getValue("cache_token");
    /**
     * Written by the pool thread in submit and read by the UI-thread runnables it posts, so those
     * runnables read the response of the latest call.
     */
    private RequestBean rResponse;


    @Override
    public void initView() {
        setContentView(R.layout.activity_addhouseuser);
        // Must follow setContentView so the @ViewInject fields resolve against the inflated
        // layout; until then they are all null.
        ViewUtils.inject(this);

        mTitle.setText("添加房屋用户");

    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mIdSelect.setOnClickListener(this);
        mSubmmit.setOnClickListener(this);
        // Each field gets its own watcher instance, but every instance rechecks all three fields,
        // so typing in any one of them re-evaluates the whole form.
        mName.addTextChangedListener(new TextChange());
        mPhoneNum.addTextChangedListener(new TextChange());
        IDnumber.addTextChangedListener(new TextChange());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_idselect:
                initialAlertDialog();
                break;
            case R.id.btn_submmit:
                // submit is reached only when UIUtils.net() returns false.
                if (!UIUtils.net()) {
                    submit();
                }
                break;
            case R.id.iv_backout:
                finish();
                break;
        }
    }

    /**
     * Builds a fresh dialog view on every tap and attaches new listeners to it, while
     * checkedIdentity and identity keep whatever earlier dialogs set.
     */
    private void initialAlertDialog() {
        View alertDialogView = View.inflate(this, R.layout.dialog_idselect, null);
        Button btNegative = alertDialogView.findViewById(R.id.btn_negative);
        Button btPositive = alertDialogView.findViewById(R.id.btn_positive);
        RadioGroup rgAlertDialog = alertDialogView.findViewById(R.id.rgAlertDialog);

        AlertDialog identifyDialog =
            new AlertDialog.Builder(this).setCancelable(true).setView(alertDialogView)
                .create();
        identifyDialog.show();
        setListnerForViewsInAlertDialog(btNegative, btPositive, rgAlertDialog, identifyDialog);
    }

    private void submit() {
        String uid = Utils.getValue("uid");
        // The room id comes from the intent extra named room_name; if the starting intent lacks
        // that extra, getStringExtra yields null.
        String room_id = getIntent().getStringExtra("room_name");
        String name = mName.getText().toString();
        String phone = mPhoneNum.getText().toString();
        String ID_number = IDnumber.getText().toString();



        // The per-action token and cache_token travel in the query string, while the form values
        // go in the POST body.
        String token = Utils.getToken("Addlodger");
        final String url = "https://api.example/index.php?g=Platform&m=API&a=Addlodger&token=" + token
            + "&" + "cache_token=" + cache_token;

        final RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("room_id", room_id);
        params.addBodyParameter("identity", identity);
        params.addBodyParameter("name", name);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("id_number", ID_number);


        //这里使用线程池发送网络请求
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                CommonProtocol protocol = new CommonProtocol();
                rResponse = protocol.load(url, params);

                // Only err_code 10119 finishes the activity after the toast; 10151 and every other
                // code just show err_msg and leave the form open.
                if (rResponse.getErr_code().equals("10119")) {
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UIUtils.toast(rResponse.getErr_msg());
                            finish();
                        }
                    });
                    finish();
                }else if (rResponse.getErr_code().equals("10151")) {
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        UIUtils.toast(rResponse.getErr_msg());
                        }
                    });
                }
                else {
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


    /**
     * @des AlertDialog点的事件的设置
     */
    private void setListnerForViewsInAlertDialog(Button btNegative, Button btPositive, RadioGroup rgAlertDialog,
        final AlertDialog identifyDialog) {
        // Confirming only copies the label into mIdentity; the identity code was already set when
        // the radio button was checked.
        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkedIdentity == null) {
                    Toast.makeText(AddHouseUserActivity.this, "您并没有选择任何身份",
                        Toast.LENGTH_SHORT).show();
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

        // When the stored house value equals yes, the owner button is hidden and the listener
        // below maps only family and tenant, so code 0 cannot be chosen.
        final String houseUsersLoaded = Utils.getValue("house");

        if (houseUsersLoaded.equals("yes")) {
            RadioButton radioButton = rgAlertDialog
                .findViewById(R.id.rbOwner);
            radioButton.setVisibility(View.GONE);
        }

        rgAlertDialog.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Example: with house not equal to yes, checking rbOwner sets identity to 0 and
                // rbTenant sets 2; with it equal to yes, only 1 or 2 can result.
                if (houseUsersLoaded.equals("yes")) {
                    if (checkedId == R.id.rbFamily) {
                        checkedIdentity = "家属";
                        identity = "1";// 设置此用户的身份
                    } else if (checkedId == R.id.rbTenant) {
                        checkedIdentity = "租客";
                        identity = "2";// 设置此用户的身份
                    }
                } else {
                    if (checkedId == R.id.rbOwner) {
                        checkedIdentity = "业主";
                        identity = "0";// 设置此用户的身份
                    } else if (checkedId == R.id.rbFamily) {
                        checkedIdentity = "家属";
                        identity = "1";// 设置此用户的身份
                    } else if (checkedId == R.id.rbTenant) {
                        checkedIdentity = "租客";
                        identity = "2";// 设置此用户的身份
                    }
                }

            }
        });
    }

    private void dismissAlertDialog(AlertDialog identifyDialog) {
        if (identifyDialog != null) {
            identifyDialog.dismiss();
        }
    }

    class TextChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            // Example: name and ID filled but a phone that fails Utils.isMobileNO gives false &
            // true & true, so the button is disabled; the non-short-circuit & evaluates all three
            // every time.
            boolean Sign2 = Utils.isMobileNO(mPhoneNum.getText().toString());
            boolean Sign3 = (mName.getText().length() > 0);
            boolean Sign4 = (IDnumber.getText().length() > 0);
            if (Sign2 & Sign3 & Sign4)
            {
                mSubmmit.setEnabled(true);
            } else {
                mSubmmit.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


}
