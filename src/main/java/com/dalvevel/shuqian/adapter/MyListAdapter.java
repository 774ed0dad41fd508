/*
 * Binds a list of ProjectIndexItem records to recycled rows of the ji_project_item layout for a
 * ListView. getView fills each row's name, amount, rate, term and type icon, then either starts a
 * one-second CountDownTimer running to the item's BeginTime or shows the funding percentage on the
 * wave view. Timers are keyed by the row's progress TextView in leftTimeMap, so a recycled row can
 * cancel the timer left by its previous item before it is reused. Tapping the wave view opens
 * InvestActivity for a logged-in user and LoginActivity otherwise.
 */
package com.dalvevel.shuqian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.activity.InvestActivity;
import com.dalvevel.shuqian.activity.LoginActivity;
import com.dalvevel.shuqian.bean.ProjectIndexItem;
import com.dalvevel.shuqian.utils.BigDecimalUtil;
import com.dalvevel.shuqian.utils.CommonUtil;
import com.dalvevel.shuqian.utils.DateUtil;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.NumberFormatUtil;
import com.dalvevel.shuqian.view.LD_WaveView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MyListAdapter extends BaseAdapter {
	private List<ProjectIndexItem> projects;
	private Context mContext;
	private int progress;

	/**
	 * Maps each row's progress_text view to the countdown currently driving it; because rows are
	 * recycled, the key identifies a row rather than an item, and a new countdown for that row
	 * replaces the entry.
	 */
	private Map<TextView, CountDownTimer> leftTimeMap = new HashMap<TextView, CountDownTimer>();
	private SparseArray<CountDownTimer> countDownCounters;
	private String timeFormat;

	private static Map<String, CountDownTimer> threadIds = new HashMap<String, CountDownTimer>();
	private String xinshou = "xinshou";
	private String house = "house";
	private String car = "car";
	private String type = "type";
	private static Map<Integer, String> items = new HashMap<Integer, String>();
	private static Map<String, String> itemss = new HashMap<String, String>();

	/**
	 * Keeps the caller's list by reference, so the caller can change it and then call
	 * notifyDataSetChanged; type is later passed to InvestActivity as the "type" extra.
	 */
	public MyListAdapter(Context context, List<ProjectIndexItem> projects, String type) {
		this.projects = projects;
		this.type = type;
		mContext = context;
		countDownCounters = new SparseArray<CountDownTimer>();
	}

	@Override
	public int getCount() {
		return projects.size();
	}

	@Override
	public Object getItem(int position) {
		return projects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the item, when the list
		// changes.
		return position;
	}

	/**
	 * Cancels each non-null timer held in countDownCounters; timers tracked in leftTimeMap are not
	 * touched here.
	 */
	public void cancelAllTimers() {
		if (countDownCounters == null)
			return;
		int length = countDownCounters.size();
		for (int i = 0; i < length; i++) {
			CountDownTimer cdt = countDownCounters.get(countDownCounters.keyAt(i));
			if (cdt != null) {
				cdt.cancel();
			}
		}
	}

	private static class ViewHolder {
		TextView project_name;
		TextView project_datetype_txt;
		TextView project_protexts;
		TextView project_moneynum;
		TextView project_ratenum;
		TextView project_rateadd;
		TextView project_deadlinenum;
		TextView project_datetype;
		ImageView project_type;
		Button project_button;
		LD_WaveView waveView;
		TextView progress_text;
		TextView progress_jd;
		LinearLayout lin_addrate;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A non-null convertView already carries its ViewHolder as its tag, set when the row was
		// first inflated in the branch below.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.ji_project_item, null);
			holder = new ViewHolder();
			holder.project_name = (TextView) convertView.findViewById(R.id.project_item_name);
			holder.project_moneynum = (TextView) convertView.findViewById(R.id.project_moneynum);
			holder.project_ratenum = (TextView) convertView.findViewById(R.id.project_ratenum);
			holder.project_deadlinenum = (TextView) convertView.findViewById(R.id.project_deadlinenum);
			holder.project_rateadd = (TextView) convertView.findViewById(R.id.project_rateadd);
			holder.lin_addrate = (LinearLayout) convertView.findViewById(R.id.lin_addrate);
			holder.project_type = (ImageView) convertView.findViewById(R.id.project_item_type);
			holder.project_datetype = (TextView) convertView.findViewById(R.id.project_datetype);
			holder.project_datetype_txt = (TextView) convertView.findViewById(R.id.project_datetype_txt);
			holder.waveView = (LD_WaveView) convertView.findViewById(R.id.sinking);
			holder.progress_text = (TextView) convertView.findViewById(R.id.project_protext);
			holder.progress_jd = (TextView) convertView.findViewById(R.id.project_id);
			convertView.setTag(holder);
		}
		final ProjectIndexItem item = projects.get(position);

		// Clears any right-hand drawable a recycled row kept from a prior_bid item; it is set
		// again below only when this item has that attribute.
		holder.project_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		holder.project_name.setText(item.name);
		holder.project_moneynum.setText(MyUtils.roundDouble(item.loanMoney));
		// Transfer items show unpaid over total periods with an empty unit, for example
		// unPaidPeriod 3 and repayPeriod 12 give "3/12"; other items show the deadline followed by
		// 月 for a "month" unit or 天 for any other unit.
		if (item.objectName != null && item.objectName.equals("transfer")) {
			holder.project_deadlinenum.setText(item.unPaidPeriod + "/" + item.repayPeriod);
			holder.project_datetype_txt.setText("剩余期数");
			holder.project_datetype.setText("");
		} else {

			holder.project_datetype_txt.setText("项目期限");
			holder.project_deadlinenum.setText(String.valueOf(item.deadline));
			if (item.repayTimeUnit.equals("month")) {
				holder.project_datetype.setText("月");
			} else {
				holder.project_datetype.setText("天");
			}
			if (item.loanAttrs != null && item.loanAttrs.size() > 0) {
				for (int i = 0; i < item.loanAttrs.size(); i++) {
					// The first loanAttrs entry with id prior_bid puts the jingbiao drawable to
					// the right of the name, and the loop stops there.
					if (item.loanAttrs.get(i).id.equals("prior_bid")) {
						Drawable drawableRight = ContextCompat.getDrawable(mContext, R.drawable.jingbiao);
						holder.project_name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
						holder.project_name.setCompoundDrawablePadding(20);
						holder.project_name.setText(item.name);
						break;
					}
				}
			}
		}

		// With an added rate, the rate shown is myRatePercent times 100 minus addRate times 100,
		// for example 0.10 and 0.02 give 10 − 2 = 8, and the bonus line shows the 2 separately.
		if (item.addRate != 0.0) {
			holder.project_ratenum.setText(CommonUtil.ratetoString(BigDecimalUtil.mul(item.myRatePercent, 100)
					- BigDecimalUtil.mul(item.addRate, 100)));
			holder.lin_addrate.setVisibility(View.VISIBLE);
			// When isNumber1 holds, the bonus is truncated to an int; otherwise it is formatted
			// with one decimal, for example 1.5 shows as "1.5".
			if (NumberFormatUtil.isNumber1(item.addRate * 100)) {
				int addRatePercent = (int) (item.addRate * 100);
				holder.project_rateadd.setText("" + addRatePercent);
			} else {
				holder.project_rateadd.setText("" + new DecimalFormat("0.0").format(item.addRate * 100));
			}
		} else {
			holder.lin_addrate.setVisibility(View.GONE);
			holder.project_ratenum.setText(CommonUtil.ratetoString(BigDecimalUtil.mul(item.myRatePercent, 100)));
		}
		// Only "xinshou" items hide the type icon; a recycled row shows it again for other items.
		holder.project_type.setVisibility(View.VISIBLE);
		if (xinshou.equals(item.loanType)) {
			holder.project_type.setVisibility(View.GONE);
		} else if (house.equals(item.loanType)) {
			holder.project_type.setImageResource(R.drawable.house);
		} else if (car.equals(item.loanType)) {
			holder.project_type.setImageResource(R.drawable.car);
		} else if ("hotel".equals(item.loanType)) {
			holder.project_type.setImageResource(R.drawable.icon_project_credit);
		} else {
			holder.project_type.setImageResource(R.drawable.hotel);
		}
		// Rounds jd to one decimal with US symbols so the dot separator always parses back with
		// Float.parseFloat; for example 49.96 becomes "50.0" and so reaches the 50 threshold
		// below.
		float progress = Float.parseFloat(new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(item.jd));
		if (item.investBeginTimeDiff > 0) {
			holder.progress_jd.setVisibility(View.GONE);
			holder.progress_text.setVisibility(View.VISIBLE);
			holder.waveView.setmProgress(0);
			holder.progress_text.setText("即将开标\n" + item.getInvestBeginTimeDiffString());// item
																				// 中的大于0
															// 表示还没开始
			holder.progress_text.setTextColor(mContext.getResources().getColor(R.color.text_color));
			// Any countdown this recycled row was still running for another item is cancelled
			// before a new one is started and stored under the same view.
			CountDownTimer tc = leftTimeMap.get(holder.progress_text);
			if (tc != null) {
				tc.cancel();
			}
			try {
				// The countdown length is BeginTime converted to epoch milliseconds minus the
				// current time; a BeginTime that fails to parse is only logged, leaving the static
				// text set above.
				long endtime = DateUtil.parseDateToMillisecond(DateUtil.parseStringToDate(item.BeginTime));
				final CountDownTimer timer = new CountDownTimer(endtime - System.currentTimeMillis(), 1000) {
					@Override
					public void onTick(long millisUntilFinished) {

						// Each one-second tick shows the remaining whole seconds, for example
						// 125500 ms gives 125; the percentage replaces the countdown in onFinish
						// or when a tick arrives at zero.
						if (millisUntilFinished <= 0) {
							holder.progress_text.setVisibility(View.GONE);
							holder.progress_jd.setVisibility(View.VISIBLE);
							holder.waveView.setEnabled(true);
							holder.progress_jd.setText(item.jd + "%");
							holder.progress_jd.setTextColor(mContext.getResources().getColor(R.color.licai_item_yuantext1));
						} else {
							int secondsLeft = (int) (millisUntilFinished / 1000);
							holder.progress_text.setText("即将开标\n" + item.getInvestBeginTimeDiffString(secondsLeft));
						}
					}

					@Override
					public void onFinish() {
						holder.progress_text.setVisibility(View.GONE);
						holder.progress_jd.setVisibility(View.VISIBLE);
						holder.waveView.setEnabled(true);
						holder.progress_jd.setText(item.jd + "%");
						holder.progress_jd.setTextColor(mContext.getResources().getColor(R.color.licai_item_yuantext1));
					}
				}.start();
				leftTimeMap.put(holder.progress_text, timer);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			// A recycled row stops the countdown it showed for its previous item.
			CountDownTimer tc = leftTimeMap.get(holder.progress_text);
			if (tc != null) {
				tc.cancel();
			}
			holder.progress_text.setVisibility(View.VISIBLE);
			if (progress >= 50) {
				holder.progress_text.setTextColor(R.color.licai_item_yuantext1);
			} else {
				holder.progress_text.setTextColor(R.color.licai_item_yuantext);
			}
			holder.progress_text.setVisibility(View.GONE);
			holder.progress_jd.setVisibility(View.VISIBLE);
			// When isNumber1 holds, jd is truncated to an int, so 80.0 shows as "80%"; otherwise
			// formatMoney formats it.
			if (NumberFormatUtil.isNumber1(item.jd)) {
				int jd = (int) item.jd;
				holder.progress_jd.setText(jd + "%");
			} else {
				holder.progress_jd.setText(MyUtils.formatMoney(item.jd) + "%");
			}

			new Thread(new Runnable() {
				@Override
				public void run() {
					holder.waveView.setmProgress(progress);
				}
			}).start();
			holder.waveView.setEnabled(true);
		}
		// The listener reads projects.get(position) at click time, so it opens whatever item is at
		// that position then; startActivityForResult uses request code 1 and needs mContext to be
		// a FragmentActivity.
		holder.waveView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (App.getInstance().getCurUser() != null) {
					Intent intent = new Intent(mContext, InvestActivity.class);
					intent.putExtra("item", projects.get(position));
					intent.putExtra("ifshow", "3");
					intent.putExtra("type", type);
					((FragmentActivity) mContext).startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	public void test1() {

	}
}
