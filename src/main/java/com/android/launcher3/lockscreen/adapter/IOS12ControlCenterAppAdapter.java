/*
 * Adapter that supplies one PanelButton tile per ControlCenterApp for a control-center grid. The
 * list, the tile size and a shown/hidden flag are held as adapter state. Each setter changes that
 * state and calls notifyDataSetChanged, so getView rebuilds every visible tile from it. In
 * getView, the flashlight entry toggles the torch through SettingsHelper, and every other entry is
 * passed to the registered OnItemClickListener.
 */
package com.android.launcher3.lockscreen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.launcher3.R;
import com.android.launcher3.lockscreen.entity.ControlCenterApp;
import com.android.launcher3.lockscreen.util.IOS12PanelAnimation;
import com.android.launcher3.lockscreen.util.LaunchAppHelper;
import com.android.launcher3.lockscreen.util.SettingsHelper;
import com.android.launcher3.lockscreen.widget.PanelButton;

import java.util.ArrayList;
import java.util.List;

public class IOS12ControlCenterAppAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ControlCenterApp> appList = new ArrayList<>();
    /**
     * Read by getView on every bind: when true, tiles are visible and animated in; when false,
     * they are invisible.
     */
    private boolean viewsShowed = false;
    private OnItemClickListener onItemClickListener = null;
    private int width;
    private int height;
    private int radius;

    public IOS12ControlCenterAppAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void show() {
        viewsShowed = true;
        notifyDataSetChanged();
    }

    public void hide() {
        viewsShowed = false;
        notifyDataSetChanged();
    }

    /**
     * Marks only the first entry whose package matches, then refreshes. An entry that is already
     * on is set again and still triggers a refresh. No match leaves the views untouched.
     */
    public void setAppOn(String packageName) {
        for (int i = 0; i < appList.size(); i++) {
            if (TextUtils.equals(packageName, appList.get(i).getPackageName())) {
                appList.get(i).setOn(true);
                notifyDataSetChanged();
                return;
            }
        }
    }


    /**
     * The match also requires the entry to be on, so turning off an entry that is already off
     * finds nothing and skips the refresh.
     */
    public void setAppOff(String packageName) {
        for (int i = 0; i < appList.size(); i++) {
            if (TextUtils.equals(packageName, appList.get(i).getPackageName()) && appList.get(i).isOn()) {
                appList.get(i).setOn(false);
                notifyDataSetChanged();
                break;
            }
        }
    }


    public void setAppList(List<ControlCenterApp> appList) {
        // The caller's list object is kept as is, not copied. Later changes to it show up only
        // after a notifyDataSetChanged.
        this.appList = appList;
        notifyDataSetChanged();
    }

    /**
     * These values are read only when a tile view is first inflated, so a view that is being
     * recycled keeps the size it was created with.
     */
    public void setCellSize(int width, int height, int radius) {
        this.width = width;
        this.height = height;
        this.radius = radius;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public Object getItem(int i) {
        return appList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new view gets its holder, corner radius and fixed width and height once. A recycled
        // view reuses the holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ios12_lock_control_center_item, null);
            viewHolder = new ViewHolder();
            viewHolder.panelButton = convertView.findViewById(R.id.ios12_control_center_apps_item_panelButton);
            viewHolder.panelButton.setRadius(radius);
            viewHolder.panelButton.getLayoutParams().width = width;
            viewHolder.panelButton.getLayoutParams().height = height;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ControlCenterApp app = appList.get(i);
        viewHolder.panelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IOS12ControlCenterAppAdapter.this.onItemClickListener != null) {
                    IOS12ControlCenterAppAdapter.this.onItemClickListener.onClick(app);
                }
            }
        });
        viewHolder.panelButton.setIconRes(app.getNormalIconRes(), app.getCheckedIconRes());
        // The flashlight entry toggles the torch directly instead of notifying the listener
        if (TextUtils.equals(LaunchAppHelper.flashlight, app.getPackageName())) {
            viewHolder.panelButton.setChecked(SettingsHelper.isFlashLightOn());
            // A separate final copy is needed because viewHolder is assigned in two branches. The
            // click handler can then refresh the checked state of this same button after toggling.
            final ViewHolder holder = viewHolder;
            viewHolder.panelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingsHelper.toggleFlashLight();
                    holder.panelButton.setChecked(SettingsHelper.isFlashLightOn());
                }
            });
        } else {
            viewHolder.panelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (IOS12ControlCenterAppAdapter.this.onItemClickListener != null) {
                        IOS12ControlCenterAppAdapter.this.onItemClickListener.onClick(app);
                    }
                }
            });
        }
        if (viewsShowed) {
            viewHolder.panelButton.setVisibility(View.VISIBLE);
            IOS12PanelAnimation.bindControlCenterShowAnimation(viewHolder.panelButton);
        } else {
            // Any running show animation is cleared before the tile is made invisible.
            viewHolder.panelButton.clearAnimation();
            viewHolder.panelButton.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private static class ViewHolder {
        PanelButton panelButton;
    }

    public interface OnItemClickListener {
        void onClick(ControlCenterApp app);
    }

    /**
     * Passing null turns off click delivery for non-flashlight tiles, since the handlers check for
     * null before calling it.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
