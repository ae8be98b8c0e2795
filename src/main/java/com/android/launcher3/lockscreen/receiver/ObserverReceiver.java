/*
 * Reacts to package added, replaced and removed broadcasts by reading the package name from the
 * intent's data URI and passing it, with a shared Handler, to AppHelper to load or remove that
 * app. Whatever the action, and even when the intent is null, it then starts KeyguardService. This
 * lets the lock screen service start again after boot or after any app change.
 */
package com.android.launcher3.lockscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.android.launcher3.lockscreen.service.KeyguardService;
import com.android.launcher3.lockscreen.util.AppHelper;

/**
 * <h1>广播接收者</h1>
 * <p>接受系统广播，监听手机启动、应用安装和卸载。</p>
 */
public class ObserverReceiver extends BroadcastReceiver {

    /**
     * Created when the class first loads, bound to the Looper of the thread that loads it, and
     * shared by every onReceive call.
     */
    private static Handler handler = new Handler();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // 添加新应用时
            if (TextUtils.equals(Intent.ACTION_PACKAGE_ADDED, intent.getAction())
                    || TextUtils.equals(Intent.ACTION_PACKAGE_REPLACED, intent.getAction())) {
                if (intent.getData() != null) {
                    // For a "package:" URI, the scheme-specific part is the bare package name; for
                    // example, package:com.example.app gives com.example.app.
                    String packageName = intent.getData().getSchemeSpecificPart();
                    AppHelper.loadApp(handler, context, packageName);
                }
            }

            // 删除旧应用时
            if (TextUtils.equals(Intent.ACTION_PACKAGE_REMOVED, intent.getAction())) {
                if (intent.getData() != null) {
                    String packageName = intent.getData().getSchemeSpecificPart();
                    // A replaced package is sent to loadApp above, not to removeApp.
                    AppHelper.removeApp(handler, context, packageName);
                }
            }

            // 开机启动完成时
            if (TextUtils.equals(Intent.ACTION_BOOT_COMPLETED, intent.getAction())) {
            }
        }

        // 启动服务
        context.startService(new Intent(context, KeyguardService.class));
    }
}
