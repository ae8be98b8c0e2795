/*
 * Loads a bundled asset into a String through one lazily created FileHelper; getInstance is
 * synchronized, so concurrent first calls still create only one instance.
 */
package com.android.launcher3.gdtbanner;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads text files bundled in assets.
 */
public class FileHelper {
    private static FileHelper instance;

    private FileHelper() {
    }

    public static synchronized FileHelper getInstance() {
        if (instance == null) {
            instance = new FileHelper();
        }
        return instance;
    }

    /**
     * Returns the asset's content as UTF-8 text, or "" when it cannot be opened or read.
     */
    public String getTextFromAssets(Context context, String fileName) {
        String result = "";
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies 4096-byte chunks until read returns -1. Decoding only after all bytes are
            // collected keeps a multi-byte UTF-8 character that is split across two chunks intact.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            result = out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
