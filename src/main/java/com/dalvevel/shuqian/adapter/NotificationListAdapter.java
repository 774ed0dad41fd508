/*
 * Turns each push-message bean into a row of title, time and text. It reuses a recycled row when
 * the list offers one and inflates ji_notification_item otherwise.
 */
package com.dalvevel.shuqian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.Notification;

import java.util.List;

/**
 * The push messages, in AnnouncementListAdapter's row: title, time and text of each.
 */
public class NotificationListAdapter extends BaseAdapter {
    /**
     * The list is kept by reference, so changes to the caller's list show up once the adapter is
     * told the data changed.
     */
    private final List<Notification.NotificationBean> items;
    private final Context context;

    public NotificationListAdapter(List<Notification.NotificationBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.ji_notification_item, null);
        // All three texts are set on every call, so a recycled row never keeps the previous
        // message's text.
        Notification.NotificationBean item = items.get(position);
        ((TextView) view.findViewById(R.id.tv_notificatiopn_item_name)).setText(item.pushTitle);
        ((TextView) view.findViewById(R.id.tv_notificatiopn_item_time)).setText(item.pushTime);
        ((TextView) view.findViewById(R.id.tv_notificatiopn_item_message)).setText(item.pushCon);
        return view;
    }
}
