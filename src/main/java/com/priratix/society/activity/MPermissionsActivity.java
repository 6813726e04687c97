package com.priratix.society.activity;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that can ask for runtime permissions; the result is not acted on.
 */
public class MPermissionsActivity extends ActionBarActivity {

    /**
     * Asks for those of the permissions that are not granted yet.
     */
    public void requestPermission(String[] permissions, int requestCode) {
        List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        // When all are granted, nothing is requested and no permission result arrives.
        if (!needed.isEmpty()) {
            // Only the missing ones are asked, under the caller's requestCode.
            ActivityCompat.requestPermissions(this, needed.toArray(new String[needed.size()]), requestCode);
        }
    }
}
