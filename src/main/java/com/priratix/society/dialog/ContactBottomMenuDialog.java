package com.priratix.society.dialog;

import android.content.Context;

import com.priratix.society.R;

/**
 * Bottom menu to call the service line: 呼叫 400-0000000 (confirm) or 取消.
 */
public class ContactBottomMenuDialog extends BottomMenuDialog {

    /**
     * Adds nothing but the layout handed to the superclass.
     */
    public ContactBottomMenuDialog(Context context) {
        super(context, R.layout.dialog_contact_menu);
    }
}
