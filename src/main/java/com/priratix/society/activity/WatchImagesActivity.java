/*
 * Shows a full-screen pager with a circle indicator, opened at a chosen page. init reads the
 * "imgUrls" list and the start "position" from the intent, and initView looks up the pager and
 * indicator. initData installs the adapter, jumps to the start page and then binds the indicator;
 * the action bar is hidden.
 */
package com.priratix.society.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.view.MyViewPager;
import com.priratix.society.view.pers.medusa.circleindicator.widget.CircleIndicator;

import java.util.ArrayList;

public class WatchImagesActivity extends BaseActivity {

    private MyViewPager          mVp;
    private CircleIndicator      mIndicator;
    private ArrayList<String>    mImgUrls;
    private int                  mPosition;

    @Override
    public void init() {
        mImgUrls = getIntent().getStringArrayListExtra("imgUrls");
        // Without a "position" extra the pager opens at page 0.
        mPosition = getIntent().getIntExtra("position", 0);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_watchimages);

        mVp = (MyViewPager) findViewById(R.id.vp_watchimages);
        mIndicator = (CircleIndicator) findViewById(R.id.indicator_watchimages);
    }

    @Override
    public void initData() {
        mVp.setAdapter(new PagerAdapterImpl());
        mVp.setCurrentItem(mPosition);
        mIndicator.setViewPager(mVp);
    }

    @Override
    public void initActionBar() {
        getSupportActionBar().hide();
    }

    private class PagerAdapterImpl extends PagerAdapter {
        @Override
        public int getCount() {
            // The page count is the size of the URL list, so that list must be set before the
            // adapter is installed.
            return mImgUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView itself, so a reference comparison matches a
            // view to its page.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(UIUtils.getContext());
            // Every page gets this same drawable, whatever its position.
            image.setImageResource(R.drawable.default_sharepic1);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
}
