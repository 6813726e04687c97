/*
 * Settings screen that sends each row tap to an info page, feedback, sharing, a contact dialog, an
 * update check, or the logout button. A user counts as a visitor when the stored "uid" is the text
 * "null"; visitors get a toast and are refused update, feedback and share. update() posts a
 * version request to a pooled thread, and on result code "10000" it compares the installed
 * versionName with the stored "version" value on the UI thread. The checkUpdate flag keeps the
 * silent checks made on open and on share from showing any result. Logout clears stored identity
 * values, opens LoginActivity, then signs out of EMClient and resets the JPush alias.
 */
package com.priratix.society.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.bean.UpdateBean;
import com.priratix.society.dialog.ContactBottomMenuDialog;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.holder.VisitorPassHolder;
import com.priratix.society.protocol.UpdatePrococol;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.UserManage;
import com.priratix.society.utils.Utils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.Set;

/***
 * 设置窗口
 * */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_backout)
    private ImageView mBack;

    @ViewInject(R.id.tv_title)
    private TextView mTitle;

    @ViewInject(R.id.rl_aboutus)
    private RelativeLayout mAboutUs;

    @ViewInject(R.id.rl_statement)
    private RelativeLayout mStatement;

    @ViewInject(R.id.rl_functionintro)
    private RelativeLayout mFunctionIntro;

    @ViewInject(R.id.rl_update)
    private RelativeLayout mUpdate;

    @ViewInject(R.id.rl_contact)
    private RelativeLayout mContact;

    @ViewInject(R.id.rl_feedback)
    private RelativeLayout mFeedback;

    @ViewInject(R.id.rl_appshare)
    private RelativeLayout mAppShare;

    @ViewInject(R.id.btn_logout)
    private Button mLogout;

    private ContactBottomMenuDialog mContactDialog;

    private ProgressDialog progressDialog;

    private String version;

    private String versionOfSer;

    /**
     * Read once when the activity object is constructed, so later changes to the stored value are
     * not seen by this instance.
     */
    private String cache_token = Utils.getValue("cache_token");

    /**
     * Written on the pool thread and read by the runnables posted to the UI thread.
     */
    private UpdateBean response;

    /**
     * Set only by the update row, so only a user-requested check shows the version toast or
     * dialog; both result branches clear it, but a null response leaves it as it was.
     */
    private boolean checkUpdate;

    @Override
    public void initView() {
        setContentView(R.layout.activity_setting);
        ViewUtils.inject(this);

        mTitle.setText("设置");
        // isVisitor() toasts as a side effect, so a visitor sees the warning as soon as the screen
        // opens.
        if (isVisitor()) {
            mLogout.setText("登录");
        } else {
            mLogout.setText("退出登录");
            update();
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mAboutUs.setOnClickListener(this);
        mStatement.setOnClickListener(this);
        mFunctionIntro.setOnClickListener(this);
        mUpdate.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        mAppShare.setOnClickListener(this);
        mContact.setOnClickListener(this);
        mLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_backout:
                finish();
                break;
            case R.id.rl_aboutus:
                // The "tatement" extra names the content key that UserProtocolActivity receives;
                // the three info rows differ only in that key and the title.
                startActivity(new Intent(SettingActivity.this, UserProtocolActivity.class).putExtra("title", "关于我们").putExtra("tatement", "about_us"));
                break;
            case R.id.rl_statement:
                startActivity(new Intent(SettingActivity.this, UserProtocolActivity.class).putExtra("title", "声明").putExtra("tatement", "statement"));
                break;
            case R.id.rl_functionintro:
                startActivity(new Intent(SettingActivity.this, UserProtocolActivity.class).putExtra("title", "功能介绍").putExtra("tatement", "function_intro"));
                break;
            case R.id.rl_update:
                if (!isVisitor()) {
                    checkUpdate = true;
                    update();
                }
                break;
            case R.id.rl_feedback:
                if (!isVisitor()) {
                    startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
                }
                break;
            case R.id.rl_appshare:
                if (!isVisitor()) {
                    // update() runs asynchronously here with checkUpdate unchanged, so it shows no
                    // result; "shareD" reads "1" only while showShare() itself is running and is
                    // left at "2".
                    update();
                    Utils.putValue("shareD", "1");
                    VisitorPassHolder.showShare();
                    Utils.putValue("shareD", "2");
                }
                break;
            case R.id.rl_contact:
                showContactDialog();
                break;
            // A visitor's button reads "登录" and also takes this branch, which clears the same
            // stored values before opening the login screen.
            case R.id.btn_logout:
                MobclickAgent.onProfileSignOff();
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(intent);
                // Overwrites the saved user info with empty strings rather than deleting it.
                UserManage.getInstance().saveUserInfo(SettingActivity.this, "", "");
                Utils.putValue("biotopeId", "");
                Utils.putValue("uid", "");
                exit();
                String hxphone = Utils.getValue("Hxphone");
                // The chat sign-out runs only when a chat phone value is stored; the preceding
                // local clearing happens whether or not it succeeds.
                if (hxphone != null) {
                    EMClient.getInstance().logout(false, new EMCallBack() {

                        @Override
                        public void onSuccess() {
                            // The removals and the alias reset are posted to the UI thread from
                            // inside the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.RemoveValue(SettingActivity.this, "uid");
                                    Utils.RemoveValue(SettingActivity.this, "room_id");
                                    Utils.RemoveValue(SettingActivity.this, "is_owner");
                                    Utils.RemoveValue(SettingActivity.this, "identity");
                                    // Replaces the device's push alias with "0" so pushes meant
                                    // for the signed-out user are not targeted here; the result
                                    // code is only logged, with 0 as success and 6002 as a
                                    // timeout.
                                    JPushInterface.setAlias(SettingActivity.this, "0", new TagAliasCallback() {

                                        @Override
                                        public void gotResult(int responseCode, String alias, Set<String> tags) {
                                            switch (responseCode) {
                                                case 0:
                                                    String logs = "Set tag and alias success极光推送别名设置成功 ";
                                                    Log.i("LoginActivity", "" + logs);
                                                    break;
                                                case 6002:
                                                    String logs2 = "Failed to set alias and tags due to timeout. Try again after 60s.极光推送别名设置失败，60秒后重试";
                                                    Log.i("LoginActivity", logs2 + "");
                                                    break;
                                                default:
                                                    String loss = "极光推送设置失败，Failed with errorCode = " + responseCode;
                                                    Log.e("LoginActivity", loss);
                                                    break;
                                            }
                                        }
                                    });
                                    Log.e("TAG", "退出聊天服务器成功！");
                                }
                            });

                        }

                        @Override
                        public void onProgress(int progress, String status) {
                            Log.e("TAG", "退出聊天服务器中  progress:" + progress + " status:" + status);
                        }

                        @Override
                        public void onError(int code, String message) {
                            Log.e("TAG", "退出聊天服务器失败！ code:" + code + " message:" + message);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    private boolean isVisitor() {
        // Visitor mode is marked by the literal text "null", not a Java null, so Utils.getValue
        // must return a non-null string.
        if (Utils.getValue("uid").equals("null")) {
            UIUtils.toast("游客不能访问,请登录！");
            return true;
        } else {
            return false;
        }
    }

    private void showContactDialog() {
        // Dismisses any dialog still showing before a new one replaces the reference, so two
        // contact dialogs never stack.
        if (mContactDialog != null && mContactDialog.isShowing()) mContactDialog.dismiss();
        mContactDialog = new ContactBottomMenuDialog(SettingActivity.this);
        mContactDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String telStr = "400-0000000";
                Uri uri = Uri.parse("tel:" + telStr);
                // ACTION_DIAL only opens the dialer with the number filled in; the user must still
                // place the call.
                startActivity(new Intent(Intent.ACTION_DIAL, uri));
                mContactDialog.dismiss();
            }
        });
        mContactDialog.show();
    }

    /**
     * 检查更新
     */
    private void update() {
        // The request is made only when UIUtils.net() returns false.
        if(!UIUtils.net()){
            String uid = Utils.getValue("uid");
            if(uid.equals("null")){
                UIUtils.toast("游客模式下无法使用此项功能！");
            }else{
                String token = Utils.getToken("appVersion");
                // The token and cache_token go in the query string, while the uid is sent as a
                // body parameter.
                String url = "https://api.example/index.php?g=Platform&m=API&a=appVersion&token=" + token + "&cache_token=" + cache_token;
                RequestParams params = new RequestParams();
                params.addBodyParameter("uid",uid);
                ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        UpdatePrococol protocol = new UpdatePrococol();
                        response = protocol.load(url, params);
                        // A null result is treated as a network failure and toasted from the
                        // worker thread.
                        if (response == null) {
                            UIUtils.toast("请检查您的网络");
                            return;
                        }
                        // "10000" is the success code; any other code shows the server's err_msg
                        // instead.
                        if(response.getErr_code().equals("10000")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closeProgressDialog();
                                    if (checkUpdate) {
                                        checkUpdate = false;
                                        PackageManager manager = SettingActivity.this.getPackageManager();
                                        try {
                                            // The installed versionName is compared with the
                                            // stored "version" value, not with a field of this
                                            // response. If the package lookup fails, version keeps
                                            // its previous value.
                                            version = manager.getPackageInfo(SettingActivity.this.getPackageName(), 0).versionName;
                                            versionOfSer = Utils.getValue("version");
                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                        // The comparison is exact string equality, so for example
                                        // "1.2" against "1.2.0" counts as different and offers the
                                        // download.
                                        if (versionOfSer.equals(version)) {
                                            UIUtils.toast("当前版本为：" + version + ",服务器版本为：" + versionOfSer + ",没有可用的更新");
                                        } else {
                                            AlertDialog.Builder dialog = new AlertDialog.Builder(SettingActivity.this);
                                            dialog.setTitle("版本更新");
                                            dialog.setMessage("检测到有新版本，是否执行下载？");
                                            // Not cancelable, so the user must press one of the
                                            // two buttons to close it.
                                            dialog.setCancelable(false);
                                            dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                    Intent intent = new Intent("android.intent.action.VIEW");
                                                    // The download address is a fixed prefix followed by
                                                    // the stored "download_url" path, opened with a VIEW
                                                    // intent.
                                                    intent.setData(Uri.parse("https://download.example" + Utils.getValue("download_url")));
                                                    startActivity(intent);
                                                }
                                            });
                                            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                }
                                            });
                                            dialog.show();
                                        }
                                    }
                                }
                            });
                        }else{
                            UIUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closeProgressDialog();
                                    checkUpdate = false;
                                    UIUtils.toast(response.getErr_msg());
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * The dialog is created lazily on first use and then reused on later calls.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在加载...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
