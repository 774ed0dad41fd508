/*
 * Shows a loan's repayment schedule in a ListView with the last list entry first, and lets the
 * user start a repayment for an eligible installment. getView maps each Repayplan to period, total
 * due, due date, paid time and a status-dependent pay area. The pay area is enabled for repaying
 * installments only, and then only when DateUtils.formatNextDay approves the due date against the
 * supplied time. How the due date is displayed depends on whether the loan's real user is the
 * logged-in user. Taps on the pay area pass a fast-click guard and go to a CallBackss listener set
 * through setCallBack.
 */
package com.dalvevel.shuqian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.Repayplan;
import com.dalvevel.shuqian.utils.DateUtils;
import com.dalvevel.shuqian.utils.MyUtils;

import java.text.ParseException;
import java.util.List;

public class RepayplanListAdapter extends BaseAdapter {
	private List<Repayplan> list;
	private Context context;
	/**
	 * Reference time passed to DateUtils.formatNextDay to decide whether a repaying installment
	 * can be paid yet.
	 */
	private String time;
	/**
	 * Id of the loan's real user, compared with the current user's id to choose how the due date
	 * is displayed.
	 */
	private String loanRealUser;

	public RepayplanListAdapter(String loanRealUser, List<Repayplan> plans,
			Context context, String time) {
		super();
		this.loanRealUser = loanRealUser;
		this.list = plans;
		this.time = time;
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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up views only when no recycled row is supplied; recycled rows reuse
		// the holder from their tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.ji_repayplan_item,
					null);
			holder = new ViewHolder();
			holder.period = (TextView) convertView
					.findViewById(R.id.tv_repayplan_nums);
			holder.money = (TextView) convertView
					.findViewById(R.id.tv_repayplan_money);
			holder.repay_time = (TextView) convertView
					.findViewById(R.id.tv_repayplan_time);
			holder.repay_date = (TextView) convertView
					.findViewById(R.id.tv_repayplan_day);
			holder.states = (ImageView) convertView
					.findViewById(R.id.tv_repayplan_states);
			holder.tv_repayplan_img2 = (ImageView) convertView
					.findViewById(R.id.tv_repayplan_img2);
			holder.re_repayplan_pay = (RelativeLayout) convertView
					.findViewById(R.id.re_repayplan_pay);
			holder.repay = (TextView) convertView
					.findViewById(R.id.tv_repayplan_pay);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_repayplan_Way);
			holder.re_repayplan_Way = (RelativeLayout) convertView
					.findViewById(R.id.re_repayplan_Way);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 获取当前要显示的数据
		final Repayplan item = list.get(list.size() - position - 1);
		// 将数据显示到控件上
		Log.i("repay", "getView111: " + item.repayDay);
		Log.i("repay", "getView111: " + item.time);
		if (item != null) {

			// The item comes from index size - position - 1, so with 4 installments position 0
			// shows the fourth entry.
			holder.period.setText(item.period + "");
			// The amount shown is corpus + interest + defaultInterest + fee, e.g. 1000 + 8 + 0 + 2
			// is formatted from 1010.
			holder.money.setText(MyUtils.formatMoney(item.corpus + item.interest
					+ item.defaultInterest + item.fee) + "");
			// For the loan's real user, repayDay is parsed with pattern yyyy-MM-dd HH:mm:ss and
			// passed to datePlus1 with -1, which per its comment subtracts one day; every other
			// user sees repayDay exactly as stored.
			if (loanRealUser.equals(App.getInstance().getCurUser().getId())) {
				try {
					holder.repay_date.setText(DateUtils.datePlus1(DateUtils
							.stringToDate(item.repayDay,
									"yyyy-MM-dd HH:mm:ss"), -1));
				} catch (ParseException e1) {
					e1.printStackTrace();
				} // 减去一天datePlus1
			} else {
				holder.repay_date.setText(item.repayDay + "");
			}

			// A null time means the installment has not been paid yet and is shown as 待还;
			// otherwise getdate formats the paid time.
			if (item.time == null) {
				holder.repay_time.setText("待还");
			} else {
				try {
					holder.repay_time.setText(DateUtils
							.getdate(item.time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			// Attached on every bind so the captured item matches the shown row; the status
			// branches below control whether the area can be tapped by enabling, disabling or
			// hiding it.
			holder.re_repayplan_pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (MyUtils.isFastClick()) {// 防止快速点击
						return;
					}
					// Taps are ignored until a listener has been registered through setCallBack.
					if (callback != null) {
						Log.i("onClick", "id: " + item.id);
						Log.i("onClick", "id: " + item.realname);
						Log.i("onClick", "id: " + item.status);
						callback.Normal_reimbursements(position, item);
					}

				}
			});
			// Rows are recycled, so each status branch sets the pay area's visibility again. A
			// complete installment hides the pay area and shows who repaid, adding 代偿 when
			// repayWay is subRepay.
			if (item.status.equals("complete"))// 已还
			{
				holder.states.setBackgroundResource(R.drawable.over);
				holder.re_repayplan_pay.setVisibility(View.INVISIBLE);
				holder.re_repayplan_Way.setVisibility(View.VISIBLE);

				// repayWay is tested for null first so that equals is never called on null.
				if (item.repayWay == null) {
					holder.name.setText(item.realname);
				} else if (item.repayWay.equals("subRepay")) {
					holder.name.setText(item.realname + "(代偿)");
				} else {
					holder.name.setText(item.realname);
				}

			} else if (item.status.equals("repaying")) // 待还
			{
				// Repaying rows are first styled as payable and then overridden by the date check
				// below, so their final enabled state and colors depend only on canRepay.
				holder.repay.setText("还款");
				holder.states.setBackgroundResource(R.drawable.repaying);
				holder.re_repayplan_pay.setVisibility(View.VISIBLE);
				holder.re_repayplan_Way.setVisibility(View.INVISIBLE);
				holder.re_repayplan_pay.setEnabled(true);
				holder.tv_repayplan_img2
						.setBackgroundResource(R.drawable.huankuan2);
				holder.re_repayplan_pay
						.setBackgroundResource(R.drawable.yuanjiao_shouru);
				holder.repay.setTextColor(Color.parseColor("#608bf4"));
				Log.i("repay", "getView: " + item.repayDay);
				Log.i("repay", "getView: " + item.time);
				// 比对当前日期和应还款日期
				boolean canRepay = DateUtils.formatNextDay(context, item.repayDay,
						time);
				// When formatNextDay returns false, the area is disabled and greyed out with
				// #666666 text, the huankuann icon and the hui background.
				if (canRepay) {
					holder.re_repayplan_pay.setEnabled(true);
					holder.tv_repayplan_img2
							.setBackgroundResource(R.drawable.huankuan2);
					holder.re_repayplan_pay
							.setBackgroundResource(R.drawable.yuanjiao_shouru);
					holder.repay.setTextColor(Color.parseColor("#608bf4"));
				} else {
					holder.re_repayplan_pay.setEnabled(false);
					holder.repay.setTextColor(Color.parseColor("#666666"));
					holder.tv_repayplan_img2
							.setBackgroundResource(R.drawable.huankuann);
					holder.re_repayplan_pay
							.setBackgroundResource(R.drawable.yuanjiao_repayplan_hui);
				}

			} else if (item.status.equals("wait_repay_verify")) // 还款确认中
			{
				// Awaiting confirmation: the pay area stays visible but disabled and reads 还款确认中.
				holder.states.setBackgroundResource(R.drawable.repaying);
				holder.re_repayplan_pay.setEnabled(false);
				holder.re_repayplan_pay.setVisibility(View.VISIBLE);
				holder.re_repayplan_Way.setVisibility(View.INVISIBLE);
				holder.repay.setTextColor(Color.parseColor("#666666"));
				holder.repay.setText("还款确认中");
				holder.tv_repayplan_img2
						.setBackgroundResource(R.drawable.huankuann);
				holder.re_repayplan_pay
						.setBackgroundResource(R.drawable.yuanjiao_repayplan_hui);
			} else if (item.status.equals("overdue")) // 逾期
			{

				// Overdue installments get the yuqi badge and a greyed, disabled 还款 button.
				holder.states.setBackgroundResource(R.drawable.yuqi);
				holder.re_repayplan_pay.setEnabled(false);
				holder.re_repayplan_pay.setVisibility(View.VISIBLE);
				holder.re_repayplan_Way.setVisibility(View.INVISIBLE);
				holder.repay.setTextColor(Color.parseColor("#666666"));
				holder.repay.setText("还款");
				holder.tv_repayplan_img2
						.setBackgroundResource(R.drawable.huankuann);
				holder.re_repayplan_pay
						.setBackgroundResource(R.drawable.yuanjiao_repayplan_hui);

			} else {

				// Any other status falls back to the repaying badge with a greyed, disabled 还款
				// button.
				holder.repay.setText("还款");
				holder.states.setBackgroundResource(R.drawable.repaying);
				holder.re_repayplan_pay.setEnabled(false);
				holder.re_repayplan_pay.setVisibility(View.VISIBLE);
				holder.re_repayplan_Way.setVisibility(View.INVISIBLE);
				holder.repay.setTextColor(Color.parseColor("#666666"));
				holder.tv_repayplan_img2
						.setBackgroundResource(R.drawable.huankuann);
				holder.re_repayplan_pay
						.setBackgroundResource(R.drawable.yuanjiao_repayplan_hui);
			}
		}
		return convertView;
	}

	/**
	 * Holds each row's looked-up views so that recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView period, money;
		TextView repay_time, repay_date, repay, name;
		ImageView states, tv_repayplan_img2;
		TextView tv_repayplan_pay;
		RelativeLayout re_repayplan_pay, re_repayplan_Way;

	}

	/**
	 * Implemented by the hosting screen to start a normal repayment for the tapped installment.
	 */
	public interface CallBackss {
		void Normal_reimbursements(int position, Repayplan item);
	}

	/**
	 * Null until setCallBack is called; pay-area taps are ignored while it is unset.
	 */
	private CallBackss callback;

	public void setCallBack(CallBackss callback) {
		this.callback = callback;
	}
}
