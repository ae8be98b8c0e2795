/*
 * Shows a one-at-a-time dialog with a title, a hinted text field pre-filled with contentStr, and
 * two buttons, through a lazily created shared instance. The positive button is enabled only while
 * the text, with spaces removed, is non-empty and differs from contentStr. Either button dismisses
 * the dialog and passes the current text to the listener. handleWindow stays set while the dialog
 * exists and is cleared on dismiss, so repeat calls in between are ignored.
 */
package com.android.launcher3.lockscreen.windows;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.launcher3.R;

public class HandleWindow {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static HandleWindow instance;

    private AlertDialog handleWindow = null;

    private HandleWindow() {

    }

    public static HandleWindow getInstance() {
        if (instance == null)
            instance = new HandleWindow();
        return instance;
    }

    public interface ConfirmListener {
        public void onPositiveClick(Object argObj);

        public void onNegativeClick(Object argObj);
    }

    public void showHandleWin(final Activity activity, String titleStr, String hintStr, final String contentStr, final ConfirmListener listener) {
        // While a dialog is open the call does nothing, including its new texts and listener.
        if (handleWindow == null) {
            handleWindow = new AlertDialog.Builder(activity).create();
            handleWindow.show();
            // Unlike the other windows, tapping outside closes this one, which also clears
            // handleWindow through the dismiss listener.
            handleWindow.setCanceledOnTouchOutside(true);
            handleWindow.setContentView(R.layout.ios12_handle_window);
            handleWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    handleWindow = null;
                }
            });
            // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no focusable views of its own,
            // which keeps the keyboard away; clearing it lets the EditText from the custom layout
            // use the input method.
            handleWindow.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            final Button positiveBtn = handleWindow.findViewById(R.id.handle_win_btn_positive);
            final Button negativeBtn = handleWindow.findViewById(R.id.handle_win_btn_negative);
            final TextView titleTextView = handleWindow.findViewById(R.id.handle_win_title);
            final EditText editText = handleWindow.findViewById(R.id.handle_win_et);

            // Asks for the soft keyboard to be shown when the dialog window gets focus.
            handleWindow.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            titleTextView.setText(titleStr);
            editText.setHint(hintStr);
            editText.setText(contentStr);

            String editTextStr = editText.getText().toString();
            // Right after setText the field holds contentStr (or is empty for null), so this check
            // leaves the button disabled until the user edits.
            if (editTextStr.length() <= 0 || editTextStr.equals(contentStr))
                positiveBtn.setEnabled(false);
            else
                positiveBtn.setEnabled(true);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Only plain spaces are stripped before comparing, so "   " counts as empty
                    // and, with contentStr "ab", typing "a b" keeps the button disabled.
                    String textStr = editText.getText().toString().replaceAll(" ", "");
                    if (textStr.length() <= 0 || textStr.equals(contentStr)) {
                        positiveBtn.setEnabled(false);
                    }
                    else {
                        positiveBtn.setEnabled(true);
                    }
                }
            });

            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissHandleWin();
                    if (listener != null)
                        listener.onPositiveClick(editText.getText().toString());
                }
            });

            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissHandleWin();
                    if (listener != null)
                        listener.onNegativeClick(editText.getText().toString());
                }
            });
        }
    }

    public void dismissHandleWin() {
        try {
            if (handleWindow != null && handleWindow.isShowing()) {
                handleWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
