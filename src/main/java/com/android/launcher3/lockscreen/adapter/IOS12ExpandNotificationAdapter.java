/*
 * Feeds an ExpandableListView from three index-aligned lists given through setGroups. Each group
 * view depends on state: the blank header, a collapsed stack drawn by IOS12StackAdapter, or a card
 * for the newest notification. The children are the remaining notifications, offset by one. Taps
 * on cards go through bind to viewNotification, and the two clear buttons only call the listeners,
 * which do the deleting and then call setGroups again.
 */
package com.android.launcher3.lockscreen.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.R;
import com.android.launcher3.lockscreen.dao.SettingDataHelper;
import com.android.launcher3.lockscreen.entity.Notification;
import com.android.launcher3.lockscreen.entity.SettingPreferences;
import com.android.launcher3.lockscreen.fragment.LockFragment12;
import com.android.launcher3.lockscreen.service.NotificationService;
import com.android.launcher3.lockscreen.util.AppHelper;
import com.android.launcher3.lockscreen.util.NotificationHelper;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The lock screen's notification list, one group per app. A group shows its newest notification
 * and expands into the others. The group named BLANK_APPS is the header between the new groups
 * and the older (outmoded) ones; it has no children and clears all the older ones. Each app group
 * has its own clear.
 */
public class IOS12ExpandNotificationAdapter extends BaseExpandableListAdapter {
    /**
     * Marker app name. A group whose appNames entry equals it is drawn as the header, whatever its
     * notification list holds.
     */
    private static final String BLANK_APPS = "com.expand.expand_blank_type";
    /**
     * Values returned by getGroupType. They must stay within 0 to getGroupTypeCount() - 1 for view
     * recycling to work.
     */
    private static final int GROUP_TYPE_NOTIFICATION = 0;
    private static final int GROUP_TYPE_BLANK = 1;

    private LockFragment12 lockFragment;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Index-aligned: the app name, package and notifications (newest first) of each group.
     */
    private List<String> appNames = new ArrayList<>();
    private List<String> pkns = new ArrayList<>();
    private List<List<Notification>> groups = new ArrayList<>();

    private OnClearAllOutmodedListener onClearAllOutmodedListener;
    private OnClearGroupsListener onClearGroupsListener;

    public IOS12ExpandNotificationAdapter(LockFragment12 lockFragment) {
        this.lockFragment = lockFragment;
        this.context = lockFragment.getContext();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's lists themselves, not copies. All three must have the same size, since
     * getGroupCount reads groups while isBlank and getGroupView index appNames and pkns at the
     * same position.
     */
    public void setGroups(List<String> appNames, List<String> pkns, List<List<Notification>> groups) {
        this.appNames = appNames;
        this.pkns = pkns;
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void setOnClearAllOutmodedListener(OnClearAllOutmodedListener onClearAllOutmodedListener) {
        this.onClearAllOutmodedListener = onClearAllOutmodedListener;
    }

    public void setOnClearGroupsListener(OnClearGroupsListener onClearGroupsListener) {
        this.onClearGroupsListener = onClearGroupsListener;
    }

    private boolean isBlank(int groupPosition) {
        return TextUtils.equals(BLANK_APPS, appNames.get(groupPosition));
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * The newest notification is shown by the group itself, so the children are the rest.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (isBlank(groupPosition) || groups.get(groupPosition).isEmpty()) {
            return 0;
        }
        // A group of 3 notifications has 2 children, at notification indexes 1 and 2.
        return groups.get(groupPosition).size() - 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Adds one to skip the newest notification, which the group view shows, so child 0 is
        // notification 1.
        return groups.get(groupPosition).get(childPosition + 1);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are only positions, which shift when groups are added or removed, so they are
        // not stable.
        return false;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // The blank header gets its own type so that a recycled header view is never handed to a
        // notification group, or the other way round.
        return isBlank(groupPosition) ? GROUP_TYPE_BLANK : GROUP_TYPE_NOTIFICATION;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        if (isBlank(groupPosition)) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ios12_expandable_notification_blank, parent, false);
            }
            // Set on every call, because header views are recycled from call to call.
            convertView.findViewById(R.id.expand_blank_clear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClearAllOutmodedListener != null) {
                        onClearAllOutmodedListener.onClearOutmoded();
                    }
                }
            });
            return convertView;
        }

        List<Notification> notifications = groups.get(groupPosition);
        // A collapsed stack is drawn by IOS12StackAdapter: the newest notification and the count
        // of the others. A tap opens it.
        if (notifications.size() > 1 && !isExpanded) {
            // Stack and card views share type 0, so the recycled view goes to IOS12StackAdapter
            // only when its tag is not a NotificationHolder, that is, when it was not built as a
            // card.
            View stackView = new IOS12StackAdapter(context, notifications).getView(0,
                    convertView != null && !(convertView.getTag() instanceof NotificationHolder) ? convertView : null, parent);
            // The stack view gets a new listener each time, since its position may differ from the
            // one it was last drawn for.
            stackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ExpandableListView) parent).expandGroup(groupPosition);
                }
            });
            return stackView;
        }

        NotificationHolder holder;
        // A null view, or a recycled stack view with no NotificationHolder tag, is replaced by a
        // freshly inflated card.
        if (convertView == null || !(convertView.getTag() instanceof NotificationHolder)) {
            convertView = inflater.inflate(R.layout.ios12_expandable_notification_parent, parent, false);
            holder = new NotificationHolder(convertView);
            // clear and moreCount exist only in the parent layout, so they are looked up here
            // rather than in the NotificationHolder constructor, and they stay null in child
            // holders.
            holder.clear = convertView.findViewById(R.id.expand_clear);
            holder.moreCount = convertView.findViewById(R.id.expand_more_count);
            convertView.setTag(holder);
        } else {
            holder = (NotificationHolder) convertView.getTag();
        }
        // An empty group has nothing to show; DataHelper only makes groups for packages with rows.
        if (notifications.isEmpty()) {
            return convertView;
        }
        final Notification notification = notifications.get(0);
        bind(holder, notification);

        // Clearing targets the whole package of this group, read from pkns at the same position
        // and captured for the listener.
        final String pkn = pkns.get(groupPosition);
        holder.clear.setVisibility(View.VISIBLE);
        holder.clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClearGroupsListener != null) {
                    onClearGroupsListener.onClearGroups(pkn);
                }
            }
        });

        // An open stack ends in "Less", which collapses it again.
        if (getChildrenCount(groupPosition) > 0) {
            // Children exist here only for an expanded group, since a collapsed group with more
            // than one notification already returned the stack view above.
            holder.moreCount.setVisibility(View.VISIBLE);
            holder.moreCount.setText(R.string.less);
            holder.moreCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ExpandableListView) parent).collapseGroup(groupPosition);
                }
            });
        } else {
            // GONE for a single notification; this also resets a recycled card that last showed
            // Less.
            holder.moreCount.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        NotificationHolder holder;
        // Child views have a single type, so any recycled view already carries a
        // NotificationHolder tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ios12_expandable_notification_child, parent, false);
            holder = new NotificationHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NotificationHolder) convertView.getTag();
        }
        final Notification notification = (Notification) getChild(groupPosition, childPosition);
        bind(holder, notification);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Fills one notification card and opens it on a tap. The private setting is read on every
     * bind, as in IOS12StackAdapter: it replaces the title with a generic text and hides the
     * content.
     */
    private void bind(NotificationHolder holder, final Notification notification) {
        // Listeners are replaced on each bind because the holder's views are reused for other
        // notifications.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewNotification(notification);
            }
        });
        boolean hideNotificationContent = SettingDataHelper.getSettingPreferences(context.getApplicationContext())
                .isPrivateNotification();
        holder.appName.setText(notification.getAppName());
        holder.postTime.setText(NotificationHelper.formatPostTime(context, notification.getPostTime()));
        holder.title.setText(hideNotificationContent ? context.getResources().getString(R.string.private_notification_content) : notification.getTitle());
        holder.content.setText(hideNotificationContent ? "" : notification.getContent());
        holder.content.setVisibility(hideNotificationContent || TextUtils.isEmpty(notification.getContent())
                ? View.GONE : View.VISIBLE);
        Glide.with(context).load(Uri.parse("file://" + AppHelper.getIconPath(context.getApplicationContext(), notification.getPackageName()))).into(holder.icon);
    }

    /**
     * With private notifications, or when opening a notification needs the passcode, the lock
     * fragment takes it (asking for the passcode first when one is set). Otherwise the
     * notification service opens it and unlocks at once.
     */
    private void viewNotification(Notification notification) {
        SettingPreferences preferences = SettingDataHelper.getSettingPreferences(context.getApplicationContext());
        if (preferences.isPrivateNotification() || preferences.isNotificationClickEnabled()) {
            lockFragment.viewPrivateNotification(notification.getPackageName(), notification.getPostTime());
        } else {
            NotificationService.sendViewNotificationBroadcast(context.getApplicationContext(),
                    notification.getPackageName(), notification.getPostTime());
        }
    }

    /**
     * Caches the card's views on the row's tag; parent rows also fill in clear and moreCount after
     * construction.
     */
    private static class NotificationHolder {
        View card;
        ImageView icon;
        TextView appName;
        TextView postTime;
        TextView title;
        TextView content;
        TextView clear;
        TextView moreCount;

        NotificationHolder(View view) {
            card = view.findViewById(R.id.expand_notification_card);
            icon = view.findViewById(R.id.expand_app_icon);
            appName = view.findViewById(R.id.expand_app_name);
            postTime = view.findViewById(R.id.expand_post_time);
            title = view.findViewById(R.id.expand_notification_title);
            content = view.findViewById(R.id.expand_notification_content);
        }
    }

    /**
     * Called when the header's clear button is tapped; the adapter itself removes nothing.
     */
    public interface OnClearAllOutmodedListener {
        void onClearOutmoded();
    }

    /**
     * Called with the group's package name when that group's clear button is tapped.
     */
    public interface OnClearGroupsListener {
        void onClearGroups(String pkn);
    }
}
