/*
 * Deletes a file tree recursively, children first, because File.delete cannot remove a folder that
 * still has contents.
 */
package com.android.launcher3.util;

import java.io.File;

/**
 * File helpers for cached theme data.
 */
public class IconCacheUtil {

    /**
     * Deletes the file, or the folder with everything in it. A missing path is left alone.
     */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error; the folder's own delete is then tried
            // anyway.
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }
}
