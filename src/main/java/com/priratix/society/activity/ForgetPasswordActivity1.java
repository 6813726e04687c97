/*
 * Runs the first step of a password reset: the user enters a phone number, asks for a verification
 * code, then submits the phone and code to be checked. initListener wires the clicks and two text
 * watchers, and TextChange keeps the next button enabled only while both fields look complete.
 * getCode and next each build a token and a POST body, then make the request on
 * ThreadPoolFactory's normal pool. When the code checks out, next opens ForgetPasswordActivity2
 * with the phone and code. MyCount keeps the get-code label locked for 60 seconds after each
 * request.
 */
package com.priratix.society.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.bean.RequestBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.CommonProtocol;
import com.priratix.society.protocol.MessageCodeProtocol;
import com.priratix.society.utils.LogUtils;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ForgetPasswordActivity1 extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.iv_backout)
	private ImageView mBack;//返回
	@ViewInject(R.id.tv_title)
	private TextView mTitle;
	@ViewInject(R.id.et_phonenum)
	private EditText mPhoneNum;
	@ViewInject(R.id.et_code)
	private EditText mCode;
	@ViewInject(R.id.btn_next)
	private TextView mNext;
	@ViewInject(R.id.tv_getcode)
	private TextView mGetCode;
	
	/**
	 * Holds the latest server reply; both getCode and next assign it from their pool threads.
	 */
	private RequestBean response;
	private String token;
	/**
	 * Created on the first valid code request and reused after that, so each later tap restarts
	 * the same timer.
	 */
	private MyCount mc;
	@Override
	public void initView() {
		setContentView(R.layout.activity_forgetpassword1);
		ViewUtils.inject(this);
		mTitle.setText("重置密码");

	}

	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
		mNext.setOnClickListener(this);
		mGetCode.setOnClickListener(this);
		mPhoneNum.addTextChangedListener(new TextChange());	
		mCode.addTextChangedListener(new TextChange());		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_backout:
			finish();
			break;
		case R.id.btn_next:
			boolean hasNetWorld = UIUtils.isNetworkAvailable(this);
			if (hasNetWorld) {
				next();
			} else {
				UIUtils.toast("请检查您的网络！");
			}
			break;
		case R.id.tv_getcode:
			// The phone is checked in order: first that it is not empty, then Utils.isMobileNO.
			// Only a number that passes both starts the countdown and the request.
			if(mPhoneNum.getText().toString().length()==0){
				UIUtils.toast("请输入手机号码");
			}else if(!Utils.isMobileNO(mPhoneNum.getText().toString())){
				UIUtils.toast("请输入正确的手机号码");			
			}else{
				if(mc==null){
					mc = new MyCount(60000, 1000);
				}
				mc.start();
				getCode();
				// Disabling the label ignores further taps until MyCount.onFinish enables it
				// again.
				mGetCode.setEnabled(false);
			}
			break;
		}

	}
	private void next() {
		final String phone = mPhoneNum.getText().toString();
		final String num = mCode.getText().toString();
		// The token comes from the action name and goes into the URL query, while phone, code and
		// type go in the POST body.
		token = Utils.getToken("validCode");
		final String url = "https://api.example/index.php?g=Platform&m=API&a=validCode&token=" + token;
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("num", num);
		// The same type value "1" is sent with sendValidCode in getCode.
		params.addBodyParameter("type", "1");
		ThreadPoolFactory.getNormalPool().execute(new Runnable() {

			@Override
			public void run() {
				CommonProtocol protocol = new CommonProtocol();
				response = protocol.load(url, params);
				LogUtils.e(url);
				LogUtils.e(response.toString());
				// An err_code of "10000" passes the phone and code on to step two and finishes
				// this screen, so Back does not return here. Any other code shows the server's
				// err_msg on the UI thread.
				if(response.getErr_code().equals("10000")){
					Intent intent = new Intent(ForgetPasswordActivity1.this, ForgetPasswordActivity2.class);
					intent.putExtra("phone", phone);
					intent.putExtra("num", num);				
					startActivity(intent);
					finish();
				}else{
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
	private void getCode(){
		final String phone = mPhoneNum.getText().toString();
		token = Utils.getToken("sendValidCode");
		final String url = "https://api.example/index.php?g=Platform&m=API&a=sendValidCode&token=" + token;
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("type", "1");
		ThreadPoolFactory.getNormalPool().execute(new Runnable() {
			@Override
			public void run() {
				// The reply from MessageCodeProtocol is stored but not inspected, so the countdown
				// runs whatever the server answers.
				MessageCodeProtocol protocol = new MessageCodeProtocol();
				response = protocol.load(url, params);
			}
		});

	}
	class TextChange implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence cs, int start, int before,
				int count) {
			// This runs on every edit to either field. For example, a valid phone with the code
			// "1234" (4 characters) enables next, while "123" disables it.
			boolean Sign2 = Utils.isMobileNO(mPhoneNum.getText().toString());				
			boolean Sign3 =false;
			if (mCode.getText().length() >3) {
				Sign3 = true;
			} else {
				Sign3 = false;
			}
			if (Sign2&Sign3) {
				mNext.setEnabled(true);
			} else {
				mNext.setEnabled(false);
			}
		}

	}
	/**
	 * Counts down on the get-code label. The first argument is the total time and the second is
	 * the tick interval, both in milliseconds.
	 */
	private class MyCount extends CountDownTimer{       
        public MyCount(long millisInFuture, long countDownInterval) {           
            super(millisInFuture, countDownInterval);       
        }        
        @Override       
        public void onFinish() {
            // When the countdown ends, the label switches to a resend prompt and becomes tappable
            // again.
            mGetCode.setText("重新发送");               
            mGetCode.setEnabled(true);       
        }        
        @Override       
        public void onTick(long millisUntilFinished) {
        	// Integer division drops the fraction, so 42500 ms left shows as 42.
        	mGetCode.setText("("+millisUntilFinished /1000 + ")秒");       
        }
    }
}
