package com.priratix.society.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a network image into a view through Glide.
 */
public class BitmapHelper {

    public static void display(ImageView imageView, String uri) {
        Glide.with(imageView.getContext()).load(uri).into(imageView);
    }
}
