/*
 * Second registration step: takes the phone and code passed by RegistActivity1, lets the user type
 * a password twice, and submits everything to the member registration endpoint on a pool thread.
 * The text watchers enable the submit button only when both password fields hold at least six
 * characters. Success code 10000 and code 10008 both show a toast and open LoginActivity. Other
 * codes show the server message and keep the user on this screen.
 */
package com.priratix.society.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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

public class RegistActivity2 extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.iv_backout)
    private ImageView mBack;

    @ViewInject(R.id.btn_submit)
    private TextView mRegist;

    @ViewInject(R.id.et_password)
    private EditText mPassword;

    @ViewInject(R.id.et_password2)
    private EditText mPassword1;

    @ViewInject(R.id.tv_title)
    private TextView mTitle;

    /**
     * Both values come from the intent extras read in init; each is null if its extra is absent.
     */
    private String phone;

    private String num;

    /**
     * Written on the pool thread; the toast runnables read the field when they run.
     */
    private RequestBean response;

    private boolean hasNetWorld;


    @Override
    public void init() {
        Intent intent=getIntent();
        phone = intent.getStringExtra("phone");
        num = intent.getStringExtra("num");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_regist2);
        ViewUtils.inject(this);
        mTitle.setText("注册");
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mRegist.setOnClickListener(this);
        mPassword.addTextChangedListener(new TextChange());
        mPassword1.addTextChangedListener(new TextChange());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                // Only the network is checked here; the length rule is enforced through the
                // button's enabled state.
                hasNetWorld=UIUtils.isNetworkAvailable(RegistActivity2.this);
                if(hasNetWorld){
                    register();
                } else {
                    UIUtils.toast("请检查您的网络！");
                }
                break;
            case R.id.iv_backout:
                finish();
                break;
        }
    }

    private void register(){


        String token=Utils.getToken("memberRegister");
        final String url = "https://api.community.example/index.php?g=Platform&m=API&a=memberRegister&token="+token;
        final RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("num", num);
        // The phone number doubles as the nickname.
        params.addBodyParameter("nickname", phone);
        // Both entries are sent, as password and password1; this code does not compare them.
        params.addBodyParameter("password", mPassword.getText().toString());
        params.addBodyParameter("password1", mPassword1.getText().toString());
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override public void run() {
                CommonProtocol protocol = new CommonProtocol();
                response = protocol.load(url, params);
                // No retry and no message when the load returns null; the screen stays as it is.
                if (response == null){
                    return;
                }
                if (response.getErr_code().equals("10000")){
                    Log.e("RegistActivity2", "***" + response.getErr_code());
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            UIUtils.toast("注册成功！");
                        }
                    });
                    // Started from the pool thread right after the toast is posted, then this
                    // screen is finished so back does not return to it.
                    Intent intent = new Intent(RegistActivity2.this,LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (response.getErr_code().equals("10008")){
                 Log.e("RegistActivity2", "***10008" + response.getErr_msg());
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            UIUtils.toast(response.getErr_msg());

                        }
                    });
                    Intent intent = new Intent(RegistActivity2.this,LoginActivity.class);
                    startActivity(intent);
                    finish();




                } else {
                    Log.e("RegistActivity2", "***" + response.getErr_code() + response.getErr_msg());
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            UIUtils.toast(response.getErr_msg());

                        }
                    });

                }
            }
        });
    }


    //定义内部类，实施TextWatcher接口
    class TextChange implements TextWatcher {

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence cs, int start,
                                  int before, int count) {

            // Length above 5 means six or more characters; e.g. entries of 6 and 5 characters
            // leave the button disabled.
            boolean passwordLongEnough = mPassword.getText().length() > 5 ;
            boolean repeatLongEnough = mPassword1.getText().length() > 5 ;

            if (passwordLongEnough & repeatLongEnough) {
                mRegist.setEnabled(true);
            } else {
                mRegist.setEnabled(false);
            }
        }

    }
}
