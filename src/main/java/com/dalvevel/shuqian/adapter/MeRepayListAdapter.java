/*
 * Shows a repayment schedule from string maps keyed re_date, sj_time, re_corpus, re_accrual and
 * re_status. Both dates are cut to the day by getdate, and a missing actual repayment time shows
 * the pending-repayment label instead. The status codes "repaying" and "complete" become
 * in-repayment and complete labels, and any other status text is shown as it is. Rows are reused
 * through a holder in the view's tag.
 */
package com.dalvevel.shuqian.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvevel.shuqian.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MeRepayListAdapter extends BaseAdapter {

	/**
	 * Each map is one instalment, read by key in getView and shown in list order.
	 */
	private List<Map<String, String>> list;
	private Context context;

	public MeRepayListAdapter(List<Map<String, String>> list, Context context) {
		this.list = list;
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
		// Looks up the five text views once per inflated row and keeps them in the tag for
		// recycled rows.
		if (view == null) {
			view = View.inflate(context, R.layout.ji_merepay_item, null);
			holder = new ViewHolder();
			holder.re_date = (TextView) view.findViewById(R.id.re_date);
			holder.sj_date = (TextView) view.findViewById(R.id.sj_date);
			holder.re_corpus =(TextView) view.findViewById(R.id.re_corpus);
			holder.re_accrual =(TextView) view.findViewById(R.id.re_accrual);
			holder.re_status = (TextView) view.findViewById(R.id.re_status);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

        Map<String,String> map = list.get(position);
		// Log.i throws when the message is null, so a missing "sj_time" is logged as "null".
		Log.i("times",""+map.get("sj_time"));

        try {
			// A ParseException is printed and leaves the due-date view's text as it was.
			holder.re_date.setText(getdate(map.get("re_date")));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// A missing, empty or literal "null" value shows the pending label.
		if(map.get("sj_time")!=null&&!map.get("sj_time").isEmpty()&&!map.get("sj_time").equals("null")){
			try {
				holder.sj_date.setText( getdate(map.get("sj_time")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
			holder.sj_date.setText("待还");
		}
		// Principal and interest are shown as the raw map strings, without money formatting.
		holder.re_corpus.setText(map.get("re_corpus"));
		holder.re_accrual.setText(map.get("re_accrual"));
		String status = map.get("re_status");
		// The raw status is set first, then replaced only when it matches one of the two known
		// codes.
		holder.re_status.setText(status);
		if(status.equals("repaying")){
			holder.re_status.setText("还款中");
		}
		if(status.equals("complete")){
			holder.re_status.setText("完成");
		}
		return view;
	}

	private static class ViewHolder {
		TextView re_date, sj_date, re_corpus, re_accrual, re_status;
	}
	/**
	 * Parses with the full year-month-day hour:minute:second pattern and reformats as
	 * year-month-day. Text that does not match throws ParseException, which both callers in
	 * getView catch and print.
	 */
	public String getdate(String date) throws ParseException {
		SimpleDateFormat inputFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat outputFormat = new SimpleDateFormat(
				"yyyy-MM-dd");
		Date parsed = inputFormat.parse(date);
		return outputFormat.format(parsed);
	}

}
