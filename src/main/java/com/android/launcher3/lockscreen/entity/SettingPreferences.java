/*
 * A mutable bag of lock-screen settings, filled all at once by the long constructor or field by
 * field through the setters. It holds no logic, validation or defaults of its own.
 */
package com.android.launcher3.lockscreen.entity;

public class SettingPreferences {
    private boolean lockEnabled;
    /**
     * The int index of the theme in use. No range is checked here, and the no-arg constructor
     * leaves it 0.
     */
    private int usingThemeIndex;
    private boolean passCodeEnabled;
    private boolean musicControlEnabled;
    private boolean notificationClickEnabled;
    /**
     * The stored pass code as a String. It stays null until it is set, and no format is enforced
     * here.
     */
    private String passCodeValues;
    private boolean vibration;
    private boolean unlockSound;
    private boolean twentyFourFormat;
    private boolean batteryPercentage;
    /**
     * Carrier text shown as a String, null unless it is set.
     */
    private String carrier;
    private boolean foreground;
    private boolean privateNotification;

    /**
     * With this constructor every boolean starts false, usingThemeIndex starts 0, and both Strings
     * start null.
     */
    public SettingPreferences() {

    }

    /**
     * The parameter order does not follow the field order: foreground comes fourth and
     * musicControlEnabled comes last. Most parameters are booleans, so a swapped argument still
     * compiles and silently stores the wrong flag. For example, passing a music-control value
     * fourth would set foreground instead. Callers must match this exact order.
     */
    public SettingPreferences(boolean lockEnabled, int usingThemeIndex, boolean passCodeEnabled,
                              boolean foreground, boolean notificationClickEnabled, String passCodeValues,
                              boolean vibration, boolean unlockSound, boolean twentyFourFormat, boolean batteryPercentage,
                              String carrier, boolean privateNotification, boolean musicControlEnabled) {
        // Each parameter is copied into the field of the same name. The order of these assignments
        // does not matter because none depends on another.
        this.foreground = foreground;
        this.lockEnabled = lockEnabled;
        this.usingThemeIndex = usingThemeIndex;
        this.passCodeEnabled = passCodeEnabled;
        this.notificationClickEnabled = notificationClickEnabled;
        this.passCodeValues = passCodeValues;
        this.vibration = vibration;
        this.unlockSound = unlockSound;
        this.twentyFourFormat = twentyFourFormat;
        this.batteryPercentage = batteryPercentage;
        this.carrier = carrier;
        this.privateNotification = privateNotification;
        this.musicControlEnabled = musicControlEnabled;
    }

    public boolean isLockEnabled() {
        return lockEnabled;
    }

    public void setLockEnabled(boolean lockEnabled) {
        this.lockEnabled = lockEnabled;
    }

    public int getUsingThemeIndex() {
        return usingThemeIndex;
    }

    public void setUsingThemeIndex(int usingThemeIndex) {
        this.usingThemeIndex = usingThemeIndex;
    }

    public boolean isPassCodeEnabled() {
        return passCodeEnabled;
    }

    public void setPassCodeEnabled(boolean passCodeEnabled) {
        this.passCodeEnabled = passCodeEnabled;
    }


    public boolean isNotificationClickEnabled() {
        return notificationClickEnabled;
    }

    public void setNotificationClickEnabled(boolean notificationClickEnabled) {
        this.notificationClickEnabled = notificationClickEnabled;
    }

    public String getPassCodeValues() {
        return passCodeValues;
    }

    public void setPassCodeValues(String passCodeValues) {
        this.passCodeValues = passCodeValues;
    }

    public boolean isVibration() {
        return vibration;
    }

    public void setVibration(boolean vibration) {
        this.vibration = vibration;
    }

    public boolean isUnlockSound() {
        return unlockSound;
    }

    public void setUnlockSound(boolean unlockSound) {
        this.unlockSound = unlockSound;
    }

    public boolean isTwentyFourFormat() {
        return twentyFourFormat;
    }

    public void setTwentyFourFormat(boolean twentyFourFormat) {
        this.twentyFourFormat = twentyFourFormat;
    }

    public boolean isBatteryPercentage() {
        return batteryPercentage;
    }

    public void setBatteryPercentage(boolean batteryPercentage) {
        this.batteryPercentage = batteryPercentage;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }


    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isPrivateNotification() {
        return privateNotification;
    }

    public void setPrivateNotification(boolean privateNotification) {
        this.privateNotification = privateNotification;
    }

    public boolean isMusicControlEnabled() {
        return musicControlEnabled;
    }

    public void setMusicControlEnabled(boolean musicControlEnabled) {
        this.musicControlEnabled = musicControlEnabled;
    }

}
