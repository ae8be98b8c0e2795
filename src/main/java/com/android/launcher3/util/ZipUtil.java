/*
 * Handles theme packages on disk: finding the zip folder in the app's external storage, copying a
 * stream into a file, unpacking a zip under a folder and reading a text file. saveFile and
 * unzipFile both copy through the private copy helper with an 8 KB buffer.
 */
package com.android.launcher3.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Helpers for theme packages: where the zips are kept, copying, unpacking and reading text files.
 */
public class ZipUtil {

    /**
     * The folder for downloaded and bundled theme zips, <external files>/zip, without a trailing
     * slash. getExternalFilesDir creates it when missing.
     */
    public static String getZipPath(Context context) {
        return context.getExternalFilesDir("zip").getAbsolutePath();
    }

    /**
     * Copies the stream into filePath, replacing any file there, and closes the stream. Failures
     * are only printed.
     */
    public static void saveFile(InputStream inputStream, String filePath) {
        try {
            // FileOutputStream truncates an existing file at filePath, so its old contents are
            // replaced, not appended to.
            OutputStream os = new FileOutputStream(filePath);
            copy(inputStream, os);
            os.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unpacks every entry of zipFile under folderPath (which ends with "/"), creating folders as
     * needed and overwriting files already there. An entry whose name leads outside folderPath
     * throws IOException.
     */
    public static void unzipFile(File zipFile, String folderPath) throws IOException {
        ZipFile zf = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folderPath, entry.getName());
                // Each entry stays inside folderPath; a name such as "../x" is refused.
                if (!target.getCanonicalPath().startsWith(new File(folderPath).getCanonicalPath() + File.separator)) {
                    throw new IOException("Zip entry outside " + folderPath + ": " + entry.getName());
                }
                // Directory entries only create folders; zips without them still work because each
                // file's parent folder is created below.
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = zf.getInputStream(entry);
                // An existing file at the target is truncated and overwritten.
                OutputStream out = new FileOutputStream(target);
                copy(in, out);
                out.close();
                in.close();
            }
        } finally {
            // The ZipFile is closed in finally, so it is also closed when an entry is refused
            // partway; entries extracted before that stay on disk.
            zf.close();
        }
    }

    /**
     * The file's text as UTF-8, lines joined with "\n". Returns "" when it cannot be read.
     */
    public static String getStringByFile(File file) {
        StringBuilder sb = new StringBuilder();
        try {
            // The text is always decoded as UTF-8, whatever the platform default. readLine drops
            // line terminators and each line gets "\n" back, so "a\r\nb" reads as "a\nb\n".
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        // read returns -1 only at the end of the stream, and exactly len bytes are written each
        // time, never the whole buffer.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
