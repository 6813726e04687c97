/*
 * Pages through the images in the shared Bimp.tempSelectBitmap list, starting at the index given
 * by the "ID" extra, and lets the user delete the shown one. The adapter reads the list directly,
 * so a delete changes what every later getCount and instantiateItem sees. The title shows the
 * position as n/total and is redone on each page change and each delete. Emptying the list closes
 * the screen.
 */
package com.priratix.society.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.utils.selectphotoutil.Bimp;

/**
 * 已选图片的大图预览，可删除（extra "ID" 为 Bimp.tempSelectBitmap 中的下标）
 */
public class GalleryActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private TextView mDelete;
    private ViewPager mVp;
    private GalleryAdapter mAdapter;

    @Override
    public void initView() {
        setContentView(R.layout.activity_gallery);
        mBack = (ImageView) findViewById(R.id.iv_backout);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mDelete = (TextView) findViewById(R.id.tv_delete);
        mVp = (ViewPager) findViewById(R.id.vp_gallery);
    }

    @Override
    public void initData() {
        mAdapter = new GalleryAdapter();
        mVp.setAdapter(mAdapter);
        // A missing extra starts at the first image.
        mVp.setCurrentItem(getIntent().getIntExtra("ID", 0));
        refreshTitle();
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mVp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshTitle();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_backout:
                finish();
                break;
            case R.id.tv_delete:
                // getCurrentItem returns an int, so this removes by index: the image on screen.
                Bimp.tempSelectBitmap.remove(mVp.getCurrentItem());
                // the publish screens count Bimp.max up to the list size, so it must not stay above it
                Bimp.max--;
                // Finishing on an empty list avoids a pager with no page and a title of 1/0.
                if (Bimp.tempSelectBitmap.size() == 0) {
                    finish();
                } else {
                    mAdapter.notifyDataSetChanged();
                    refreshTitle();
                }
                break;
            default:
                break;
        }
    }

    private void refreshTitle() {
        // Positions are zero-based, so item 0 of 3 reads 1/3.
        mTitle.setText((mVp.getCurrentItem() + 1) + "/" + Bimp.tempSelectBitmap.size());
    }

    private class GalleryAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Bimp.tempSelectBitmap.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged rebuild all pages, so the
            // deleted image leaves and the rest shift into place.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(GalleryActivity.this);
            // Shows the bitmap already decoded into the ImageItem; nothing is loaded from disk
            // here.
            image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
