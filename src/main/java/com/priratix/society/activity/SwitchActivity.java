/*
 * Settings screen for four on/off switches: open by phone, auto open, speak and safe unlock car.
 * Each switch is drawn as a pair of image buttons, and one of the pair is visible at a time.
 * initData reads the stored booleans and shows the matching button of each pair. onClick hides the
 * tapped button, shows its partner and writes the new value under the same key. The keys and
 * defaults appear in both methods, so renaming a key means changing both.
 */
package com.priratix.society.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SwitchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * All view fields are null until ViewUtils.inject runs in initView.
     */
    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    @ViewInject(R.id.iv_backout)
    private ImageView mBack;
    /**
     * Each switopen button is visible when its setting is on, and the matching switclose button
     * when it is off.
     */
    @ViewInject(R.id.switopen_openbyphone)
    private ImageButton switopen_openbyphone;
    @ViewInject(R.id.switopen_outoopen)
    private ImageButton switopen_autoopen;
    @ViewInject(R.id.switopen_speak)
    private ImageButton switopen_speak;
    @ViewInject(R.id.switopen_safeunlockcar)
    private ImageButton switopen_safeunlockcar;
    @ViewInject(R.id.switclose_openbyphone)
    private ImageButton switclose_openbyphone;
    @ViewInject(R.id.switclose_outoopen)
    private ImageButton switclose_autoopen;
    @ViewInject(R.id.switclose_speak)
    private ImageButton switclose_speak;
    @ViewInject(R.id.switclose_safeunlockcar)
    private ImageButton switclose_safeunlockcar;
    ////记录状态的变量///////////////////////////////////////////////////////////////////////////////////////////////////////
    private boolean isOpenByPhone;
    /**
     * Set only in initData; onClick updates the preferences and views but not these fields.
     */
    private boolean isAutoOpen;
    private boolean isSpeak;
    private boolean isSafeUnlockCar;
    private String callFlag;

    /**
     * Only delegates; the layout, data and listeners are set up in initView, initData and
     * initListener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_switch);
        // Must follow setContentView, because the injected ids are looked up in that layout.
        ViewUtils.inject(this);
        mTitle.setText("开关设置");
    }

    @Override
    public void initData() {
        // With nothing stored yet, the defaults show the first three switches on and safe unlock
        // car off.
        isOpenByPhone = Utils.getBooleanValue("isOpenByPhone", true);
        isAutoOpen = Utils.getBooleanValue("isAutoOpen", true);
        isSpeak = Utils.getBooleanValue("isSpeak", true);
        isSafeUnlockCar = Utils.getBooleanValue("isSafeUnlockCar", false);

        // With isOpenByPhone true, the open button shows and the close button hides; false gives
        // the reverse.
        if (isOpenByPhone) {
            switclose_openbyphone.setVisibility(View.GONE);
            switopen_openbyphone.setVisibility(View.VISIBLE);

        } else {
            switopen_openbyphone.setVisibility(View.GONE);
            switclose_openbyphone.setVisibility(View.VISIBLE);

        }
        if (isAutoOpen) {
            switclose_autoopen.setVisibility(View.GONE);
            switopen_autoopen.setVisibility(View.VISIBLE);
        } else {
            switopen_autoopen.setVisibility(View.GONE);
            switclose_autoopen.setVisibility(View.VISIBLE);
        }
        if (isSpeak) {
            switclose_speak.setVisibility(View.GONE);
            switopen_speak.setVisibility(View.VISIBLE);
        } else {
            switopen_speak.setVisibility(View.GONE);
            switclose_speak.setVisibility(View.VISIBLE);
        }
        if (isSafeUnlockCar) {
            switclose_safeunlockcar.setVisibility(View.GONE);
            switopen_safeunlockcar.setVisibility(View.VISIBLE);
        } else {
            switclose_safeunlockcar.setVisibility(View.VISIBLE);
            switopen_safeunlockcar.setVisibility(View.GONE);
        }

    }

    @Override
    public void initListener() {
        // Both buttons of each pair get the listener, since either one may be the visible one
        // after a tap.
        mBack.setOnClickListener(this);
        switclose_openbyphone.setOnClickListener(this);
        switclose_autoopen.setOnClickListener(this);
        switclose_safeunlockcar.setOnClickListener(this);
        switclose_speak.setOnClickListener(this);
        switopen_openbyphone.setOnClickListener(this);
        switopen_autoopen.setOnClickListener(this);
        switopen_safeunlockcar.setOnClickListener(this);
        switopen_speak.setOnClickListener(this);
    }

    /**
     * Each tap saves its preference at once, with no separate save step. For example, tapping
     * switclose_speak shows switopen_speak and stores isSpeak as true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switclose_openbyphone:
                switclose_openbyphone.setVisibility(View.GONE);
                switopen_openbyphone.setVisibility(View.VISIBLE);
                Utils.putBooleanValue("isOpenByPhone", true);
                break;
            case R.id.switopen_openbyphone:
                switopen_openbyphone.setVisibility(View.GONE);
                switclose_openbyphone.setVisibility(View.VISIBLE);
                Utils.putBooleanValue("isOpenByPhone", false);
                break;

            case R.id.switclose_outoopen:
                switclose_autoopen.setVisibility(View.GONE);
                switopen_autoopen.setVisibility(View.VISIBLE);
                Utils.putBooleanValue("isAutoOpen", true);
                break;
            case R.id.switopen_outoopen:
                switopen_autoopen.setVisibility(View.GONE);
                switclose_autoopen.setVisibility(View.VISIBLE);
                Utils.putBooleanValue("isAutoOpen", false);
                break;

            case R.id.switclose_speak:
                switclose_speak.setVisibility(View.GONE);
                switopen_speak.setVisibility(View.VISIBLE);
                Utils.putBooleanValue("isSpeak", true);
                break;
            case R.id.switopen_speak:
                switopen_speak.setVisibility(View.GONE);
                switclose_speak.setVisibility(View.VISIBLE);
                Utils.putBooleanValue("isSpeak", false);
                break;

            case R.id.switclose_safeunlockcar:
                switclose_safeunlockcar.setVisibility(View.GONE);
                switopen_safeunlockcar.setVisibility(View.VISIBLE);
                Utils.putBooleanValue("isSafeUnlockCar", true);
                break;
            case R.id.switopen_safeunlockcar:
                switopen_safeunlockcar.setVisibility(View.GONE);
                switclose_safeunlockcar.setVisibility(View.VISIBLE);
                Utils.putBooleanValue("isSafeUnlockCar", false);
                break;

            // Leaving needs no saving, because every change was already written on tap.
            case R.id.iv_backout:
                finish();
                break;


        }
    }
}
