/*
 * Lets the user view, edit or remove one room member, identified by the "user_id" intent extra,
 * covering name, phone, identity and the door-opening flag. On start it loads the member from the
 * UserRight API on a pool thread. It caches the fields through Utils.putValue and then fills the
 * form on the UI thread. Save posts the form to EditRoomPeople and the delete button posts to
 * DelRoomPeople; each builds its URL from Utils.getToken plus cache_token and reports the outcome
 * by toast. has_open and checkedIdentity are fields shared by the click handlers, the identity
 * dialog and the requests, so the form state at the moment of the click is what gets sent.
 */
package com.priratix.society.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.bean.RequestBean;
import com.priratix.society.bean.UserRightBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.CommonProtocol;
import com.priratix.society.protocol.UserPowerProtocol;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

public class UserPowerActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_title)
    private TextView             mTitle;

    @ViewInject(R.id.iv_backout)
    private ImageView            mBack;

    @ViewInject(R.id.btn_Save)
    private Button               mSave;

    @ViewInject(R.id.et_username)
    private EditText             mUserName;

    @ViewInject(R.id.et_phonenumber)
    private EditText             mPhoneNumber;

    @ViewInject(R.id.btn_delete)
    private Button               mDelete;

    @ViewInject(R.id.tv_identity)
    private TextView             mIdentity;

    @ViewInject(R.id.rl_role)
    private RelativeLayout       mRole;

    /**
     * Set by getData's worker thread once the UserRight response is loaded; the UI-thread runnable
     * reads has_open from it, and the catch path reads its error message.
     */
    private UserRightBean        userRightBean;

    @ViewInject(R.id.switclose_oneclickopen)
    private ImageView            switclose_oneclickopen;           // 关闭开门

    @ViewInject(R.id.switopen_oneclickopen)
    private ImageView            switopen_oneclickopen;            // 打开开门

    /**
     * Read once when the activity object is constructed, so every URL built here uses the value
     * stored at that moment.
     */
    private String               cache_token = Utils.getValue("cache_token");

    /**
     * Starts as "1"; only the two switch images change it, and save sends whatever value it holds.
     */
    private String               has_open    = "1";                // 0禁止开门 1 允许开门

    /**
     * Shared by save and delete; the toasts posted to the UI thread read this field when they run,
     * not a copy taken when they were posted.
     */
    private RequestBean          rResponse;

    /**
     * Null until a radio button in the identity dialog is checked, and it keeps its value after
     * the dialog closes, so reopening the dialog and pressing confirm without a new choice reuses
     * the last one.
     */
    private String               checkedIdentity;

    private String               userId;

    private ProgressDialog       progressDialog;

    private RequestBean                   response;

    @Override
    public void initView() {
        setContentView(R.layout.activity_userpower);
        ViewUtils.inject(this);
        mTitle.setText("用户权限");
        mSave.setVisibility(View.VISIBLE);
        // Intent点击的用户的id
        userId = getIntent().getStringExtra("user_id");
        // The member is fetched only when UIUtils.net() returns false; when it returns true no
        // request is made and the fields are not filled.
        if (!UIUtils.net()) {
            getData();
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mSave.setOnClickListener(this);
        mRole.setOnClickListener(this);
        switclose_oneclickopen.setOnClickListener(this);
        switopen_oneclickopen.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        // Tapping a text field turns its cursor back on, because getData hides both cursors after
        // filling in the loaded values.
        mUserName.setOnClickListener(this);
        mPhoneNumber.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_username:
                mUserName.setCursorVisible(true);
                break;
            case R.id.et_phonenumber:
                mPhoneNumber.setCursorVisible(true);
                break;
            case R.id.rl_role:
                initialAlertDialog();
                break;
            // The visible image is the one the user taps next. Tapping the open image stores "1"
            // and swaps to the close image, and tapping the close image stores "0" and swaps back.
            // getData reuses the close case by calling onClick directly.
            case R.id.switopen_oneclickopen:
                has_open = "1";
                switclose_oneclickopen.setVisibility(View.VISIBLE);
                switopen_oneclickopen.setVisibility(View.GONE);
                break;
            case R.id.switclose_oneclickopen:
                has_open = "0";
                switclose_oneclickopen.setVisibility(View.GONE);
                switopen_oneclickopen.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_delete:
                if (!UIUtils.net()) {
                    delete();
                }
                break;
            case R.id.iv_backout:
                finish();
                break;
            // Checks run in order and stop at the first failure, so an empty name is reported
            // before a bad phone number, and the request is sent only when UIUtils.net() returns
            // false.
            case R.id.btn_Save:
                if (TextUtils.isEmpty(mUserName.getText().toString())) {
                    UIUtils.toast("姓名不能为空");
                    break;
                } else if (!Utils.isMobileNO(mPhoneNumber.getText().toString())) {
                    UIUtils.toast("请输入正确的手机号码");
                    break;
                } else {
                    if (!UIUtils.net()) {
                        save();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void save() {
        String uid = Utils.getValue("uid");// 本人uid
        Utils.getValue("user_room");
        String name = mUserName.getText().toString();
        String phone = mPhoneNumber.getText().toString();
        String id = getIntent().getStringExtra("user_id");
        String identity;
        // Maps the displayed identity text to the code sent to the server. Any text other than the
        // two matched labels, including the tenant label set by the dialog or getData, becomes
        // "2"; for example "家属" gives "1".
        if ((mIdentity.getText()).equals("业主")) {
            identity = "0";

        } else if ((mIdentity.getText()).equals("家属")) {
            identity = "1";
        } else {
            identity = "2";
        }

        // 拼接
        String token = Utils.getToken("EditRoomPeople");
        final String url = "https://api.community.example/index.php?g=Platform&m=API&a=EditRoomPeople&"
                + "token=" + token + "&cache_token=" + cache_token;

        // Form values were read on the UI thread before the request is queued, so edits made while
        // it runs are not sent.
        final RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("identity", identity);
        params.addBodyParameter("name", name);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("has_open", has_open);
        params.addBodyParameter("id", id);

        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                CommonProtocol protocol = new CommonProtocol();
                rResponse = protocol.load(url, params);
                // A null result ends the task with no toast and leaves the screen open.
                if (rResponse == null) {
                    return;
                }

                // Error code "10119" shows the server message and closes the screen, and "10000"
                // shows a success message and closes it. Any other code shows the server message
                // and keeps the screen open for another try.
                if (rResponse.getErr_code().equals("10119")) {
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UIUtils.toast(rResponse.getErr_msg());
                        }
                    });
                    finish();
                } else if (rResponse.getErr_code().equals("10000")) {
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UIUtils.toast("修改成功");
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

    /**
     * 删除用户
     */
    private void delete() {
        // Only the caller's own uid and the member id from the intent are sent; no form fields are
        // needed for removal.
        String uid = Utils.getValue("uid");
        String id = getIntent().getStringExtra("user_id");
        // 拼接
        String token = Utils.getToken("DelRoomPeople");
        final String url = "https://api.community.example/index.php?g=Platform&m=API&a=DelRoomPeople&"
                + "token=" + token + "&cache_token=" + cache_token;

        final RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("id", id);

        ThreadPoolFactory.getNormalPool().execute(new Runnable() {

            @Override
            public void run() {
                CommonProtocol protocol = new CommonProtocol();
                rResponse = protocol.load(url, params);
                if (rResponse == null) {
                    return;
                }

                // Any exception while reading the error code, such as equals on a null code, goes
                // to the catch, which still shows the server message.
                try {
                    if (rResponse.getErr_code().equals("10000")) {
                        UIUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UIUtils.toast("删除成功！");
                            }
                        });
                        // Only the "10000" branch closes the screen; other codes leave it open.
                        finish();
                    } else {
                        UIUtils.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                UIUtils.toast(rResponse.getErr_msg());
                            }
                        });

                    }
                } catch (Exception e) {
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

    private void getData() {
        // The dialog is dismissed in the "10000" UI runnable and in the catch block below.
        showProgressDialog();

        String token = Utils.getToken("UserRight");
        String uid = Utils.getValue("uid");

        final String url = "https://api.community.example/index.php?g=Platform&m=API&a=UserRight&"
                + "token=" + token + "&cache_token=" + cache_token;

        final RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("id", userId);

        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UserPowerProtocol userPowerProtocol = new UserPowerProtocol();
                    UserRightBean userRightBean = new UserRightBean();
                    userRightBean = userPowerProtocol.load(url, params);
                    // If load returns null, this field is set to null, the next line throws, and
                    // the catch closes the dialog without a toast.
                    UserPowerActivity.this.userRightBean = userRightBean;
                    // Name, phone and identity are cached before the error code is checked, and
                    // the UI runnable reads them back from this cache rather than from the bean.
                    Utils.putValue("userRightName", userRightBean.getResult().getName());
                    Utils.putValue("userRightPhone", userRightBean.getResult().getPhone());
                    Utils.putValue("userRightIdentity", userRightBean.getResult().getIdentity());

                    if (userRightBean.getErr_code().equals("10000")) {
                        UIUtils.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mUserName.setText(Utils.getValue("userRightName"));
                                mUserName.setCursorVisible(false);
                                mPhoneNumber.setText(Utils.getValue("userRightPhone"));
                                mPhoneNumber.setCursorVisible(false);
                                // 赋值显示
                                String identity = Utils.getValue("userRightIdentity");
                                // Identity codes map back to labels: "0" to owner, "1" to family
                                // member, and any other value to tenant; save applies the reverse
                                // mapping.
                                if (identity.equals("0")) {
                                    mIdentity.setText("业主");
                                } else if (identity.equals("1")) {
                                    mIdentity.setText("家属");
                                } else {
                                    mIdentity.setText("租客");
                                }
                                // Only "0" needs handling because has_open already starts as "1".
                                // Calling onClick with the close image sets has_open to "0" and
                                // swaps the images as a tap would.
                                if (UserPowerActivity.this.userRightBean.getResult().getHas_open().equals("0")) {
                                    onClick(switclose_oneclickopen);
                                }

                                closeProgressDialog();
                            }
                        });
                    }
                } catch (Exception e) {
                    UIUtils.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            closeProgressDialog();
                            // This is the activity field, because the local bean declared in the
                            // try is out of scope here.
                            if (userRightBean != null) {
                                UIUtils.toast(userRightBean.getErr_msg());
                            }
                        }
                    });
                }
            }
        });
    }

    // 弹出身份选择的dialog
    private void initialAlertDialog() {
        // A new dialog view and dialog are built on every tap of the role row; the chosen identity
        // is kept in checkedIdentity, not in the dialog.
        View alertDialogView = View.inflate(this, R.layout.dialog_idselect, null);
        Button btNegative = alertDialogView.findViewById(R.id.btn_negative);
        Button btPositive = alertDialogView.findViewById(R.id.btn_positive);
        RadioGroup rgAlertDialog = alertDialogView.findViewById(R.id.rgAlertDialog);

        final AlertDialog identifyDialog = new AlertDialog.Builder(this).setCancelable(true)
                .setView(alertDialogView).create();
        identifyDialog.show();

        setListnerForViewsInAlertDialog(btNegative, btPositive, rgAlertDialog, identifyDialog);
    }

    // 为Dialog中的组件设置监听接口
    private void setListnerForViewsInAlertDialog(Button btNegative,
            Button btPositive, RadioGroup rgAlertDialog, final AlertDialog identifyDialog) {
        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only closes the dialog once an identity has been chosen in this dialog
                // or an earlier one; cancel always closes it.
                if (checkedIdentity == null) {
                    Toast.makeText(UserPowerActivity.this, "您并没有选择任何身份", Toast.LENGTH_SHORT)
                            .show();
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

        // Only the three known radio ids change the selection; any other id leaves the previous
        // choice in place.
        rgAlertDialog.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbOwner) {
                    checkedIdentity = "业主";
                } else if (checkedId == R.id.rbFamily) {
                    checkedIdentity = "家属";
                } else if (checkedId == R.id.rbTenant) {
                    checkedIdentity = "租客";
                }
            }
        });
    }

    // 关闭dialog
    private void dismissAlertDialog(final AlertDialog identifyDialog) {
        if (identifyDialog != null) {
            identifyDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        // The dialog is created once and reused on later calls, and tapping outside it does not
        // close it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在加载...");
            progressDialog.setCanceledOnTouchOutside(false);
        }

        progressDialog.show();
    }

    private void closeProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
