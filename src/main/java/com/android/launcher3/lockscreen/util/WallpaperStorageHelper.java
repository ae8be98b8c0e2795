/*
 * Saves a user-chosen wallpaper and loads wallpapers as bitmaps, running the decoding and file
 * work as Runnables posted to a Handler the caller supplies. putWallpaper decodes an input stream,
 * re-encodes it as JPEG into the app-private file "wallpaper", and records that name with a
 * timestamp through SettingDataHelper. loadWallpaper reads either that file or an asset path,
 * keeps the bitmap in a soft-reference cache keyed by the same string, and reports the result
 * through WallpaperLoadingListener. Saving clears the cache, so the next load of "wallpaper" reads
 * the new file instead of returning the old bitmap.
 */
package com.android.launcher3.lockscreen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.android.launcher3.lockscreen.dao.SettingDataHelper;
import com.android.launcher3.lockscreen.entity.WallpaperItem;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class WallpaperStorageHelper {

	/**
	 * Soft references let the system reclaim cached bitmaps under memory pressure; a cleared entry
	 * stays in the map and is decoded again on the next request.
	 */
	private Map<String, SoftReference<Bitmap>> wallpaperCache = new HashMap<String, SoftReference<Bitmap>>();
	private static final WallpaperStorageHelper instance = new WallpaperStorageHelper();
	public static final String WALLPAPER_STORAGE_NAME = "wallpaper";
	public static final String ASSETS_WALLPAPER_FOLDER_NAME = "wps";
	
	private WallpaperStorageHelper(){}
	
	public static WallpaperStorageHelper getInstance(){
		return instance;
	}
	
	public void putWallpaper(final Context context, Handler handler, final InputStream inputStream){
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				Bitmap bitmap = null;
				
				// RGB_565 stores two bytes per pixel instead of four, halving the decoded bitmap's
				// memory.
				BitmapFactory.Options options = new  BitmapFactory.Options();   
				options.inPreferredConfig = Bitmap.Config.RGB_565;   
				options.inPurgeable = true;   
				options.inInputShareable = true;
				
				try {
					bitmap = BitmapFactory.decodeStream(inputStream,null,options);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (inputStream != null){
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
				// A stream that did not decode leaves the saved wallpaper as it is.
				if (bitmap == null) return;
				
				FileOutputStream fileOutputStream = null;
				try{
					fileOutputStream = context.openFileOutput(WALLPAPER_STORAGE_NAME, Context.MODE_PRIVATE);
					
					// The file is rewritten as JPEG at quality 100 whatever the input format was,
					// and the setting below is written only if opening the file and compressing
					// did not throw.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
					
					SettingDataHelper.setWallpaperItem(context, new WallpaperItem(WALLPAPER_STORAGE_NAME, System.currentTimeMillis()));
					
					// Without this, loadWallpaper("wallpaper") would keep returning the bitmap
					// cached before the save.
					wallpaperCache.clear();
					
				} catch (Exception e){
					e.printStackTrace();
				} finally {
					if (fileOutputStream != null){
						try {
							fileOutputStream.flush();
							fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		handler.post(runnable);
	}
		
	public interface WallpaperLoadingListener {
		public void onLoadingStarted(String imageUri);
		public void onLoadingComplete(String imageUri, Bitmap loadedImage);
	}
	
	public void loadDefaultWallpaper(Context context, Handler handler, WallpaperLoadingListener listener){
		String fileName = "";
		try {
			// Uses the first entry the asset listing returns, giving a path like wps/ plus that
			// name, which loadWallpaper then opens from the assets.
			String[] wallpaperFiles = context.getAssets().list(ASSETS_WALLPAPER_FOLDER_NAME);
			if (wallpaperFiles.length > 0){
				fileName = ASSETS_WALLPAPER_FOLDER_NAME + "/" + wallpaperFiles[0];
			}

			loadWallpaper(context, handler, fileName, listener);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public String getGlideUrl(Context context, String fileName){
		
		String url = "file:///android_asset/" + fileName;
		return url;
	}
	
	public String xx(Context context, String fileName){
		if (WALLPAPER_STORAGE_NAME.equals(fileName)){
			return "";
		}
		return "";
	}
	
	public void loadWallpaper(final Context context, Handler handler, final String url, final WallpaperLoadingListener listener){
		if (listener != null){
			// onLoadingStarted runs on the caller's thread before the cache check. A cache hit
			// delivers both callbacks synchronously, while a miss delivers onLoadingComplete later
			// on the Handler's thread.
			listener.onLoadingStarted(url);
		}
		
		if (wallpaperCache.containsKey(url)){
			SoftReference<Bitmap> bitmapRef = wallpaperCache.get(url);
			Bitmap cached = bitmapRef.get();
			if (cached != null){
				if (listener != null){
					listener.onLoadingComplete(url, cached);
				}
				return;
			}
		}
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				Bitmap bitmap = null;
				

	  			BitmapFactory.Options options = new  BitmapFactory.Options();   
	  			options.inPreferredConfig = Bitmap.Config.RGB_565;   
	  			options.inPurgeable = true;   
	  			options.inInputShareable = true;
	  			
	  			// The key "wallpaper" is the name putWallpaper writes to private storage; any
	  			// other key is opened as an asset path.
	  			if (WALLPAPER_STORAGE_NAME.equals(url)){
					FileInputStream inputStream = null;
					try {
						inputStream = context.openFileInput(url);
						bitmap = BitmapFactory.decodeStream(inputStream,null,options);
					} catch (Exception e){
						e.printStackTrace();
					} finally {
						if (inputStream != null){
							try {
								inputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					InputStream inputStream = null;
					try{
						inputStream = context.getAssets().open(url);
						bitmap = BitmapFactory.decodeStream(inputStream,null,options);
					} catch (Exception e){
						e.printStackTrace();
					} finally {
						if (inputStream != null){
							try {
								inputStream.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
		  		}
	  			// A failed decode stores a reference to null, which the cache check above treats
	  			// as a miss, and the listener then receives a null bitmap.
	  			wallpaperCache.put(url, new SoftReference<Bitmap>(bitmap));
	  			
	  			if (listener != null){
	  				listener.onLoadingComplete(url, bitmap);
	  			}
			}
		};
		handler.post(runnable);
	}
}
