/*
 * Shows a call screen for the name passed in "username" and lets the user answer or hang up
 * through the Hyphenate call manager. BaseActivity.onCreate runs initView before initListener, so
 * the views are bound before the buttons get this activity as their click listener. isAnswered is
 * set only after answerCall returns, and it decides whether hanging up ends the call or rejects
 * it.
 */
package com.priratix.society.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.hyphenate.chat.EMClient;

/**
 * 门禁视频来电（extras "username"、"isComingCall"）：接听或挂断
 */
public class VideoCallActivity extends BaseActivity implements View.OnClickListener {

    private TextView mName;
    private TextView mState;
    private Button mAnswer;
    private Button mHangup;
    /**
     * Stays false until answerCall succeeds; hang-up reads it to choose endCall over rejectCall.
     */
    private boolean isAnswered;

    @Override
    public void initView() {
        setContentView(R.layout.activity_videocall);
        mName = (TextView) findViewById(R.id.tv_callname);
        mState = (TextView) findViewById(R.id.tv_callstate);
        mAnswer = (Button) findViewById(R.id.btn_answer);
        mHangup = (Button) findViewById(R.id.btn_hangup);
        mName.setText(getIntent().getStringExtra("username"));
        // A missing extra counts as false, so the answer button is hidden unless the caller marks
        // the call as incoming.
        if (!getIntent().getBooleanExtra("isComingCall", false)) {
            mAnswer.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        mAnswer.setOnClickListener(this);
        mHangup.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_answer:
                try {
                    // If answerCall throws, the state updates below are skipped and the screen
                    // closes, with isAnswered still false.
                    EMClient.getInstance().callManager().answerCall();
                    isAnswered = true;
                    mState.setText("通话中");
                    mAnswer.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
                break;
            case R.id.btn_hangup:
                try {
                    // 未接听时为拒接
                    if (isAnswered) {
                        EMClient.getInstance().callManager().endCall();
                    } else {
                        EMClient.getInstance().callManager().rejectCall();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try, so the screen closes even when ending or rejecting the call
                // throws.
                finish();
                break;
            default:
                break;
        }
    }
}
