/*
 * Lists coupons that can be applied to an investment, binding each investCardCoupon into the
 * redpacket_item layout. Rows are recycled through a ViewHolder. Each bind fills term, expiry,
 * minimum amount, coupon value and name, and wires the use button to a CallBacks listener. There
 * is no footer row, so getCount equals the number of coupons.
 */
package com.dalvevel.shuqian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.investCardCouponBean;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.NumberFormatUtil;

import java.util.List;

public class UsePacketListAdapter extends BaseAdapter {
	private List<investCardCouponBean.investCardCoupon> items;
	private Context context;
	/**
	 * Optional listener, null until setCallBack is called; while it is null, taps on the use
	 * button do nothing.
	 */
	private UsePacketListAdapter.CallBacks callback;

	public UsePacketListAdapter(
			List<investCardCouponBean.investCardCoupon> items,
			Context context) {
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

	/**
	 * position is final so that the click listener created below can capture it.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Reuses the holder stored in a recycled row's tag, or inflates a new row and looks up its
		// six views once.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.redpacket_item, null);
			holder = new ViewHolder();
			holder.typeInfo = (TextView) convertView
					.findViewById(R.id.redpacket_item_can);
			holder.date = (TextView) convertView
					.findViewById(R.id.redpacket_item_date);
			holder.time = (TextView) convertView
					.findViewById(R.id.redpacket_item_time);
			holder.button = (Button) convertView
					.findViewById(R.id.redpacket_item_use);
			holder.cardCouponMoney = (TextView) convertView
					.findViewById(R.id.cardCouponMoney);
			holder.cardCouponName = (TextView) convertView
					.findViewById(R.id.cardCouponName);
			convertView.setTag(holder);
		}

		final investCardCouponBean.investCardCoupon item = items.get(position);
		holder.date.setText("适用期" + item.minInvestTerm + "月及以上");
		holder.time.setText("有效期至" + item.endDate);

		if (NumberFormatUtil.isNumber1(item.minInvestMoney)) {
			holder.typeInfo.setText("单笔出借满"
					+ MyUtils.roundDouble(item.minInvestMoney) + "元使用");
		} else {
			holder.typeInfo.setText("单笔出借满"
					+ MyUtils.formatMoney(item.minInvestMoney) + "元使用");
		}
		if (NumberFormatUtil.isNumber1(item.cardCouponMoney)) {
			holder.cardCouponMoney.setText(MyUtils
					.roundDouble(item.cardCouponMoney));
		} else {
			holder.cardCouponMoney.setText(MyUtils
					.formatMoney(item.cardCouponMoney));
		}
		// Concatenating with "" turns a null name into the displayed text null instead of failing.
		holder.cardCouponName.setText("" + item.cardCouponName);

		// Attached on every bind so that the captured position and coupon match the row currently
		// shown, even after recycling.
		holder.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (MyUtils.isFastClick()) {// 防止快速点击
					return;
				}
				if (callback != null) {
					callback.RedPacketOnclickListener(position, item);
				}
			}
		});

		return convertView;
	}

	/**
	 * Implemented by the hosting screen to apply the tapped coupon to the investment.
	 */
	public interface CallBacks {

		void RedPacketOnclickListener(int position, investCardCouponBean.investCardCoupon item);
	}

	public void setCallBack(UsePacketListAdapter.CallBacks callback) {
		this.callback = callback;
	}

	static class ViewHolder {
		TextView date;
		TextView time;
		TextView typeInfo;
		TextView balance;
		Button button;
		TextView cardCouponMoney;
		TextView cardCouponName;
	}
}
