package com.priratix.society.dialog;

import android.content.Context;
import android.view.View;

import com.priratix.society.R;

/**
 * Bottom menu for a photo: 拍照 (confirm), 相册 (middle) or 取消.
 */
public class PhotoBottomMenuDialog extends BottomMenuDialog {

    public PhotoBottomMenuDialog(Context context) {
        super(context, R.layout.dialog_photo_menu);
    }

    /**
     * Sets the listener of the middle button, 相册 in this menu. A view holds one click listener, so
     * this replaces any earlier one.
     */
    public void setMiddleListener(View.OnClickListener listener) {
        findViewById(R.id.btn_menu_middle).setOnClickListener(listener);
    }
}
