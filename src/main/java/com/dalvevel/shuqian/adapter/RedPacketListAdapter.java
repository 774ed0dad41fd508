/*
 * Lists the user's card coupons in a ListView and adds one trailing row that shows a "no more"
 * footer instead of a coupon. Rows come from redpacket_item and are recycled through a ViewHolder.
 * The layout holds both the coupon block and the footer text, and getView switches which one is
 * visible. A tap on a coupon's button passes a fast-click guard and is then handed to a CallBacks
 * listener registered with setCallBack.
 */
package com.dalvevel.shuqian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.UserCardCoupon;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.NumberFormatUtil;

import java.util.List;

public class RedPacketListAdapter extends BaseAdapter {
	private List<UserCardCoupon> items;
	/**
	 * Optional listener, null until setCallBack is called; while it is null, button taps do
	 * nothing.
	 */
	private CallBacks callback;
	private Context context;

	public RedPacketListAdapter(List<UserCardCoupon> items, Context context) {
		super();
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		// 末尾多出一行用于显示“没有更多”
		return items.size() + 1;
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.redpacket_item, null);
			holder = new ViewHolder();
			holder.lin_redpack_item = (LinearLayout) convertView
					.findViewById(R.id.lin_redpack_item);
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
			holder.nomore = (TextView) convertView.findViewById(R.id.nomore);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The last position, equal to items.size(), is the footer: with 2 coupons getCount is 3,
		// and position 2 hides the coupon block and shows nomore. Both branches set visibility
		// explicitly because a recycled row may last have been the other kind.
		if (position == getCount() - 1) {
			holder.lin_redpack_item.setVisibility(View.GONE);
			holder.nomore.setVisibility(View.VISIBLE);

		} else {
			holder.lin_redpack_item.setVisibility(View.VISIBLE);
			holder.nomore.setVisibility(View.GONE);
			final UserCardCoupon item = items.get(position);
			holder.date.setText("适用项目期限" + item.minInvestTerm + "个月及以上");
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
			// Concatenating with "" yields a String even for a null name, which then displays as
			// the text null.
			holder.cardCouponName.setText("" + item.cardCouponName);

			// A new listener is attached on every bind, so the captured position and item always
			// match the coupon now shown in a recycled row.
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
			
		}
		return convertView;
	}

	static class ViewHolder {
		TextView date;
		TextView time;
		TextView typeInfo;
		TextView balance;
		Button button;
		TextView cardCouponMoney;
		TextView cardCouponName;
		LinearLayout lin_redpack_item;
		TextView nomore;
	}

	/**
	 * Implemented by the hosting screen to act on the tapped coupon and its list position.
	 */
	public interface CallBacks {

		void RedPacketOnclickListener(int position, UserCardCoupon item);
	}

	public void setCallBack(CallBacks callback) {
		this.callback = callback;
	}
}
