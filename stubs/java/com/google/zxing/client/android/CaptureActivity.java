// Stand-in for the zxing camera scanner: no camera; returns a given SCAN_RESULT, else is cancelled.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The result is the starting intent's SCAN_RESULT extra, else the "zxing.scan.result" property.
 * No layout.
 */
public class CaptureActivity extends Activity {

    public static final String SCAN_RESULT_PROPERTY = "zxing.scan.result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra("SCAN_RESULT");
        if (TextUtils.isEmpty(text)) {
            text = System.getProperty(SCAN_RESULT_PROPERTY);
        }
        if (TextUtils.isEmpty(text)) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        }
        finish();
    }
}
