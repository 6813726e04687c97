/*
 * Lets a logged-in user change the password. The submit button is enabled only while all three
 * fields have at least six characters. A click compares the two new entries, skips the request
 * when UIUtils.net() is true, and otherwise posts the uid, the old password and both new entries
 * on a pool thread. A reply with err_code "10000" updates the stored credentials with the new
 * password and closes the screen; other replies show a message.
 */
package com.priratix.society.activity;

import android.text.Editable;
import android.text.TextWatcher;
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
import com.priratix.society.utils.UserManage;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ModifyPasswordActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView mTitle;

    @ViewInject(R.id.iv_backout)
    private ImageView mBack;

    @ViewInject(R.id.et_oldpassword)
    private EditText mOldPassword;

    @ViewInject(R.id.et_newpassword)
    private EditText mNewPassword;

    @ViewInject(R.id.et_newpassword2)
    private EditText mNewPassword2;

    @ViewInject(R.id.btn_submmit)
    private Button mSubmmit;

    /**
     * Reply of the last submission, set on the worker thread.
     */
    private RequestBean response;
    @Override
    public void initView() {
        setContentView(R.layout.activity_modifypassword);
        ViewUtils.inject(this);

        mTitle.setText("修改密码");
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSubmmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact string comparison, so a trailing space in one entry makes the two differ.
                if (!mNewPassword.getText().toString().equals(mNewPassword2.getText().toString())){
                    UIUtils.toast("两次新密码不一致");
                }else {
                    // When UIUtils.net() is true the click does nothing more; the same check
                    // guards getDriList in LoginActivity.
                    if (UIUtils.net()){
                    }else {
                        submit();
                    }
                }
            }
        });
        mOldPassword.addTextChangedListener(new TextChange());
        mNewPassword.addTextChangedListener(new TextChange());
        mNewPassword2.addTextChangedListener(new TextChange());
    }

    /**
     * Reads uid and cache_token from Utils storage at click time; the token from
     * Utils.getToken("updatePassword") and cache_token go in the URL, and the passwords go in the
     * POST body.
     */
    private void submit() {
        String uid = Utils.getValue("uid");
        String cache_token = Utils.getValue("cache_token");
        final String new_password = mNewPassword.getText().toString();
        String new_password1 = mNewPassword2.getText().toString();
        String password = mOldPassword.getText().toString();
        String token = Utils.getToken("updatePassword");
        final String url = "https://api.example/index.php?g=Platform&m=API&a=updatePassword&token=" + token + "&cache_token=" + cache_token;

        final RequestParams params = new RequestParams();
        params.addBodyParameter("uid",uid);
        params.addBodyParameter("new_password",new_password);
        // Both new entries are sent, even though the click handler has already checked that they
        // are equal.
        params.addBodyParameter("new_password1",new_password1);
        params.addBodyParameter("password",password);
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                CommonProtocol protocol = new CommonProtocol();
                response = protocol.load(url,params);
                // A null reply shows the network hint and a code other than "10000" shows the
                // server's err_msg; in both cases nothing is stored and the screen stays open.
                if (response == null) {
                    UIUtils.toast("请检查您的网络");
                    return;
                }
                if (!response.getErr_code().equals("10000")) {
                    UIUtils.toast(response.getErr_msg());
                    return;
                }
                // The stored phone is paired with the new password, so UserManage and the
                // "password" key that LoginActivity writes stay in step with the server.
                UserManage.getInstance().saveUserInfo(ModifyPasswordActivity.this, Utils.getValue("phone"), new_password);
                Utils.putValue("password", new_password);
                UIUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UIUtils.toast("修改密码成功，下次使用请使用新密码");
                    }
                });
                // The screen closes right after the success toast is posted.
                finish();
            }
        });
    }

    class TextChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Each field needs at least six characters: "12345" in any one of them keeps submit
         * disabled.
         */
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            boolean oldLongEnough = mOldPassword.getText().length() > 5;
            boolean newLongEnough = mNewPassword.getText().length() > 5;
            boolean repeatLongEnough = mNewPassword2.getText().length() > 5;
            if (oldLongEnough & newLongEnough & repeatLongEnough) {
                mSubmmit.setEnabled(true);
            } else {
                mSubmmit.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
