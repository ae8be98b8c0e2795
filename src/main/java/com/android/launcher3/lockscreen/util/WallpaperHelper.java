/*
 * Turns a stored wallpaper path into a Uri for image loading. No path means the first file listed
 * in the bundled "wps" asset folder. The name "wallpaper" means the private file written by
 * WallpaperStorageHelper.putWallpaper. Anything else is read as a path inside the assets.
 */
package com.android.launcher3.lockscreen.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class WallpaperHelper {
	public static final String WALLPAPER_STORAGE_NAME = "wallpaper";
	public static final String ASSETS_WALLPAPER_FOLDER_NAME = "wps";

	public WallpaperHelper(){}
	
	// If the wallpaper is empty, use the original wallpaper
	public static Uri getGlideUri(Context context, String path){
		Uri uri;
		if (path == null || path.length() == 0){
			// No wallpaper specified: use the first bundled asset
			String fileName = "";
			try {
				String[] wallpaperFiles = context.getAssets().list(ASSETS_WALLPAPER_FOLDER_NAME);
				if (wallpaperFiles.length > 0){
					fileName = ASSETS_WALLPAPER_FOLDER_NAME + "/" + wallpaperFiles[0];
				}
			} catch (Exception e){
				e.printStackTrace();
			}
			uri = Uri.parse("file:///android_asset/" + fileName);
		}else{
            // Only an exact match selects the private file; a value such as "wps/a.jpg" falls
            // through to the asset branch.
            if (WALLPAPER_STORAGE_NAME.equals(path)) {
                uri = Uri.fromFile(new File(context.getFilesDir() + File.separator + path));
            }else{
                uri = Uri.parse("file:///android_asset/" + path);
            }
		}
		return uri;
	}
	
}
