/*
 * A trampoline activity that opens a chosen app or system screen from the lock screen. The static
 * launch method checks an action string, marks the app as launched through AppLaunchDataHelper,
 * and starts this activity in a new task with the action as the "launch_action" extra. onCreate
 * then reads that extra, starts the matching camera, alarm, calculator, emergency dialer, settings
 * or wireless screen, and sends a lock broadcast when a start fails or the action is unknown. The
 * activity finishes itself when system dialogs close, the screen turns on or off, it is restarted,
 * or back is released.
 */
package com.android.launcher3.lockscreen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.lockscreen.dao.AppLaunchDataHelper;
import com.android.launcher3.lockscreen.service.KeyguardService;
import com.android.launcher3.lockscreen.util.LaunchAppHelper;

import java.util.List;

public class LaunchActivity extends BaseActivity {
	
    /**
     * Finishes the activity when the system broadcasts that system dialogs should close.
     */
    private BroadcastReceiver protectReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
				finish();
			}
		}
	};
	
	/**
	 * The launched flag is set before the activity starts, so onRestart and onKeyUp can tell that
	 * a launch is in progress. FLAG_ACTIVITY_NEW_TASK is needed because the caller's context may
	 * not be an activity.
	 */
	private static void startLaunchApp(Context context, String action){
		AppLaunchDataHelper.setAppLaunched(context.getApplicationContext(), true);
		Intent intent = new Intent();
		intent.setClass(context, LaunchActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("launch_action", action);
		context.startActivity(intent);
	}
	
	/**
	 * A true result only means that this activity was asked to start, not that the target app
	 * opened. For example, a calculator action with no matching package returns false and leaves
	 * the launched flag untouched, as does any unlisted action.
	 */
	public static boolean launch(Context context,String action){
		boolean isSuccess = true;
		if(TextUtils.equals(LaunchAppHelper.camera, action)){
			startLaunchApp(context, action);
		} else if(TextUtils.equals(LaunchAppHelper.timer, action)){
			startLaunchApp(context, action);
		} else if(TextUtils.equals(LaunchAppHelper.calculator, action)){
			PackageInfo info = getCalculatorPackageInfo(context);
			if(info != null){
				startLaunchApp(context, action);
			} else {
				isSuccess = false;
			}
		} else if(TextUtils.equals(LaunchAppHelper.dial, action)){
			startLaunchApp(context, action);
		} else if(TextUtils.equals(LaunchAppHelper.notification, action)){
			startLaunchApp(context, action);
		} else if(TextUtils.equals(LaunchAppHelper.settings, action)){
			startLaunchApp(context, action);
		} else if(TextUtils.equals(LaunchAppHelper.airplane, action)){
			startLaunchApp(context, action);
		} else if(TextUtils.equals(LaunchAppHelper.cellular, action)){
			startLaunchApp(context, action);
		} else if (TextUtils.equals(LaunchAppHelper.ads, action)) {
			startLaunchApp(context, action);
		} else {
			isSuccess = false;
		}
		return isSuccess;
	}
	
	/**
	 * Scans every installed package and returns the first one whose name contains "Calculator" or
	 * "calculator", in whatever order PackageManager lists them. A name such as "CALCULATOR" does
	 * not match, and null comes back when nothing matches.
	 */
	private static PackageInfo getCalculatorPackageInfo(Context context){
		PackageInfo calculator = null;
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> list = pm.getInstalledPackages(0);
		for(int i = 0; i < list.size(); i++){
			PackageInfo pi = list.get(i);
			if(pi.packageName.contains("Calculator") || pi.packageName.contains("calculator")){
				calculator = pi;
				break;
			}
		}
		return calculator;
	}
	
	/**
	 * Both screen-on and screen-off close the activity. Any exception from the intent is caught
	 * and printed, so the receiver never throws.
	 */
	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if(TextUtils.equals(Intent.ACTION_SCREEN_ON, intent.getAction())){
					LaunchActivity.this.finish();
				} else if(TextUtils.equals(Intent.ACTION_SCREEN_OFF, intent.getAction())){
					LaunchActivity.this.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private void lock() {
		KeyguardService.sendLockBroadcast(getApplicationContext());
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both receivers are registered here and unregistered in onDestroy. These must stay
		// paired, since unregistering a receiver that was never registered throws.
		registerReceiver(protectReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		IntentFilter screenIntentFilter = new IntentFilter();
		screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, screenIntentFilter);
		// Without an intent there is no action to run, so the activity simply closes.
		if(getIntent() != null){
			String action = getIntent().getStringExtra("launch_action");
			// Camera and alarm failures are only printed and do not relock, unlike the calculator,
			// dialer, airplane and cellular branches.
			if(TextUtils.equals(LaunchAppHelper.camera, action)){
				try {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(TextUtils.equals(LaunchAppHelper.timer, action)){
				try {
					Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(TextUtils.equals(LaunchAppHelper.calculator, action)){
				PackageInfo info = getCalculatorPackageInfo(getApplicationContext());
				if(info != null){
					// A calculator package without a launcher activity gives no intent: relock.
					try {
						Intent calculator = getPackageManager().getLaunchIntentForPackage(info.packageName);
						startActivity(calculator);
					} catch (Exception e) {
						e.printStackTrace();
						lock();
					}
				} else {
					lock();
				}
			} else if(TextUtils.equals(LaunchAppHelper.dial, action)){
				try {
					// A missing handler for this action string raises an exception, which relocks
					// the device.
					Intent intent = new Intent("com.android.phone.EmergencyDialer.DIAL");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					lock();
				}
			} else if(TextUtils.equals(LaunchAppHelper.notification, action)){
				// nothing to start for this action
			} else if(TextUtils.equals(LaunchAppHelper.settings, action)){
				// This start is not guarded, so a failure here propagates out of onCreate.
				startActivity(new Intent(getApplicationContext(), LockSettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} else if(TextUtils.equals(LaunchAppHelper.airplane, action)){
				try {
					Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					lock();
				}
			} else if(TextUtils.equals(LaunchAppHelper.cellular, action)){
				try {
					Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					lock();
				}
			} else if (TextUtils.equals(LaunchAppHelper.ads, action)) {
				// nothing to start for this action
			} else {
				// An unknown action relocks but does not finish the activity at this point.
				lock();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Runs when the activity returns to the foreground after the launched app stops. It clears the
	 * flag, relocks and closes, so returning never lands on an unlocked screen.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		AppLaunchDataHelper.setAppLaunched(getApplicationContext(), false);
		lock();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(protectReceiver);
		unregisterReceiver(screenReceiver);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back relocks only while the launched flag is still set. In every case it closes the
		// activity and still passes the event to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(AppLaunchDataHelper.isAppLaunched(getApplicationContext())){
				AppLaunchDataHelper.setAppLaunched(getApplicationContext(), false);
				lock();
			}
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}
	
	
}
