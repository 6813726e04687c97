/*
 * Runs the second step of a password reset. It takes the phone and verification code passed as
 * extras by the first step, asks for a new password twice, and posts all four values to the
 * forgetPassword action on the normal pool. TextChange enables submit only while both password
 * fields hold at least six characters. On err_code "10000" it shows a success toast, opens
 * LoginActivity and finishes. Any other code shows the server's err_msg.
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

public class ForgetPasswordActivity2 extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.iv_backout)
	private ImageView mBack;//返回
	@ViewInject(R.id.tv_title)
	private TextView mTitle;
	@ViewInject(R.id.et_password)
	private EditText mPassword;
	@ViewInject(R.id.et_password2)
	private EditText mPassword2;
	@ViewInject(R.id.btn_submit)
	private TextView mSubmit;
	/**
	 * Filled in init from the "phone" and "num" extras that ForgetPasswordActivity1 sets.
	 * getStringExtra gives null when the activity is started without them.
	 */
	private String phone,num;
	
	private RequestBean response;
	@Override
	public void init() {
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		num = intent.getStringExtra("num");
	}
	@Override
	public void initView() {
		setContentView(R.layout.activity_forgetpassword2);
		ViewUtils.inject(this);
		mTitle.setText("重置密码");
	}

	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
		mSubmit.setOnClickListener(this);	
		mPassword.addTextChangedListener(new TextChange());	
		mPassword2.addTextChangedListener(new TextChange());		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_backout:
			finish();
			break;
		case R.id.btn_submit:
			boolean hasNetWorld = UIUtils.isNetworkAvailable(this);
			if (hasNetWorld) {
				reset();
			} else {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						UIUtils.toast("请检查您的网络！");		
					}
				});
			}
			break;
		}

	}
	private void reset() {
		final String new_password = mPassword.getText().toString();
		final String new_password1 = mPassword2.getText().toString();
		// The token is derived from the action name and appended to the URL, like the other
		// requests in these screens.
		String token = Utils.getToken("forgetPassword");
		final String url = "https://api.example/index.php?g=Platform&m=API&a=forgetPassword&token=" + token;
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("new_password", new_password);
		// Both entries are sent exactly as typed, under new_password and new_password1.
		params.addBodyParameter("new_password1", new_password1);
		params.addBodyParameter("num", num);
		ThreadPoolFactory.getNormalPool().execute(new Runnable() {

			@Override
			public void run() {
				CommonProtocol protocol = new CommonProtocol();
				response = protocol.load(url, params);
				// On success the toast goes to the UI thread, then LoginActivity starts and this
				// screen finishes, so Back does not lead to the reset form.
				if(response.getErr_code().equals("10000")){
					Log.i("getErr_code", response.getErr_code()+"b");
					UIUtils.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							UIUtils.toast("修改成功");
						}
					});
					Intent intent = new Intent(ForgetPasswordActivity2.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}else{
					// On failure the user stays here and sees err_msg from the reply.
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
			boolean Sign2 = false;
			// A length greater than 5 means at least six characters. "abcdef" counts, but submit
			// enables only when the other field also qualifies.
			if (mPassword.getText().length() > 5) {
				Sign2 = true;
			}
			boolean Sign3 =false;
			if (mPassword2.getText().length() >5) {
				Sign3 = true;
			}
			if (Sign2&Sign3) {
				mSubmit.setEnabled(true);
			} else {
				mSubmit.setEnabled(false);
			}
		}

	}
}
