package com.priratix.society;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.priratix.society.view.UPMarqueeView;
import com.youth.banner.Banner;
import android.support.v4.view.ViewPager;

import org.junit.Test;

import java.util.concurrent.Callable;

public class NewsJobsTest extends AppTestBase {

    @Test
    public void explore() throws Exception {
        signIn("13800138000", "123456");
        final MainActivity main = start(MainActivity.class);
        idle(6000);
        View root = main.getWindow().getDecorView();
        Banner banner = find(root, Banner.class);
        System.out.println("XX banner " + banner);
        if (banner != null) {
            ViewPager vp = (ViewPager) banner.getChildAt(0);
            System.out.println("XX pages " + (vp.getAdapter() == null ? -1 : vp.getAdapter().getCount()));
            java.lang.reflect.Field f = Banner.class.getDeclaredField("imageUrls");
            f.setAccessible(true);
            System.out.println("XX urls " + f.get(banner));
        }
        UPMarqueeView m = find(root, UPMarqueeView.class);
        System.out.println("XX marquee " + (m == null ? -1 : m.getChildCount()));
        ListView lv = (ListView) root.findViewById(R.id.lv_topnews);
        System.out.println("XX topnews " + (lv == null ? -1 : lv.getAdapter().getCount()));
    }

    static <T> T find(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), c);
                if (t != null) return t;
            }
        }
        return null;
    }
}
