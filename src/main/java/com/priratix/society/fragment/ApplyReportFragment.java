/*
 * Builds a complaint form with location, subject and body fields and a grid of up to nine photos,
 * then posts it to the puComplaint API. Photos come from the camera through onActivityResult or
 * from AlbumActivity, and all of them live in the static Bimp.tempSelectBitmap list, which
 * GridAdapter reads for every cell. Each keystroke in the three fields writes their text to Utils
 * storage under address, title and content, and the submit handler reads those keys back rather
 * than the fields. After a photo is added, getImageThumb Base64-encodes the saved files into a
 * bracketed string stored under thumbs. A successful submit clears the shared list and finishes
 * the host activity.
 */
package com.priratix.society.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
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
import android.widget.TextView;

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
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.priratix.society.utils.selectphotoutil.Bimp;
import com.priratix.society.utils.selectphotoutil.FileUtils;
import com.priratix.society.utils.selectphotoutil.ImageItem;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;

public class ApplyReportFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable {

    private TextView mTv_location;
    private EditText mLocation;
    private EditText mTheme;
    private EditText mContent;
    private Button mSubmmit;
    private GridView noScrollgridview;
    /**
     * MediaStore row created just before the camera starts; onActivityResult queries it to find
     * the file the camera wrote.
     */
    private Uri photoUri;
    /**
     * True after the album option and false after the camera option; on submit, true makes thumbs
     * be rebuilt from the list before it is read.
     */
    private boolean judgePhoto = false;
    private GridAdapter adapter;
    private PhotoBottomMenuDialog mPhotoDialog;
    /**
     * Stays null until a submit finds a stored thumbs value, and is only sent when non-null.
     */
    private String thumbs;
    private RequestBean response;
    private ProgressDialog progressDialog;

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
        // The header text comes from the stored houseOfFix value, not from any fragment argument.
        View view = View.inflate(UIUtils.getContext(), R.layout.fragment_applyreport, null);
        mTv_location = view.findViewById(R.id.tv_location);
        mTv_location.setText(Utils.getValue("houseOfFix"));
        mLocation = view.findViewById(R.id.et_location);
        mTheme = view.findViewById(R.id.et_theme);
        mContent = view.findViewById(R.id.et_content);
        mSubmmit = view.findViewById(R.id.btn_submmit);
        noScrollgridview = view.findViewById(R.id.noScrollgridview);
        // A transparent selector removes the pressed highlight from grid cells.
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

        initListner();
        initDatas();

        return view;
    }

    private void initDatas() {
        // update starts GridAdapter.loading, which raises Bimp.max to the list size and posts
        // refreshes, so photos already in the shared list appear in the grid.
        adapter = new GridAdapter(getContext());
        adapter.update();
        noScrollgridview.setAdapter(adapter);
    }

    private void initListner() {
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell at index size is the add button and opens the photo menu; any lower
                // index is an existing photo, opened in GalleryActivity with that index as ID.
                // With nine photos getCount returns nine, so there is no add cell and every tap
                // opens a photo.
                if (position == Bimp.tempSelectBitmap.size()) {
                    showPhotoDialog();
                } else {
                    Intent intent = new Intent(getContext(), GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }

        });

        //给三个控件添加监听
        mTheme.addTextChangedListener(new TextChange());
        // Each field gets its own TextChange, but each instance checks all three fields, so typing
        // in any one of them re-evaluates the submit button.
        mContent.addTextChangedListener(new TextChange());
        mLocation.addTextChangedListener(new TextChange());

    }

    @Override
    protected LoadingPager.LoadedResult initData() {
        // Nothing is fetched before the form appears; SUCCESS is returned at once.
        return LoadingPager.LoadedResult.SUCCESS;
    }

    private void showPhotoDialog() {
        // A menu still showing is dismissed before the field is replaced, so two menus never
        // stack.
        if (mPhotoDialog != null && mPhotoDialog.isShowing()) {
            mPhotoDialog.dismiss();
        }

        mPhotoDialog = new PhotoBottomMenuDialog(getContext());
        mPhotoDialog.setConfirmListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                try {
                    // false marks the last pick as a camera shot, whose path already rebuilds
                    // thumbs in onActivityResult.
                    judgePhoto = false;

                    if (mPhotoDialog != null && mPhotoDialog.isShowing()) {
                        mPhotoDialog.dismiss();
                    }

                    ContentValues values = new ContentValues();
                    // Inserting an empty row gives a content URI for the camera to write into;
                    // EXTRA_OUTPUT points the capture there, and request code 1 is the one
                    // onActivityResult handles. An exception here, such as a missing permission,
                    // ends in the toast below.
                    photoUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//"android.media.action.IMAGE_CAPTURE"
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    UIUtils.toast("您没有权限，请设置应用权限！");
                    Log.v("permission", "" + e);
                }
            }
        });

        mPhotoDialog.setMiddleListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                try {
                    // true makes the next submit rebuild thumbs, because AlbumActivity is started
                    // without a result and so never reaches onActivityResult.
                    judgePhoto = true;

                    if (mPhotoDialog != null && mPhotoDialog.isShowing()) {
                        mPhotoDialog.dismiss();
                    }
                    Intent intent = new Intent(UIUtils.getContext(), AlbumActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.v("permission", "" + e);
                    UIUtils.toast("您没有权限，请设置应用权限！");

                }

            }
        });
        mPhotoDialog.show();
    }


    public String getString(String s) {
        String path = null;
        if (s == null) {
            return "";
        }
        for (int i = s.length() - 1; i > 0; i++) {
            s.charAt(i);
        }
        return path;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, the camera capture, is handled; any other code is ignored.
        switch (requestCode) {
            case 1:
                ContentResolver cr = getContext().getContentResolver();
                Bitmap bm = null;
                Cursor cursor = cr.query(photoUri, null, null, null, null);
                if (cursor != null && cursor.moveToNext()) {

                    String path = cursor.getString(1);
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // The first decode only fills the size fields and returns no bitmap; the
                    // second loads a reduced image with inSampleSize 3 to cut memory use.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opts);
                    opts.inSampleSize = 3;
                    opts.inJustDecodeBounds = false;
                    try {
                        // If memory runs out, bm stays null and nothing is added below.
                        bm = BitmapFactory.decodeFile(path, opts);
                    } catch (OutOfMemoryError e) {
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }

                // A photo is added only while fewer than nine are held, the camera returned
                // RESULT_OK and a picture was read; a cancelled capture still runs the
                // query above, but nothing is appended.
                if (Bimp.tempSelectBitmap.size() < 9 && resultCode == Activity.RESULT_OK && bm != null) {
                    System.out.println("添加照片");
                    // The current time in milliseconds names the saved file, and the same name
                    // plus .JPEG under Photo_LJ on external storage is recorded as the item's
                    // path, which getImageThumb reads back.
                    String fileName = String.valueOf(System.currentTimeMillis());
                    FileUtils.saveBitmap(bm, fileName);
                    String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ/";
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(bm);
                    takePhoto.setImagePath(SDPATH + fileName + ".JPEG");
                    takePhoto.setImageName(fileName + ".JPEG");
                    Bimp.tempSelectBitmap.add(takePhoto);
                    // thumbs is rebuilt from the whole list after each capture, not just from the
                    // new photo.
                    getImageThumb();
                }

                break;
        }

    }

    private String thunbsBase64;

    /**
     * Reads each listed photo's file, Base64-encodes it, strips line breaks and joins the results
     * as quoted, comma-separated strings in brackets; two photos give ["A","B"]. The result is
     * stored under thumbs, and an exception leaves the previously stored value in place.
     */
    private void getImageThumb() {

        try {

            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("[");
            // A single photo skips the loop but yields the same shape: one quoted string in
            // brackets.
            if (Bimp.tempSelectBitmap.size() == 1) {
                thunbsBase64 = "[" + "\"" + Utils.encodeBase64File(String.valueOf(new File(Bimp.tempSelectBitmap.get(0).getImagePath()))) + "\"" + "]";
                thunbsBase64 = thunbsBase64.replace("\n", "");
            } else {
                for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                    String pic = "\"" + Utils.encodeBase64File(String.valueOf(new File(Bimp.tempSelectBitmap.get(i).getImagePath()))) + "\"";
                    pic = pic.replace("\n", "");
                    stringBuffer.append(pic + ",");
                }
                String s = stringBuffer + "";
                // Drops the trailing comma left by the loop. With an empty list this keeps the
                // opening "[" and gives "[]".
                s = s.endsWith(",") ? s.substring(0, s.length() - 1) : s;
                s = s + "]";
                thunbsBase64 = s;
            }
            Utils.putValue("thumbs", thunbsBase64);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * what 1 refreshes the grid; what 2 also empties the shared photo list after a successful submit.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    break;
                case 2:
                    Bimp.tempSelectBitmap.clear();
                    Bimp.max = 0;
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onResume() {
        // Message 1 refreshes the grid whenever the fragment returns to the front, for example
        // after AlbumActivity has added photos to the shared list.
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
        super.onResume();
    }


    /**
     * Serves both as the watcher on the three fields and as the submit button's click listener.
     */
    class TextChange implements TextWatcher, View.OnClickListener {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before,
                                  int count) {
            //判断三个控件中是否有内容，
            boolean hasAddress = false, hasTitle = false, hasContent = false;

            if (mLocation.getText().length() > 0) {
                hasAddress = true;
            }
            String address = mLocation.getText().toString();
            // Every change saves all three texts, so storage matches the fields after each edit
            // and onClick reads them from there.
            Utils.putValue("address", address);

            if (mTheme.getText().length() > 0) {
                hasTitle = true;
            }
            String title = mTheme.getText().toString();
            Utils.putValue("title", title);
            if (mContent.getText().length() > 0) {
                hasContent = true;
            }
            String content = mContent.getText().toString();
            Utils.putValue("content", content);
            // Submit is enabled only when all three fields are non-empty; location and subject
            // filled with an empty body keep it disabled. Each enabling pass sets this instance as
            // the click listener again, replacing the previous one.
            if (hasAddress & hasTitle & hasContent) {
                mSubmmit.setEnabled(true);
                mSubmmit.setOnClickListener(this);
            } else {
                mSubmmit.setEnabled(false);
            }
        }


        @Override
        public void onClick(View v) {
            // The progress dialog is posted to the UI thread before any work starts, and each
            // branch below closes it.
            UIUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog();
                }
            });
            // The request is built only when UIUtils.net() returns false; otherwise the dialog is
            // closed and nothing is sent.
            if (!UIUtils.net()) {
                String uid = Utils.getValue("uid");
                String room_id = Utils.getValue("default_roomId");
                String title = Utils.getValue("title");
                String content = Utils.getValue("content");
                String address = Utils.getValue("address");
                String cache_token = Utils.getValue("cache_token");
                // thumbs is read only when a stored value exists; after an album pick it is first
                // rebuilt from the list so the album photos are included.
                if (Utils.getValue("thumbs") != null) {
                    if (judgePhoto) {
                        getImageThumb();
                        thumbs = Utils.getValue("thumbs");
                    } else {
                        thumbs = Utils.getValue("thumbs");
                    }
                }

                // The token for puComplaint and the stored cache_token go in the query string; the
                // form values go in the POST body.
                String token = Utils.getToken("puComplaint");
                final String url = "https://api.example/index.php?g=Platform&m=API&a=puComplaint" + "&token=" + token + "&cache_token=" + cache_token;
                final RequestParams params = new RequestParams();
                params.addBodyParameter("uid", uid);
                params.addBodyParameter("room_id", room_id);
                params.addBodyParameter("title", title);
                params.addBodyParameter("content", content);
                params.addBodyParameter("address", address);
                // Without a thumbs value the parameter is left out of the request.
                if (thumbs != null) {
                    params.addBodyParameter("thumbs", thumbs);
                }
                // The network call runs on a pool thread; every outcome posts back to the UI
                // thread and closes the dialog; only success sends message 2 to clear the photos.
                ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        CommonProtocol protocol = new CommonProtocol();
                        try {
                            response = protocol.load(url, params);
                            // An err_code of 10000 counts as success; any other code shows the
                            // server's err_msg instead.
                            if (response.getErr_code() != null && response.getErr_code().equals("10000")) {
                                UIUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeProgressDialog();
                                        UIUtils.toast("提交成功");
                                        // If the fragment has been detached meanwhile, nothing
                                        // more happens after the toast.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        onDestroy();
                                        // Message 2 is queued to empty the shared list and reset
                                        // Bimp.max; it is handled after finish has been requested.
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

                            // Any exception from the load or the response check, including a null
                            // response, ends here with a generic failure toast.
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
            } else {
                closeProgressDialog();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }


        public void update() {
            loading();
        }

        @Override
        public int getCount() {
            // Three photos give four cells, the last being the add button; nine photos give
            // exactly nine, with no add cell.
            if (Bimp.tempSelectBitmap.size() == 9) {
                return 9;
            }
            return (Bimp.tempSelectBitmap.size() + 1);
        }

        @Override
        public Object getItem(int position) {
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


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The cell whose index equals the list size is the add button.
            if (position == Bimp.tempSelectBitmap.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_repairpic));
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);


                //限制只能添加9张照片
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);

                }

            } else {
                // Photo cells show the bitmap kept in the ImageItem rather than reloading the
                // file.
                holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Created on the thread that builds the adapter, so messages posted from the loading
         * thread run notifyDataSetChanged there.
         */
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

        /**
         * Background loop that raises Bimp.max step by step until it equals the list size, posting
         * a refresh for each step and once more at the end.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        // With three photos and max at 0, this posts four refreshes: one for each
                        // step to 3 and one on reaching it.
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
     * Bimp.tempSelectBitmap and the stored thumbs outlive the form, so they must be cleared here or
     * the photos would carry over into the next complaint.
     */
    @Override
    public void onDestroy() {
        Bimp.tempSelectBitmap.clear();
        Bimp.max = 0;
        Utils.putValue("thumbs", "");
        super.onDestroy();
    }

    /**
     * 显示加载对话框
     */
    private void showProgressDialog() {
        // The dialog is created once and reused, and touches outside it do not close it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("数据上传中，请耐心等待...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    /**
     * 关闭等待对话框
     */
    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();

        }
    }

}
