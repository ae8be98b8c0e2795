package com.android.launcher3.lockscreen.util;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.android.launcher3.lockscreen.util.flashlight.FlashLightManager;

import java.lang.reflect.Method;

/**
 * Static helpers behind the lock-screen quick toggles. Each toggle reads the current state and
 * then writes the opposite. The two steps are separate calls, so a change made in between is
 * overwritten.
 */
public class SettingsHelper {
	
    /**
     * Open the system airplane mode settings screen
     */
    public static void setAirplaneModeEnabled(Context context) {
        
        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        // Starting an activity from the application context, which is not an activity, needs
        // FLAG_ACTIVITY_NEW_TASK. Without it startActivity throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
        
    }


    /**
     * Is the airplane mode on?
     *
     * @return true if airplane mode is on.
     */
    public static boolean isAirplaneModeOn(Context context) {
        // A missing setting defaults to 0, so it reads as airplane mode off.
        int state = Settings.Global
        		.getInt(context.getApplicationContext().getContentResolver(),
        				Settings.Global.AIRPLANE_MODE_ON, 0);
        return (state != 0);
    }
    
    /**
     * Is the cellular data on?
     *
     * @return true if the cellular data is on , false otherwise.
     */
    public static boolean isCellularOn(Context context) {
        ConnectivityManager cm = (ConnectivityManager) 
        		context.getApplicationContext().getSystemService(
        				Context.CONNECTIVITY_SERVICE);
        // getMobileDataEnabled is looked up by name through reflection. If the lookup, the call or
        // the cast fails for any reason, the exception is printed and the result is false.
        Class<? extends ConnectivityManager> cmClass = cm.getClass();
        // Null argument arrays select and invoke the no-parameter overload.
        Class<?>[] argClasses = null;
        Object[] argObject = null;
        boolean isOpen = false;
        try {
            Method method = cmClass.getMethod(
            		"getMobileDataEnabled", argClasses); 
            isOpen = (Boolean) method.invoke(cm, argObject);
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return isOpen;
    }
    
    /**
     * Set the cell phone enabled
     *
     * @param enabled true if opening the cellular
     */
    public static void setCellularEnabled(Context context, boolean enabled) {
        ConnectivityManager cm = (ConnectivityManager) context
        		.getApplicationContext().getSystemService(
        				Context.CONNECTIVITY_SERVICE);
        Class<? extends ConnectivityManager> cmClass = cm.getClass();
        // The signature must be the primitive boolean.class. Boolean.class would find no method,
        // and that failure is swallowed.
        Class<?>[] argClasses = new Class[1]; 
        argClasses[0] = boolean.class;
        try {
            Method method = 
            		cmClass.getMethod("setMobileDataEnabled", argClasses);
            method.invoke(cm, enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggle data on or off.
     */
    public static void toggleCellular(Context context) {
    	// A failed read counts as off, so toggling then tries to turn data on.
    	setCellularEnabled(context, !isCellularOn(context));
    }
	
    /**
     * Toggle wifi on or off.
     */
    public static void toggleWifi(Context context) {
        setWifiEnabled(context, !isWifiOn(context));
    }
    
    /**
     * Indicates whether WI-FI is open
     * 
     * @return true if WI-FI opens, and false when WI-FI Closes
     */
    public static boolean isWifiOn(Context context){
    	WifiManager wifiManager = (WifiManager) context.getApplicationContext()
    			.getSystemService(Context.WIFI_SERVICE);
    	// A null manager reads as off. The transitional states, enabling and disabling, also read
    	// as off, so a toggle during them requests enable.
    	return (null != wifiManager && wifiManager.getWifiState() == 
    			WifiManager.WIFI_STATE_ENABLED) ? true : false;
    }
    
    /**
     * Sets whether WIFI is yes or no
     * 
     * @param enabled
     */
    public static void setWifiEnabled(Context context, boolean enabled) {
    	WifiManager wifiManager = (WifiManager) context.getApplicationContext()
    			.getSystemService(Context.WIFI_SERVICE);
    	// With no Wi-Fi service this does nothing.
    	if (null != wifiManager){
    		wifiManager.setWifiEnabled(enabled);
    	}
    }
        
    /**
     * Bluetooth switch
     */
    public static void toggleBluetooth() {
    	setBluetoothEnabled(!isBluetoothOn());
    }
    
    /**
     * Enable or disable Bluetooth
     * 
     * @param enabled
     */
    public static void setBluetoothEnabled(boolean enabled) {
    	// getDefaultAdapter returns null on devices without Bluetooth, and then nothing happens.
    	BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    	if (bluetoothAdapter != null) {
    		if(enabled){
    			bluetoothAdapter.enable();
    		} else {
    			bluetoothAdapter.disable();
    		}
    	}
    }
    
    /**
     * To determine the Bluetooth state
     * 
     * @return true if Bluetooth is enabled
     */
    public static boolean isBluetoothOn(){
    	BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    	return (bluetoothAdapter != null) ? bluetoothAdapter.isEnabled() : false;
    }

    /**
     * Flashlight switch
     */
    public static void toggleFlashLight() {
    	// The state is read again after starting. The camera is released only when the flashlight
    	// ends up off.
    	FlashLightManager flashLightManager = FlashLightManager.getInstance();
        flashLightManager.startFlashLight(!flashLightManager.getFlashLightState());
        
        if (!flashLightManager.getFlashLightState()){
        	flashLightManager.killFlashLight();
        }
    }

    /**
     * Indicates whether the flashlight is open
     * 
     * @return true if flashlight is open, false otherwise
     */
    public static boolean isFlashLightOn(){
    	FlashLightManager flashLightManager = FlashLightManager.getInstance();
    	return (flashLightManager == null ? 
    			false : flashLightManager.getFlashLightState());
    }
    
    
    /**
     * Automatic screen rotation is open or closed
     */
    public static void toggleAutoRotate(Context context){
    	setAutoRotateEnabled(context, !isAutoRotateOn(context));
    }

    /**
     * Automatic screen rotation is open or closed
     * 
     * @return true if Automatic screen rotation is open, 
     * othreise false if closed
     */
    public static boolean isAutoRotateOn(Context context) {
    	int autoRotate = 0;
    	try {
			// getInt without a default throws when the setting is absent, leaving autoRotate at 0,
			// so it reads as off.
			autoRotate = Settings.System.getInt(context.getContentResolver(), 
					Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
        // Only exactly 1 counts as on.
        return (autoRotate == 1 ? true : false);
    }
 
    
    
    /**
     * Automatic rotation of the screen switch
     * 
     * @param enabled
     */
    public static void setAutoRotateEnabled(Context context, boolean enabled){
    	Uri uri = Settings.System.getUriFor(
				Settings.System.ACCELEROMETER_ROTATION);
		Settings.System.putInt(context.getContentResolver(), 
				Settings.System.ACCELEROMETER_ROTATION, 
				enabled ? 1 : 0);
		// Observers registered on this URI are told about the new value.
		context.getContentResolver().notifyChange(uri, null);
    }
    

    /**
     * Gets whether the current mode of sound is mute
     * 
     * @return true if the ringer mode is silent
     */
    public static boolean isSilentOn(Context context){
    	AudioManager mAudioManager = (AudioManager) context
    			.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    	return (mAudioManager != null && mAudioManager.getRingerMode() == 
    			AudioManager.RINGER_MODE_SILENT) ? true : false;
    }
    
    /**
     * Set sound status
     * @param enabled true sets the silent mode, false sets the normal sound mode
     */
    public static void setSilentEnabled(Context context, boolean enabled){
    	AudioManager mAudioManager = (AudioManager) context
    			.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    	if (mAudioManager != null) {
    		mAudioManager.setRingerMode(enabled ? 
    				AudioManager.RINGER_MODE_SILENT : 
    				AudioManager.RINGER_MODE_NORMAL);
    	}
    }
    
    /**
     * Toggle sound state
     */
    public static void toggleSilent(Context context){
    	setSilentEnabled(context, !isSilentOn(context));
    }

    /**
     * Get the system of mobile screen brightness
     */
	public static int getSystemBrightnessProgress(Context context) {
		int progress = 0;
		int currentLight = 0;
		try {
			currentLight = Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
			// Converts the 0..255 setting to a percentage with integer division, e.g. 128 * 100 /
			// 255 = 50. A missing setting returns 0.
			progress = currentLight * 100 / 255;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return progress;
	}

    
    /** 
     * Modifies the brightness
     *
     * @param percentage
     */
	public static void setSystemBrightnessProgress(Context context, int percentage) {
		// This is the inverse and also truncates, e.g. 50 * 255 / 100 = 127. A read-and-write
		// round trip therefore goes 128 -> 50 -> 127.
		int brightness = percentage * 255 / 100;
		Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, brightness);
		context.getContentResolver().notifyChange(uri, null);
    }
    
	/**
	 * Judged to open automatic brightness
	 * 
	 * @return true if automatic brightness is on
	 */
	public static boolean isAutoBrightness(Context context) {
		boolean automicBrightness = false;
		ContentResolver aContentResolver = context.getContentResolver();
		try {
			automicBrightness = Settings.System.getInt(aContentResolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return automicBrightness;
	}
	
    /**
     * Set the screen brightness automatically
     *
     * @param enabled
     */
	public static void setAutoBrightnessEnabled(Context context, boolean enabled) {
		// 1 is automatic mode and 0 is manual.
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				enabled ? 1 : 0);
		// The change is announced on the brightness URI, not the mode URI, so only observers of
		// SCREEN_BRIGHTNESS are notified.
		Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		context.getContentResolver().notifyChange(uri, null);
    }
    
	
	/**
     * Gets the maximum volume system
     * 
     * @return maximum volume
     */
    public static int getMaxSystemVolume(Context context){
    	// System, music and ring volumes are raw stream steps from 0 to the stream's maximum, not
    	// percentages.
    	return getMaxVolume(context, AudioManager.STREAM_SYSTEM);
    }
    
    /**
     * Get the current volume system
     * 
     * @return current volume
     */
    public static int getCurrentSystemVolume(Context context){
    	return getCurrentVolume(context, AudioManager.STREAM_SYSTEM);
    }
    
    /**
     * Set the volume system
     * @param volume
     */
    public static void setSystemVolume(Context context, int volume){
    	setVolume(context, volume, AudioManager.STREAM_SYSTEM);
    }
    
    /** 
     * To modify the audio
     *
     * @param percentage
     */
	public static void setAudioProgress(Context context, int percentage) {
		try {
			AudioManager audioManager = (AudioManager) 
					context.getApplicationContext()
					.getSystemService(Context.AUDIO_SERVICE);// The audio manager
			if (audioManager != null) {
				int max = audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// Get the maximum internal sound
				// The result truncates, e.g. 50% of a maximum of 15 is 7.5, so it sets 7. Flag 0
				// shows no volume UI and plays no sound.
				int tempVolume = (int) ((percentage / 100.0f) * max);// Calculate the proportional volume
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, tempVolume, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static int getAudioProgress(Context context) {
		try {
			AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);// The audio manager
			if (audioManager != null) {
				int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// Get the maximum internal sound
				int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				// Also truncates, e.g. 7 / 15 gives 46, so a value set as 50 reads back as 46. Any
				// exception returns 0.
				int percentage = (int) ((currentVolume / (float) max)*100.0f);
				return percentage;
			}
		} catch (Exception e) {
		}
		return 0;
	}
	

	/**
	 * Get the maximum volume of the music sound
	 * 
	 * @return Maximum volume
	 */
	public static int getMaxMusicVolume(Context context) {
		return getMaxVolume(context, AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * Get the current volume of the music sound
	 * 
	 * @return Current volume
	 */
	public static int getCurrentMusicVolume(Context context) {
		return getCurrentVolume(context, AudioManager.STREAM_MUSIC);
	}

	/**
	 * Set the music sound volume
	 * 
	 * @param volume
	 */
	public static void setMusicVolume(Context context, int volume) {
		setVolume(context, volume, AudioManager.STREAM_MUSIC);
	}


	/**
	 * Get the maximum volume of the ringing
	 * 
	 * @return Maximum volume
	 */
	public static int getMaxRingtoneVolume(Context context){
		return getMaxVolume(context, AudioManager.STREAM_RING);
	}
		
	/**
	 * Derive the current volume ringtone
	 * 
	 * @return Current volume
	 */
	public static int getCurrentRingtoneVolume(Context context){
		return getCurrentVolume(context, AudioManager.STREAM_RING);
	}

	/**
	 * Set the volume of the ringing Bell
	 * 
	 * @param volume
	 */
	public static void setRingtoneVolume(Context context, int volume) {
		setVolume(context, volume, AudioManager.STREAM_RING);
	}
	
	/**
	 * Get the maximum volume
	 * 
	 * @param streamType Incoming type
	 * @return Maximum volume
	 */
	public static int getMaxVolume(Context context, int streamType) {
		AudioManager audioManager = (AudioManager)context
				.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamMaxVolume(streamType);
	}

	/**
	 * Get the current volume
	 * 
	 * @param streamType Incoming type
	 * @return Current volume
	 */
	public static int getCurrentVolume(Context context, int streamType) {
		AudioManager audioManager = (AudioManager)context
				.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamVolume(streamType);
	}

	/**
	 * Set the volume
	 * 
	 * @param streamType	  Incoming type
	 * @param volume
	 */
	public static void setVolume(Context context, int volume, int streamType) {
		// FLAG_PLAY_SOUND plays a feedback tone on each change. The volume is in the stream's
		// steps, from 0 to getMaxVolume.
		AudioManager audioManager = (AudioManager) context.
				getSystemService(Context.AUDIO_SERVICE);
		// Set the current sound
		audioManager.setStreamVolume(streamType, volume, AudioManager.FLAG_PLAY_SOUND);
	}
}
