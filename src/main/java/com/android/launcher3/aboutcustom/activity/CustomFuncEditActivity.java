/*
 * A settings screen with two switches that control whether the contact and weather items are
 * shown. Each switch starts from its saved boolean, and every change is written straight back
 * through SharePreferenceUtils. If read-storage permission is granted, the background is a blurred
 * copy of the system wallpaper. A StatusBarFragment wrapped around the status bar view is driven
 * from the matching onCreate, onResume and onDestroy callbacks.
 */
package com.android.launcher3.aboutcustom.activity;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.R;
import com.android.launcher3.aboutcustom.BlurUtils;
import com.android.launcher3.aboutcustom.SharePreferenceUtils;
import com.android.launcher3.lockscreen.fragment.StatusBarFragment;

public class CustomFuncEditActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private RelativeLayout editContainer;
    private TextView finish;
    private Switch contactSwitch;
    private Switch weatherSwitch;
    private StatusBarFragment statusBarFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_func_edit);
        statusBarFragment = new StatusBarFragment(findViewById(R.id.status_bar));
        statusBarFragment.onCreate();
        editContainer = findViewById(R.id.edit_container);
        finish = findViewById(R.id.finish);
        contactSwitch = findViewById(R.id.contact_switch);
        weatherSwitch = findViewById(R.id.weather_switch);
        // The defaults differ: contact is off and weather is on until the user changes them. The
        // keys must match the ones written in onCheckedChanged.
        contactSwitch.setChecked(SharePreferenceUtils.getBoolean(this, "show_contact", false));
        weatherSwitch.setChecked(SharePreferenceUtils.getBoolean(this, "show_weather", true));
        // Without read permission, the layout keeps its own background.
        if (ContextCompat.checkSelfPermission(CustomFuncEditActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Drawable wd = WallpaperManager.getInstance(CustomFuncEditActivity.this).getDrawable();
            // Requires the wallpaper drawable to be a BitmapDrawable, because the cast throws
            // ClassCastException for any other drawable type.
            Bitmap b = ((BitmapDrawable) wd).getBitmap();
            // A recycled bitmap cannot be read, so the blur runs only while b is still live;
            // otherwise the wallpaper drawable is used as the background without blurring.
            if (!b.isRecycled()) {
                Drawable backgroundDrawable = BlurUtils.doBlur(this, ((BitmapDrawable) WallpaperManager.getInstance(this).getDrawable()).getBitmap(), 10, 10);
                editContainer.setBackground(backgroundDrawable);
            } else {
                editContainer.setBackground(wd);
            }
        }
        // The listeners are attached after setChecked above, so loading the saved states does not
        // trigger a write back to preferences.
        finish.setOnClickListener(this);
        contactSwitch.setOnCheckedChangeListener(this);
        weatherSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusBarFragment.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        statusBarFragment.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch id selects the preference key; a change from any other id is ignored.
        switch (buttonView.getId()) {
            case R.id.contact_switch: {
                SharePreferenceUtils.saveBoolean(this, "show_contact", isChecked);
                break;
            }
            case R.id.weather_switch: {
                SharePreferenceUtils.saveBoolean(this, "show_weather", isChecked);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish: {
                finish();
                break;
            }
        }
    }
}
