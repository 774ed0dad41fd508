/*
 * Feeds a ListView with a project's investment records, showing them in reverse order of the
 * backing list so the last entry is on top. Each row is inflated once from ji_record_item and then
 * reused through a ViewHolder kept in the view's tag. getView fills each row with date, hour,
 * masked investor name, formatted amount and a Chinese status label.
 */
package com.dalvevel.shuqian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.ProjectItem;
import com.dalvevel.shuqian.utils.DateUtils;
import com.dalvevel.shuqian.utils.MyUtils;

import java.util.List;

public class RecordListAdapter extends BaseAdapter {
	/**
	 * Kept by reference as passed in, so changes to the caller's list appear after
	 * notifyDataSetChanged.
	 */
	private List<ProjectItem.InvestRecordItem> list;
	private Context context;

	public RecordListAdapter(List<ProjectItem.InvestRecordItem> invests, Context context) {
		super();
		this.list = invests;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so a row is inflated and its
		// views are looked up once; a recycled row reuses the holder stored with setTag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.ji_record_item, null);
			holder = new ViewHolder();
			holder.tv_record_time = (TextView) convertView
					.findViewById(R.id.tv_record_time);
			holder.tv_record_time2 = (TextView) convertView
					.findViewById(R.id.tv_record_time2);

			holder.tv_record_person = (TextView) convertView
					.findViewById(R.id.tv_record_person);
			holder.tv_record_money = (TextView) convertView
					.findViewById(R.id.tv_record_money);

			holder.tv_record_status = (TextView) convertView
					.findViewById(R.id.tv_record_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 获取当前要显示的数据
		ProjectItem.InvestRecordItem item = list.get(list.size() - position - 1);
		// 将数据显示到控件上
		if (item != null) {
			// Rows read the list back to front through index size - position - 1: with 3 records,
			// position 0 shows index 2 and position 2 shows index 0. The same time value feeds
			// both the year-based date text and the hour text.
			holder.tv_record_time.setText(DateUtils
					.formatTimeYear(item.time));
			holder.tv_record_time2.setText(DateUtils
					.formatTimeHour( item.time));
			// Keeps only the first two characters of the name, so "abcdef" shows as "ab***", "a" as
			// "a***" and a missing name as "***".
			String maskedName = (item.userName == null ? "" : item.userName.substring(0, Math.min(2, item.userName.length())))+"***";
			holder.tv_record_person.setText(maskedName);
			holder.tv_record_money.setText(MyUtils.formatMoney(item.money));
			// Maps the status code to its label, and any code not listed falls back to 未知; status
			// is dereferenced directly, so it must be non-null here.
			if (item.status.equals("bid_success")) {
				holder.tv_record_status.setText("投标成功");
			} else if (item.status.equals("cancel")) {
				holder.tv_record_status.setText("流标");
			} else if (item.status.equals("repaying")) {
				holder.tv_record_status.setText("还款中");
			} else if (item.status.equals("complete")) {
				holder.tv_record_status.setText("完成");
			} else if (item.status.equals("wait_affirm")) {
				holder.tv_record_status.setText("托管中");
			} else if (item.status.equals("wait_loaning_verify")) {
				holder.tv_record_status.setText("等待确认");
			} else if (item.status.equals("overdue")) {
				holder.tv_record_status.setText("逾期");
			} else if (item.status.equals("bad_debt")) {
				holder.tv_record_status.setText("坏账");
			} else {
				holder.tv_record_status.setText("未知");
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's five TextViews so that findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder {
		TextView tv_record_time, tv_record_money;
		TextView tv_record_person, tv_record_status,tv_record_time2;
		
	}
}
