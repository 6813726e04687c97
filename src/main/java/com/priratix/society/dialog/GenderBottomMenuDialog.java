package com.priratix.society.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.priratix.society.R;

/**
 * Bottom menu for the gender: 男 (confirm), 女 (middle) or 取消.
 */
public class GenderBottomMenuDialog extends Dialog {

    private View mConfirm;
    private View mMiddle;

    public GenderBottomMenuDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gender_menu);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mConfirm = findViewById(R.id.btn_menu_confirm);
        mMiddle = findViewById(R.id.btn_menu_middle);
        findViewById(R.id.btn_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setConfirmListener(View.OnClickListener listener) {
        mConfirm.setOnClickListener(listener);
    }

    public void setMiddleListener(View.OnClickListener listener) {
        mMiddle.setOnClickListener(listener);
    }
}
