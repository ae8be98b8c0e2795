/*
 * Shows a dialog with one row per lock-screen theme, each with an editable slide-to-unlock text,
 * and saves the texts when confirmed. showWindow builds the rows from the theme list and the saved
 * preferences. The Adapter binds each Item to an EditText row and writes typing back into the
 * Item. The positive button walks the items and stores each non-empty text under its row index.
 * Both buttons close the dialog through dismissWindows, and the dismiss listener resets the window
 * field so the dialog can be opened again.
 */
package com.android.launcher3.lockscreen.windows;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.launcher3.R;
import com.android.launcher3.lockscreen.dao.SettingDataHelper;
import com.android.launcher3.lockscreen.entity.SettingThemeItem;
import com.android.launcher3.lockscreen.entity.SettingThemePreferences;
import com.android.launcher3.lockscreen.entity.Theme;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton that keeps at most one slide-to-unlock text dialog at a time. The window
 * field is non-null only while that dialog exists.
 */
public class SlideToUnlockWindow {
    /**
     * Holds a dialog built on whichever activity was passed to showWindow.
     */
    private AlertDialog window;
    /**
     * The instance is created lazily, with no synchronization.
     */
    private static SlideToUnlockWindow instance;

    private SlideToUnlockWindow() {
        window = null;
    }

    public interface ConfirmListener {
        void onPositiveClick(Object data);

        void onNegativeClick(Object data);
    }

    /**
     * Created on the first call and reused after that, so every caller shares the same window
     * field.
     */
    public static SlideToUnlockWindow getInstance() {
        if (instance == null) {
            instance = new SlideToUnlockWindow();
        }
        return instance;
    }

    /**
     * Builds and shows the editor dialog. While one already exists it returns without doing
     * anything, so repeated taps cannot stack dialogs.
     */
    public void showWindow(final Activity activity) {
        //加此时判断防止连续点击造成弹出了多个弹窗
        if (window == null) {
            // The dialog has no title or buttons of its own; everything comes from the content
            // layout.
            window = new AlertDialog.Builder(activity).create();
            // show() has to come before setContentView. AlertDialog installs its own layout when
            // first shown, which would replace a content view set earlier.
            window.show();
            // A touch outside the dialog dismisses it, which runs the same listener as the
            // buttons.
            window.setCanceledOnTouchOutside(true);
            window.setContentView(R.layout.ios12_slide_to_unlock_window);
            window.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the field lets the next showWindow call build a fresh dialog. This
                    // covers the buttons, back and outside touches alike.
                    window = null;
                }
            });
            // AlertDialog uses this flag to block the soft keyboard. Clearing it lets the EditText
            // rows take input.
            window.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // The views can be found only after setContentView has installed the layout.
            Button positiveBtn = window.findViewById(R.id.slide_to_unlock_window_positive_button);
            Button negativeBtn = window.findViewById(R.id.slide_to_unlock_window_negative_button);
            // 始终显示软键盘
            window.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            RecyclerView recyclerView = window.findViewById(R.id.slide_to_unlock_window_recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            final Adapter adapter;

            List<Item> items = new ArrayList<>();
            // Saved texts are read once per showing, so changes saved elsewhere while the dialog
            // is open do not appear.
            List<SettingThemePreferences> dbSettingThemePreferences = SettingDataHelper.getSettingSlideTexts(activity.getApplicationContext());
            List<SettingThemeItem> themeItems = Theme.getSettingThemeItems();

            // There is one row per theme, in Theme order. The loop index is the theme id saved
            // with the text, so reordering themes would attach saved texts to different themes.
            for (int i = 0; i < themeItems.size(); i++) {
                // The theme item's id is a string resource used as the row title.
                String title = activity.getResources().getString(themeItems.get(i).getId());
                String hint = activity.getResources().getString(themeItems.get(i).getSlideToUnlockDefaultTextId());
                // Falls back to the default text when nothing is saved for this theme. The first
                // saved entry with a matching id wins.
                String text = hint;
                for (SettingThemePreferences p : dbSettingThemePreferences) {
                    if (p.getThemeId() == i) {
                        text = p.getSlideText();
                        break;
                    }
                }
                items.add(new Item(title, hint, text));
            }

            // The adapter keeps these Item objects, and typing is written into them rather than
            // read back from the views.
            adapter = new Adapter(items);

            recyclerView.setAdapter(adapter);

            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing first is fine because the edited values live in the adapter's items,
                    // not in the dialog's views.
                    dismissWindows();

                    // These are the same Item objects built above, now holding the edited texts.
                    List<Item> itemList = adapter.getData();

                    // 更新文字设置
                    for (int i = 0; i < itemList.size(); i++) {
                        // Null or empty rows are skipped, so clearing a field keeps whatever was
                        // saved before. Rows left unchanged save their default text.
                        if (itemList.get(i).getText() != null && itemList.get(i).getText().length() > 0) {
                            // The row index is saved as the theme id. For example, with three
                            // themes and row 1 cleared, only rows 0 and 2 are stored.
                            SettingDataHelper.setSettingSlideTexts(activity.getApplicationContext(), new SettingThemePreferences(i, itemList.get(i).getText()));
                        }
                    }
                }


            });
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without saving. The dismiss listener then clears the field.
                    dismissWindows();
                }
            });
        }
    }


    /**
     * Does nothing when no dialog is showing. Any exception from dismiss is printed and not
     * rethrown.
     */
    public void dismissWindows() {
        try {
            if (window != null && window.isShowing()) {
                // Dismissing runs the onDismiss listener, which sets window to null.
                window.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static class Adapter extends BaseQuickAdapter<Item, BaseViewHolder> {

        public Adapter(List<Item> data) {
            // Every row inflates the same item layout.
            super(R.layout.ios12_slide_to_unlock_window_item, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final Item item) {
            helper.setText(R.id.slide_to_unlock_window_item_title_textView, item.getTitle());
            final EditText editText = helper.itemView.findViewById(R.id.slide_to_unlock_window_item_content_editText);
            // A recycled row first drops the watcher of the item it showed before, so setting this
            // item's text does not write it into that item.
            editText.removeTextChangedListener((TextWatcher) editText.getTag(R.id.slide_to_unlock_window_item_content_editText));
            editText.setHint(item.getHint());
            // The text is set after the old watcher is removed and before the new one is added, so
            // binding fires neither.
            editText.setText(item.getText());
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Reads the EditText's current content and copies it into this row's Item.
                    String current = editText.getText().toString();
                    item.setText(current);
                }
            };
            editText.addTextChangedListener(watcher);
            // The watcher is stored in a tag keyed by the EditText's own id, so the next bind of
            // this view can find and remove it.
            editText.setTag(R.id.slide_to_unlock_window_item_content_editText, watcher);
        }
    }

    /**
     * A row model: title is the theme name, hint is the default text, and text is the current
     * editable value that gets saved.
     */
    private static class Item implements MultiItemEntity {
        private String title;
        private String hint;
        private String text;

        public Item(String title, String hint, String text) {
            this.title = title;
            this.hint = hint;
            this.text = text;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public int getItemType() {
            // There is a single view type, since every row uses the same layout.
            return 0;
        }
    }
}
