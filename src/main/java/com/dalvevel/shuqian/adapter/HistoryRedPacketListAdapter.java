/*
 * Lists past coupons in list order, each row showing a state label, a minimum single-loan
 * threshold, the coupon amount, the minimum term, the end date and the coupon name. Amounts go
 * through MyUtils.roundDouble when NumberFormatUtil.isNumber1 accepts them and through
 * MyUtils.formatMoney otherwise. Rows are reused through a holder stored in the view's tag.
 */
package com.dalvevel.shuqian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.HistoryRedCardBean;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.NumberFormatUtil;

import java.util.List;

public class HistoryRedPacketListAdapter extends BaseAdapter {

	/**
	 * Kept by reference; getView reads it at the row position without reordering.
	 */
	private List<HistoryRedCardBean.HistoryUserCardCoupon> items;
	// 上下文
	private Context context;

	public HistoryRedPacketListAdapter(List<HistoryRedCardBean.HistoryUserCardCoupon> items,
			Context context) {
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
		View view = null;
		ViewHolder holder;
		// A recycled row already carries its holder in the tag, so lookups happen only on the
		// inflate path.
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = View.inflate(context, R.layout.history_redcard_item, null);
			holder = new ViewHolder();
			holder.typeInfo = (TextView) view.findViewById(R.id.redpacket_item_can);
			holder.date = (TextView) view.findViewById(R.id.redpacket_item_date);
			holder.time = (TextView) view.findViewById(R.id.redpacket_item_time);
			holder.state = (TextView) view.findViewById(R.id.state);
			holder.cardCouponMoney = (TextView) view.findViewById(R.id.cardCouponMoney);
			holder.cardCouponName = (TextView) view.findViewById(R.id.cardCouponName);
			view.setTag(holder);
		}
		final HistoryRedCardBean.HistoryUserCardCoupon item = items.get(position);

		// State 1 shows claimed, 2 used and 3 expired; any other value sets no text, leaving what
		// the view already held.
		if (item.state == 1) {
			holder.state.setText("已领取");
		} else if (item.state == 2) {
			holder.state.setText("已使用");
		} else if (item.state == 3) {
			holder.state.setText("已失效");
		}

		// Either formatter's output gets the same prefix, meaning a single loan of at least, and
		// the yuan suffix.
		if (NumberFormatUtil.isNumber1(item.minInvestMoney)) {
			holder.typeInfo.setText("单笔出借满"+MyUtils.roundDouble(item.minInvestMoney) + "元");
		} else {
			holder.typeInfo.setText("单笔出借满"+MyUtils.formatMoney(item.minInvestMoney) + "元");
		}

		// Same formatter choice as the threshold, but the amount is shown bare, without a unit.
		if (NumberFormatUtil.isNumber1(item.cardCouponMoney)) {
			holder.cardCouponMoney.setText(MyUtils.roundDouble(item.cardCouponMoney));
		} else {
			holder.cardCouponMoney.setText(MyUtils.formatMoney(item.cardCouponMoney));
		}

		// minInvestTerm is shown as a count of months followed by the and-above wording.
		holder.date.setText("适用于" + item.minInvestTerm + "个月及以上项目");

		// endDate is shown as it comes, after the valid-until prefix, with no date formatting.
		holder.time.setText("有效期至" + item.endDate);

		holder.cardCouponName.setText(item.cardCouponName+"");

		return view;
	}

	/**
	 * Caches the row's text views so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView cardCouponMoney;
		TextView balance;
		TextView typeInfo;
		TextView date;
		TextView time;
		TextView state;
		TextView cardCouponName;
	}

}
