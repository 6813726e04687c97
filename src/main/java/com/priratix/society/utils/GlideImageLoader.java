package com.priratix.society.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.youth.banner.loader.ImageLoader;

/**
 * The banner's image loader: each slide's URL is loaded through Glide (from the society.backend host when set).
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // path must be a String; any other type fails the cast.
        Glide.with(context).load(HttpUtils.backendUrl((String) path)).into(imageView);
    }
}
