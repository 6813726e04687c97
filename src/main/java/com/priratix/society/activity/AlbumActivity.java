/*
 * Lets the user pick photos into the shared Bimp.tempSelectBitmap list, capped at nine across what
 * is already there and what is ticked now. initData gathers paths from the media store, newest
 * first, then adds files in Photo_LJ that the store did not list; the grid shows them through
 * AlbumAdapter. Taps only toggle paths in mSelected. Decoding into ImageItem entries happens once,
 * on the finish button, so backing out leaves Bimp.tempSelectBitmap untouched.
 */
package com.priratix.society.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.selectphotoutil.Bimp;
import com.priratix.society.utils.selectphotoutil.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册：从手机图片和 Photo_LJ 文件夹中选图，加入 Bimp.tempSelectBitmap（共 9 张）
 */
public class AlbumActivity extends BaseActivity {

    private ImageView mBack;
    private TextView mTitle;
    private Button mFinish;
    private GridView mGv;

    /**
     * mPaths is the grid's data in display order. mSelected holds ticked paths in tap order, which
     * is also the order they are appended on finish.
     */
    private List<String> mPaths = new ArrayList<>();
    private List<String> mSelected = new ArrayList<>();
    private AlbumAdapter mAdapter;

    @Override
    public void initView() {
        setContentView(R.layout.activity_album);
        mBack = (ImageView) findViewById(R.id.iv_backout);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mFinish = (Button) findViewById(R.id.btn_finish);
        mGv = (GridView) findViewById(R.id.gv_album);
        mTitle.setText("相册");
    }

    @Override
    public void initData() {
        Cursor cursor = null;
        try {
            // Only the DATA column is read, so each row's column 0 is a file path; a null cursor
            // just leaves the list empty.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                mPaths.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // listFiles gives null when the folder is missing, and the check below skips that case.
        File[] files = new File(Environment.getExternalStorageDirectory() + "/Photo_LJ/").listFiles();
        if (files != null) {
            for (File file : files) {
                // A file the media store already reported is not added twice.
                if (!mPaths.contains(file.getPath())) {
                    mPaths.add(file.getPath());
                }
            }
        }
        mAdapter = new AlbumAdapter();
        mGv.setAdapter(mAdapter);
        refreshCount();
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mPaths.get(position);
                // Unticking is checked first, so a selection can always be undone even at the cap.
                // With 6 images already in Bimp and 3 ticked, 6 + 3 = 9 blocks a tenth.
                if (mSelected.contains(path)) {
                    mSelected.remove(path);
                } else if (Bimp.tempSelectBitmap.size() + mSelected.size() >= 9) {
                    UIUtils.toast("最多只能选择9张图片");
                } else {
                    mSelected.add(path);
                }
                mAdapter.notifyDataSetChanged();
                refreshCount();
            }
        });
        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (String path : mSelected) {
                    ImageItem item = new ImageItem();
                    item.setBitmap(decode(path));
                    item.setImagePath(path);
                    item.setImageName(new File(path).getName());
                    Bimp.tempSelectBitmap.add(item);
                }
                finish();
            }
        });
    }

    /**
     * The count joins the earlier selection and the current ticks, so 2 stored and 1 ticked gives
     * 完成(3/9).
     */
    private void refreshCount() {
        mFinish.setText("完成(" + (Bimp.tempSelectBitmap.size() + mSelected.size()) + "/9)");
    }

    /**
     * 缩小到边长不超过 400 像素再解码
     */
    private Bitmap decode(String path) {
        // A first pass reads only the size, and the power-of-two sample is then doubled until both
        // sides fit 400. A 1600x1200 photo goes 1 to 2 to 4 (400x300), stops, and decodes at a
        // quarter of each side.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (opts.outWidth / sample > 400 || opts.outHeight / sample > 400) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    private class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(AlbumActivity.this, R.layout.item_album, null);
            }
            ImageView image = convertView.findViewById(R.id.iv_album);
            CheckBox check = convertView.findViewById(R.id.cb_album);
            Glide.with(AlbumActivity.this).load(new File(mPaths.get(position))).centerCrop().into(image);
            // Rows are recycled, so the checkbox is set from mSelected on every bind rather than
            // kept from a previous position.
            check.setChecked(mSelected.contains(mPaths.get(position)));
            return convertView;
        }
    }
}
