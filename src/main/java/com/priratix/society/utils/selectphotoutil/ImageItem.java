/*
 * Holds one picked photo: the name and path of its file plus an in-memory bitmap. Default
 * serialization restores only the name and path, so a deserialized item has a null bitmap until
 * setBitmap is called again.
 */
package com.priratix.society.utils.selectphotoutil;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One picked photo: its file and its bitmap.
 */
public class ImageItem implements Serializable {

    private String imageName;
    private String imagePath;
    // a Bitmap cannot be serialized
    private transient Bitmap bitmap;

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
