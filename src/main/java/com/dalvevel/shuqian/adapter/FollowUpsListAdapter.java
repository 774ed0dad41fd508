/*
 * Binds follow-up entries to list rows in reverse order, so with five entries row 0 reads index 4
 * and row 4 reads index 0. Each row shows the user id, the creation time cut to its day by
 * getdate, and a content view. A click on the content view goes to the callback registered through
 * setCallBack, and is ignored when MyUtils.isFastClick returns true. Inflated rows are reused
 * through a holder stored in each view's tag.
 */
package com.dalvevel.shuqian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.ProjectDetailBean;
import com.dalvevel.shuqian.utils.MyUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FollowUpsListAdapter extends BaseAdapter
{

	/**
	 * Kept by reference, so later changes the caller makes to this list are what getCount and
	 * getView read.
	 */
	private List<ProjectDetailBean.FollowUps> list;
	private Context context;
	/**
	 * Null until setCallBack is called; clicks before that do nothing.
	 */
	private CallBacks callback;

	public FollowUpsListAdapter(
			List<ProjectDetailBean.FollowUps> followUps,
			Context context) {
		this.list = followUps;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder;
		// A row is inflated and its views looked up only when there is no recycled view; the
		// holder in the tag lets the else branch skip findViewById.
		if (view == null) {
			view = View.inflate(context, R.layout.ji_followups_item, null);
			holder = new ViewHolder();
			holder.re_name =(TextView) view
					.findViewById(R.id.re_name);
			holder.re_date = (TextView) view
					.findViewById(R.id.re_date);
			holder.re_content =(TextView) view.findViewById(R.id.re_content);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// newest entries first
		final ProjectDetailBean.FollowUps item = list.get(
                list.size()-position-1);

		if (item != null) {

			// Concatenating with "" makes text of userId; if it is an int, setText(int) would
			// otherwise treat it as a resource id.
			holder.re_name.setText(item.userId+"");
			// A ParseException from getdate is dropped, leaving the date view's text as it was.
			try {
				if(item.createTime!=null){
					holder.re_date.setText(getdate(item.createTime));
				}
			} catch (ParseException e) {
			}
			holder.re_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!MyUtils.isFastClick()) {
						if (callback != null) {
							// pos is the row position, not the list index; with n entries the item
							// passed sits at index n - pos - 1.
							callback.OpenFollowUps(position,item);
						}
					}
				}
			});
		}
		return view;
	}

	public void setCallBack(CallBacks callback)
	{
		this.callback = callback;
	}

	public static interface CallBacks
	{
		public void OpenFollowUps(int pos,ProjectDetailBean.FollowUps followUp);
	}

	private static class ViewHolder {
		TextView re_name, re_date, re_content;
	}

	/**
	 * Parses the year-month-day hour:minute:second form and formats it back as year-month-day
	 * only. A null input returns the empty string, and text that does not match the pattern throws
	 * ParseException.
	 */
	public String getdate(String date) throws ParseException {
        String dateStr = "";
        if(date!=null) {
            SimpleDateFormat inputFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat outputFormat = new SimpleDateFormat(
                    "yyyy-MM-dd");
            Date parsed = inputFormat.parse(date);
            dateStr = outputFormat.format(parsed);
        }
		return dateStr;
	}

}
