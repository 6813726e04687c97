/*
 * Profile screen that shows and edits the nickname, gender and avatar of the stored uid, treating
 * a uid stored as the text "null" as a guest. Each edit runs a CommonProtocol request on
 * ThreadPoolFactory's normal pool, and an err_code of "10000" is handled as success. After a
 * success the new value is written back with Utils.putValue and the views are updated through
 * UIUtils.runOnUiThread. Changing the avatar chains activities: camera (request 1) or gallery
 * (request 2) leads to crop, and the cropped result (request 3) is uploaded as base64.
 */
package com.priratix.society.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.bean.RequestBean;
import com.priratix.society.dialog.GenderBottomMenuDialog;
import com.priratix.society.dialog.PhotoBottomMenuDialog;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.CommonProtocol;
import com.priratix.society.utils.BitmapHelper;
import com.priratix.society.utils.LogUtils;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.priratix.society.utils.selectphotoutil.FileUtils;
import com.priratix.society.utils.selectphotoutil.ImageItem;
import com.priratix.society.view.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

public class MydataActivity extends BaseActivity implements
		OnClickListener {
	@ViewInject(R.id.iv_backout)
	private ImageView mBack;
	@ViewInject(R.id.tv_title)
	private TextView mTitle;
	@ViewInject(R.id.civ_headview)
	private CircleImageView mCiv;
	@ViewInject(R.id.rl_headview)
	private RelativeLayout mHeadview;
	@ViewInject(R.id.rl_gender)
	private RelativeLayout mGender;
	@ViewInject(R.id.rl_modifypassword)
	private RelativeLayout mModifyPassword;
	@ViewInject(R.id.rl_phonenumber)
	private RelativeLayout mPhoneNumber;
	@ViewInject(R.id.tv_gender)
	private TextView mtvGender;
	@ViewInject(R.id.btn_Save)
	private TextView mSave;
	@ViewInject(R.id.et_nickname)
	private EditText mNickname;
	@ViewInject(R.id.tv_phonenumber)
	private TextView phonenumber;
	/**
	 * Shared by every request callback: each worker thread assigns it, and the runnables it posts
	 * read it again when they run.
	 */
	private RequestBean response;
	private PhotoBottomMenuDialog mPhotoDialog;
	private GenderBottomMenuDialog mGenderDialog;
	/**
	 * Camera output file in the external storage root, named in the capture intent and opened
	 * again for request 1 in onActivityResult.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	private File tempFile;
	private ImageItem mTakePhoto;
	/**
	 * Read once when the activity object is created, so every request made by this instance uses
	 * these values.
	 */
	private String uid = Utils.getValue("uid");
	private String cache_token = Utils.getValue("cache_token");
	private Bitmap bitmap;
	private String sex;
	private String base64;
	@Override
	public void initView() {
		setContentView(R.layout.activity_mydata);
		/**
		 * xutils注入
		 */
		ViewUtils.inject(this);
		/**
		 * 标题相关
		 */
		mTitle.setText("个人资料");
		// A guest gets a placeholder nickname; for a real user the cursor stays hidden until the
		// nickname field is tapped.
		if (Utils.getValue("uid").equals("null")) {
			mNickname.setText("游客");
			mtvGender.setText("");
			phonenumber.setText(Utils.getValue(""));
		} else {
			mNickname.setText(Utils.getValue("nickname"));
			mtvGender.setText(Utils.getValue("sex"));
			phonenumber.setText(Utils.getValue("phone"));
			mNickname.setCursorVisible(false);
		}
		// Guests get the bundled drawable; other users load the stored avatar path appended to the
		// service host.
		if (Utils.getValue("uid").equals("null")) {
			mCiv.setImageResource(R.drawable.client_img);
		} else {
			BitmapHelper.display(mCiv, "https://api.service.example"
					+ Utils.getValue("avatar"));
		}
		mSave.setVisibility(View.VISIBLE);

	}

	@Override
	public void initListener() {
		/**
		 * 监听
		 */
		mBack.setOnClickListener(this);
		mSave.setOnClickListener(this);
		mHeadview.setOnClickListener(this);
		mGender.setOnClickListener(this);
		mPhoneNumber.setOnClickListener(this);
		mModifyPassword.setOnClickListener(this);
		mNickname.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_headview:
			// net() returns true when there is no network, so each branch here goes ahead only
			// when it returns false.
			if (!net()) {
				showPhotoDialog();
			}
			break;
		// Restores the cursor that initView hid for signed-in users.
		case R.id.et_nickname:
			mNickname.setCursorVisible(true);
			break;
		case R.id.rl_gender:
			// For guests a gender tap does nothing, whereas password change and save show a toast.
			if (!net()) {
				if (!Utils.getValue("uid").equals("null")) {
					showGenderDialog();
				}
			}
			break;
		case R.id.rl_modifypassword:
			if (!net()) {
				if (Utils.getValue("uid").equals("null")) {
					UIUtils.toast("游客无法进行此操作！");
				} else {
				startActivity(new Intent(this, ModifyPasswordActivity.class));
				}
			}
			break;
		case R.id.iv_backout:
			finish();
			break;
		case R.id.btn_Save:
			// Checks run in order: empty nickname, then network, then guest, so only a non-empty
			// nickname from a non-guest with a network reaches save().
			if (TextUtils.isEmpty(mNickname.getText().toString())) {
				UIUtils.toast("请输入昵称");
			} else {
				if (!net()) {
					if (Utils.getValue("uid").equals("null")) {
						UIUtils.toast("游客无法进行此操作！");
					} else {
					save();}
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Despite its name, it returns true when UIUtils.isNetworkAvailable reports no network and
	 * shows a toast in that case; false means a network is available.
	 */
	private boolean net() {
		boolean noNetwork = false;
		boolean hasNetWorld = UIUtils.isNetworkAvailable(this);
		if (!hasNetWorld) {
			noNetwork = true;
			UIUtils.toast("请检查您的网络！");
		}
		return noNetwork;
	}

	/**
	 * Sends the nickname text as typed. On success it stores the nickname under both "nickname"
	 * and "nickname2", then toasts and finishes on the UI thread. On a null response or any other
	 * err_code it toasts from the worker thread and the screen stays open.
	 */
	private void save() {
		final String nickname = mNickname.getText().toString();
		String token = Utils.getToken("updateName");
		final String url = "https://api.service.example/index.php?g=Platform&m=API&a=updateName&token="
				+ token + "&cache_token=" + cache_token;
		final RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("nickname", nickname);
		ThreadPoolFactory.getNormalPool().execute(new Runnable() {

			@Override
			public void run() {
				CommonProtocol commonProtocol = new CommonProtocol();
				response = commonProtocol.load(url, params);
				if (response == null || !response.getErr_code().equals("10000")) {
					UIUtils.toast(response == null ? "请检查您的网络！" : response.getErr_msg());
					return;
				}
				Utils.putValue("nickname", nickname);
				Utils.putValue("nickname2", nickname);
				UIUtils.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						UIUtils.toast("保存成功");
						finish();
					}

				});
			}
		});
	}

	/**
	 * 动态设置 性别选择
	 */
	private void showGenderDialog() {
		// A dialog that is still showing is dismissed before the field is replaced, so only one
		// gender menu is on screen.
		if (mGenderDialog == null || !mGenderDialog.isShowing()) {
		} else {
			mGenderDialog.dismiss();
		}
		mGenderDialog = new GenderBottomMenuDialog(this);
		// The confirm button sends sex "1" (label 男) and the middle button sends "2" (label 女). In
		// both, the dialog closes as soon as the request is queued, without waiting for the reply.
		mGenderDialog.setConfirmListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String token = Utils.getToken("updateSex");
				final String url = "https://api.service.example/index.php?g=Platform&m=API&a=updateSex&token="
						+ token + "&cache_token=" + cache_token;
				final RequestParams params = new RequestParams();
				params.addBodyParameter("uid", uid);
				params.addBodyParameter("sex", "1");
				ThreadPoolFactory.getNormalPool().execute(new Runnable() {

					@Override
					public void run() {
						CommonProtocol commonProtocol = new CommonProtocol();
						response = commonProtocol.load(url, params);
						LogUtils.e(response.toString());
						if (response.getErr_code().equals("10000")) {
							UIUtils.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// The label and the stored sex change only after the server
									// accepts the new value.
									mtvGender.setText("男");
									Utils.putValue("sex", "1");
								}
							});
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
				mGenderDialog.dismiss();
			}
		});
		mGenderDialog.setMiddleListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String token = Utils.getToken("updateSex");
				final String url = "https://api.service.example/index.php?g=Platform&m=API&a=updateSex&token="
						+ token + "&cache_token=" + cache_token;
				final RequestParams params = new RequestParams();
				params.addBodyParameter("uid", uid);
				params.addBodyParameter("sex", "2");
				ThreadPoolFactory.getNormalPool().execute(new Runnable() {

					@Override
					public void run() {
						CommonProtocol commonProtocol = new CommonProtocol();
						response = commonProtocol.load(url, params);
						LogUtils.e(response.toString());
						if (response.getErr_code().equals("10000")) {
							UIUtils.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									mtvGender.setText("女");
									Utils.putValue("sex", "2");
								}
							});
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
				mGenderDialog.dismiss();
			}
		});
		mGenderDialog.show();
	}

	/**
	 * 显示修改头像的对话框
	 */
	private void showPhotoDialog() {
		if (mPhotoDialog == null || !mPhotoDialog.isShowing()) {
		} else {
			mPhotoDialog.dismiss();
		}
		mPhotoDialog = new PhotoBottomMenuDialog(this);
		mPhotoDialog.setConfirmListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (mPhotoDialog != null && mPhotoDialog.isShowing()) {
						mPhotoDialog.dismiss();
					}
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// Without an SD card no EXTRA_OUTPUT is set, and the request 1 result then
					// leads to a toast instead of a crop.
					if (UIUtils.hasSDCard()) {
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										PHOTO_FILE_NAME)));
					}
					// Request codes tie the steps together in onActivityResult: 1 is the camera, 2
					// the gallery and 3 the crop.
					startActivityForResult(intent, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mPhotoDialog.setMiddleListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPhotoDialog != null && mPhotoDialog.isShowing()) {
					mPhotoDialog.dismiss();
				}
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, 2);
			}
		});
		mPhotoDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery example: the pick returns code 2 with a content uri, crop(uri) starts, and code
		// 3 later returns the bitmap. The camera result (code 1) is read from the temp file, not
		// from data. A code 3 result with null data is ignored.
		if (requestCode == 2) {
			if (data != null) {
				Uri uri = data.getData();
				crop(uri);
			}
		} else if (requestCode == 1) {
			if (UIUtils.hasSDCard()) {
				tempFile = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);
				crop(Uri.fromFile(tempFile));
			} else {
				UIUtils.toast("未找到存储卡，无法存储照片！");
			}
		} else if (requestCode == 3 && data != null) {
			// The bitmap arrives in the "data" extra because crop asked for return-data.
			bitmap = data.getParcelableExtra("data");
			mCiv.setImageBitmap(bitmap);

			// 保存到本地
			String fileName = String.valueOf(System.currentTimeMillis());
			FileUtils.saveBitmap(bitmap, fileName);
			String SDPATH = Environment.getExternalStorageDirectory()
					+ "/Photo_LJ/";

			mTakePhoto = new ImageItem();
			mTakePhoto.setBitmap(bitmap);
			// The path is rebuilt from the same fileName passed to FileUtils.saveBitmap, and it is
			// read back below for base64 encoding.
			mTakePhoto.setImagePath(SDPATH + fileName + ".JPEG");
			mTakePhoto.setImageName(fileName + ".JPEG");
			// 更新头像接口
			String token = Utils.getToken("updateAvatar");
			final String url = "https://api.service.example/index.php?g=Platform&m=API&a=updateAvatar&token="
					+ token + "&cache_token=" + cache_token;
			final RequestParams params = new RequestParams();
			String path = "" + new File(mTakePhoto.getImagePath());
			// If encoding throws, base64 keeps its previous value (null the first time), and that
			// value is sent as the avatar.
			try {
				base64 = Utils.encodeBase64File(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
			params.addBodyParameter("avatar", base64);
			params.addBodyParameter("uid", uid);
			ThreadPoolFactory.getNormalPool().execute(new Runnable() {

				@Override
				public void run() {
					CommonProtocol commonProtocol = new CommonProtocol();
					response = commonProtocol.load(url,
							params);
					if (response.getErr_code().equals("10000")) {
						// On success the returned result becomes the stored avatar path that
						// initView appends to the host the next time the screen opens.
						Utils.putValue("avatar", response.getResult());
						UIUtils.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								UIUtils.toast("修改成功");
								
							}
						});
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
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the crop activity for a square 1:1 crop scaled to 250x250 in JPEG. return-data makes
	 * the bitmap come back in the result extras, and the result arrives as request 3.
	 */
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	@Override
	protected void onResume() {
		// Re-reads the stored sex each time the screen resumes, so the label follows whatever the
		// gender dialog last stored. "1" shows 男 and "2" shows 女; any other value, including null,
		// leaves the label unchanged, and guests are skipped.
		UIUtils.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (!Utils.getValue("uid").equals("null")) {
					sex = Utils.getValue("sex");
					if (sex != null&&sex.equals("1")) {
						mtvGender.setText("男");
					} else if (sex != null&&sex.equals("2")){
						mtvGender.setText("女");
					}
				}
			}
		});
		super.onResume();
	}

}
