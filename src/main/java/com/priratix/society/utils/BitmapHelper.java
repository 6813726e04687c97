package com.priratix.society.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;

/**
 * Loads a network image into a view through Glide (from the society.backend host when set).
 */
public class BitmapHelper {

    public static void display(ImageView imageView, String uri) {
        // like xUtils BitmapUtils.display, a null view (not built yet) is skipped
        if (imageView == null) {
            return;
        }
        // Given the view's own context, Glide ties the request to that screen's lifecycle.
        Glide.with(imageView.getContext()).load(HttpUtils.backendUrl(uri)).into(imageView);
    }
}
