/*
 * Runs a four-digit pass code change as a small state machine driven by a text watcher. If a code
 * is stored, the user first types it (TYPE_ENTER_OLD). Then the user types a new code
 * (TYPE_ENTER_NEW) and types it again (TYPE_RE_ENTER_NEW). Only a matching pair is saved through
 * SettingDataHelper, together with the enabled flag, and then the activity closes. The fields type
 * and newPassCode carry the state between steps, and onCreate picks the starting stage from the
 * stored code.
 */
package com.android.launcher3.lockscreen.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.R;
import com.android.launcher3.lockscreen.dao.SettingDataHelper;
import com.android.launcher3.lockscreen.entity.SettingPreferences;
import com.android.launcher3.lockscreen.fragment.StatusBarFragment;

public class PassCodeActivity extends BaseActivity {

    /**
     * Values for type; the watcher branches on them.
     */
    private static final int TYPE_ENTER_OLD = 0;
    private static final int TYPE_ENTER_NEW = 1;
    private static final int TYPE_RE_ENTER_NEW = 2;
    private int type;
    /**
     * Holds the first entry of the new code between the two new-code stages. It is cleared after
     * every other step, so an old value never matches.
     */
    private String newPassCode = "";
    private EditText inputEditText;
    private TextView hintTextView;
    private TextView failedTextView;
    /**
     * Saved along with the new code. It comes from the "pass_code_enabled" extra, or from the
     * stored flag if that extra is missing.
     */
    private boolean passCodeEnabled;

    private StatusBarFragment statusBarFragment;

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A step runs only when exactly four characters are present. Each setText("") below
            // calls this method again with empty text, which this check ignores.
            if (s.length() == 4) {
                if (type == TYPE_ENTER_OLD) {
                    // The stored code is read again on each attempt, not kept from onCreate.
                    SettingPreferences preferences = SettingDataHelper.getSettingPreferences(getApplicationContext());
                    if (s.toString().equals(preferences.getPassCodeValues())) {
                        // 输入旧密码
                        type = TYPE_ENTER_NEW;
                        inputEditText.setText("");
                        failedTextView.setText("");
                        hintTextView.setText(R.string.passcode_settings_new_hint);

                    } else {
                        // Wrong old code: type stays TYPE_ENTER_OLD, so the user retries in an
                        // empty field with the failure hint shown.
                        inputEditText.setText("");
                        failedTextView.setText(R.string.passcode_settings_old_failed_hint);
                        hintTextView.setText(R.string.passcode_settings_old_hint);
                    }
                    newPassCode = "";
                } else if (type == TYPE_ENTER_NEW) {
                    failedTextView.setText("");
                    inputEditText.setText("");
                    hintTextView.setText(R.string.passcode_settings_re_new_hint);
                    // 输入新密码
                    type = TYPE_RE_ENTER_NEW;
                    // Stores the first entry; the next four digits are compared against it.
                    newPassCode = s.toString();
                } else if (type == TYPE_RE_ENTER_NEW) {
                    // 重新输入新密码
                    if (s.toString().equals(newPassCode)) {
                        // Read-modify-write: only the code and the flag are changed, and the other
                        // fields come from the stored preferences.
                        SettingPreferences preferences = SettingDataHelper.getSettingPreferences(getApplicationContext());
                        preferences.setPassCodeValues(newPassCode);
                        preferences.setPassCodeEnabled(passCodeEnabled);
                        SettingDataHelper.setSettingPreferences(getApplicationContext(), preferences);
                        // The activity closes only after a successful save. Cancel is the other
                        // way out, and it saves nothing.
                        finish();
                    } else {
                        // On a mismatch the user goes back to typing the new code from the start,
                        // not just the confirmation.
                        inputEditText.setText("");
                        failedTextView.setText(R.string.passcode_settings_new_failed_hint);
                        hintTextView.setText(R.string.passcode_settings_new_hint);
                        type = TYPE_ENTER_NEW;
                    }
                    // Cleared after both outcomes, so after a mismatch the next TYPE_ENTER_NEW
                    // entry is stored fresh.
                    newPassCode = "";
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_code);
        statusBarFragment = new StatusBarFragment(findViewById(R.id.status_bar));
        statusBarFragment.onCreate();

        View cancelView = findViewById(R.id.passcode_settings_cancel);
        inputEditText = findViewById(R.id.passcode_settings_input);
        hintTextView = findViewById(R.id.passcode_settings_hint);
        failedTextView = findViewById(R.id.passcode_settings_failed_hint);


        if (getIntent() != null) {
            // If the extra is missing, the stored flag is kept as it is, so changing the code does
            // not change the flag.
            passCodeEnabled = getIntent().getBooleanExtra("pass_code_enabled",
                    SettingDataHelper.getSettingPreferences(getApplicationContext()).isPassCodeEnabled());
        } else {
            passCodeEnabled = SettingDataHelper.getSettingPreferences(getApplicationContext()).isPassCodeEnabled();
        }

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        inputEditText.addTextChangedListener(inputWatcher);

        SettingPreferences preferences = SettingDataHelper.getSettingPreferences(getApplicationContext());
        String oldPassCode = preferences.getPassCodeValues();
        // An empty stored code means none is set, so the old-code check is skipped. For example,
        // "" starts at TYPE_ENTER_NEW, while "1234" starts at TYPE_ENTER_OLD.
        if (oldPassCode.length() == 0) {
            type = TYPE_ENTER_NEW;
            hintTextView.setText(R.string.passcode_settings_new_hint);
            failedTextView.setText("");
        } else {
            type = TYPE_ENTER_OLD;
            hintTextView.setText(R.string.passcode_settings_old_hint);
            failedTextView.setText("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusBarFragment.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (statusBarFragment != null) statusBarFragment.onDestroy();
    }
}
