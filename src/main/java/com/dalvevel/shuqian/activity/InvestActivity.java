/*
 * Lets a logged-in user enter and submit an amount to lend on the project or transfer passed in
 * the "item" extra. onCreate reads the "ifshow" mode, then initView registers a refresh receiver,
 * wires listeners and runs initData, which fills the labels, works out the rate, the cap on the
 * amount and the repayment codes, starts a countdown if bidding has not opened, and binds the
 * profit watcher. Every server call goes through getData with a method name and a JSON-like
 * string, and every reply comes back through processData, which dispatches on proto.getMethod().
 * Confirming runs a chain of checks on the amount, the balance, verification and the risk
 * assessment before showInvestDialog and investNow submit the request. On success a web view opens
 * and this screen closes.
 */
package com.dalvevel.shuqian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.WebViewAct;
import com.dalvevel.shuqian.WebViewActivity;
import com.dalvevel.shuqian.bean.CenterBean;
import com.dalvevel.shuqian.bean.ProjectIndexItem;
import com.dalvevel.shuqian.bean.User;
import com.dalvevel.shuqian.bean.investCardCouponBean;
import com.dalvevel.shuqian.custom.AssessmentDialog;
import com.dalvevel.shuqian.custom.CustomDialog;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.CommonUtil;
import com.dalvevel.shuqian.utils.DateUtil;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.NumberFormatUtil;
import com.dalvevel.shuqian.utils.ProfitTextWatcher;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.utils.SharedPreApi;
import com.dalvevel.shuqian.utils.TimeTools;
import com.dalvevel.shuqian.utils.WindowUtils;
import com.dalvevel.shuqian.utils.XYApi;
import com.dalvevel.shuqian.view.MultiActionClickableSpan;
import com.dalvevel.shuqian.view.MultiActionTextView;
import com.dalvevel.shuqian.view.SelectPicPopupWindow;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 出借页面
 */
public class InvestActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The field's maximum length is set in initData from the digit count of the displayed
	 * available amount, so the user cannot type more characters than that figure has.
	 */
	@ViewInject(R.id.et_invest_money)
	private EditText investMoney;
	@ViewInject(R.id.button_invest_confirm)
	private Button confirm;

	@ViewInject(R.id.lastmoney)
	private TextView lastmoney;
	@ViewInject(R.id.invest_all)
	private TextView invest_all;

	@ViewInject(R.id.tv_Profit)
	private TextView tv_Profit;

	@ViewInject(R.id.tv_riskLevel)
	private TextView tv_riskLevel;
	@ViewInject(R.id.minInvestMoney)
	private TextView minInvestMoney;
	@ViewInject(R.id.tv_balance)
	private TextView tv_balance;
	@ViewInject(R.id.lastStrTime)
	private TextView lastStrTime;
	@ViewInject(R.id.txt_title)
	private TextView title;
	@ViewInject(R.id.project_name)
	private TextView project_name;
	@ViewInject(R.id.tv_havetime)
	private TextView tv_havetime;
	@ViewInject(R.id.tv_zheranglv)
	private TextView tv_zheranglv;
	@ViewInject(R.id.project_rate)
	private TextView project_rate;
	@ViewInject(R.id.project_dateline)
	private TextView project_dateline;
	@ViewInject(R.id.progress_text)
	private TextView progress_text;
	@ViewInject(R.id.project_detail_button)
	private TextView detailbutton;
	@ViewInject(R.id.tv_rongzi)
	private TextView tv_rongzi;
	@ViewInject(R.id.tv_invitst_tixing)
	private TextView tv_invitst_tixing;
	@ViewInject(R.id.tv_next_huai)
	private TextView tv_next_huai;
	@ViewInject(R.id.progress_state)
	private TextView progress_state;
	@ViewInject(R.id.redcard)
	private TextView redcard;
	@ViewInject(R.id.imgbtn_left)
	private ThumbnailView buttonLeft;
	@ViewInject(R.id.calculator)
	private ThumbnailView calculator;
	@ViewInject(R.id.tx_invest_huirui)
	private TextView tx_invest_huirui;
	// 滚动布局scrollView
	@ViewInject(R.id.Scr_invest)
	private ScrollView scrollView;
	/**
	 * Read from the intent in initData; nearly every display and request reads it, so it must be
	 * set before GetInvestCardCoupon or any click handler runs.
	 */
	private ProjectIndexItem item;

	@ViewInject(R.id.is_show_much)
	private RelativeLayout is_show_much;

	/**
	 * Counts down to the opening of bidding and re-enables the confirm button when it ends; it is
	 * cancelled and cleared in onDestroy.
	 */
	private CountDownTimer tc;

	/**
	 * Upper bound on one investment: maxInvestMoney when that is positive, otherwise sybj. Confirm
	 * validation, the invest-all button, the "满标" check and the profit watcher all read it.
	 */
	private double lastmoneytxt;

	// 保存倒计时任务的id
	private static Map<String, Runnable> threadIds = new HashMap<String, Runnable>();
	// 保存每一个列表项目的倒计时剩余时间
	// 使用items.clear()清除
	private static Map<String, String> items = new HashMap<String, String>();
	/**
	 * Coupon chosen in the coupon popup; null means no coupon. investNow also nulls it unless the
	 * redcard label still shows a coupon.
	 */
	private String userCardCouponId;

	/**
	 * Filled from the investCardCouponRequestHandler reply by clear and addAll rather than
	 * reassignment, so the same list instance handed to ProfitTextWatcher.bind keeps getting the
	 * latest contents.
	 */
	private List<investCardCouponBean.investCardCoupon> Carditems = new ArrayList<investCardCouponBean.investCardCoupon>();

	/**
	 * Null until a centerHandler reply copies getFirstAssessmentFlag into it; the string "true"
	 * means the first risk assessment has not been done yet.
	 */
	private String IsAssessment = null;
	/**
	 * Set to 1 when the confirm button itself asked for the center data, so the reply then runs
	 * the assessment check. The refresh receiver sets it back to 0 so a background refresh raises
	 * no dialogs.
	 */
	private int IsAssessmentflg = 0;

	/**
	 * Repayment type code, chosen from the repaytype text in initData and again in the calculator
	 * branch; it stays null when no known text matches.
	 */
	private String repayid = null;
	/**
	 * Project term passed to the profit watcher and the calculator; the calculator branch starts
	 * from 12 and replaces it with item.deadline when there is an item.
	 */
	private int line;
	private double loanMoney = 0.0;
	private String interestPoint;

	/**
	 * Annual rate as a fraction; displays multiply it by 100, so 0.1 is shown as 10%.
	 */
	double rate;
	/**
	 * ifshow "1" hides is_show_much and takes repaytype from the intent, and "3" also reads the
	 * "type" extra. mymomey holds the balance as a string, cached under "mybalance".
	 */
	private String ifshow, type, mymomey;
	/**
	 * Coupons that qualify for the entered amount, rebuilt on each tap of redcard and handed to
	 * the popup.
	 */
	ArrayList<investCardCouponBean.investCardCoupon> usableCoupons = new ArrayList<investCardCouponBean.investCardCoupon>();

	private String repaytype;
	/**
	 * Last parsed centerHandler reply; null until the first one arrives. IsAssessMent reads its
	 * investment and assessment fields.
	 */
	private CenterBean center;
	/**
	 * Trimmed amount captured when confirm is tapped, reused by the confirm dialog text and by the
	 * request investNow builds.
	 */
	private String money;

	private MyRefreshReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jl_invest);
		// Views must be injected before anything below touches them; initView and initData read
		// the annotated fields.
		ViewUtils.inject(InvestActivity.this);
		ifshow = getIntent().getStringExtra("ifshow");
		// Throws if the "ifshow" extra is missing, so every caller must supply it.
		if (ifshow.equals("1")) {
			is_show_much.setVisibility(View.GONE);

		} else {
			is_show_much.setVisibility(View.VISIBLE);
			if (ifshow.equals("3")) {
				type = getIntent().getStringExtra("type");
			}
		}
		initView();
		MultiActionTextView matv = (MultiActionTextView) findViewById(R.id.mat_tv_content);
		// The character ranges 7–14 and 15–23 cover the two bracketed titles in the sentence set
		// below; changing that sentence means moving these indices too.
		MultiActionClickableSpan mSpan2 = new MultiActionClickableSpan(7, 14, R.color.golden, false, false,
				new MultiActionClickableSpan.OnTextClickedListener() {
					@Override
					public void onTextClicked(View view, MultiActionClickableSpan span) {
						
						// Repeat taps that isFastClick reports are ignored, so only one web page
						// opens per burst of clicks.
						if ((!MyUtils.isFastClick())) {
						Intent intents = new Intent(context, WebViewActivity.class);
						intents.putExtra("path", XYApi.FENGXIAN);
						intents.putExtra("title", "风险提示书");
						context.startActivity(intents);
						}
					}
				});
		MultiActionClickableSpan mSpan3 = new MultiActionClickableSpan(15, 23, R.color.golden, false, false,
				new MultiActionClickableSpan.OnTextClickedListener() {
					@Override
					public void onTextClicked(View view, MultiActionClickableSpan span) {
						if ((!MyUtils.isFastClick())) {
						Intent intents = new Intent(context, WebViewActivity.class);
						intents.putExtra("path", XYApi.ZHITOU);
						intents.putExtra("title", "用户直投合同");
						context.startActivity(intents);
						}
					}
				});
		matv.setText("我已阅读并确认《风险提示书》、《用户直投合同》。", mSpan2, mSpan3);
	}

	@Override
	public void initView() {
		// 注册刷新广播
		try {
			// Registers for "action.refresh" so other screens can make this one reload its
			// balance, coupons and permission; any failure here is swallowed, and onDestroy
			// unregisters the receiver.
			IntentFilter filter = new IntentFilter();
			filter.addAction("action.refresh");
			receiver = new MyRefreshReceiver();
			this.context.registerReceiver(receiver, filter);
		} catch (Exception e) {

		}
		title.setText("出借");
		// Listeners are attached before initData runs, so the confirm button already has its
		// handler when initData enables or disables it.
		setListener();
		setScrollView();
		initData();
	}

	@Override
	public void initData() {
		item = (ProjectIndexItem) getIntent().getSerializableExtra("item");// 传入的对象
		// Needs item to be set just above, because it reads item.objectName and item.id and the
		// current user's id, so it runs only for a logged-in user.
		if (App.getInstance().getCurUser() != null) {
			GetInvestCardCoupon();
		}
		// ①等额本息，按月计息，按月还款，放款后生息(loan_type_2|interest_begin_on_loan)②先付息后还本金，按天计息，放款后生息(loan_type_3|interest_begin_on_loan)③先付息后还本金，按天计息，即投即生息(loan_type_1|interest_begin_on_invest)④到期还本付息，按天计息，放款后生息(loan_type_4|interest_begin_on_loan)
		if (ifshow.equals("1")) {
			repaytype = getIntent().getStringExtra("repaytype");
		} else {
			repaytype = item.type;// 还款方式
		}

		// Three layouts: a transfer, another named object type, and no object type at all. The
		// last two show the same project labels.
		if (item.objectName != null) {
			// For a transfer the labels are reused: minInvestMoney shows the days to the next
			// repayment, lastStrTime shows the discount rate, and project_dateline shows unpaid
			// periods over total periods.
			if (item.objectName.equals("transfer")) {
				tv_rongzi.setText("可投金额");
				tv_next_huai.setText("距下次还款");
				tv_havetime.setText("剩余期数");
				tv_zheranglv.setText("折让率");
				project_dateline.setText(item.unPaidPeriod + "/" + item.repayPeriod);
				lastStrTime.setText(item.zrl + "%");
				if (item.nextRepayDate != null) {
					// The current time is formatted and parsed back with the same pattern, so both
					// dates are read the same way; getGapCount then drops the time of day anyway.
					SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
					String date = sDateFormat.format(new Date());
					Date date_end = null;
					Date date_start = null;
					{
						try {
							date_end = sDateFormat.parse(item.nextRepayDate);
							date_start = sDateFormat.parse(date);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					// Whole calendar days between now and the next repayment, as worked out by
					// getGapCount.
					minInvestMoney.setText(getGapCount(date_start, date_end) + "天");
				} else {
					minInvestMoney.setText("0");
				}
				// Mode "3" with type "transfer" shows and uses myRatePercent; other transfers use
				// item.rate.
				if (ifshow.equals("3") && type.equals("transfer")) {
					// With a bonus rate, the base is shown as the total minus the bonus, then "%+"
					// and the bonus. For example, a total of 0.1 and a bonus of 0.015 give a base
					// of 8.5 and a bonus of 1.5 through the "0.0" format.
					if (item.addRate != 0) {

						if (NumberFormatUtil.isNumber1(item.addRate * 100)) {

							project_rate.setText(CommonUtil.ratetoString(item.myRatePercent * 100 - item.addRate * 100)
									+ "%+" + item.addRate * 100 + "%");
						} else {
							DecimalFormat df = new DecimalFormat("0.0");

							project_rate.setText(CommonUtil.ratetoString(item.myRatePercent * 100 - item.addRate * 100)
									+ "%+" + df.format(item.addRate * 100) + "%");
						}

					} else {
						project_rate.setText(CommonUtil.ratetoString(item.myRatePercent * 100) + "%");
					}
					rate = item.myRatePercent;
				} else {
					if (item.addRate != 0) {
						if (NumberFormatUtil.isNumber1(item.addRate * 100)) {
							int i = (int) (item.addRate * 100);
							project_rate.setText(
									CommonUtil.ratetoString(item.rate * 100 - item.addRate * 100) + "%+" + i + "%");
						} else {
							DecimalFormat df = new DecimalFormat("0.0");
							project_rate.setText(CommonUtil.ratetoString(item.rate * 100 - item.addRate * 100) + "%+"
									+ df.format(item.addRate * 100) + "%");
						}

					} else {
						project_rate.setText(CommonUtil.ratetoString(item.rate * 100) + "%");
					}

					rate = item.rate;
				}
			} else {
				tv_rongzi.setText("可投金额");
				tv_next_huai.setText("最低出借金额");
				tv_havetime.setText("项目期限");
				tv_zheranglv.setText("剩余时间");

				// Same minimum amount feeds the label and the prompt; the isNumber1 branch decides
				// whether it prints as an int or as a raw double.
				if (NumberFormatUtil.isNumber1(item.minInvestMoney)) {
					int i = (int) item.minInvestMoney;
					minInvestMoney.setText(i + "");
					tv_invitst_tixing.setText("请按" + i + "元起投");
				} else {
					minInvestMoney.setText(item.minInvestMoney + "");
					tv_invitst_tixing.setText("请按" + item.minInvestMoney + "元起投");
				}

				lastStrTime.setText(item.lastStrTime);

				// The unit decides the suffix: "month" gives 月, and anything else gives 天.
				if (item.repayTimeUnit.equals("month")) {

					project_dateline.setText(item.deadline + "月");
				} else {
					project_dateline.setText(item.deadline + "天");
				}

				// Non-transfer projects show the bonus with a "0.00" format, unlike the transfer
				// branch above.
				if (item.addRate != 0) {
					if (NumberFormatUtil.isNumber1(item.addRate * 100)) {
						int i = (int) (item.addRate * 100);
						project_rate.setText(
								CommonUtil.ratetoString(item.myRatePercent * 100 - item.addRate * 100) + "%+" + i + "%");
					} else {
						DecimalFormat df = new DecimalFormat("0.00");
						project_rate.setText(
								CommonUtil.ratetoString(item.myRatePercent * 100 - item.addRate * 100) + "%+"
										+ df.format(item.addRate * 100) + "%");
					}

				} else {
					project_rate.setText(CommonUtil.ratetoString(item.myRatePercent * 100) + "%");
				}
				rate = item.myRatePercent;
			}
		} else {

			tv_rongzi.setText("可投金额");
			tv_next_huai.setText("最低出借金额");
			tv_havetime.setText("项目期限");
			tv_zheranglv.setText("剩余时间");
			if (NumberFormatUtil.isNumber1(item.minInvestMoney)) {
				int i = (int) item.minInvestMoney;
				minInvestMoney.setText(i + "");
				tv_invitst_tixing.setText("请按" + i + "元起投");
			} else {
				minInvestMoney.setText(item.minInvestMoney + "");
				tv_invitst_tixing.setText("请按" + item.minInvestMoney + "元起投");
			}

			project_dateline.setText(item.deadline + "");
			lastStrTime.setText(item.lastStrTime);
			if (item.repayTimeUnit.equals("month")) {

				project_dateline.setText(item.deadline + "月");
			} else {
				project_dateline.setText(item.deadline + "天");
			}

			if (item.addRate != 0) {
				if (NumberFormatUtil.isNumber1(item.addRate * 100)) {
					int i = (int) (item.addRate * 100);
					project_rate.setText(
							CommonUtil.ratetoString(item.myRatePercent * 100 - item.addRate * 100) + "%+" + i + "%");
				} else {
					DecimalFormat df = new DecimalFormat("0.00");
					project_rate.setText(CommonUtil.ratetoString(item.myRatePercent * 100 - item.addRate * 100) + "%+"
							+ df.format(item.addRate * 100) + "%");
				}

			} else {
				project_rate.setText(CommonUtil.ratetoString(item.myRatePercent * 100) + "%");
			}

			rate = item.myRatePercent;
		}
		// A positive per-user maximum takes priority over the remaining principal as the cap on
		// the amount.
		if (item.maxInvestMoney > 0) {
			lastmoneytxt = item.maxInvestMoney;
		} else {
			lastmoneytxt = item.sybj;
		}

		if (NumberFormatUtil.isNumber1(lastmoneytxt)) {

			lastmoney.setText(MyUtils.roundDouble(lastmoneytxt));
		} else {
			lastmoney.setText(MyUtils.formatMoney(lastmoneytxt));
		}

		// 风险控制
		if (!TextUtils.isEmpty(item.riskLevel)) {
			tv_riskLevel.setText(item.riskLevel);
		} else {
			tv_riskLevel.setText("未描述");

		}

		project_name.setText(item.name);

		// Progress prints as an int percentage or through formatMoney, depending on the isNumber1
		// check.
		if (NumberFormatUtil.isNumber1(item.jd)) {
			int i = (int) item.jd;
			progress_text.setText(i + "%");

		} else {
			progress_text.setText(MyUtils.formatMoney(item.jd) + "%");

		}
		// "满标" needs both 100% progress and nothing left to invest; any other combination is shown
		// as still raising funds.
		if (item.jd == 100 && lastmoneytxt == 0) {
			progress_state.setText("满标");
		} else {
			progress_state.setText("融资中");
		}

		// A positive time until bidding opens disables the button and starts a countdown. For
		// example, BeginTime 90 s ahead gives a 90000 ms timer ticking every 1000 ms, updating the
		// label each second until onFinish turns the button back on.
		if (item.investBeginTimeDiff > 0) {

			// The two maps are static and so shared by every instance of this screen; they are
			// emptied here before a new countdown starts.
			if (threadIds.size() != 0) {
				threadIds.clear();
				items.clear();
			}
			confirm.setEnabled(false);
			confirm.setText("距离开标 " + item.getInvestBeginTimeDiffString());
			confirm.setBackgroundColor(Color.GRAY);
			// 开启倒计时线程
			long endtime;
			try {
				// If BeginTime cannot be parsed, no timer starts and the button stays disabled
				// with its first label.
				endtime = DateUtil.parseDateToMillisecond(DateUtil.parseStringToDate(item.BeginTime));
				tc = new CountDownTimer(endtime - System.currentTimeMillis(), 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						if (millisUntilFinished <= 0) {
							confirm.setEnabled(true);
							confirm.setText("立即出借");
							confirm.setBackgroundColor(getResources().getColor(R.color.title_color2));
						} else {
							confirm.setText("距离开标 " + TimeTools.getCountTimeByLong(millisUntilFinished));

						}
					}

					@Override
					public void onFinish() {
						confirm.setEnabled(true);
						confirm.setText("立即出借");
						confirm.setBackgroundColor(getResources().getColor(R.color.title_color2));
					}
				};
				tc.start();

			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else {

			// A full project whose status is not "筹款中" is disabled, but a transfer with money
			// still left is re-enabled by the check below even if that rule disabled it.
			if (item.jd == 100 && !item.status.equals("筹款中")) {
				confirm.setEnabled(false);
				confirm.setBackgroundColor(Color.GRAY);
			}
			if (item.objectName != null && item.objectName.equals("transfer")) {
				if (lastmoneytxt > 0) {
					confirm.setEnabled(true);
					confirm.setBackgroundColor(getResources().getColor(R.color.title_color2));
				}
			}
		}
		// 用户信息
		if (App.getInstance().getCurUser() != null) {
			// The cached balance is shown straight away; the centerHandler reply below then
			// replaces both the cache and the label.
			mymomey = SharedPreApi.getString("mybalance", "0.0");
			tv_balance.setText(mymomey + "");
			investMoney.setHint("请输入出借金额");

			String method = "centerHandler";
			String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "'}";
			getData(method, jsonValue);

		}
		// ①等额本息，按月计息，按月还款，放款后生息(loan_type_2|interest_begin_on_loan)
		// ②先付息后还本金，按天计息，放款后生息(loan_type_3|interest_begin_on_loan)
		// ③先付息后还本金，按天计息，即投即生息(loan_type_1|interest_begin_on_invest)
		// ④到期还本付息，按天计息，放款后生息(loan_type_4|interest_begin_on_loan)
		if (repaytype.equals("等额本息，按月计息，按月还款，放款后生息")) {
			repayid = "loan_type_2";
			interestPoint = "interest_begin_on_loan";
		} else if (repaytype.equals("先付利息后还本金，按天计息，放款后生息")) {
			repayid = "loan_type_3";
			interestPoint = "interest_begin_on_loan";
		} else if (repaytype.equals("先付利息后还本金，按天计息，即投即生息")) {
			repayid = "loan_type_1";
			interestPoint = "interest_begin_on_invest";
		} else if (repaytype.equals("到期还本付息，按天计息，放款后生息")) {
			repayid = "loan_type_4";
			interestPoint = "interest_begin_on_loan";
		} else if (repaytype.equals("到期还本付息，按天计息，即投即生息")) {
			repayid = "loan_type_5";
			interestPoint = "interest_begin_on_invest";
		}
		int maxlenth;
		// The length limit comes from the displayed cap with its commas removed. For example,
		// "12,345.67" becomes "12345.67", so the limit is 8 characters including the decimal
		// point.
		String str = lastmoney.getText().toString();
		if (str.contains(",")) {
			maxlenth = str.replaceAll(",", "").length();

		} else {
			maxlenth = str.length();
		}
		investMoney.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxlenth) });
		line = item.deadline;

		// Called last because it needs the rate, the cap, the length limit, the term and both
		// codes worked out above.
		ProfitTextWatcher.bind(context, investMoney, tv_Profit, redcard, Carditems, lastmoneytxt, maxlenth, line, rate,
				interestPoint, repayid);
	}

	@Override
	public void setListener() {
		redcard.setOnClickListener(this);
		calculator.setOnClickListener(this);
		buttonLeft.setOnClickListener(this);
		confirm.setOnClickListener(this);
		detailbutton.setOnClickListener(this);
		tx_invest_huirui.setOnClickListener(this);
		invest_all.setOnClickListener(this);
		// Starts the form scrolled to its top.
		scrollView.fullScroll(View.FOCUS_UP);
		WindowUtils.setPricePoint(investMoney);

	}

	@Override
	public int[] hideSoftByEditViewIds() {
		// Gives the base class the id of the amount field for its soft-keyboard handling.
		int[] ids = { R.id.et_invest_money };
		return ids;
	}

	private void setScrollView() {
	}

	@Override
	public void onClick(View v) {

		// Every branch that opens something or changes input first checks isFastClick, so a burst
		// of taps acts once.
		switch (v.getId()) {
		case R.id.project_detail_button:

			if ((!MyUtils.isFastClick())) {
				Intent intent = new Intent(this, ProjectDetailActivity.class);

				intent.putExtra("projectid", this.item.id);
				intent.putExtra("returnpage", "2");
				if (ifshow.equals("3")) {
					intent.putExtra("type", type);
				}
				// The whole item goes along with its id, and the type is added only in mode "3".
				intent.putExtra("item", this.item);

				startActivity(intent);
			}
			break;
		// Checks run in this order: an empty amount, an amount below the minimum, an amount above
		// the cap, an amount above the balance, then the assessment. For example, with a minimum
		// of 100, a cap of 5000 and a balance of 300, entering 500 passes the first three and
		// stops at the balance dialog.
		case R.id.button_invest_confirm:
			if ((!MyUtils.isFastClick())) {
				if (App.getInstance().getCurUser() != null) {
					money = investMoney.getText().toString().trim();
					if (TextUtils.isEmpty(money)) {
						PromptManager.showToast(context, "请输入投标金额");
						return;
					}
					if (Double.parseDouble(money) < item.minInvestMoney) {
						PromptManager.showToast(context, "最低出借金额为" + item.minInvestMoney);
						return;
					}

					// If the cached balance string cannot be parsed, mymoney stays 0, so any
					// positive amount is treated as more than the balance.
					double mymoney = 0;
					try {
						mymoney = Double.parseDouble(mymomey);
					} catch (Exception e) {
					}
					if (Double.parseDouble(money) > lastmoneytxt) {
						PromptManager.showToast(context, "投标金额已超出可投金额");
						return;
					}
					if (Double.parseDouble(money) > mymoney) {
						// A user who is verified and approved is offered a top-up; anyone else is
						// sent to real-name verification first.
						if (isRenzheng() && SharedPreApi.getBoolean("IS_approve", false)) {

							showDialog();
						} else {
							showDialog_renzheng();
						}
						return;
					}
					// With no assessment flag loaded yet, this fetches the center data with the
					// flag set to 1. The reply only runs the assessment dialogs, so the confirm
					// dialog appears on a later tap once IsAssessment is set.
					if (IsAssessment == null) {
						IsAssessmentflg = 1;
						progressdialog.show();
						String method = "centerHandler";
						String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "'}";
						getData(method, jsonValue);

					} else {
						// IsAssessMent returns false only when no blocking dialog was shown, which
						// is the one case that reaches the confirm dialog.
						if (!IsAssessMent()) {
							showInvestDialog();
						}
					}
				} else {
					Intent intenti = new Intent(context, LoginActivity.class);
					context.startActivity(intenti);

				}
			}
			break;
		case R.id.imgbtn_left:
			finish();
			break;
		case R.id.calculator:
			if ((!MyUtils.isFastClick())) {
				// 12 is the term used when there is no item. Only three repayment texts are
				// remapped here; for the others, the codes already chosen in initData are kept.
				line = 12;
				if (item != null) {
					loanMoney = item.loanMoney;
					line = item.deadline;
					// ①等额本息，按月计息，按月还款，放款后生息(loan_type_2|interest_begin_on_loan)
					// ②先付息后还本金，按天计息，放款后生息(loan_type_3|interest_begin_on_loan)
					// ③先付息后还本金，按天计息，即投即生息(loan_type_1|interest_begin_on_invest)
					if (repaytype.equals("等额本息，按月计息，按月还款，放款后生息")) {
						repayid = "loan_type_2";
						interestPoint = "interest_begin_on_loan";
					} else if (repaytype.equals("先付利息后还本金，按天计息，放款后生息")) {
						repayid = "loan_type_3";
						interestPoint = "interest_begin_on_loan";
					} else if (repaytype.equals("先付利息后还本金，按天计息，即投即生息")) {
						repayid = "loan_type_1";
						interestPoint = "interest_begin_on_invest";
					}
				}
				Intent intent = new Intent(this, CalculatorActivity.class);
				intent.putExtra("line", line);
				intent.putExtra("rate", rate);
				intent.putExtra("id", repayid);
				intent.putExtra("loanMoney", loanMoney);
				intent.putExtra("interestPoint", interestPoint);
				startActivity(intent);
			}
			break;
		case R.id.invest_all:
			if ((!MyUtils.isFastClick())) {
				// Fills the field with the smaller of the cached balance and the cap. For example,
				// a balance of "800" and a cap of 500.0 put "500.0" in the field, and a balance of
				// "300" puts "300".
				mymomey = SharedPreApi.getString("mybalance", "0");

				BigDecimal mybalance = new BigDecimal(mymomey);
				if (mybalance.doubleValue() >= lastmoneytxt) {
					investMoney.setText(lastmoneytxt + "");
				} else {
					investMoney.setText(mymomey);
				}
			}
			break;
		case R.id.redcard:
			if ((!MyUtils.isFastClick())) {
				// Nothing happens when there are no coupons or the amount field is empty.
				if (Carditems != null && Carditems.size() > 0) {
					if (investMoney.getText().toString() != null && !investMoney.getText().toString().equals("")) {
						if (usableCoupons.size() > 0) {
							usableCoupons.clear();
						}
						double Money = Double.parseDouble(investMoney.getText().toString());
						for (int i = 0; i < Carditems.size(); i++) {
							// Keeps coupons whose minimum is at most the entered amount. For
							// example, coupons with minimums of 100 and 1000 and an amount of 500
							// keep only the first.
							if (Carditems.get(i).minInvestMoney <= Money) {
								usableCoupons.add(Carditems.get(i));
							}
						}
						// The popup opens only if at least one coupon qualifies; a "不使用卡券" entry
						// is then added and every entry is unchecked.
						if (usableCoupons.size() != 0) {
							investCardCouponBean.investCardCoupon noCoupon = new investCardCouponBean.investCardCoupon();
							noCoupon.cardCouponName = "不使用卡券";
							usableCoupons.add(noCoupon);
							for (int i = 0; i < usableCoupons.size(); i++) {
								usableCoupons.get(i).isCheck = false;
							}

							SelectPicPopupWindow menuWindow = new SelectPicPopupWindow(InvestActivity.this, usableCoupons);
							menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							menuWindow.setOnCardItemClickListener(new SelectPicPopupWindow.OnCardItemClickListener() {

								@Override
								public void onSelected(investCardCouponBean.investCardCoupon coupon) {
									// The choice is recognised by its name. Choosing no coupon
									// clears the id, and choosing a coupon shows its refund in
									// red; investNow later checks this label's text.
									if (coupon.cardCouponName.equals("不使用卡券")) {
										redcard.setText("不使用卡券");
										redcard.setTextColor(getResources().getColor(R.color.text_color));
										userCardCouponId = null;

									} else {
										redcard.setTextColor(getResources().getColor(R.color.red));
										redcard.setText("返" + coupon.cardCouponMoney + "元");
										userCardCouponId = coupon.userCardCouponId;
									}

								}

								@Override
								public void onCancel() {

								}
							});
						}
					}
				}
			}

			break;
		case R.id.tx_invest_huirui:
			if ((!MyUtils.isFastClick())) {
				// Opens an informational web page through WebViewAct with a fixed address and
				// title.
				Intent intent2 = new Intent(context, WebViewAct.class);
				Bundle bundle = new Bundle();
				bundle.putString("data", "https://www.lender.example/huarui.html");
				bundle.putString("nextUI", "华瑞");
				intent2.putExtra("pathBund", bundle);
				context.startActivity(intent2);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only while the user is unapproved or unverified, it asks again for the user profile and
		// the investor permission. Their replies update the App user's id card and name and the
		// IS_approve flag that the confirm checks read.
		if (App.getInstance().getCurUser() != null) {
			if ((!SharedPreApi.getBoolean("IS_approve", false)) || (!isRenzheng())) {
				String jsonValue2 = GsonUtils.bean2Json(App.getInstance().getCurUser());
				getData("loginRequestHandler", jsonValue2);

				String jsonValue1 = "{'userId':'" + App.getInstance().getCurUser().getId() + "'}";
				getData("investorPermissionRequestHandler", jsonValue1);
			}
		}
	}

	/**
	 * The top-up prompt; confirming opens RechargeActivity, and cancelling does nothing.
	 */
	private void showDialog() {

		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("账户余额不足，去充值？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(InvestActivity.this, RechargeActivity.class);
				InvestActivity.this.startActivity(intent);
			}
		});

		CustomDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * Has only a confirm button, which opens RealVerifyActivity with is_validation set to "2".
	 */
	private void showDialog_renzheng() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("您还未实名认证，请先实名认证").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent rintent = new Intent(InvestActivity.this, RealVerifyActivity.class);
				rintent.putExtra("is_validation", "2");
				InvestActivity.this.startActivity(rintent);
			}
		});

		CustomDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * Shown when the first assessment is still pending; "立即评估" opens AssessmentActivity.
	 */
	private void showAssessmentDialog() {

		AssessmentDialog.Builder builder = new AssessmentDialog.Builder(context);
		builder.setMessage(
				"根据《P2P监管细则暂行办法》相关规定，示例平台有义务对出借人进行风险评估，请配合完成风险评估，并根据评估结果选择适合您的出借产品。")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("立即评估", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(InvestActivity.this, AssessmentActivity.class);
						InvestActivity.this.startActivity(intent);
					}
				});

		AssessmentDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * Shows the limit in 万 and the investor type from the center data, and offers to open
	 * AssessmentActivity again.
	 */
	private void showDialog1(String money, String leixing) {

		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("您目前在投金额大于" + money + "万元，您的风险评估为" + leixing + ",请重新测评。").setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("重新评估", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(InvestActivity.this, AssessmentActivity.class);
						InvestActivity.this.startActivity(intent);
					}
				});

		CustomDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * Used when the assessment count has reached its maximum; it offers only a cancel button, so
	 * there is no way forward from here.
	 */
	private void showDialog2(String money, String leixing) {

		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("当前超出您的风险承担能力，测评已达上限，暂不能出借。如有疑问，请拨打客服热线：400-0000-000。")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		CustomDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * Only non-transfer items ask for coupons, and the request needs a logged-in user because it
	 * reads the current user's id. The reply fills Carditems in processData.
	 */
	private void GetInvestCardCoupon() {
		if (item.objectName == null) {

			progressdialog.show();
			String method = "investCardCouponRequestHandler";
			String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','id':'" + item.id + "'}";
			getData(method, jsonValue);

		} else {
			if (!item.objectName.equals("transfer")) {
				progressdialog.show();
				String method = "investCardCouponRequestHandler";
				String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','id':'" + item.id + "'}";
				getData(method, jsonValue);

			}
			// 转让不经过此接口
		}
	}

	/**
	 * Shows the captured amount; only the positive button goes on to investNow.
	 */
	public void showInvestDialog() {

		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("立即出借\n" + money + "元").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				investNow();
			}
		});

		CustomDialog dialog = builder.create();
		dialog.show();

	}

	private void investNow() {
		// A coupon counts as chosen only while the label contains "返" or "元"; otherwise any stale
		// id is dropped.
		if (redcard.getText().toString().contains("返") || redcard.getText().toString().contains("元")) {
		} else {
			userCardCouponId = null;
		}
		String method;
		String jsonValue;
		// Transfers are sent with transferApplyId and no coupon; other items send loanId and
		// userCardCouponId. A null id or object name is put into the string as the text null by
		// concatenation.
		if (item.objectName == null) {
			method = "sinapayInvestRequestHandler";
			jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','loanId':'" + item.id
					+ "','objectName':'" + item.objectName + "','userCardCouponId':'" + userCardCouponId
					+ "','investMoney':'" + money + "'}";

		} else {

			if (item.objectName.equals("transfer")) {
				method = "sinapayTransferInvestRequestHandler";
				jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','transferApplyId':'" + item.id
						+ "','objectName':'" + item.objectName + "','investMoney':'" + money + "'}";
			} else {
				method = "sinapayInvestRequestHandler";
				jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','loanId':'" + item.id
						+ "','objectName':'" + item.objectName + "','userCardCouponId':'" + userCardCouponId
						+ "','investMoney':'" + money + "'}";
			}
		}

		// The progress dialog is shown after the request is handed to getData; the reply arrives
		// through processData.
		getData(method, jsonValue);

		progressdialog.show();
	}

	@Override
	public void processData(String jsonResult) {

		// A SINGLE_LOGIN_ERROR is handled first and ends processing, whatever method the reply is
		// for.
		ResponseProto proto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
		String resultMsg = proto.getResultMsg();
		if (proto.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
			App.getInstance().Landing(proto.getResultMsg(), context);
			return;
		}
		if ("SUCCESS".equals(proto.getResultCode())) {
			// A successful submission gives a result that is passed as the data of a WebViewAct
			// page titled "出借", and this screen then closes.
			if ("sinapayTransferInvestRequestHandler".equals(proto.getMethod())
					|| "sinapayInvestRequestHandler".equals(proto.getMethod())) {
				Intent intent = new Intent(context, WebViewAct.class);
				Bundle bundle = new Bundle();
				bundle.putString("data", proto.getResult());
				bundle.putString("nextUI", "出借");
				intent.putExtra("pathBund", bundle);
				context.startActivity(intent);
				finish();

			} else if ("centerHandler".equals(proto.getMethod())) {

				String result = proto.getResult();
				if (result != null) {
					// Updates the cached balance and its label, and stores the first-assessment
					// flag. The dialogs run only if the confirm button asked for this reply.
					center = GsonUtils.json2Bean(result, CenterBean.class);
					SharedPreApi.update("mybalance", center.getBalcance());
					mymomey = SharedPreApi.getString("mybalance", "0.0");
					tv_balance.setText(mymomey + "");
					IsAssessment = center.getFirstAssessmentFlag();
					if (IsAssessmentflg == 1) {
						IsAssessMent();
					}

				}
			} else if ("investorPermissionRequestHandler".equals(proto.getMethod())) {
				// 储存用户是什么资质的是有资质还是没有资质
				if ("SUCCESS".equals(proto.getResultCode())) {
					// Reached only within the success branch, so a successful permission reply
					// stores IS_approve as true.
					SharedPreApi.update("IS_approve", true);
				} else if ("NO_INVESTOR".equals(proto.getResultCode())) {
					SharedPreApi.update("IS_approve", false);
				}
			} else if ("investCardCouponRequestHandler".equals(proto.getMethod())) {
				String result = proto.getResult();

				if (result != null) {
					investCardCouponBean couponBean = GsonUtils.json2Bean(result, investCardCouponBean.class);
					// Replaces the list's contents in place so the profit watcher and the coupon
					// popup see the new set.
					if (Carditems.size() > 0) {
						Carditems.clear();
					}
					Carditems.addAll(couponBean.investCardCouponList);
				}
			} else if ("loginRequestHandler".equals(proto.getMethod())) {
				if ("SUCCESS".equals(proto.getResultCode())) {
					String resultJson = proto.getResult();
					if (resultJson != null) {

						// Copies the id card and real name into the App's current user only when
						// the reply carries an id card, and isRenzheng reads those fields.
						User curUser = GsonUtils.json2Bean(resultJson, User.class);
						if (curUser.getIdCard() != null) {
							App.getInstance().getCurUser().setIdCard(curUser.getIdCard());
							App.getInstance().getCurUser().setRealname(curUser.getRealname());

						}

					}
				}

			}
		} else {
			// A signature error shows the App's shared prompt dialog only if it is not already
			// showing. Coupon failures are silent, and other failures show the server's message.
			if ("ILLEGAL_SIGN".equals(proto.getResultCode())) {
				App.getInstance().TiShi(proto.getResultMsg(), context);
				if (App.getInstance().Tdialog.isShowing()) {

				} else {
					App.getInstance().Tdialog.show();
				}
			} else if ("investCardCouponRequestHandler".equals(proto.getMethod())) {

			} else if (proto.getResultCode().equals("SINGLE_LOGIN_ERROR")) {

			} else {
				PromptManager.showToast(context, resultMsg);
			}

		}

	}

	@Override
	public void onFailures(String jsonResult) {

		// Transport failures are only logged; no progress dialog is dismissed here.
		Log.i("onFailure", "onFailure: " + jsonResult);

	}

	@Override
	public void onNet() {

	}

	/**
	 * Returns true when a dialog blocked the investment. A pending first assessment wins first;
	 * otherwise a user without the invest flag sees either the limit-reached dialog, when
	 * getMaxAssessment equals getAssessmentNum, or the reassess dialog. center is always set once
	 * IsAssessment is non-null, since both come from the same reply.
	 */
	private boolean IsAssessMent() {
		boolean istishi = true;
		if (IsAssessment.equals("true")) {
			showAssessmentDialog();
		} else {
			if (!center.isInvestFlag()) {
				if (center.getMaxAssessment().equals(center.getAssessmentNum())) {
					showDialog2(center.getMaxInvestMoney(), center.getInvestorType());
				} else {
					showDialog1(center.getMaxInvestMoney(), center.getInvestorType());
				}
			} else {
				istishi = false;
			}
		}
		return istishi;
	}

	@Override
	protected void onDestroy() {
		// Exceptions are swallowed here, so a receiver that was never registered does not stop the
		// timer cleanup from counting as done.
		super.onDestroy();

		// 摧毁倒计时线程
		try {
			if (tc != null) {
				tc.cancel();
				tc = null;
			}

			// 注销广播
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Needs a logged-in user. The user counts as verified only when both the id card and the real
	 * name are non-empty.
	 */
	public boolean isRenzheng() {
		boolean isRenzheng = true;
		User u = App.getInstance().getCurUser();
		// 为空就是没有认证的
		if (TextUtils.isEmpty(u.getIdCard())) {
			isRenzheng = false;
		} else if (TextUtils.isEmpty(u.getRealname())) {
			isRenzheng = false;
		}
		return isRenzheng;
	}

	/**
	 * 获取两个日期相差的天数
	 * 
	 * @param startDate
	 *            较小的时间
	 * @param endDate
	 *            较大的时间
	 * @return 相差天数
	 */
	public static int getGapCount(Date startDate, Date endDate) {
		// Both ends are moved to midnight before subtracting, so only the calendar day counts:
		// from 23:00 one day to 01:00 the next gives 1, where a raw two-hour difference would give
		// 0.
		Calendar fromCalendar = Calendar.getInstance();
		fromCalendar.setTime(startDate);
		fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
		fromCalendar.set(Calendar.MINUTE, 0);
		fromCalendar.set(Calendar.SECOND, 0);
		fromCalendar.set(Calendar.MILLISECOND, 0);
		Calendar toCalendar = Calendar.getInstance();
		toCalendar.setTime(endDate);
		toCalendar.set(Calendar.HOUR_OF_DAY, 0);
		toCalendar.set(Calendar.MINUTE, 0);
		toCalendar.set(Calendar.SECOND, 0);
		toCalendar.set(Calendar.MILLISECOND, 0);
		// Integer division by 86400000 ms turns the millisecond gap into whole days; an end before
		// the start gives a negative count.
		return (int) ((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (1000 * 60 * 60 * 24));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results are only logged; nothing on this screen reacts to them.
		Log.i("onActivityResult", "requestCode: " + requestCode);
		Log.i("onActivityResult", "resultCode: " + resultCode);

	}

	/**
	 * Handles "action.refresh": for a logged-in user it reloads the center data with the
	 * assessment flag cleared and the coupons, and checks the permission again when IS_approve is
	 * still false and the username is not blank.
	 */
	public class MyRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (App.getInstance().getCurUser() != null) {
					IsAssessmentflg = 0;
					String method = "centerHandler";
					String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "'}";
					getData(method, jsonValue);
					GetInvestCardCoupon();
					if (App.getInstance().getCurUser() != null
							&& StringUtils.isNotBlank(App.getInstance().getCurUser().getUsername())) {
						if (!SharedPreApi.getBoolean("IS_approve", false)) {
							String method1 = "investorPermissionRequestHandler";
							String jsonValue1 = "{'userId':'" + App.getInstance().getCurUser().getId() + "'}";
							getData(method1, jsonValue1);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

}
