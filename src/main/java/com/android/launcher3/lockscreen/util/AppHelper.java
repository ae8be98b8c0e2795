/*
 * Keeps the lockscreen's app records and cached icon files in step with installed packages. Every
 * public method except getIconPath posts its work to the given Handler, so the package scan, icon
 * drawing and file I/O run on that handler's thread rather than the caller's. loadApps and loadApp
 * look packages up in the PackageManager and pass each match to storeApp, which adds an App record
 * through DataHelper and writes the icon as a PNG. removeApp undoes both steps. The file location
 * comes only from getIconPath, so the writer and the remover always agree on it.
 */
package com.android.launcher3.lockscreen.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;

import com.android.launcher3.lockscreen.dao.DataHelper;
import com.android.launcher3.lockscreen.entity.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class AppHelper {

    /**
     * Name of the subdirectory under the app's internal files directory that holds one icon file
     * per package.
     */
    private static final String folder = "appIcons";

    /**
     * Builds <filesDir>/appIcons/<pkgName> with no file extension, so for pkgName "a.b" the result
     * ends in "/appIcons/a.b". storeApp writes to this path and removeApp deletes it, so a change
     * to the layout here moves both.
     */
    public static String getIconPath(Context context, String pkgName) {
        StringBuilder builder = new StringBuilder();
        builder.append(context.getFilesDir()).append(File.separator)
                .append(folder).append(File.separator)
                .append(pkgName);
        return builder.toString();
    }


    public static void removeApp(Handler handler, final Context context, final String pkgName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The record is removed first and without any condition, so a package whose icon
                // was never written still loses its record.
                DataHelper.getInstance().removeApp(context.getApplicationContext(), pkgName);
                File file = new File(getIconPath(context.getApplicationContext(), pkgName));
                // No file exists when storing failed before the write, so the check just skips a
                // delete with nothing to remove.
                if (file.exists()) {
                    file.delete();
                }
            }
        });
    }

    public static void loadApp(Handler handler, final Context context, final String pkgName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                PackageManager packageManager = context.getApplicationContext().getPackageManager();
                List<PackageInfo> packageInfos = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
                for (PackageInfo packageInfo : packageInfos) {
                    // Packages are matched by exact package name. If none matches, the loop ends
                    // without storing anything.
                    if (!TextUtils.equals(packageInfo.applicationInfo.packageName, pkgName)) continue;
                    // An icon with no intrinsic size reports -1 and createBitmap throws; as in loadApps,
                    // the catch keeps the handler thread alive and only this icon is lost.
                    try {
                        Bitmap bitmap = storeApp(context, packageManager, packageInfo);

                        if (bitmap != null) {
                            // The icon is already on disk, so the bitmap's pixel memory is
                            // released at once instead of waiting for collection.
                            bitmap.recycle();
                            System.gc();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                }
            }
        });
    }

    public static void loadApps(Handler handler, final Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                PackageManager packageManager = context.getApplicationContext().getPackageManager();
                List<PackageInfo> packageInfos = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
                Bitmap bitmap = null;
                for (PackageInfo packageInfo : packageInfos) {
                    // A drawable with no intrinsic size reports -1, and createBitmap then throws;
                    // the catch skips just that package and the loop goes on.
                    try {
                        bitmap = storeApp(context, packageManager, packageInfo);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if (bitmap != null) {
                    bitmap.recycle();
                    System.gc();
                }
                // The flag is set after the loop whatever happened to single packages, because
                // failures are caught inside the loop.
                DataHelper.getInstance().setAppsLoaded(context.getApplicationContext(), true);
            }
        });
    }

    /**
     * Adds the package's record, then draws its icon at its intrinsic size into an ARGB_8888
     * bitmap, so transparent areas are kept, and writes it as PNG to getIconPath. Returns the
     * bitmap for the caller to recycle. An icon with no intrinsic size reports -1, and
     * createBitmap then throws.
     */
    private static Bitmap storeApp(Context context, PackageManager packageManager, PackageInfo packageInfo) {
        String pkgName = packageInfo.applicationInfo.packageName;
        Drawable drawable = packageInfo.applicationInfo.loadIcon(packageManager);
        String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();

        App app = new App(pkgName, appName, pkgName);
        // The record is saved before the bitmap is built, so a package whose icon throws in
        // createBitmap keeps its record without an icon file.
        DataHelper.getInstance().addApp(context.getApplicationContext(), app);

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        FileOutputStream fileOutputStream = null;
        File dir = new File(context.getApplicationContext().getFilesDir(), folder);
        // Only the single appIcons level is created here, because the directory returned by
        // getFilesDir already exists.
        if (!dir.exists()) dir.mkdir();
        try {
            // Opening a FileOutputStream replaces any earlier icon file for the same package.
            fileOutputStream = new FileOutputStream(new File(getIconPath(context.getApplicationContext(), pkgName)));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        // The bitmap is returned even when opening or writing the file failed, because those
        // errors are only logged.
        return bitmap;
    }
}
