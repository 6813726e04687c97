package com.priratix.society.utils.selectphotoutil;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves taken photos under Photo_LJ on external storage.
 */
public class FileUtils {

    /**
     * Writes the bitmap as [external storage]/Photo_LJ/picName.JPEG, the path callers rebuild.
     */
    public static void saveBitmap(Bitmap bm, String picName) {
        String sdPath = Environment.getExternalStorageDirectory() + "/Photo_LJ/";
        try {
            File dir = new File(sdPath);
            if (!dir.exists()) {
                // mkdirs also creates any missing parent folders.
                dir.mkdirs();
            }
            // A second save with the same picName overwrites the earlier file.
            File f = new File(sdPath, picName + ".JPEG");
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            // A failed write is only logged; the caller gets no sign of it.
            e.printStackTrace();
        }
    }
}
