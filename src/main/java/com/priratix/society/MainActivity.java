/*
 * Hosts the main screen, where four radio buttons drive a LazyViewPager whose pages come from
 * FragmentFactory, and each page selection asks that page's fragment to load its data. On creation
 * it requests storage and camera permissions, copies region.db from assets, and one second later
 * registers a Hyphenate chat connection listener. When that listener reports a login on another
 * device, stored user values are cleared, the login screen opens, a chat logout is attempted and
 * the push alias is reset. On destroy the delayed task and the listener are removed and a chat
 * logout is requested.
 */
package com.priratix.society;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.priratix.society.activity.LoginActivity;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.base.BaseFragment;
import com.priratix.society.bean.UpdateBean;
import com.priratix.society.factory.FragmentFactory;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.UpdatePrococol;
import com.priratix.society.utils.DBCopyUtil;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.UserManage;
import com.priratix.society.utils.Utils;
import com.priratix.society.view.LazyViewPager;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.Set;

public class MainActivity extends BaseActivity {

	private LazyViewPager mViewPager;
	private RadioGroup mRgGroup;
	/**
	 * Read once when the activity object is constructed, so later changes to the stored value are
	 * not seen by this field.
	 */
	private String cache_token = Utils.getValue("cache_token");
	private String version;
	private String versionOfSer;
	private UpdateBean response;
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**申请写sd卡和相机的权限**/
		requestPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.CAMERA"}, 1);
		DBCopyUtil.copyDataBaseFromAssets(MainActivity.this, "region.db");
		// Registration of the chat connection listener is delayed by 1000 ms; onDestroy removes
		// checkTask, so a pending run never fires after the activity is gone.
		handler.postDelayed(checkTask,1000);
	}
	
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_main);
		mViewPager = (LazyViewPager) findViewById(R.id.main_viewpager);
		mRgGroup = (RadioGroup) findViewById(R.id.rg_group);
	}
	
	@Override
	public void initData() {
		//初始化页面的选择被选中的内容也是主页界面
		mRgGroup.check(R.id.rb_home);
		mViewPager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager()));
		Log.d("cache_token",Utils.getValue("cache_token"));

	}

	@Override
	public void initListener() {
		mRgGroup.setOnCheckedChangeListener(new OnCheckedChangeListenerImpl());
		/** ViewPgaer页面的改变回调号*/
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener () {

			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// Looks the fragment up through the same factory that the adapter's getItem uses,
				// and a null result is skipped rather than dereferenced.
				BaseFragment fragment = FragmentFactory.getFragment(position);
				if(fragment != null){
					fragment.loadData();
				}
								
			}
		});
	}
	
	private class OnCheckedChangeListenerImpl implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each button maps to a FragmentFactory page index; passing false to setCurrentItem
			// switches pages without a smooth-scroll animation.
			switch (checkedId) {
			case R.id.rb_home:
				mViewPager.setCurrentItem(FragmentFactory.FRAGMENT_HOME,false);
				//更新主页
				BaseFragment home_fragment = FragmentFactory.getFragment(FragmentFactory.FRAGMENT_HOME);
				home_fragment.update();
				break;
			case R.id.rb_keeper:
				mViewPager.setCurrentItem(FragmentFactory.FRAGMENT_KEEPER,false);
				break;
			case R.id.service:
				// Guests only get a toast, and the pager stays on its current page.
				if(isGuest()){
					UIUtils.toast("游客不能访问服务！");
				}else{
					mViewPager.setCurrentItem(FragmentFactory.FRAGMENT_SERVICE,false);
				}
				break;
			case R.id.rb_my:
				mViewPager.setCurrentItem(FragmentFactory.FRAGMENT_MY,false);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Guest status rests only on the stored uid being the literal text "null"; every other value
	 * counts as signed in.
	 */
	private boolean isGuest() {
		String uid = Utils.getValue("uid");
		if(uid.equals("null")){
			return true;
		}else{
			return false;
		}
	}
	/***
	 * 主页面的适配器
	 */
	class MainFragmentPagerAdapter extends FragmentPagerAdapter {

		public MainFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when no fragment for that position is
			// already attached in the manager, so the factory is asked once per position while
			// those fragments live.
			return FragmentFactory.getFragment(position);
		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels checkTask if it has not run yet and detaches the listener, so no disconnect
		// callback reaches a destroyed activity.
		handler.removeCallbacks(checkTask);
		EMClient.getInstance().removeConnectionListener(connectionListener);
		// The outcome of this logout is ignored, since all three callbacks are empty.
		DemoHelper.getInstance().logout(false, new EMCallBack() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}

		});
		super.onDestroy();
	}

	/**
	 * Created during construction on the main thread, so it posts to the main looper; its only job
	 * here is running checkTask.
	 */
	Handler handler = new Handler();
	private MyConnectionListener connectionListener = new MyConnectionListener();
	private Runnable checkTask = new Runnable() {
		public void run() {
			EMClient.getInstance().addConnectionListener(connectionListener);
		}
	};
	/**
	 * 环信连接状态监听
	 */
	private class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
		}
		@Override
		public void onDisconnected( final int error) {
			// The reaction shows a toast and starts an activity, so it is moved onto the UI
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 207：帐号已经被移除，206：帐号在其他设备登录
					if (error != EMError.USER_REMOVED && error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
						// Order: sign the analytics profile off, tell the user, open the login
						// screen, blank the saved user info, biotopeId and uid, then call
						// BaseActivity.exit().
						MobclickAgent.onProfileSignOff();
						Toast.makeText(MainActivity.this, "帐号在其他设备登录", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(MainActivity.this,LoginActivity.class));
						UserManage.getInstance().saveUserInfo(MainActivity.this,"","");
						Utils.putValue("biotopeId","");
						Utils.putValue("uid", "");
						BaseActivity.exit();
						String hxphone = Utils.getValue("Hxphone");
						// Chat logout, and with it the key removal and alias reset below, runs
						// only when a Hxphone value is stored.
						if(hxphone !=null){
							EMClient.getInstance().logout(false, new EMCallBack() {
								@Override
								public void onSuccess() {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// These keys are removed only after chat logout
											// succeeds; if it fails they stay as the earlier
											// putValue calls left them.
											Utils.RemoveValue(MainActivity.this,"uid");
											Utils.RemoveValue(MainActivity.this,"room_id");
											Utils.RemoveValue(MainActivity.this,"is_owner");
											Utils.RemoveValue(MainActivity.this,"identity");
											// The push alias is replaced with "0"; the callback
											// only logs the result code and never retries.
											JPushInterface.setAlias(MainActivity.this, "0", new TagAliasCallback()
											{
												@Override
												public void gotResult(int responseCode, String alias, Set<String> tags)
												{
													switch (responseCode)
													{
														case 0:
															Log.i("LoginActivity", "Set tag and alias success极光推送别名设置成功 ");
															break;
														case 6002:
															Log.i("LoginActivity", "Failed to set alias and tags due to timeout. Try again after 60s.极光推送别名设置失败，60秒后重试");
															break;
														default:
															Log.e("LoginActivity", "极光推送设置失败，Failed with errorCode = " + responseCode);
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
					}
				}
			});
		}
	}

	private void update() {
		if (UIUtils.net()){

		}else {
			String uid = Utils.getValue("uid");
			if (uid.equals("null")){
				UIUtils.toast("游客模式下无法使用此项功能！");
			}else {
				String token = Utils.getToken("appVersion");
				final String url = "https://api.example/index.php?g=Platform&m=API&a=appVersion&token="+token+"&cache_token="+cache_token;
				final RequestParams params = new RequestParams();
				params.addBodyParameter("uid",uid);
				ThreadPoolFactory.getNormalPool().execute(new Runnable() {
					@Override
					public void run() {
						UpdatePrococol protocol = new UpdatePrococol();
						response = protocol.load(url,params);
						if (!response.getErr_code().equals("10000")){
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
		}
	}
}
