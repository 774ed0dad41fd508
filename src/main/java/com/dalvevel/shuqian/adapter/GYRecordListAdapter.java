/*
 * Shows investment records newest first by reading the list from its end, with no click handling.
 * Each row splits one time value into a date part and an hour part via DateUtils, masks the
 * investor name, formats the amount with MyUtils.formatMoney and shows a fixed period label. Views
 * are reused through a holder kept in each row's tag.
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

public class GYRecordListAdapter extends BaseAdapter
{

	/**
	 * Held by reference; the row at position p reads index size - p - 1, so three records put
	 * index 2 on top.
	 */
	private List<ProjectItem.InvestRecordItem> list;
	private Context context;

	public GYRecordListAdapter(
			List<ProjectItem.InvestRecordItem> invests,
			Context context) {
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
		// The id is the row position, not an id taken from the record.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder;
		// Inflates and caches the five text views only for new rows; a recycled row gets its
		// holder back from the tag.
		if (view == null) {
			view = View.inflate(context, R.layout.ji_record_item, null);
			holder = new ViewHolder();
			holder.tv_record_time =(TextView) view
					.findViewById(R.id.tv_record_time);
			holder.tv_record_time2 = (TextView) view
					.findViewById(R.id.tv_record_time2);
			holder.tv_record_person =(TextView) view.findViewById(R.id.tv_record_person);
            holder.tv_record_money =(TextView) view.findViewById(R.id.tv_record_money);
            holder.tv_record_status =(TextView) view.findViewById(R.id.tv_record_status);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

        // newest entries first
        final ProjectItem.InvestRecordItem item = list.get(
                list.size()-position-1);

		if (item != null) {

			// Both the date and the time text come from the same item.time, formatted two ways.
			holder.tv_record_time.setText(DateUtils.formatTimeYear(item.time));
            holder.tv_record_time2.setText(DateUtils.formatTimeHour(item.time));
            // Masks the name to its first two characters plus "***", e.g. "abcdef" becomes
            // "ab***", "a" becomes "a***" and a missing name "***".
            String maskedName = (item.userName == null ? "" : item.userName.substring(0, Math.min(2, item.userName.length())))+"***";
			holder.tv_record_person.setText(maskedName);
            holder.tv_record_money.setText(MyUtils.formatMoney(item.money));
            // The same label, meaning first period, is set on every row and does not come from the
            // item.
            holder.tv_record_status.setText("第一期");
		}
		return view;
	}

	private static class ViewHolder {
		TextView tv_record_time, tv_record_time2,tv_record_person,tv_record_money,tv_record_status;
	}

}
