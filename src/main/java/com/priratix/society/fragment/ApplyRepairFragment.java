/*
 * Lets a user file a repair request with a subject, details, an expected time slot chosen in a
 * dialog, and photos from the camera or an album. The photos live in the static list
 * Bimp.tempSelectBitmap, which the grid adapter shows followed by an add tile. Camera photos are
 * appended there, and the whole list is Base64-encoded into an array string stored under "thunb".
 * Text watchers and the time dialog store theme, content and expect_time through Utils.putValue,
 * and they enable submit only when all three are present. Submitting reads those stored values
 * back and posts them on a pool thread through CommonProtocol, then reports the outcome on the UI
 * thread; on success it clears the photo state and finishes the host activity.
 */
package com.priratix.society.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priratix.society.R;
import com.priratix.society.activity.AlbumActivity;
import com.priratix.society.activity.GalleryActivity;
import com.priratix.society.adapter.LazyFragmentPagerAdapter;
import com.priratix.society.base.BaseFragment;
import com.priratix.society.base.LoadingPager;
import com.priratix.society.bean.RequestBean;
import com.priratix.society.dialog.PhotoBottomMenuDialog;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.CommonProtocol;
import com.priratix.society.utils.DateUtils;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.priratix.society.utils.selectphotoutil.Bimp;
import com.priratix.society.utils.selectphotoutil.FileUtils;
import com.priratix.society.utils.selectphotoutil.ImageItem;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApplyRepairFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable {
    private GridView noScrollgridview;
    private GridAdapter adapter;
    private EditText mTheme;
    private EditText mContent;
    private Button mSubmmit;
    private TextView mtvSelectTime;
    private TextView mTv_location;
    private RelativeLayout mSelectTime;
    /**
     * Set by the radio group listeners in the time dialog; being fields, they keep the last choice
     * across dialog openings.
     */
    private String selectDate;
    private String selectTime;
    private String strTime;
    /**
     * Last array string built by getImageThumb, in the form ["b64","b64"].
     */
    private String thunbsBase64;
    /**
     * Set false when the camera is chosen and true when the album is chosen; at submit, true makes
     * the whole photo list be re-encoded, since album picks are not encoded anywhere in this
     * fragment.
     */
    private boolean judgePhoto = false;
    /**
     * Bitmap decoded from the last camera result; reset to null after each result.
     */
    private Bitmap bm;
    private PhotoBottomMenuDialog mPhotoDialog;
    /**
     * MediaStore row created before the camera starts; onActivityResult queries it to find the
     * saved picture.
     */
    private Uri photoUri;
    /**
     * hasTheme and hasContent are true when the subject and the details are non-empty, and
     * hasTimeSlot when a time slot is set. The submit button is enabled while all three are true.
     */
    private boolean hasTheme;
    private boolean hasContent;
    private boolean hasTimeSlot;
    /**
     * Keeps its value from earlier submit attempts, so a later submit can resend it even when
     * "thunb" is missing.
     */
    private String repair_img;
    /**
     * Written on the pool thread and read in the UI runnables it posts.
     */
    private RequestBean response;
    private ProgressDialog progressDialog;

    //1: 刷新图片列表 2: 清空已选图片后刷新
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The adapter is only created in initDatas, so a message that arrives before
                    // the view is built changes nothing on screen.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // Message 2 is sent after a successful submit; the static list outlives this
                    // fragment, so it must be emptied here, and max returns to 0 for the next
                    // loading pass.
                    Bimp.tempSelectBitmap.clear();
                    Bimp.max = 0;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected View initEmptyView() {
        return null;
    }

    @Override
    public View initSuccessView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.fragment_applyrepair, null);
        mTv_location = view.findViewById(R.id.tv_location);
        // The location line shows the stored "houseOfFix" value as it is; it is not sent with the
        // request.
        mTv_location.setText(Utils.getValue("houseOfFix"));
        mTheme = view.findViewById(R.id.et_theme);
        mContent = view.findViewById(R.id.et_content);
        noScrollgridview = view.findViewById(R.id.noScrollgridview);
        mtvSelectTime = view.findViewById(R.id.tv_timeselect);
        mSubmmit = view.findViewById(R.id.btn_submmit);
        mSelectTime = view.findViewById(R.id.rl_selecttime);
        // A transparent selector hides the press highlight on the photo tiles.
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        initDatas();
        initListner();
        return view;
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        adapter = new GridAdapter(getContext());
        // Starts the background pass that posts refresh messages until Bimp.max catches up with
        // the photo count.
        adapter.update();
        noScrollgridview.setAdapter(adapter);
    }

    /**
     * 初始化监听
     */
    private void initListner() {
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tile at index == photo count is the add tile: with 3 photos, positions 0 to
                // 2 are photos and 3 opens the photo menu. At 9 photos no position reaches 9, so
                // every tap opens the gallery.
                if (position == Bimp.tempSelectBitmap.size()) {
                    showPhotoDialog();
                } else {
                    Intent intent = new Intent(getContext(), GalleryActivity.class);
                    // GalleryActivity receives "position" as the string "1" and "ID" as the index
                    // of the tapped photo.
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
        mSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initialAlertDialog();
            }
        });
        // Each field gets its own watcher, but every watcher recomputes both flags, so typing in
        // either field updates the button.
        mTheme.addTextChangedListener(new TextChange());
        mContent.addTextChangedListener(new TextChange());
    }

    /**
     * Nothing is fetched before display; the form counts as loaded at once.
     */
    @Override
    protected LoadingPager.LoadedResult initData() {
        return LoadingPager.LoadedResult.SUCCESS;
    }

    /**
     * 初始化AlertDialog
     */
    private void initialAlertDialog() {
        // A new dialog is built on each tap. selectDate and selectTime are not cleared here, so
        // confirming without touching the new dialog reuses the previous choice.
        View alertDialogView = View.inflate(getContext(), R.layout.dialog_timeselect, null);
        final Button btNegative = alertDialogView.findViewById(R.id.btn_negative);//取消
        final Button btPositive = alertDialogView.findViewById(R.id.btn_positive);//确定
        /*
         * 获得对话框中的控件
         */
        final RadioGroup rgAlertDialog = alertDialogView.findViewById(R.id.rgAlertDialog);
        final RadioGroup rgAlertDialog2 = alertDialogView.findViewById(R.id.rgAlertDialog2);
        final RadioButton date1 = alertDialogView.findViewById(R.id.rb_data1);
        final RadioButton date2 = alertDialogView.findViewById(R.id.rb_data2);
        final RadioButton date3 = alertDialogView.findViewById(R.id.rb_data3);
        final RadioButton date4 = alertDialogView.findViewById(R.id.rb_data4);
        // The first two buttons are labelled "today" and "tomorrow"; their dates are sent.
        // The list must hold at least 4 dates, or get(3) throws.
        List<String> dates = DateUtils.getSevendate();
        date1.setText("今天");
        date2.setText("明天");
        // The third and fourth buttons show date strings, and those labels are what their listener
        // sends.
        date3.setText(dates.get(2));
        date4.setText(dates.get(3));
        // The listener reads the labels back through this list.
        final List<RadioButton> mList = new ArrayList<>();
        mList.add(date1);
        mList.add(date2);
        mList.add(date3);
        mList.add(date4);
        final AlertDialog identifyDialog = new AlertDialog.Builder(getContext())
                .setCancelable(true)
                .setView(alertDialogView)
                .create();
        identifyDialog.show();
        setListnerForViewsInAlertDialog(btNegative, btPositive, rgAlertDialog, rgAlertDialog2, identifyDialog, mList);
    }

    /*
     *  为AlertDialog中的View设置监听器
     */
    private void setListnerForViewsInAlertDialog(Button btNegative, Button btPositive, RadioGroup rgAlertDialog, RadioGroup rgAlertDialog2, final AlertDialog identifyDialog, final List<RadioButton> mList) {
        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a date and a time must have been picked; otherwise a toast names the
                // missing one and the dialog stays open.
                if (selectDate == null) {
                    Toast.makeText(UIUtils.getContext(), "您并没有选择任何日期", Toast.LENGTH_SHORT).show();
                } else if (selectTime == null) {
                    Toast.makeText(UIUtils.getContext(), "您并没有选择任何时间", Toast.LENGTH_SHORT).show();
                } else {
                    //日期 + 时间
                    strTime = selectDate + selectTime;
                    mtvSelectTime.setText(strTime);
                    // selectTime is one of four non-empty ranges here, so the text is non-empty
                    // and hasTimeSlot becomes true.
                    hasTimeSlot = mtvSelectTime.getText().length() > 0;
                    // Stored so that submit reads the slot from storage rather than from the view.
                    Utils.putValue("expect_time", mtvSelectTime.getText().toString());
                    // The texts may be typed before or after the slot: TextChange updates the button too.
                    if (hasTimeSlot) {
                        mSubmmit.setEnabled(hasTheme && hasContent);
                        // Each confirm installs a fresh click listener that replaces the previous
                        // one; all values are read when submit is clicked, not when the slot is
                        // confirmed.
                        mSubmmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showProgressDialog();
                                    }
                                });
                                // When UIUtils.net() returns true, the dialog is closed and
                                // nothing is sent; the request is only built in the other branch.
                                if (UIUtils.net()) {
                                    closeProgressDialog();
                                } else {
                                    // These keys are the ones TextChange and the time dialog
                                    // write, so the body reflects the last typed text and the last
                                    // confirmed slot.
                                    String uid = Utils.getValue("uid");
                                    String room_id = Utils.getValue("default_roomId");
                                    String theme = Utils.getValue("theme");
                                    String content = Utils.getValue("content");
                                    String expect_time = Utils.getValue("expect_time");
                                    String cache_token = Utils.getValue("cache_token");
                                    // After onDestroy, "thunb" holds an empty string, which is not
                                    // null, so this branch still runs and repair_img becomes that
                                    // empty string.
                                    if (Utils.getValue("thunb") != null) {
                                        if (judgePhoto) {
                                            getImageThumb();
                                        }
                                        repair_img = Utils.getValue("thunb");
                                    }
                                    // The token and cache_token go in the query string; every
                                    // other field goes in the POST body.
                                    String token = Utils.getToken("repair");
                                    final String url = "https://repair-service.example/index.php?g=Platform&m=API&a=repair&token=" + token + "&cache_token=" + cache_token;
                                    final RequestParams params = new RequestParams();
                                    params.addBodyParameter("uid", uid);
                                    params.addBodyParameter("room_id", room_id);
                                    params.addBodyParameter("theme", theme);
                                    params.addBodyParameter("content", content);
                                    params.addBodyParameter("expect_time", expect_time);
                                    if (repair_img != null) {
                                        params.addBodyParameter("repair_img", repair_img);
                                    }
                                    // 在线程池中执行
                                    ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            CommonProtocol protocol = new CommonProtocol();
                                            try {
                                                response = protocol.load(url, params);
                                                Log.e("保修", response.toString());
                                                //请求成功
                                                if (response.getErr_code() != null && response.getErr_code().equals("10000")) {
                                                    UIUtils.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            closeProgressDialog();
                                                            UIUtils.toast("提交成功");
                                                            // getActivity() is null if the fragment has
                                                            // already detached before the response arrives.
                                                            if (getActivity() == null) {
                                                                return;
                                                            }
                                                            // Calling onDestroy directly clears the photo list,
                                                            // resets Bimp.max and stores "" under "thunb";
                                                            // message 2 then clears the list again and refreshes
                                                            // the grid before the activity finishes.
                                                            onDestroy();
                                                            Message message = new Message();
                                                            message.what = 2;
                                                            handler.sendMessage(message);
                                                            getActivity().finish();
                                                        }
                                                    });
                                                } else {
                                                    UIUtils.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            closeProgressDialog();
                                                            UIUtils.toast(response.getErr_msg());
                                                        }
                                                    });
                                                }

                                            } catch (Exception e) {
                                                UIUtils.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        closeProgressDialog();
                                                        UIUtils.toast("返回空，提交失败");
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        mSubmmit.setEnabled(false);
                    }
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
        rgAlertDialog.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Today and tomorrow are labelled with words, so their dates come from the first
                // two entries of getSevendate; the other two use the button text, which already
                // holds a date.
                if (checkedId == R.id.rb_data1) {//今天、明天送出的是日期
                    selectDate = DateUtils.getSevendate().get(0);
                } else if (checkedId == R.id.rb_data2) {
                    selectDate = DateUtils.getSevendate().get(1);
                } else if (checkedId == R.id.rb_data3) {
                    selectDate = mList.get(2).getText().toString();
                } else if (checkedId == R.id.rb_data4) {
                    selectDate = mList.get(3).getText().toString();
                }
            }
        });
        rgAlertDialog2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The four fixed ranges are sent as shown, appended after the date.
                if (checkedId == R.id.rb_time1) {
                    selectTime = "12:00-14:00";
                } else if (checkedId == R.id.rb_time2) {
                    selectTime = "14:00-16:00";
                } else if (checkedId == R.id.rb_time3) {
                    selectTime = "16:00-17:00";
                } else if (checkedId == R.id.rb_time4) {
                    selectTime = "17:00-19:00";
                }
            }
        });
    }

    /**
     * 得到base64
     */
    private void getImageThumb() {
        try {
            // With two photos the buffer grows to ["A","B", and the trailing comma is then cut,
            // giving ["A","B"]; the one-photo branch builds the same form directly. Newlines are
            // removed, so each Base64 value is a single unbroken string.
            StringBuffer stringBuffer = new StringBuffer("[");
            if (Bimp.tempSelectBitmap.size() == 1) {
                thunbsBase64 = "[\"" + Utils.encodeBase64File(String.valueOf(new File(Bimp.tempSelectBitmap.get(0).getImagePath()))).replace("\n", "") + "\"]";
            } else {
                for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                    String pic = "\"" + Utils.encodeBase64File(String.valueOf(new File(Bimp.tempSelectBitmap.get(i).getImagePath()))).replace("\n", "") + "\"";
                    stringBuffer.append(pic + ",");
                }
                String s = stringBuffer + "";
                // This drops the trailing comma. With no photos the buffer is just "[", so the
                // result becomes "[]".
                s = (s.endsWith(",") ? s.substring(0, s.length() - 1) : s) + "]";
                thunbsBase64 = s;
            }
            // Stored so that submit can send it as repair_img; any exception is printed, and the
            // earlier stored value is left unchanged.
            Utils.putValue("thunb", thunbsBase64);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 使AlertDialog消失
     */
    private void dismissAlertDialog(AlertDialog identifyDialog) {
        if (identifyDialog != null) {
            identifyDialog.dismiss();
        }

    }

    /**
     * 监听输入框
     */
    class TextChange implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            // Both fields are re-read and saved on every keystroke, whichever field changed.
            hasTheme = mTheme.getText().length() > 0;
            Utils.putValue("theme", mTheme.getText().toString());
            hasContent = mContent.getText().length() > 0;
            Utils.putValue("content", mContent.getText().toString());
            // The time slot flag is required as well, so typing alone never enables submit before
            // a slot is confirmed.
            mSubmmit.setEnabled(hasTheme && hasContent && hasTimeSlot);
        }
    }


    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;
        //刷新图片列表
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public void update() {
            loading();
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One tile per photo plus the add tile, capped at 9: 4 photos give 5 tiles, and 9
            // photos give 9 tiles with no add tile.
            if (Bimp.tempSelectBitmap.size() == 9) {
                return 9;
            }
            return (Bimp.tempSelectBitmap.size() + 1);
        }

        @Override
        public Object getItem(int position) {

            // Clicks are handled by position only, so no item object or id is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * GridView Item设置
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // convertView is recycled, and its ViewHolder is taken back from the view tag instead
            // of being looked up again.
            holder = null;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The add tile sits at index == photo count. At 9 photos getCount already drops it,
            // so it is never hidden below the 9 allowed elsewhere.
            if (position == Bimp.tempSelectBitmap.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.add_repairpic));
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                // Photo tiles show the bitmap held in the ImageItem itself, not a reload from its
                // path.
                holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
            }

            return convertView;
        }

        private ViewHolder holder;

        public class ViewHolder {
            public ImageView image;
        }

        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    // With Bimp.max 0 and 3 photos, max steps to 1, 2 and 3, and the loop ends
                    // after posting 4 refresh messages.
                    while (true) {
                        // This loop moves Bimp.max toward the list size by adding 1 at a time, and
                        // stops once they are equal.
                        if (Bimp.max == Bimp.tempSelectBitmap.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            Bimp.max += 1;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 选择拍照或图库
     */
    private void showPhotoDialog() {
        // Any menu still on screen is closed before a new one replaces it.
        if (mPhotoDialog != null && mPhotoDialog.isShowing()) {
            mPhotoDialog.dismiss();
        }
        mPhotoDialog = new PhotoBottomMenuDialog(getContext());
        mPhotoDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onClick(View v) {
                try {
                    // Camera photos are encoded right away in onActivityResult, so no re-encode is
                    // needed at submit.
                    judgePhoto = false;
                    if (mPhotoDialog != null && mPhotoDialog.isShowing()) {
                        mPhotoDialog.dismiss();
                    }
                    ContentValues values = new ContentValues();
                    // An empty MediaStore row gives the camera a target URI; request code 1 is
                    // matched by case 1 in onActivityResult.
                    photoUri = getContext().getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, 1/*PHOTO_REQUEST_TAKEPHOTO*/);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure here, for example from a missing permission, only shows the
                    // permission toast.
                    UIUtils.toast("您没有权限，请设置应用权限!");
                }

            }
        });
        mPhotoDialog.setMiddleListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onClick(View v) {
                try {
                    // Album picks are not encoded here, so the flag makes submit encode the list
                    // first.
                    judgePhoto = true;
                    if (mPhotoDialog != null && mPhotoDialog.isShowing()) {
                        mPhotoDialog.dismiss();
                    }
                    Intent intent = new Intent(UIUtils.getContext(), AlbumActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    UIUtils.toast("您没有权限，请设置应用权限!");
                }
            }
        });
        mPhotoDialog.show();

    }

    public String getString(String s) {
        String path = null;
        if (s == null)
            return "";
        else {
            for (int i = s.length() - 1; i > 0; i--) {
                s.charAt(i);
            }
        }
        return path;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Case 1 handles the camera request started in showPhotoDialog.
        switch (requestCode) {
            case 1:
                ContentResolver cr = getContext().getContentResolver();
                Cursor cursor = cr.query(photoUri, null, null, null, null);
                bm = null;
                if (cursor != null && cursor.moveToNext()) {
                    // Column 1 of the MediaStore row is used as the file path of the captured
                    // picture.
                    String path = cursor.getString(1);
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opts);
                    // A sample size of 3 requests a reduced decode to save memory; an
                    // OutOfMemoryError leaves bm null, so no photo is added.
                    opts.inSampleSize = 3;
                    opts.inJustDecodeBounds = false;
                    try {
                        bm = BitmapFactory.decodeFile(path, opts);
                    } catch (OutOfMemoryError e) {
                    }
                    Log.v("takePhoto", path);
                }
                if (cursor != null) {
                    cursor.close();
                }
                // A cancelled capture, a full list or no picture read adds nothing.
                if (Bimp.tempSelectBitmap.size() < 9 && resultCode == Activity.RESULT_OK && bm != null) {
                    System.out.println("添加照片");
                    // The current time in milliseconds serves as a unique file name for the saved
                    // copy.
                    String fileName = String.valueOf(System.currentTimeMillis());
                    Log.v("takePhoto", fileName);
                    FileUtils.saveBitmap(bm, fileName);
                    String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ/";
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(bm);
                    // getImageThumb encodes the file at this path, so it must match where the copy
                    // is written: the Photo_LJ folder on external storage, with a .JPEG suffix.
                    takePhoto.setImagePath(SDPATH + fileName + ".JPEG");
                    takePhoto.setImageName(fileName + ".JPEG");
                    Bimp.tempSelectBitmap.add(takePhoto);
                    // The whole list is re-encoded after each capture, so "thunb" always reflects
                    // every photo listed so far.
                    getImageThumb();
                }
                bm = null;
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        // Refreshes the grid on return from AlbumActivity or GalleryActivity, which may have
        // changed the static photo list.
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
        // Each page start is paired with the page end in onPause for the analytics page timing.
        MobclickAgent.onPageStart("我要保修"); //统计页面
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("我要保修"); // 保证 onPageEnd 在onPause
        // 之前调用,因为 onPause
        // 中会保存信息
        super.onPause();
    }

    //清空已选图片和缓存的图片数据
    @Override
    public void onDestroy() {
        // The photo list and Bimp.max are static, so they are reset to give the next form an empty
        // grid; "thunb" is overwritten with an empty string rather than removed.
        Bimp.tempSelectBitmap.clear();
        Bimp.max = 0;
        Utils.putValue("thunb","");
        super.onDestroy();
    }

    /**
     * 对话框
     */
    private void showProgressDialog() {
        // Created once and reused on later submits; the same instance is shown and dismissed each
        // time.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("数据上传中，请耐心等待...");
            // 设置点击外部不能取消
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
