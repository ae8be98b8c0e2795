/*
 * Runs a lock-screen passcode panel. A keypad grid appends digits to a string, a row of dot views
 * shows how many digits are typed, and a full-length entry is compared with the passcode stored in
 * settings. The constructor wires every listener. resize sizes the keypad to the measured center
 * container and creates the dot views; it is triggered by a measure callback or by the delayed
 * onLock. updateViews redraws the handle label, dot fills and hint from passCodeValues and
 * hintType, and results leave through OnDecodeListener as unlock, cancel or emergency.
 */
package com.android.launcher3.lockscreen.fragment;

import android.graphics.Typeface;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.launcher3.R;
import com.android.launcher3.lockscreen.adapter.IOS12PassCodeAdapter;
import com.android.launcher3.lockscreen.dao.SettingDataHelper;
import com.android.launcher3.lockscreen.entity.PassCode;
import com.android.launcher3.lockscreen.observe.MeasureObserver;
import com.android.launcher3.lockscreen.util.FontHelper;
import com.android.launcher3.lockscreen.util.IOS12PanelAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the entry state in passCodeValues and hintType and renders it through updateViews; view
 * and context are inherited from StickyFragment.
 */
class PassCodeFragment extends StickyFragment {
    private static final int HINT_TYPE_DEFAULT = 0;
    private static final int HINT_TYPE_TRY_AGAIN = 1;

    /**
     * Static and shared by all instances; a no-argument Handler binds to the looper of the thread
     * that creates it, so posted runnables run on that thread.
     */
    private static Handler handler = new Handler();

    // views
    private GridView gridView;
    private TextView hintTextView;
    private ViewGroup dotsContainer;
    private RelativeLayout centerView;
    private TextView handleTextView;
    private TextView emergencyTextView;
    private ImageView lockImageView;

    // data
    private List<View> dotViews = new ArrayList<>();
    private IOS12PassCodeAdapter passCodeAdapter;
    /**
     * Digits typed so far; cleared after every full-length attempt and on hide.
     */
    private String passCodeValues = "";
    /**
     * Number of dot views resize creates; a check fires once the entry length reaches
     * dotViews.size(), which equals this after resize.
     */
    private int dotCount = 4;
    /**
     * Selects the hint string in updateViews; set to TRY_AGAIN on a mismatch and back to DEFAULT
     * on cancel or hide.
     */
    private int hintType = HINT_TYPE_DEFAULT;

    /**
     * Set by resize so the delayed work in onLock does not lay out twice.
     */
    private boolean resized = false;

    /**
     * May be null; every call through it is guarded.
     */
    private OnDecodeListener onDecodeListener;

    PassCodeFragment(View rootView) {
        super(rootView);
        this.gridView = rootView.findViewById(R.id.ios12x_lock_passCode_gridView);
        this.hintTextView = rootView.findViewById(R.id.ios12x_lock_passCode_hint_textView);
        this.dotsContainer = rootView.findViewById(R.id.ios12x_lock_passCode_dots_container);
        this.centerView = rootView.findViewById(R.id.ios12x_lock_passCode_center);
        this.handleTextView = rootView.findViewById(R.id.ios12x_lock_passCode_handle_textView);
        this.emergencyTextView = rootView.findViewById(R.id.ios12x_lock_passCode_emergency_textView);
        this.lockImageView = rootView.findViewById(R.id.ios12x_lock_passCode_lock_imageView);
        // With no digits entered the handle acts as cancel, otherwise as backspace, matching the
        // label updateViews gives it.
        this.handleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passCodeValues.length() == 0) {
                    try {
                        if (onDecodeListener != null) {
                            onDecodeListener.onCancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hintType = HINT_TYPE_DEFAULT;
                } else {
                    try {
                        String tempPassCodeValue = "";
                        char[] passCodeChars = passCodeValues.toCharArray();
                        // Copies all but the last character, e.g. "123" becomes "12"; the length
                        // is at least 1 on this branch.
                        for (int i = 0; i < passCodeChars.length - 1; i++) {
                            tempPassCodeValue += passCodeChars[i];
                        }
                        passCodeValues = tempPassCodeValue;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // After the last digit is deleted this flips the label back to cancel.
                updateViews();
            }
        });
        this.emergencyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDecodeListener != null) {
                    onDecodeListener.onEmergency();
                }
            }
        });

        Typeface regularTypeface = FontHelper.getInstance().getRegularTypeface(context.getApplicationContext());
        hintTextView.setTypeface(regularTypeface);
        emergencyTextView.setTypeface(regularTypeface);
        handleTextView.setTypeface(regularTypeface);

        passCodeAdapter = new IOS12PassCodeAdapter(gridView.getContext());
        passCodeAdapter.setOnClickListener(new IOS12PassCodeAdapter.OnClickListener() {
            @Override
            public void onClick(PassCode passCode) {
                // Only non-negative keypad numbers are appended; a cell with a negative number
                // does nothing here.
                if (passCode.getNumber() >= 0) {
                    passCodeValues += passCode.getNumber();
                    int i;
                    // Fills the first passCodeValues.length() dots at once, e.g. 2 digits of 4
                    // fill dots 0 and 1 and leave 2 and 3 hollow.
                    for (i = 0; i < dotViews.size(); i++) {
                        if (i < passCodeValues.length()) {
                            dotViews.get(i).setBackgroundResource(R.drawable.ios12_pass_code_dot_fill);
                        } else {
                            dotViews.get(i).setBackgroundResource(R.drawable.ios12_pass_code_dot_hollow);
                        }
                    }
                    // A full-length entry is compared with the passcode read from the setting
                    // preferences.
                    if (passCodeValues.length() >= dotViews.size()) {
                        String simplePassCode = SettingDataHelper.getSettingPreferences(context).getPassCodeValues();
                        if (passCodeValues.equals(simplePassCode)) {
                            // The unlock callback waits 300 ms so the last filled dot is visible
                            // first.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (onDecodeListener != null) {
                                        onDecodeListener.onUnlock();
                                    }
                                }
                            }, 300);
                        } else {
                            // On a mismatch every dot is shown filled while the error animation
                            // plays on the lock icon, dots and hint.
                            hintType = HINT_TYPE_TRY_AGAIN;
                            for (i = 0; i < dotViews.size(); i++) {
                                dotViews.get(i).setBackgroundResource(R.drawable.ios12_pass_code_dot_fill);
                            }
                            IOS12PanelAnimation.bindPassCodeErrorShowAnimation(lockImageView);
                            IOS12PanelAnimation.bindPassCodeErrorShowAnimation(dotsContainer);
                            IOS12PanelAnimation.bindPassCodeErrorShowAnimation(hintTextView);
                            // After 400 ms updateViews shows the try-again hint; because the entry
                            // is already cleared, all dots turn hollow and the handle reads
                            // cancel.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateViews();
                                }
                            }, 400);
                        }
                        // Cleared synchronously in both outcomes, before either delayed runnable
                        // runs.
                        passCodeValues = "";
                    } else {
                        // Partial entry: the refresh switches the handle label to delete.
                        updateViews();
                    }
                }
            }
        });
        this.gridView.setAdapter(passCodeAdapter);
        // resize reads measured heights, so it runs once centerView has been measured.
        MeasureObserver.bind(centerView, new MeasureObserver.Callback() {
            @Override
            public void onMeasured(View view) {
                resize();
            }
        });
        // Returning true consumes every touch on the root view, so touches left unhandled by its
        // children go no further.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    boolean isShow() {
        return this.view.getVisibility() == View.VISIBLE;
    }

    void setOnDecodeListener(OnDecodeListener onDecodeListener) {
        this.onDecodeListener = onDecodeListener;
    }

    /**
     * Fits a 3 by 4 keypad into the space the center container leaves after the hint, the dots and
     * fixed margins, builds the dot views, and resizes the container to its content.
     */
    private void resize() {
        this.resized = true;

        // 计算网格大小
        int cellHorizontalMargin = dp2px(24);
        int cellVerticalMargin = dp2px(14);
        int maxCellSize = dp2px(75);
        int cellHorizontalNumber = 3;
        int cellVerticalNumber = 4;
        int dotContainerTopMargin = dp2px(22);
        int hintTextTopMargin = dp2px(22);
        int dotContainerBottomMargin = dp2px(30);
        int passCodesBottomMargin = dp2px(15);

        // 计算中心容器大小（焦点位于屏幕低于中部）
        int passCodeWidth = this.centerView.getWidth();
        // Height left for the grid: the center height minus the current hint and dot-row heights
        // and four margins, all in pixels.
        int passCodeHeight = this.centerView.getHeight()
                - this.hintTextView.getHeight()
                - this.dotsContainer.getHeight()
                - dotContainerTopMargin
                - dotContainerBottomMargin
                - hintTextTopMargin
                - passCodesBottomMargin;

        // 计算格子大小
        int cellWidth = (passCodeWidth - cellHorizontalMargin * 2) / cellHorizontalNumber;
        // Each cell gets an equal share after the gaps; e.g. at density 1, 360 px wide gives
        // (360-48)/3 = 104, and 400 px of height gives (400-42)/4 = 89.
        int cellHeight = (passCodeHeight - cellVerticalMargin * (cellVerticalNumber - 1)) / cellVerticalNumber;
        int cellSize;
        // The smaller of the two keeps cells square; in the example 89 is used.
        if (cellWidth > cellHeight) {
            cellSize = cellHeight;
        } else {
            cellSize = cellWidth;
        }
        // Capped at 75 dp, so the 89 from the example becomes 75 at density 1.
        if (cellSize >= maxCellSize) {
            cellSize = maxCellSize;
        }

        // 计算网格宽高（用来布局网格视图）
        int gridViewWidth = cellSize * cellHorizontalNumber + cellHorizontalMargin * 2;
        int gridViewHeight = cellSize * cellVerticalNumber + cellVerticalMargin * (cellVerticalNumber - 1);

        // 提示文本视图
        RelativeLayout.LayoutParams hintTextLayoutParams = (RelativeLayout.LayoutParams) this.hintTextView.getLayoutParams();
        hintTextLayoutParams.setMargins(
                hintTextLayoutParams.leftMargin,
                hintTextTopMargin,
                hintTextLayoutParams.rightMargin,
                hintTextLayoutParams.bottomMargin
        );
        this.hintTextView.setLayoutParams(hintTextLayoutParams);

        // 网格视图
        RelativeLayout.LayoutParams gridViewLayoutParams = (RelativeLayout.LayoutParams) this.gridView.getLayoutParams();
        gridViewLayoutParams.width = gridViewWidth;
        gridViewLayoutParams.height = gridViewHeight;
        this.gridView.setLayoutParams(gridViewLayoutParams);

        // 每个点（圆形）的大小（dp）
        RelativeLayout.LayoutParams dotsContainerLayoutParams = (RelativeLayout.LayoutParams) this.dotsContainer.getLayoutParams();
        dotsContainerLayoutParams.setMargins(
                0,
                dotContainerTopMargin,
                0,
                dotContainerBottomMargin
        );
        this.dotsContainer.setLayoutParams(dotsContainerLayoutParams);
        // Dots are rebuilt from scratch each call so repeated resizes do not duplicate them; they
        // all start hollow.
        this.dotsContainer.removeAllViews();
        this.dotViews.clear();
        int dotSize = dp2px(15);
        int dotMargin = dp2px(15);
        for (int i = 0; i < this.dotCount; i++) {
            View dotView = new View(context);
            LinearLayout.LayoutParams dotViewLayoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
            dotViewLayoutParams.leftMargin = dotMargin;
            dotViewLayoutParams.rightMargin = dotMargin;
            dotView.setBackgroundResource(R.drawable.ios12_pass_code_dot_hollow);
            this.dotsContainer.addView(dotView, dotViewLayoutParams);
            this.dotViews.add(dotView);
        }

        // Cell size and spacing match the values used for the grid width and height above.
        this.passCodeAdapter.setSize(cellSize, cellSize);
        this.gridView.setHorizontalSpacing(cellHorizontalMargin);
        this.gridView.setVerticalSpacing(cellVerticalMargin);

        // 重新计算焦点容器的高度
        int centerViewHeight = this.hintTextView.getHeight() +
                gridViewHeight +
                this.dotsContainer.getHeight() +
                dotContainerTopMargin + dotContainerBottomMargin + hintTextTopMargin;

        // The container height is set to fit its content exactly; passCodesBottomMargin becomes
        // its bottom margin instead of part of its height.
        RelativeLayout.LayoutParams centerViewLayoutParams = (RelativeLayout.LayoutParams) this.centerView.getLayoutParams();
        centerViewLayoutParams.width = passCodeWidth;
        centerViewLayoutParams.height = centerViewHeight;
        centerViewLayoutParams.setMargins(
                0, 0, 0, passCodesBottomMargin
        );
        centerViewLayoutParams.addRule(RelativeLayout.ALIGN_BASELINE);

        this.centerView.setLayoutParams(centerViewLayoutParams);

        // The panel ends hidden; show makes it visible.
        this.view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLock() {
        // Resize is deferred by 50 ms and skipped if the measure callback already ran it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!resized) {
                    resize();
                }
            }
        }, 50);
    }

    @Override
    public void onUnlock() {
        hide();
    }

    @Override
    public void show() {
        // Each dot gets the show animation, then the keypad adapter is told to show.
        super.show();
        this.view.setVisibility(View.VISIBLE);
        for (View dotView : dotViews) {
            IOS12PanelAnimation.bindPassCodeShowAnimation(dotView);
        }
        if (this.passCodeAdapter != null) {
            this.passCodeAdapter.show();
        }
    }

    @Override
    public void hide() {
        // Hiding also discards any partial entry and resets the hint, so the next showing starts
        // empty.
        super.hide();
        this.view.setVisibility(View.INVISIBLE);
        if (this.passCodeAdapter != null) {
            this.passCodeAdapter.hide();
        }
        this.passCodeValues = "";
        this.hintType = HINT_TYPE_DEFAULT;
        updateViews();
        // Dots stop animating and are hidden with the panel.
        for (View dotView : dotViews) {
            dotView.clearAnimation();
            dotView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads only passCodeValues, hintType and dotViews, so it can be called at any point to resync
     * the views.
     */
    private void updateViews() {
        if (this.handleTextView != null) {
            if (passCodeValues.length() == 0) {
                this.handleTextView.setText(R.string.lock_passcode_cancel);
            } else {
                this.handleTextView.setText(R.string.lock_passcode_delete);
            }
        }
        for (int i = 0; i < dotViews.size(); i++) {
            if (i < passCodeValues.length()) {
                dotViews.get(i).setBackgroundResource(R.drawable.ios12_pass_code_dot_fill);
            } else {
                dotViews.get(i).setBackgroundResource(R.drawable.ios12_pass_code_dot_hollow);
            }
        }
        if (this.hintTextView != null) {
            if (this.hintType == HINT_TYPE_DEFAULT) {
                this.hintTextView.setText(R.string.lock_passcode_hint_default);
            } else if (this.hintType == HINT_TYPE_TRY_AGAIN) {
                this.hintTextView.setText(R.string.lock_passcode_hint_try_again);
            }
        }
    }

}
