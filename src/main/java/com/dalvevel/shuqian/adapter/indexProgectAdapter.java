/*
 * Binds each home-page loan project to a list row, showing title, amount, term, rate with any
 * added rate, a type icon and a progress badge over a wave view. Rows not yet open count down each
 * second to their begin time. Each row's CountDownTimer is kept in leftTimeMap under the row's
 * progress TextView, so a recycled row cancels its old timer, and cancelAllTimers stops them all.
 * When a countdown ends, the item is marked open, and if it is the shared hotel or car project,
 * that project is saved to shared preferences as JSON.
 */
package com.dalvevel.shuqian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.ProjectIndexItems;
import com.dalvevel.shuqian.utils.BigDecimalUtil;
import com.dalvevel.shuqian.utils.CommonUtil;
import com.dalvevel.shuqian.utils.DateUtil;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.NumberFormatUtil;
import com.dalvevel.shuqian.utils.SharedPreferencesUtils;
import com.dalvevel.shuqian.utils.TimeTools;
import com.dalvevel.shuqian.view.LD_WaveView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class indexProgectAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, load drawables and colors, and as the context when saving preferences.
	 */
	private Context mContext;
	private int progress;
	/**
	 * Holds one timer per row TextView rather than per item, because convertView recycling reuses
	 * the TextView. The key therefore tells which timer is writing into that view. put replaces an
	 * entry and nothing removes one.
	 */
	private Map<TextView, CountDownTimer> leftTimeMap = new HashMap<>();
	/**
	 * Type keys compared with item.loanType in getView to pick the type icon.
	 */
	private String xinshou = "xinshou";
	private String house = "house";
	private String car = "car";

	/**
	 * Cancels every row's countdown; the page holding the list calls it when it is destroyed.
	 */
	public void cancelAllTimers() {
		// Only stops the callbacks. The map is not cleared, so the cancelled timers stay
		// referenced until the adapter goes away.
		for (CountDownTimer timer : leftTimeMap.values()) {
			timer.cancel();
		}
	}

	/**
	 * The indexProjects argument is not kept; getCount, getItem and getView all read
	 * App.IndexItems instead.
	 */
	public indexProgectAdapter(Context context, List<ProjectIndexItems> indexProjects) {
		mContext = context;
	}

	@Override
	public int getCount() {
		App.getInstance();
		// The row count follows the shared App.IndexItems list, so changing that list changes what
		// this adapter reports.
		return App.IndexItems.size();
	}

	@Override
	public Object getItem(int position) {
		App.getInstance();
		return App.IndexItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it is not stable across changes to the list.
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses the ViewHolder stored as its tag, which avoids repeated
		// findViewById calls.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			// The row is inflated with no parent; the ListView attaches it when getView returns
			// it.
			convertView = View.inflate(mContext, R.layout.ji_index_item, null);
			holder = new ViewHolder();

			holder.project_name = convertView.findViewById(R.id.project_item_name);// 标题
			holder.project_moneynum = convertView.findViewById(R.id.project_moneynum);
			holder.project_ratenum = convertView.findViewById(R.id.project_ratenum);
			holder.project_deadlinenum = convertView.findViewById(R.id.project_deadlinenum);
			holder.project_rateadd = convertView.findViewById(R.id.project_rateadd);
			holder.lin_addrate = convertView.findViewById(R.id.lin_addrate);// 加息
			holder.project_type = convertView.findViewById(R.id.project_item_type);// 标的类型
			holder.project_datetype = convertView.findViewById(R.id.project_datetype);
			holder.waveView = convertView.findViewById(R.id.sinking);
			holder.progress_text = convertView.findViewById(R.id.project_protext);
			holder.progress_jd = convertView.findViewById(R.id.project_id);
			convertView.setTag(holder);
		}

		App.getInstance();
		ProjectIndexItems item = App.IndexItems.get(position);
		int wholeValue;
		// Clears any bid mark left by a recycled row before the loanAttrs check below adds it
		// again where needed.
		holder.project_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		holder.project_name.setText(item.name);//标题
		// When NumberFormatUtil.isNumber1 accepts the amount, it is cut to an int before
		// formatting; otherwise the full double goes to MyUtils.formatMoney.
		if (NumberFormatUtil.isNumber1(item.loanMoney)) {
			wholeValue = (int) item.loanMoney;
			holder.project_moneynum.setText(MyUtils.roundDouble(wholeValue));
		} else {
			holder.project_moneynum.setText(MyUtils.formatMoney(item.loanMoney));
		}
		holder.project_deadlinenum.setText(String.valueOf(item.deadline));// 期限
		// "month" shows 月 and any other unit shows 天. A null repayTimeUnit throws a
		// NullPointerException here.
		if (item.repayTimeUnit.equals("month")) {
			holder.project_datetype.setText("月");
		} else {
			holder.project_datetype.setText("天");
		}
		// With an added rate, the base rate shown is myRatePercent minus addRate, each passed
		// through BigDecimalUtil.mul with 100. The added part is shown on its own in lin_addrate.
		if (item.addRate != 0) {
			holder.project_ratenum.setText(CommonUtil.ratetoString(BigDecimalUtil.mul(item.myRatePercent, 100) - BigDecimalUtil.mul(item.addRate, 100)));// 利率
			holder.lin_addrate.setVisibility(View.VISIBLE);
			// The added rate is scaled by 100. For example, addRate 0.015 gives 1.5, and if
			// isNumber1 rejects that value, the "0.0" pattern prints "1.5".
			if (NumberFormatUtil.isNumber1(item.addRate * 100)) {
				wholeValue = (int) (item.addRate * 100);
				holder.project_rateadd.setText(wholeValue + "");
			} else {
				holder.project_rateadd.setText(new DecimalFormat("0.0").format(item.addRate * 100));
			}
		} else {
			holder.lin_addrate.setVisibility(View.GONE);
			holder.project_ratenum.setText(CommonUtil.ratetoString(BigDecimalUtil.mul(item.myRatePercent, 100)));// 利率
		}

		// 竞标项目在标题右侧显示标记
		if (item.loanAttrs != null && item.loanAttrs.size() > 0) {
			// Only the first attribute with id "prior_bid" matters; it puts the jingbiao drawable
			// right of the title and ends the loop. An attribute with a null id throws.
			for (int i = 0; i < item.loanAttrs.size(); i++) {
				if (item.loanAttrs.get(i).id.equals("prior_bid")) {
					Drawable drawableRight = ContextCompat.getDrawable(mContext, R.drawable.jingbiao);
					holder.project_name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
					holder.project_name.setCompoundDrawablePadding(20);
					holder.project_name.setText(item.name);//标题
					break;
				}
			}
		}
		// New-user items hide the type icon; every other type shows an icon, and unknown types fall
		// back to the hotel drawable.
		holder.project_type.setVisibility(View.VISIBLE);
		if (xinshou.equals(item.loanType)) {//新手专享
			holder.project_type.setVisibility(View.GONE);
		} else {
			if (house.equals(item.loanType)) {
				holder.project_type.setImageResource(R.drawable.house);
			} else if ("car".equals(item.loanType)) {
				holder.project_type.setImageResource(R.drawable.car);
			} else if ("hotel".equals(item.loanType)) {
				holder.project_type.setImageResource(R.drawable.icon_project_credit);
			} else {
				holder.project_type.setImageResource(R.drawable.hotel);
			}
		}
		// Rounds jd to one decimal through a Locale.US format, so parseFloat always sees '.' as
		// the separator. For example, 66.66 becomes "66.7" and then 66.7f.
		float progress = Float.parseFloat(new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(item.jd));
		// A positive investBeginTimeDiff means the project has not opened yet, so the row shows a
		// countdown instead of a percentage.
		if (item.investBeginTimeDiff > 0) {
			// These static maps are shared by every adapter instance and are emptied whenever a
			// not-yet-open row is bound.
			if (threadIds.size() != 0) {
				threadIds.clear();
				items.clear();
			}
			holder.progress_jd.setVisibility(View.GONE);
			holder.progress_text.setVisibility(View.VISIBLE);
			// An unopened project shows an empty wave.
			holder.waveView.setmProgress(0);
			// Seeds the text from the item's seconds difference so the row is filled before the
			// first tick.
			holder.progress_text.setText("即将开标\n" + App.getInstance().IndexItems.get(position).getInvestBeginTimeDiffString());
			holder.progress_text.setTextColor(mContext.getResources().getColor(R.color.text_color));
			// Cancels the timer still writing into this reused TextView, so two timers never
			// update the same row.
			CountDownTimer tc = leftTimeMap.get(holder.progress_text);
			if (tc != null) {
				tc.cancel();
			}
			try {
				// BeginTime is parsed to epoch milliseconds. A ParseException skips the timer and
				// leaves the seeded text in place.
				long endtime = DateUtil.parseDateToMillisecond(DateUtil.parseStringToDate(item.BeginTime));
				// The duration is begin time minus now, ticking every 1000 ms. If the begin time
				// has already passed, the duration is zero or less and CountDownTimer calls
				// onFinish at once.
				CountDownTimer timer = new CountDownTimer(endtime - System.currentTimeMillis(), 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (millisUntilFinished <= 0) {
							holder.progress_text.setVisibility(View.GONE);
							holder.progress_jd.setVisibility(View.VISIBLE);
							holder.waveView.setEnabled(true);
							holder.progress_jd.setText(item.jd + "%");
							holder.progress_jd.setTextColor(mContext.getResources().getColor(R.color.licai_item_yuantext1));
						} else {
							holder.progress_text.setText("即将开标\n" + TimeTools.getCountTimeByLong(millisUntilFinished));
						}
					}

					@Override
					public void onFinish() {
						// Switches the row from countdown text to the item's jd percentage.
						holder.progress_text.setVisibility(View.GONE);
						holder.progress_jd.setVisibility(View.VISIBLE);
						holder.waveView.setEnabled(true);
						holder.progress_jd.setText(item.jd + "%");
						holder.progress_jd.setTextColor(mContext.getResources().getColor(R.color.licai_item_yuantext1));
						// When the countdown ends, the opening is marked in memory, and the hotel or
						// car item still listed is also written back to the saved "IndexLoan" JSON.
						item.investBeginTimeDiff = 0;
						// Saving happens only while the item is still listed. It checks identity
						// against App.project.hotel and App.project.car, so only those exact
						// instances are written back.
						if (App.getInstance().IndexItems.contains(item)) {
							if (item == App.getInstance().project.hotel) {
								App.getInstance().project.hotel.investBeginTimeDiff = 0;
								SharedPreferencesUtils.saveString(mContext, "IndexLoan", GsonUtils.bean2Json(App.getInstance().project));
							} else if (item == App.getInstance().project.car) {
								//车
								App.getInstance().project.car.investBeginTimeDiff = 0;
								SharedPreferencesUtils.saveString(mContext, "IndexLoan", GsonUtils.bean2Json(App.getInstance().project));
							}
						}
					}
				};
				timer.start();
				// Registers the new timer under this TextView, replacing the cancelled one.
				leftTimeMap.put(holder.progress_text, timer);

			} catch (ParseException e) {
				// Parse failures are only printed; the row keeps its seeded countdown text with no
				// timer.
				e.printStackTrace();
			}

		} else {
			// A recycled row stops the countdown it showed for its previous item.
			CountDownTimer tc = leftTimeMap.get(holder.progress_text);
			// Without this cancel, an old countdown's onFinish could overwrite the percentage now
			// shown.
			if (tc != null) {
				tc.cancel();
			}
			if (progress >= 50) {
				holder.progress_text.setTextColor(R.color.licai_item_yuantext1);
			} else {
				holder.progress_text.setTextColor(R.color.licai_item_yuantext);
			}
			holder.progress_text.setVisibility(View.GONE);
			holder.progress_jd.setVisibility(View.VISIBLE);
			// A value accepted by isNumber1 shows as a whole percent, such as 75%. Other values go
			// through MyUtils.formatMoney.
			if (NumberFormatUtil.isNumber1(item.jd)) {
				wholeValue = (int) item.jd;
				holder.progress_jd.setText(wholeValue + "%");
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
		return convertView;
	}

	/**
	 * Caches a row's views; it is created once per inflated row and stored as the row's tag.
	 */
	private static class ViewHolder {

		LD_WaveView waveView;
		TextView progress_jd;
		TextView project_moneynum, project_ratenum, project_rateadd, project_deadlinenum, project_datetype, project_name, progress_text;
		Button project_button;
		LinearLayout lin_addrate;
		ImageView project_type;
	}

	/**
	 * Static maps, so their contents are shared across every adapter instance.
	 */
	private static Map<String, Runnable> threadIds = new HashMap();
	private static Map<Integer, String> items = new HashMap();

	public void test1() {

	}
}
