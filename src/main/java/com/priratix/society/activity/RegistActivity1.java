/*
 * First registration step: the user enters a phone number, requests an SMS code, then submits
 * phone and code for checking. Tapping the code link validates the number, starts a 60-second
 * countdown on the link and sends the request on a pool thread. The text watchers enable the
 * register button only while the number is valid and the code has at least six characters. On
 * submit, network and agreement checks run, the code is checked on a pool thread, and on the
 * success code the phone and code are passed to RegistActivity2.
 */
package com.priratix.society.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.bean.RequestBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.CommonProtocol;
import com.priratix.society.protocol.MessageCodeProtocol;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RegistActivity1 extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.iv_backout)
    private ImageView mBack;

    @ViewInject(R.id.btn_regist)
    private TextView mRegist;

    @ViewInject(R.id.et_phonenum)
    private EditText mPhoneNum;

    @ViewInject(R.id.et_code)
    private EditText mCode;

    @ViewInject(R.id.tv_title)
    private TextView mTitle;

    @ViewInject(R.id.tv_protocol)
    private TextView mProtocol;

    @ViewInject(R.id.cb_protocol)
    private CheckBox mCBProtocol;

    @ViewInject(R.id.tv_getcode)
    private TextView mGetCode;

    /**
     * Shared by the register and send-code threads; the toast runnables read this field when they
     * run, so they show whichever response was stored last.
     */
    private RequestBean response;

    private boolean hasNetWorld;

    private boolean agreed;

    /**
     * Per-action token from Utils.getToken, appended to the request URL as a query parameter.
     */
    private String token;


    @Override
    public void initView() {
        setContentView(R.layout.activity_regist1);
        ViewUtils.inject(this);
        mTitle.setText("注册");
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mRegist.setOnClickListener(this);
        mProtocol.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        // A separate watcher per field, both running the same check, so editing either field
        // re-evaluates the button.
        mPhoneNum.addTextChangedListener(new TextChange());
        mCode.addTextChangedListener(new TextChange());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_getcode:

                hasNetWorld=UIUtils.isNetworkAvailable(RegistActivity1.this);
                // Empty input gets its own message before the format check runs.
                if(mPhoneNum.getText().toString().length()==0){
                    UIUtils.toast("请输入手机号码");
                } else if (! Utils.isMobileNO(mPhoneNum.getText().toString())){
                    UIUtils.toast("请输入正确的手机号码");
                } else {
                    if(hasNetWorld){
                        // The timer is created once and reused; start() on a later tap restarts
                        // the 60-second countdown.
                        if (mc == null){
                            mc = new MyCount(60000,1000);
                        }
                        mc.start();
                        getCode();
                        // The link stays disabled until MyCount.onFinish re-enables it, which
                        // blocks repeat requests during the countdown.
                        mGetCode.setEnabled(false);
                    } else {
                        Toast.makeText(RegistActivity1.this,"请检查您的网络！",Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.btn_regist:

                hasNetWorld=UIUtils.isNetworkAvailable(RegistActivity1.this);
                agreed=mCBProtocol.isChecked();
                // Network is checked before the agreement box, so with no network only the network
                // message is shown.
                if(hasNetWorld){
                    if(agreed){
                        regist();
                    } else {
                        UIUtils.toast("请勾选用户使用协议");
                    }
                } else {
                    Toast.makeText(RegistActivity1.this,"请检查您的网络！",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_protocol:

                Intent intent = new Intent(this,UserProtocolActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_backout:
                finish();
                break;
        }
    }



    //注册按钮返回数据
    private void regist(){
        final String phone = mPhoneNum.getText().toString();
        final String num = mCode.getText().toString();
        // The token action name matches the action parameter in the URL, validCode.
        token=Utils.getToken("validCode");
        final String url = "https://api.community.example/index.php?g=Platform&m=API&a=validCode&token="+token;
        final RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("num", num);
        // getCode sends the same type value.
        params.addBodyParameter("type", "0");
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override public void run() {
                CommonProtocol protocol = new CommonProtocol();
                response = protocol.load(url, params);
                // One retry: a null result counts as a failed request and is loaded again once.
                if (response == null){
                    response = protocol.load(url, params);
                }
                if (response == null){
                    UIUtils.toast("请检查您的网络！");
                } else if (response.getErr_code().equals("10000")){
                    Log.d("validCode",response.toString());
                    Intent intent = new Intent(RegistActivity1.this,RegistActivity2.class);
                    intent.putExtra("phone", phone);
                    intent.putExtra("num", num);
                    startActivity(intent);
                } else {
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UIUtils.toast(response.getErr_msg());
                        }
                    });
                }
            }
        });
    }
    //发送验证码返回响应
    private void getCode() {
        final String phone = mPhoneNum.getText().toString();
        token=Utils.getToken("sendValidCode");
        final String url = "https://api.community.example/index.php?g=Platform&m=API&a=sendValidCode&token="+token;
        final RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("type", "0");
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override public void run() {
                MessageCodeProtocol protocol = new MessageCodeProtocol();
                response = protocol.load(url, params);
                if (response == null){
                    response = protocol.load(url, params);
                }
                // No toast on success or when both tries return null; only a non-success reply
                // shows the server message.
                if (response != null && !response.getErr_code().equals("10000")){
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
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

            final boolean phoneValid = Utils.isMobileNO(mPhoneNum.getText().toString());

            // Length above 5 means at least six characters; e.g. a five-digit code keeps the
            // button disabled.
            final boolean codeLongEnough = mCode.getText().length() > 5 ;

            // Non-short-circuit & evaluates both checks; the result is the same as with &&.
            if (phoneValid & codeLongEnough) {
                mRegist.setEnabled(true);
            } else {
                mRegist.setEnabled(false);
            }
        }

    }


    //      定义MyCount类  
    public MyCount mc;

    /**
     * Countdown for the resend link: ticks every second for the given total, then restores the
     * link text and enables it.
     */
    private class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mGetCode.setText("重新发送");
            mGetCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds by integer division, e.g. 42500 ms left shows (42)秒.
            mGetCode.setText("(" + millisUntilFinished / 1000 + ")秒");
        }
    }


}
