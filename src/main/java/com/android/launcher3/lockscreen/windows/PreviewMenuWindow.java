/*
 * Shows a single menu dialog of four choices through one shared instance and reports the chosen
 * one as a number. The window field is set while the dialog exists and cleared by its dismiss
 * listener, so calls made while it is open are ignored. Each choice dismisses the dialog, then
 * calls the listener with its code; tapping the layout's outside area only dismisses.
 */
package com.android.launcher3.lockscreen.windows;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.android.launcher3.R;

public class PreviewMenuWindow {

    public interface OnClickListener {
        void onClick(int id);
    }

    /**
     * Created eagerly; all callers share the one window field.
     */
    private final static PreviewMenuWindow instance = new PreviewMenuWindow();

    private AlertDialog window;

    private PreviewMenuWindow() {

    }

    public static PreviewMenuWindow getInstance() {
        return instance;
    }

    public void showWindow(Context context, OnClickListener onClickListener) {

        if (window == null) {
            window = new AlertDialog.Builder(context).create();
            window.show();
            // The dialog's own outside-touch cancel is off; the layout's preview_menu_outside view
            // handles outside taps instead.
            window.setCanceledOnTouchOutside(false);
            window.setContentView(R.layout.ios12_preview_menu);

            window.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    window = null;
                }
            });

            // Replaces the default dialog window background with the app's drawable.
            window.getWindow().setBackgroundDrawableResource(R.drawable.ios12_dialog_back);

            View setLockScreenBtn = window.findViewById(R.id.preview_menu_set_lockscreen);
            View setHomeScreenBtn = window.findViewById(R.id.preview_menu_set_homescreen);
            View setBothBtn = window.findViewById(R.id.preview_menu_set_both);
            View cancelBtn = window.findViewById(R.id.preview_menu_cancel);

            View outsideView = window.findViewById(R.id.preview_menu_outside);
            outsideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without calling the listener, so the caller gets no code for this
                    // path.
                    dismissWindow();
                }
            });

            setLockScreenBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissWindow();
                    if (onClickListener != null)
                        onClickListener.onClick(0);
                }
            });

            setHomeScreenBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissWindow();
                    if (onClickListener != null)
                        onClickListener.onClick(1);
                }
            });

            setBothBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissWindow();
                    if (onClickListener != null)
                        onClickListener.onClick(2);
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissWindow();
                    if (onClickListener != null)
                        onClickListener.onClick(3);
                }
            });

        }
    }

    /**
     * Does nothing when no dialog exists or it is no longer showing; failures from dismiss are
     * printed.
     */
    public void dismissWindow() {
        try {
            if (window != null && window.isShowing()) {
                window.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
