package com.priratix.society.dialog;

import android.content.Context;
import android.view.View;

import com.priratix.society.R;

/**
 * Bottom menu for the gender: 男 (confirm), 女 (middle) or 取消.
 */
public class GenderBottomMenuDialog extends BottomMenuDialog {

    public GenderBottomMenuDialog(Context context) {
        super(context, R.layout.dialog_gender_menu);
    }

    /**
     * Sets the listener of the middle button, 女 in this menu. A view holds one click listener, so
     * this replaces any earlier one.
     */
    public void setMiddleListener(View.OnClickListener listener) {
        findViewById(R.id.btn_menu_middle).setOnClickListener(listener);
    }
}
