/*
 * Renders a collapsed notification stack. Every row is bound from the first notification in the
 * list, showing its app name, formatted post time, title, content and app icon, plus a line giving
 * the count of the other notifications. The private-notification setting is read on each bind.
 * When it is on, the title is replaced with a fixed string and the content line is hidden. The
 * icon is loaded with Glide from a local file path that AppHelper builds from the package name.
 */
package com.android.launcher3.lockscreen.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.R;
import com.android.launcher3.lockscreen.dao.SettingDataHelper;
import com.android.launcher3.lockscreen.entity.Notification;
import com.android.launcher3.lockscreen.util.AppHelper;
import com.android.launcher3.lockscreen.util.NotificationHelper;
import com.bumptech.glide.Glide;

import java.util.List;

public class IOS12StackAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private List<Notification> notifications;

    public IOS12StackAdapter(Context context, List<Notification> notifications) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.notifications = notifications;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter view asks for no rows.
        return notifications == null ? 0 : notifications.size();
    }

    @Override
    public Object getItem(int i) {
        return notifications.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        StackHolder holder;
        // Read on every bind, so a change to the setting shows up at the next redraw without
        // rebuilding the adapter.
        boolean hideNotificationContent = SettingDataHelper.getSettingPreferences(context.getApplicationContext())
                .isPrivateNotification();
        if (view == null) {
            view = inflater.inflate(R.layout.ios12_expandable_notification_stack_mode_parent, viewGroup, false);
            holder = new StackHolder();
            holder.stackTopIcon = view
                    .findViewById(R.id.stack_app_icon);
            holder.stackTopAppName = view
                    .findViewById(R.id.stack_app_name);
            holder.stackTopPostTime = view
                    .findViewById(R.id.stack_post_time);
            holder.stackTopTitle = view
                    .findViewById(R.id.stack_notification_title);
            holder.stackTopContent = view
                    .findViewById(R.id.stack_notification_content);
            holder.stackTopCount = view
                    .findViewById(R.id.stack_more_count);
            view.setTag(holder);
        } else {
            holder = (StackHolder) view.getTag();
        }
        // The row position is ignored and the top of the stack is always item 0. This relies on
        // getCount() being above zero whenever rows are requested.
        Notification notification = notifications.get(0);
        holder.stackTopAppName.setText(notification.getAppName());
        holder.stackTopPostTime.setText(NotificationHelper.formatPostTime(context, notification.getPostTime()));
        holder.stackTopTitle.setText(hideNotificationContent ? context.getResources().getString(R.string.private_notification_content) : notification.getTitle());
        holder.stackTopContent.setText(hideNotificationContent ? "" : notification.getContent());
        holder.stackTopContent.setVisibility(TextUtils
                .isEmpty(notification.getContent()) ? View.GONE
                : View.VISIBLE);
        // The private setting hides the line too; empty content stays hidden either way.
        holder.stackTopContent.setVisibility(hideNotificationContent || TextUtils.isEmpty(notification.getContent()) ? View.GONE : View.VISIBLE);
        Glide.with(context).load(Uri.parse("file://"+ AppHelper.getIconPath(context.getApplicationContext(), notification.getPackageName()))).into(holder.stackTopIcon);
        // For example, with 3 notifications the more_notification string is formatted with 2. With
        // 1 notification the count line is removed.
        if (getCount() > 1) {
            holder.stackTopCount.setVisibility(View.VISIBLE);
            holder.stackTopCount
                    .setText(context.getResources()
                            .getString(R.string.more_notification,
                                    getCount() - 1));
        } else {
            holder.stackTopCount.setVisibility(View.GONE);
        }
        return view;
    }

    class StackHolder {
        ImageView stackTopIcon;
        TextView stackTopAppName;
        TextView stackTopPostTime;
        TextView stackTopTitle;
        TextView stackTopContent;
        TextView stackTopCount;
    }

}
