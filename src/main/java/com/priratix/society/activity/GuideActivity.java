/*
 * Shows three text pages in a ViewPager and reveals the start button only on the last one;
 * pressing it opens the login screen and closes the guide.
 */
package com.priratix.society.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;

/**
 * 首次启动的引导页，最后一页进入登录
 */
public class GuideActivity extends BaseActivity {

    private ViewPager mVp;
    private Button mStart;
    /**
     * String resource ids, one per page. The page count and the last-page test both come from this
     * array's length.
     */
    private int[] mPages = {R.string.guide_page1, R.string.guide_page2, R.string.guide_page3};

    @Override
    public void initView() {
        setContentView(R.layout.activity_guide);
        mVp = (ViewPager) findViewById(R.id.vp_guide);
        mStart = (Button) findViewById(R.id.btn_start);
    }

    @Override
    public void initData() {
        mVp.setAdapter(new GuidePagerAdapter());
    }

    @Override
    public void initListener() {
        mVp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages the button shows only at position 2, and swiping back hides it
                // again. Only page changes fire this, so the first page keeps whatever visibility
                // the layout sets.
                mStart.setVisibility(position == mPages.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                // Finishing the guide keeps the back key on the login screen from returning here.
                finish();
            }
        });
    }

    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(GuideActivity.this);
            page.setGravity(Gravity.CENTER);
            page.setTextSize(22);
            // setText with an int loads the string resource rather than printing the number.
            page.setText(mPages[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
