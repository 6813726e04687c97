/*
 * Starts WatchImagesActivity with three image paths and position 2, then checks that its ViewPager
 * holds all three pages and opens on index 2, the last one.
 */
package com.priratix.society;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.priratix.society.activity.WatchImagesActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The picture viewer: the pictures handed to it, from the one tapped. */
public class WatchImagesTest extends AppTestBase {

    @Test
    public void viewerPagesThroughThePicturesFromTheTappedOne() throws Exception {
        // The paths need not point to real files, because only the page count and the current page
        // are checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchImagesActivity.class)
                .putStringArrayListExtra("imgUrls", new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg")))
                .putExtra("position", 2);
        WatchImagesActivity a = start(WatchImagesActivity.class, intent);
        ViewPager pager = (ViewPager) a.findViewById(R.id.vp_watchimages);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }
}
