/*
 * An AccessibilityService that keeps running and drives the lock screen through
 * LockFragmentManager. onCreate registers receivers for screen on/off, volume, the home and
 * recents keys, app-local lock and unlock broadcasts, and notification-data updates. It also
 * subscribes to EventBus, starts listening for call state and builds the foreground notification.
 * onStartCommand binds MusicControlService when notification access is granted and switches
 * foreground mode from settings; the playback getters read through that binding. onDestroy undoes
 * all of this and clears the static instance.
 */
package com.android.launcher3.lockscreen.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.android.launcher3.lockscreen.dao.AppLaunchDataHelper;
import com.android.launcher3.lockscreen.dao.SettingDataHelper;
import com.android.launcher3.lockscreen.event.MusicControlEvent;
import com.android.launcher3.lockscreen.event.NotificationPrivateEvent;
import com.android.launcher3.lockscreen.fragment.LockFragmentManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <h1>后台服务</h1>
 * <p>
 * 负责监听屏幕、音量、按键、通知和来电等广播并驱动锁屏界面。
 * 在onStartCommand中调用startForeground(id, notification)，为保证添加的
 * notification不会显示，可以把Notification的优先级调到最小
 * -2  PRIORITY_MIN：最低优先级，系统可以决定不将该通知显示在状态栏，不产生提示音，不触发震动。
 * -1  PRIORITY_LOW：较低的优先级，比默认的优先级低。
 *  0 PRIORITY_DEFAULT：应用程序默认的优先级
 *  1 PRIORITY_HIGH：较高的优先级
 *  2 PRIORITY_MAX：最高的优先级用于重要的通信，如来电以及冲突的闹钟
 */
public class KeyguardService extends AccessibilityService {

    /**
     * Set last in onCreate and cleared last in onDestroy, so it is non-null only while the service
     * is alive.
     */
    private static KeyguardService instance;

    private LockFragmentManager lockFragmentManager;

    /**
     * Follows the same lifecycle as instance.
     */
    private static boolean isStart = false;

    /**
     * Used both to start foreground and to cancel the notification in onStartCommand.
     */
    private static final int FOREGROUND_ID = 999; // 为了可随意取消通知

    /**
     * Shared by GrayInnerService and the foreground call used below API 25, so
     * stopForeground(true) in the inner service targets the same notification ID.
     */
    private static final int GRAY_SERVICE_ID = 1001; // 为了可随意取消通知

    /**
     * Set in onServiceConnected and null before connection, after disconnect and after unbind.
     * Every playback method checks it.
     */
    private MusicControlService musicControlService;

    /**
     * Whether bindService succeeded, so onDestroy unbinds even before a connection arrives.
     */
    private boolean isMusicControlBound;
    /**
     * 锁屏服务监听Intent
     */
    private BroadcastReceiver keyguardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Screen on and screen off are exclusive branches. Exceptions from the manager are
                // printed and swallowed so the receiver keeps working.
                if (TextUtils.equals(Intent.ACTION_SCREEN_ON, intent.getAction())) {
                    lockFragmentManager.screenOn();
                } else if (TextUtils.equals(Intent.ACTION_SCREEN_OFF, intent.getAction())) {
                    lockFragmentManager.screenOff();
                }
                if (TextUtils.equals(Intent.ACTION_SCREEN_ON, intent.getAction())) {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 音量调节部分Intent
     */
    private BroadcastReceiver volumeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards against a broadcast arriving while the manager is unset.
            if (lockFragmentManager != null) {
                lockFragmentManager.onVolumeChanged();
            }
        }
    };

    /**
     * 锁屏/解锁广播监听
     */
    private BroadcastReceiver launchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions are built from the package name; for example, package com.example.app
            // gives com.example.app.lock and com.example.app.unlock.
            if (TextUtils.equals(KeyguardService.getLockBroadcastAction(getApplicationContext()), intent.getAction())) {
                // Locking goes through lock(), so an active call blocks it. Unlocking goes
                // straight to the manager.
                lock();
            } else if (TextUtils.equals(KeyguardService.getUnlockBroadcastAction(getApplicationContext()), intent.getAction())) {
                if (lockFragmentManager != null) {
                    lockFragmentManager.unlock();
                }
            }
        }
    };

    /**
     * 进入Home键时，广播接收，系统会关闭其它窗口，于是收到该广播
     */
    private BroadcastReceiver keyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent != null) && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                // The system fills "reason"; "homekey" and "recentapps" mark the home and recents
                // keys.
                String reason = intent.getStringExtra("reason");
                // 通过广播接收识别HOME键
                if ((TextUtils.equals("recentapps", reason) || TextUtils.equals("homekey", reason))
                        && AppLaunchDataHelper.isAppLaunched(getApplicationContext())) {
                    AppLaunchDataHelper.setAppLaunched(getApplicationContext(), false);
                    lock();
                }
            }
        }
    };

    /**
     * 通知变化广播
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (lockFragmentManager != null) {
                // Fired by the package-name + ".notification.data.update" broadcast registered in
                // onCreate.
                lockFragmentManager.syncNotifications();
            }
        }
    };

    /**
     * 后台锁屏服务
     */
    public static class GrayInnerService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        /**
         * 在KeyguardService的onStartCommand中启动服务GrayInnerService，
         * 该服务和KeyguardService服务使用同一个通知显示id，
         * 然后GrayInnerService执行完onStartCommand后，会
         * stop自己，并用stopForeground取消对应ID的通知
         */
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Enters and at once leaves the foreground with GRAY_SERVICE_ID; true also removes
            // that notification. The service then stops itself.
            startForeground(GRAY_SERVICE_ID, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }

    private Notification notification;

    private NotificationManager notificationManager;

    /**
     * <p>电话来电号码状态</p>
     */
    private int lastPhoneState = TelephonyManager.CALL_STATE_IDLE;

    /**
     * <p>来电号码状态监听器</p>
     */
    private PhoneListener phoneListener = new PhoneListener();

    /**
     * Compares each new call state with lastPhoneState, so only transitions act.
     */
    private class PhoneListener extends PhoneStateListener {

        public PhoneListener() {
            super();
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // TelephonyManager.CALL_STATE_IDLE 电话闲置
            // TelephonyManager.CALL_STATE_RINGING 电话振铃
            // TelephonyManager.CALL_STATE_OFFHOOK 电话接听
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Example: RINGING to IDLE (missed or rejected call) or OFFHOOK to IDLE (hung
                    // up) locks again. IDLE to IDLE does nothing.
                    if (lastPhoneState != state) {
                        // 接听后挂断电话
                        if (lastPhoneState == TelephonyManager.CALL_STATE_OFFHOOK ||
                                lastPhoneState == TelephonyManager.CALL_STATE_RINGING) {
                            if (lockFragmentManager != null) {
                                lockFragmentManager.lock();
                            }
                        }
                    }
                    lastPhoneState = TelephonyManager.CALL_STATE_IDLE;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // Only the first RINGING callback unlocks, hiding the lock screen while the
                    // phone rings. Repeated RINGING callbacks are ignored.
                    if (lastPhoneState != state) {
                        lastPhoneState = TelephonyManager.CALL_STATE_RINGING;
                        if (lockFragmentManager != null) {
                            lockFragmentManager.unlock();
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Answering only records the state; the lock screen is left as it is until the
                    // call ends.
                    lastPhoneState = TelephonyManager.CALL_STATE_OFFHOOK;
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * <p>音乐控制服务连接</p>
     */
    private ServiceConnection musicControlServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            // The cast requires that the bound service returns a
            // MusicControlService.ServiceBinder.
            MusicControlService.ServiceBinder serviceBinder = (MusicControlService.ServiceBinder) binder;
            musicControlService = serviceBinder.getService();
        }
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            musicControlService = null;
        }
    };

    /**
     * <p>获取服务</p>
     * @return 与此程序关联的运行的服务实例，如果没有运行则为null
     */
    public static KeyguardService getInstance() {
        return instance;
    }

    /**
     * <p>返回启动信号</p>
     */
    public static boolean hasStart() {
        return isStart;
    }

    /**
     * <p>锁</p>
     * <p>仅在没有通话时锁屏</p>
     */
    private void lock() {
        // Locks only when the call state is IDLE, so nothing happens during ringing or an active
        // call. Without a telephony service it locks unconditionally.
        TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().
                getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
            try {
                lockFragmentManager.lock();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (telephonyManager == null) {
            lockFragmentManager.lock();
        }
    }


    /**
     * Accessibility events are ignored; this type serves only as a long-lived host for the
     * receivers.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {

    }

    /**
     * <p>初始化通知</p>
     */
    private void initNotification() {
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(getApplicationContext(), Launcher.class);

        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for the same intent and issues a
        // new one that opens Launcher.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // When the brand check fails on API 26+, nothing is built and notification stays null.
            // onStartCommand then leaves the foreground instead of starting it.
            if (!Build.BRAND.equals("OnePlus")) {
                String CHANNEL_ONE_ID = "my_channel_01";
                String CHANNEL_ONE_NAME = "channel";
                String CHANNEL_DESCRIPTION = "channel_description";

                // IMPORTANCE_MIN keeps the notification as quiet as the platform allows.
                NotificationChannel notificationChannel = new NotificationChannel(
                        CHANNEL_ONE_ID,
                        CHANNEL_ONE_NAME,
                        NotificationManager.IMPORTANCE_MIN);
                notificationChannel.setDescription(CHANNEL_DESCRIPTION);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);

                notification = new Notification.Builder(this, CHANNEL_ONE_ID)
                        .setTimeoutAfter(System.currentTimeMillis())
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(getResources().getString(R.string.foreground_notification_content))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setChannelId(CHANNEL_ONE_ID)
                        .setOngoing(true)
                        .setPriority(Notification.PRIORITY_MIN)
                        .setContentIntent(pendingIntent)
                        .build();
            }
        } else {
            // Below API 26, the channel ID passed to NotificationCompat has no effect on the
            // platform.
            String CHANNEL_ONE_ID = "my_channel_01";
            notification = new NotificationCompat.Builder(this, CHANNEL_ONE_ID)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(getResources().getString(R.string.foreground_notification_content))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(Notification.PRIORITY_MIN)
                    .setOngoing(true) // 常驻
                    .setTimeoutAfter(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .build();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter screenIntentFilter = new IntentFilter();
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(keyguardReceiver, screenIntentFilter);
        // The action string is a hidden system action with no public constant, so it is written
        // out literally.
        IntentFilter volumeChangedFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(volumeChangedReceiver, volumeChangedFilter);

        IntentFilter lockIntentFilter = new IntentFilter();
        lockIntentFilter.addAction(KeyguardService.getLockBroadcastAction(getBaseContext()));
        lockIntentFilter.addAction(KeyguardService.getUnlockBroadcastAction(getBaseContext()));
        // Lock and unlock go through LocalBroadcastManager, so only in-process senders such as
        // sendLockBroadcast and sendUnlockBroadcast reach this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(launchReceiver, lockIntentFilter);
        IntentFilter keyIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(keyReceiver, keyIntentFilter);

        IntentFilter filter = new IntentFilter(getPackageName() + ".notification.data.update");
        registerReceiver(notificationReceiver, filter);

        // Assigned after the receivers are registered, which is why they null-check it.
        lockFragmentManager = new LockFragmentManager(this);

        // Requires the @Subscribe methods below; onDestroy must unregister to match.
        EventBus.getDefault().register(this);

        try {
            TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().
                    getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // A failure here is printed and ignored, and the service then runs without call
                // handling.
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initNotification();

        // Published last, so getInstance never returns a half-initialized service.
        instance = this;
        isStart = true;
    }

    /**
     * 绑定音乐控制服务，并根据设置切换前台通知
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The setting holds the enabled notification listeners; a substring match on the class's
        // canonical name detects whether MusicControlService has access.
        String flat = Settings.Secure.getString(this.getContentResolver(), "enabled_notification_listeners");
        if (flat != null && flat.contains(MusicControlService.class.getCanonicalName())
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent notificationIntent = new Intent(this, MusicControlService.class);
            notificationIntent.setAction(MusicControlService.ACTION_BIND_MUSIC_CONTROL);
            // BIND_AUTO_CREATE starts MusicControlService if it is not running.
            isMusicControlBound = bindService(notificationIntent, musicControlServiceConnection, BIND_AUTO_CREATE);
        }

        // Goes foreground only if a notification was built and the setting allows it. Otherwise it
        // cancels FOREGROUND_ID and leaves the foreground.
        if (notification != null && SettingDataHelper.getSettingPreferences(getApplicationContext()).isForeground()) {
            startForeground(FOREGROUND_ID, notification);
        } else {
            notificationManager.cancel(FOREGROUND_ID); // 取消通知栏上面的图标， 要把前台取消.
            stopForeground(true); // 取消通知栏上面的图标
        }

        // Runs after the settings branch, so below API 25 the service ends up foreground with
        // GRAY_SERVICE_ID and an empty notification, whatever the setting says.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 /** API 25 */) {
            // 为了取消Notification，开启一个后台服务，用于关闭停靠的Notification
            startService(new Intent(this, GrayInnerService.class));
            // 设置为前台服务，提高优先级
            startForeground(GRAY_SERVICE_ID, new Notification());

        }

        return super.onStartCommand(intent, START_STICKY, startId);
    }

    /**
     * <p>订阅并接收事件</p>
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(NotificationPrivateEvent event) {
        if (lockFragmentManager != null) {
            lockFragmentManager.onNotificationPrivateModeChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MusicControlEvent event) {
        // Same delivery rule as above for music control events.
        if (lockFragmentManager != null) {
            lockFragmentManager.onMusicControlEvent(event);
        }
    }

    /**
     * <p>跳转播放进度</p>
     * @param progress 进度
     */
    public void seekPlayback(int progress) {
        // Does nothing while the music service is not connected.
        if (musicControlService != null) {
            musicControlService.seekTo(progress);
        }
    }

    public long getPlaybackPosition() {
        // Returns 0 when not connected; the duration getter returns -1 and the artwork getter
        // returns null in that case, so callers can tell there is no playback information.
        return musicControlService != null ? musicControlService.getPosition() : 0;
    }

    public long getPlaybackDuration() {
        return musicControlService != null ? musicControlService.getDuration() : -1;
    }

    public Bitmap getPlaybackArtwork() {
        return musicControlService != null ? musicControlService.getArtwork() : null;
    }

    @Override
    public void onDestroy() {
        // Teardown mirrors onCreate's registrations; each receiver here was registered in
        // onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(keyguardReceiver);
        unregisterReceiver(keyReceiver);
        unregisterReceiver(notificationReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(launchReceiver);
        unregisterReceiver(volumeChangedReceiver);
        // Broadcasts package-name + ".KeyguardService" once receivers are detached, announcing
        // that the service is stopping.
        Intent intent = new Intent();
        intent.setAction(getPackageName() + ".KeyguardService");
        sendBroadcast(intent);
        try {
            // Unbinds whenever bindService succeeded, connected yet or not.
            if (isMusicControlBound) {
                unbindService(musicControlServiceConnection);
                isMusicControlBound = false;
                musicControlService = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().
                    getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // LISTEN_NONE stops call-state callbacks for phoneListener.
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Static state is cleared last, so hasStart and getInstance report a stopped service only
        // after teardown.
        isStart = false;
        instance = null;
    }

    /**
     * 发送锁屏广播
     */
    public static void sendLockBroadcast(Context context) {
        // Local to this process; it only has an effect if a KeyguardService instance has
        // registered launchReceiver.
        Intent intent = new Intent();
        intent.setAction(KeyguardService.getLockBroadcastAction(context));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 锁屏广播动作
     */
    public static String getLockBroadcastAction(Context context) {
        // Any Context of this app gives the same action, because it depends only on the package
        // name.
        return context.getPackageName() + ".lock";
    }

    /**
     * 解锁广播动作
     */
    public static String getUnlockBroadcastAction(Context context) {
        return context.getPackageName() + ".unlock";
    }

    /**
     * 发送解锁广播
     */
    public static void sendUnlockBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(KeyguardService.getUnlockBroadcastAction(context));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
