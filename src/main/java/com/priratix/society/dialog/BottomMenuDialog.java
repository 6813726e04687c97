package com.priratix.society.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.priratix.society.R;

/**
 * A menu at the bottom of the screen: confirm button, cancel button (closes it), and in some layouts a middle one.
 */
class BottomMenuDialog extends Dialog {

    BottomMenuDialog(Context context, int layoutId) {
        super(context);
        // Must come before setContentView, because Android rejects feature requests once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Set after setContentView so the dialog spans the full width.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every layout passed in needs btn_menu_cancel, or findViewById returns null here.
        findViewById(R.id.btn_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Does not dismiss; the listener must close the dialog itself.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        findViewById(R.id.btn_menu_confirm).setOnClickListener(listener);
    }
}
