package com.priratix.society.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a database shipped in assets to the app's database folder.
 */
public class DBCopyUtil {

    /**
     * Copies assets/dbName to the database path unless a file is already there.
     */
    public static void copyDataBaseFromAssets(Context context, String dbName) {
        File dbFile = context.getDatabasePath(dbName);
        // An existing file is never replaced, even when the asset changes.
        if (dbFile.exists()) {
            return;
        }
        // The databases folder may not exist before the first database is opened.
        dbFile.getParentFile().mkdirs();
        try {
            InputStream in = context.getAssets().open(dbName);
            OutputStream out = new FileOutputStream(dbFile);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
