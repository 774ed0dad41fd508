/*
 * Renders the account's trade records in a ListView in list order, with one recycled ji_trade_item
 * row per record. Each row shows the type description and a date, cut to an hour text for today's
 * entries. It also shows a signed amount whose color depends on whether the trade type counts as
 * money going out.
 */
package com.dalvevel.shuqian.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.TradeBean;
import com.dalvevel.shuqian.utils.DateUtils;
import com.dalvevel.shuqian.utils.MyUtils;

import java.util.List;

public class TradeRecordListAdapter extends BaseAdapter{
	private List<TradeBean.TradeItem> items;
	private Context context;
	
	public TradeRecordListAdapter(List<TradeBean.TradeItem> items, Context context) {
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
		// A recycled row already carries its ViewHolder in the tag; otherwise the row is inflated
		// and its three text views are looked up once.
		if(convertView!=null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			convertView = View.inflate(context, R.layout.ji_trade_item, null);
			holder = new ViewHolder();
			holder.typeInfo = (TextView) convertView.findViewById(R.id.tv_typeInfo);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.money = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		}
		TradeBean.TradeItem item = items.get(position);
		
		holder.typeInfo.setText(item.typeInfo);
		
		String time = item.time;
		
		Log.i("times", time);
		
		// isToday decides the date text: today's records show only formatTimeHour(time), and older
		// ones show time exactly as received.
		if (DateUtils.isToday(time)) {
			holder.date.setText(DateUtils.formatTimeHour(time));
		} else {
			holder.date.setText(time);
		}

		String moneyStr = item.moneyStr;

		String type = item.type;

		// 按交易类型区分支出与收入
		if ("冻结".equals(type) || "从余额转出".equals(type)  || "从冻结金额中转出".equals(type)) {
			// The types 冻结, 从余额转出 and 从冻结金额中转出 count as outflow and are shown in orange with a
			// leading minus, e.g. moneyStr "50" becomes "-" + formatMoney(50.0). Any other type,
			// including a null one, since equals is called on the literals, shows in grey with a
			// plus. Double.valueOf throws NumberFormatException unless moneyStr parses as a
			// number.
			holder.money.setTextColor(context.getResources().getColor(
					R.color.text_orange));
			holder.money.setText("-" + MyUtils.formatMoney(Double.valueOf(moneyStr)));
		} else {
			holder.money.setTextColor(context.getResources().getColor(
					R.color.text_grey));
			holder.money.setText("+" + MyUtils.formatMoney(Double.valueOf(moneyStr)));
		}

		return convertView;
	}
	
	static class ViewHolder{
		TextView date;
		TextView typeInfo;
		TextView balance;
		TextView money;
	}
}
