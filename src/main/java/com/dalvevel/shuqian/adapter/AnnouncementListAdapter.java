/*
 * Feeds a list view with announcements, one row per item. Each row shows the title, a formatted
 * creation time and the HTML body with image tags removed, and rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.dalvevel.shuqian.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.AnnouncementBean;
import com.dalvevel.shuqian.utils.DateUtils;

import java.text.ParseException;
import java.util.List;

public class AnnouncementListAdapter extends BaseAdapter {
	private List<AnnouncementBean.AnnouncementListBean> items;
	private Context context;
	public AnnouncementListAdapter(List<AnnouncementBean.AnnouncementListBean> items, Context context) {
		super();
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
		ViewHolder holder;
		View view = null;
		// A recycled row already holds its ViewHolder in its tag, so only new rows are inflated
		// and have their views looked up.
		if (convertView != null){
			view = convertView;
			holder = (ViewHolder)view.getTag();
		} else {
			view = View.inflate(context,R.layout.ji_notification_item, null);
			 holder = new ViewHolder();
			 holder.name = (TextView)view.findViewById(R.id.tv_notificatiopn_item_name);
			 holder.time = (TextView)view.findViewById(R.id.tv_notificatiopn_item_time);
			 holder.message = (TextView) view.findViewById(R.id.tv_notificatiopn_item_message);
			view.setTag(holder);
		}
		AnnouncementBean.AnnouncementListBean item = items.get(position);
		holder.name.setText(item.title);
		// If the time cannot be parsed, the exception is logged and the time view keeps its old
		// text, which on a recycled row is the previous item's time.
		try {
			holder.time.setText(DateUtils.GSTToDate(item.createTime));
		}catch (ParseException e){
			e.printStackTrace();
		}
		// Removes self-closing <img .../> tags and <img ...>...</img> pairs before Html.fromHtml
		// renders the body. Because . does not match newlines, a tag split across lines is left in
		// place.
		String pattern = "<img.+?/>|<img.+?</img>";
		holder.message.setText(Html.fromHtml(item.body.replaceAll(pattern,"")));
		return view;
	}

	static class ViewHolder{
		TextView name;
		TextView time;
		TextView message;
	}
	/**
	 * On this sample the first alternative removes <img src='xxx' /> and the second removes <img
	 * fdsfds ></img>, so it prints " <p>xsxsd</p> ".
	 */
	static void test2() {
		String test = "<img src='xxx' /> <p>xsxsd</p> <img fdsfds ></img>";
		String pattern = "<img.+?/>|<img.+?</img>";
		System.out.println(test.replaceAll(pattern, ""));
	}
}
