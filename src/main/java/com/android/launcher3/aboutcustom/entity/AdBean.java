package com.android.launcher3.aboutcustom.entity;

/**
 * One entry of the "ad_apps" list stored by CustomFormatUtils. No field of it is read yet.
 */
public class AdBean {
}
