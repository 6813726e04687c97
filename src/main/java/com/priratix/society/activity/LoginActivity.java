/*
 * Runs the login screen. On creation it starts a one-shot location request, and its listener saves
 * the coordinates and address to Utils storage. The login button stays disabled until the account
 * passes Utils.isMobileNO and the password has at least six characters. A login click posts the
 * credentials on a pool thread; a reply with err_code "10000" stores them, fetches the
 * access-device list in the background, opens MainActivity and finishes this screen. A chat-server
 * login then follows, and its success loads groups and conversations and sets the push alias to
 * the stored uid.
 */
package com.priratix.society.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.priratix.society.MainActivity;
import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.bean.DoorDriveListBean;
import com.priratix.society.bean.RequestBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.LoginProtocol;
import com.priratix.society.protocol.MacListProtocol;
import com.priratix.society.utils.LogUtils;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.UserManage;
import com.priratix.society.utils.Utils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 登录页
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_title)
	private TextView mTitle;
	@ViewInject(R.id.iv_backout)
	private ImageView mBack;
	@ViewInject(R.id.et_account)
	private EditText mAccount;
	@ViewInject(R.id.et_password)
	private EditText mPassword;
	@ViewInject(R.id.btn_login)
	private TextView mLogin;
	@ViewInject(R.id.tv_visitorin)
	private TextView mVisitorIn;

	@ViewInject(R.id.tv_regist)
	private TextView mRegist;   //注册
	@ViewInject(R.id.tv_forgetpassword)
	private TextView mForgetPassword;  //忘记密码

	/**
	 * Last login reply; written on the pool thread and read again inside the UI-thread runnable
	 * that shows the failure toast.
	 */
	private RequestBean response;

	/**
	 * Created lazily by showProgressDialog and reused for every later attempt.
	 */
	private ProgressDialog progressDialog;

	private LocationClient mLocationClient = null;
	/**
	 * One listener instance, so the same object can be unregistered once a fix with coordinates
	 * arrives.
	 */
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Read once when the activity object is built, so getDriList sends the cache_token stored at
	 * that moment, not one saved during this login.
	 */
	String cache_token = Utils.getValue("cache_token");
	/**
	 * 地址信息
	 */
	private String address;
	private String latitude;
	private String longitude;
	/**
	 * Latest device-list reply, assigned from the pool thread in getDriList.
	 */
	private DoorDriveListBean doorDriveListBean;
	private List<String> macList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Asks only for fine location with request code 1; the client is started right after,
		// without waiting for the answer.
		requestPermission(new String[]{
				Manifest.permission.ACCESS_FINE_LOCATION},1);

		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);

		// Options must be applied before start, otherwise the client runs with its defaults.
		initLocation();

		mLocationClient.start();
	}


	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(
				LocationClientOption.LocationMode.Hight_Accuracy//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		);
		// A zero span means a single request; the listener restarts the client itself when a reply
		// contains nothing usable.
		option.setScanSpan(0);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的

		option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要

		option.setOpenGps(true);//可选，默认false,设置是否使用gps

		option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果

		option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”

		option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到

		option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)

		option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集

		option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤gps仿真结果，默认需要

		mLocationClient.setLocOption(option);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);

		mTitle.setText("登录");
		// The back arrow is hidden on this entry screen.
		mBack.setVisibility(View.GONE);
	}

	@Override
	public void initListener() {
		mLogin.setOnClickListener(this);
		mRegist.setOnClickListener(this);
		mForgetPassword.setOnClickListener(this);
		mVisitorIn.setOnClickListener(this);
		// Each field gets its own TextChange, but each one re-checks both fields, so editing
		// either one updates the button.
		mAccount.addTextChangedListener(new TextChange());
		mPassword.addTextChangedListener(new TextChange());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login:
				// The dialog is shown before the network check so both branches can close it the
				// same way.
				showProgressDialog();
				boolean hasNetWorld = UIUtils.isNetworkAvailable(LoginActivity.this);
				if (hasNetWorld) {
					login();
				} else {
					closeProgressDialog();
					Toast.makeText(LoginActivity.this, "请检查您的网络！", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.tv_regist:
				startActivity(new Intent(this, RegistActivity1.class));
				break;

			case R.id.tv_forgetpassword:
				startActivity(new Intent(this, ForgetPasswordActivity1.class));
				break;
			case R.id.tv_visitorin:
				// Visitor entry: uid is set to the text "null" rather than cleared, then
				// MainActivity opens and this screen finishes without any request.
				Utils.putValue("uid", "null");
				startActivity(new Intent(this, MainActivity.class));
				finish();
				break;

			default:
				break;
		}
	}

	/**
	 * Checks that both fields are non-empty, then runs the request off the UI thread; every exit
	 * path closes the progress dialog, either directly or through a UI-thread runnable posted by
	 * the worker.
	 */
	private void login() {
		//需要获取输入的账户信息
		final String phone = mAccount.getText().toString();
		final String password = mPassword.getText().toString();
		//判断输入的账户信息是否为空
		if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
			String token = Utils.getToken("memberLogin");
			// The per-action token from Utils.getToken("memberLogin") goes in the query string,
			// while phone and password go in the POST body.
			final String url = "https://api.example/index.php?g=Platform&m=API&a=memberLogin&token=" + token;
			final RequestParams params = new RequestParams();
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("password", password);
			//使用线程池
			ThreadPoolFactory.getNormalPool().execute(new Runnable() {
				@Override
				public void run() {
					LoginProtocol protocol = new LoginProtocol();
					response = protocol.load(url, params);

					// Only err_code "10000" counts as success; a null reply falls to the else
					// branch and is shown as a network problem.
					if (response != null && response.getErr_code().equals("10000")){
						MobclickAgent.onProfileSignIn(phone);
						UserManage.getInstance().saveUserInfo(LoginActivity.this,phone,password);

						// The selected community id is cleared, and the phone and password are
						// kept in Utils storage, where ModifyPasswordActivity later reads "phone".
						Utils.putValue("biotopeId", "");  //选择小区id
						Utils.putValue("phone", phone);  //登陆手机号
						Utils.putValue("password", password); //登陆密码
						// Runs as its own pool task, so MainActivity may open before the device
						// keys are written.
						getDriList();

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								closeProgressDialog();
							}
						});

						// Credentials go to MainActivity as extras; this activity finishes here
						// while the chat login below keeps running with its callbacks.
						Intent intent = new Intent(LoginActivity.this,MainActivity.class);
						intent.putExtra("phone",phone);
						intent.putExtra("password",password);
						startActivity(intent);
						LoginActivity.this.finish();

						//登录环信服务器
						EMClient.getInstance().login(phone, password, new EMCallBack() {
							@Override
							public void onSuccess() {
								UIUtils.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										EMClient.getInstance().groupManager().loadAllGroups();
										EMClient.getInstance().chatManager().loadAllConversations();

										// The alias is whatever uid Utils storage holds when the
										// chat login succeeds.
										final String uid = Utils.getValue("uid");
										JPushInterface.setAlias(LoginActivity.this, uid, new TagAliasCallback() {
											@Override
											public void gotResult(int code, String alias, Set<String> tags) {
												// Code 0 logs success and 6002 logs the timeout
												// message; every other code is logged as an error,
												// and no case retries.
												switch (code){
													case 0:
														Log.i("LoginActivity","Set tag and alias success极光推送别名设置成功 " + uid); break;
													case 6002:
														Log.i("LoginActivity","Failed to set alias and tags due to timeout. Try again after 60s.极光推送别名设置失败，60秒后重试"); break;
													default:
														Log.e("LoginActivity", "极光推送设置失败，Failed with errorCode = " + code);
												}
											}
										});

										Log.e("TAG", "登陆聊天服务器成功！");
										Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
									}
								});


							}

							@Override
							public void onProgress(int progress, String status) {
								Log.e("TAG", "登陆聊天服务器中 progress:" + progress + " status:" + status);
							}

							@Override
							public void onError(int code, String message) {
								Log.e("TAG", "code" + code + " message" + message);
								Log.e("TAG", "登陆聊天服务器失败！");
							}
						});

					} else {
						UIUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								closeProgressDialog();
								// A null reply means the request itself failed, so the network
								// hint is shown; otherwise the server's own err_msg.
								UIUtils.toast(response == null ? "请检查您的网络！" : response.getErr_msg());
							}
						});
					}
				}

			});

		} else {
			closeProgressDialog();
			Toast.makeText(getApplicationContext(), "账号或密码不能为空！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Touches outside cannot dismiss the dialog, so it stays until closeProgressDialog runs.
	 */
	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在登录...");
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}

	/**
	 * The null check covers a close before the dialog was ever created.
	 */
	private void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 获取门禁设备列表
	 */
	private void getDriList() {
		// Returns without any request whenever UIUtils.net() is true; ModifyPasswordActivity uses
		// the same check before submitting.
		if (UIUtils.net()) {
			return;
		}
		final String biotope_id = Utils.getValue("default_areaId"); // 获取小区id
		String uid = Utils.getValue("uid");
		String token = Utils.getToken("getDeviceMac");
		final String url = "https://api.example/index.php?g=Platform&m=API&a=getDeviceMac&token=" + token + "&cache_token=" + cache_token;

		final RequestParams params = new RequestParams();
		params.addBodyParameter("biotope_id", biotope_id);
		params.addBodyParameter("uid", uid);

		ThreadPoolFactory.getNormalPool().execute(new Runnable() {
			@Override
			public void run() {
				MacListProtocol macListProtocol = new MacListProtocol();
				doorDriveListBean = macListProtocol.load(url, params);
				// Each device i is saved as "macList"+i (device id) and "macList_psw"+i
				// (password), with "macListSize" holding the count: for three devices, keys
				// macList0 to macList2 are written and macListSize is 3. A null or empty result
				// writes nothing, so keys from an earlier run stay in place.
				if (doorDriveListBean != null && doorDriveListBean.getResult() != null) {
					for (int i = 0; i < doorDriveListBean.getResult().size(); i++) {
						Utils.putIntValue(LoginActivity.this, "macListSize", doorDriveListBean.getResult().size());
						Utils.putValue("macList" + i, doorDriveListBean.getResult().get(i).getDevice_id());
						Utils.putValue("macList_psw" + i, doorDriveListBean.getResult().get(i).getPassword());
					}
				}
			}
		});
	}

	/**
	 * 实现定位回调接口
	 */
	@SuppressWarnings("deprecation")
	public class MyLocationListener implements BDLocationListener {

		/**
		 * Fills three buffers from the reply: a place text, a latitude and a longitude. Only
		 * network and GPS fixes fill the coordinates; offline and error types write only a
		 * describe line, and server or network errors also show a toast.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			//Receive Location
			if (location != null) {
				StringBuffer sb = new StringBuffer(256);
				StringBuffer latitudeSb = new StringBuffer(256);
				StringBuffer longitudeSb = new StringBuffer(256);
				if (location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeGpsLocation) {
					sb.append(location.getCity());
					sb.append(location.getDistrict());
					sb.append(location.getStreet());
					latitudeSb.append(location.getLatitude());
					longitudeSb.append(location.getLongitude());
				} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
					sb.append("\ndescribe : ");
					sb.append("离线定位成功，离线定位结果也是有效的");
				} else if (location.getLocType() == BDLocation.TypeServerError) {
					sb.append("\ndescribe : ");
					sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
					UIUtils.toast("定位失败");
				} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
					sb.append("\ndescribe : ");
					sb.append("网络不同导致定位失败，请检查网络是否通畅");
					UIUtils.toast("定位失败，请检查网络是否通畅！");
				} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
					sb.append("\ndescribe : ");
					sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
				}
				Log.i("BaiduLocationApiDem", sb.toString());

				// An empty place text means the type matched no branch, so the client is stopped,
				// reconfigured and started again for another single request.
				if (TextUtils.isEmpty(sb.toString())) {
					mLocationClient.stop();
					initLocation();
					mLocationClient.start();
				} else if (!TextUtils.isEmpty(latitudeSb.toString())) {
					latitude = latitudeSb.toString();
					longitude = longitudeSb.toString();
					Utils.putValue("user_latitude", latitude);
					Utils.putValue("user_longitude", longitude);
					address = sb.toString();
					LogUtils.e("asdasd", address);
					Utils.putValue("addressLocation", address);
					mLocationClient.unRegisterLocationListener(myListener);
				}
			}
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {

		}
	}

	@Override
	protected void onResume() {
		// The page start here and the page end in onPause use the same "登录" name, so the analytics
		// timing for this page pairs up.
		MobclickAgent.onPageStart("登录");
		//友盟统计登录页面
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("登录");
		super.onPause();
	}


	/**
	 * Enables login when the account passes Utils.isMobileNO and the password has more than five
	 * characters: "12345" keeps the button disabled, "123456" enables it.
	 */
	class TextChange implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			boolean Sign2 = Utils.isMobileNO(mAccount.getText().toString());
			boolean Sign3 = mPassword.getText().length() > 5 ? true : false;
			if (Sign2 & Sign3) {
				mLogin.setEnabled(true);
			} else {
				mLogin.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {

		}
	}
}
