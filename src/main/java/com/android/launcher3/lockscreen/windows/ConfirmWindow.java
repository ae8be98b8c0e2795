/*
 * Shows a two-button confirmation dialog with a custom layout, one at a time, through a single
 * shared instance. Every overload resolves string resources or default button labels and ends in
 * the eight-argument showWindow, which builds and fills the dialog. The window field is the shared
 * state: set while a dialog exists and cleared by the dismiss listener, so calls made while one is
 * open are ignored. Either button dismisses the dialog and then hands argObj back to the
 * listener's matching method.
 */
package com.android.launcher3.lockscreen.windows;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.R;

public class ConfirmWindow {

    public interface ConfirmListener {
        void onPositiveClick(Object obj);
        void onNegativeClick(Object obj);
    }

    /**
     * Created eagerly; all callers share it and therefore share the one window field.
     */
    private final static ConfirmWindow instance = new ConfirmWindow();

    private AlertDialog window;

    private ConfirmWindow() {

    }

    public static ConfirmWindow getInstance() {
        return instance;
    }

    public void showWindow(final Context context, int titleStrRes, int contentStrRes, int positiveStrRes, int negativeStrRes, final ConfirmListener confirmListener, final Object argObj) {
        // getString runs outside any try block, so an unknown resource id throws before a dialog
        // is built.
        String titleStr = context.getString(titleStrRes);
        String contentStr = context.getString(contentStrRes);
        String positiveStr = context.getString(positiveStrRes);
        String negativeStr = context.getString(negativeStrRes);

        // A null icon leaves the layout's image view as the layout defines it.
        showWindow(context, titleStr, contentStr, positiveStr, negativeStr, null, confirmListener, argObj);
    }

    public void showWindow(final Context context, String title, String content, String positive, String negative, Drawable iconDrawable, final ConfirmListener confirmListener, final Object argObj) {
        try {
            // If a dialog is already open, the new texts, icon and listener are dropped.
            if (window == null) {
                window = new AlertDialog.Builder(context).create();
                // AlertDialog installs its own content when first shown, so the custom layout is
                // set after show() to replace it.
                window.show();
                window.setCanceledOnTouchOutside(false);
                window.setContentView(R.layout.ios12_confirm_window);
                window.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Runs however the dialog closes, so the next showWindow call builds a
                        // fresh dialog.
                        window = null;
                    }
                });

                TextView contentTv = window.findViewById(R.id.confirm_win_content);
                TextView titleTv = window.findViewById(R.id.confirm_win_title);
                contentTv.setText(content);
                titleTv.setText(title);
                Button positiveBtn = window.findViewById(R.id.confirm_win_btn_positive);
                Button negativeBtn = window.findViewById(R.id.confirm_win_btn_negative);
                ImageView iconIv = window.findViewById(R.id.confirm_win_icon);
                if (iconDrawable != null) {
                    iconIv.setImageDrawable(iconDrawable);
                }
                positiveBtn.setText(positive);
                negativeBtn.setText(negative);
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // argObj is handed back unchanged, letting the caller tell which item the
                        // confirmation was for.
                        dismissWindow();
                        if (confirmListener != null)
                            confirmListener.onPositiveClick(argObj);
                    }
                });
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissWindow();
                        if (confirmListener != null)
                            confirmListener.onNegativeClick(argObj);
                    }
                });
            }
        } catch (Exception e) {
            // Any failure while building or filling the dialog is printed and swallowed.
            e.printStackTrace();
        }
    }

    public void showWindow(final Context context, int titleStrRes, int contentStrRes, final ConfirmListener confirmListener, final Object argObj) {
        String titleStr = context.getString(titleStrRes);
        String contentStr = context.getString(contentStrRes);

        showWindow(context, titleStr, contentStr, confirmListener, argObj);
    }
    public void showWindow(final Context context, String title, String content, final ConfirmListener confirmListener, final Object argObj) {
        // Default button labels come from the dialog_positive and dialog_negative string
        // resources.
        String positive = context.getString(R.string.dialog_positive);
        String negative = context.getString(R.string.dialog_negative);

        showWindow(context, title, content, positive, negative, null, confirmListener, argObj);
    }




    public void dismissWindow() {
        try {
            // Does nothing when no dialog exists or it is no longer showing; failures from dismiss
            // are printed.
            if (window != null && window.isShowing()) {
                window.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
