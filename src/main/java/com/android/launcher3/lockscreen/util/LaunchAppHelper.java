/*
 * Holds string keys for lockscreen shortcuts and toggles such as dial, camera, flashlight,
 * settings and the airplane and cellular switches. Each key starts with the same run of
 * underscores followed by a dotted name.
 */
package com.android.launcher3.lockscreen.util;

public class LaunchAppHelper {

    //电话
    public static final String dial = "_____android.dial";

    //相机
    public static final String camera = "_____android.camera";

    //手电筒
    public static final String flashlight = "_____android.flash.light";

    //计算器
    public static final String calculator = "_____android.calculator";

    //定时器
    public static final String timer = "_____android.timer";

    //设置
    public static final String settings = "_____android.settings";

    //通知中心
    public static final String notification = "_____android.notification";

    //飞行模式开关
    public static final String airplane = "_____android.airplane";

    //蜂窝网络开关
    public static final String cellular = "_____android.cellular";

    //广告
    public static final String ads = "_____android.ads";
}
