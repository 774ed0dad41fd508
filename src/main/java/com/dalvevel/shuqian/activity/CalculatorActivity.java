/*
 * Loan repayment calculator that prefills its amount and month fields from the launching Intent
 * and labels the repayment type named by the id extra. On a calculate click it validates the
 * input, then computes three amounts with one formula at three rates: the loan rate, a fixed
 * reserve-fund rate and a bank-transfer rate. Repayment type loan_type_2 uses CPMUtils with
 * monthly BigDecimal rates and also shows a monthly repayment; the other types use BIAPPUtils with
 * annual rates and an end date. A progress bar then fills in small steps. The monthly rates are
 * derived once in onCreate, after initView.
 */
package com.dalvevel.shuqian.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.RepayCalculator.service.BIAPPUtils;
import com.dalvevel.shuqian.RepayCalculator.service.CPMUtils;
import com.dalvevel.shuqian.RepayCalculator.service.MoneyUtils;
import com.dalvevel.shuqian.utils.CommonUtil;
import com.dalvevel.shuqian.utils.DateUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.view.RoundCornerProgressBar;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.util.Date;

public class CalculatorActivity extends BaseActivity implements View.OnClickListener {

	private static final String LOAN_TYPE_1 = "loan_type_1";// 先付利息后还本金，即投即生息
	private static final String LOAN_TYPE_2 = "loan_type_2";//等额本息，按月计息，放款后生息
	private static final String LOAN_TYPE_3 = "loan_type_3";//先付利息后还本金，放款后生息
	private static final String LOAN_TYPE_4 = "loan_type_4";//到期还本付息，按天计息，放款后生息
	private static final String LOAN_TYPE_5 = "loan_type_5";//到期还本付息，按天计息，即投即生息

	/**
	 * Annual rates, passed to BIAPPUtils directly and divided by 12 for the loan_type_2 path.
	 */
	private static final double BANK_RATE=0.0035;//银行转账费
	private static final double JIJIN_RATE=0.03;//储备基金

	@ViewInject(R.id.txt_title)
	private TextView title;

	@ViewInject(R.id.repay_type)
	private TextView repay_type;//借款方式
	@ViewInject(R.id.MonthOrDay)
	private TextView MonthOrDay;//月还款或天还款

	@ViewInject(R.id.bank_money)
	private TextView bank_money;//银行转账费
	@ViewInject(R.id.jijin_money)
	private TextView jijin_money;//储备基金
	@ViewInject(R.id.shudai_money)
	private TextView shudai_money;//鼠贷服务费

	@ViewInject(R.id.et_calacuqtor_money)
	private EditText money;
	@ViewInject(R.id.et_calacuqtor_yue)
	private EditText yue;
	@ViewInject(R.id.imgbtn_left)
	private ThumbnailView buttonLeft;

	@ViewInject(R.id.jijin_lilv)
	private TextView jijin_lilv;

	@ViewInject(R.id.button_jisuan)
	private Button jisuan;//计算按钮
	@ViewInject(R.id.denge)
	private TextView denge;//平均每月还款额

	@ViewInject(R.id.progress)
	private LinearLayout progress;
	@ViewInject(R.id.progress_shudai)
	private RoundCornerProgressBar progress_shudai;
	@ViewInject(R.id.rel_denge)
	private RelativeLayout rel_denge;//平均每月还款额那栏布局

	private TextView tvProgressTwo;

	private int line;
	private int loanMoney;
	BigDecimal Monthly_rate_bigdec;
	BigDecimal Monthly_rate_jijin;
	BigDecimal Monthly_rate_bank;
	private TextView tvProgressOne;
	private double rate;
	double bank_Monthly_rate;
	double jijin_Monthly_rate;

	String deviceId;
	String repayid;
	String interestPoint;

	String howmoney;
	String howyue;
	double investMoney;

	@Override
	@SuppressLint("UseValueOf")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ji_calculator);
		ViewUtils.inject(this);
		// Missing extras default to 0; the Intent must still carry a non-null "id", because
		// onCreate calls equals on repayid.
		line = getIntent().getIntExtra("line", 0);
		rate = getIntent().getDoubleExtra("rate", 0);			// 利率
		repayid = getIntent().getStringExtra("id");				// 还款方式
		// The amount is truncated to an int; e.g. 1500.75 becomes 1500.
		loanMoney = new Double(getIntent().getDoubleExtra("loanMoney", 0)).intValue();		// 借款金额
		interestPoint=getIntent().getStringExtra("interestPoint");
		initView();

		// Monthly rate is the annual rate / 12, e.g. 0.12 gives 0.01; new BigDecimal(double) keeps
		// the double's exact binary value.
		Monthly_rate_bigdec= new BigDecimal(rate/12);
		Monthly_rate_jijin=new BigDecimal(JIJIN_RATE/12);
		Monthly_rate_bank=new BigDecimal(BANK_RATE/12);

		// The rate is scaled to a percentage before formatting, e.g. 0.12 is shown from 12.
		String rates = CommonUtil.ratetoString(rate*100) + "%";
		jijin_lilv.setText("鼠贷小额借款\n" + rates);
		// 还款方式
		if (repayid.equals(LOAN_TYPE_1)) {
			repay_type.setText("先付利息后还本金，即投即生息");
		} else if (repayid.equals(LOAN_TYPE_2)) {
			repay_type.setText("等额本息，按月计息，放款后生息");
		} else if (repayid.equals(LOAN_TYPE_3)) {
			repay_type.setText("先付利息后还本金，放款后生息");
		}else if (repayid.equals(LOAN_TYPE_4)) {
			// Types 4 and 5 relabel the count as days, and the calculation then adds that count as
			// days through DateUtils.datePlus.
			MonthOrDay.setText("天");
			repay_type.setText("到期还本付息，按天计息，放款后生息");
		}else if (repayid.equals(LOAN_TYPE_5)) {
			MonthOrDay.setText("天");
			repay_type.setText("到期还本付息，按天计息，即投即生息");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initView() {
		money.setText(loanMoney + "");
		yue.setText(line + "");
		money.setSelection(money.getText().length());// 光标位置在字符串末端

		initData();
		setListener();
	}

	@Override
	public void initData() {

	}

	@Override
	public void setListener() {
		buttonLeft.setOnClickListener(this);
		jisuan.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgbtn_left:
			this.finish();
			break;
		case R.id.button_jisuan:
			// 计算还款额

			if (MyUtils.isFastClick()) {
				// 防止快速点击
			} else {
				howmoney = money.getText().toString();
				if (howmoney.equals("")) {
					Toast.makeText(this, "请输入计算金额", Toast.LENGTH_SHORT).show();
				} else {

					if ("".equals(yue.getText().toString().trim())) {
						Toast.makeText(this, "请输入计算月数", Toast.LENGTH_SHORT).show();
					} else {
						// Only a positive count goes on; 0 or a negative number only shows a
						// toast.
						if (Integer.parseInt(yue.getText().toString())<=0) {
							Toast.makeText(this, "计算月数必须大于0", Toast.LENGTH_SHORT).show();
						} else {
							// The typed count replaces the Intent value, so every formula below
							// uses what the user entered.
							line=Integer.parseInt(yue.getText().toString());
							// The amount text is parsed exactly into a BigDecimal for the CPMUtils
							// path.
							BigDecimal decimalhowmoney=new BigDecimal(howmoney);
							if (repayid.equals(LOAN_TYPE_2)) {
								//等额本息，按月计息，放款后生息
								shudai_money.setText(""+MoneyUtils.fmtMicrometer(CPMUtils.interest(decimalhowmoney, Monthly_rate_bigdec, line).toString()));
								jijin_money.setText(""+MoneyUtils.fmtMicrometer(CPMUtils.interest(decimalhowmoney, Monthly_rate_jijin, line).toString()));
								bank_money.setText(""+MoneyUtils.fmtMicrometer(CPMUtils.interest(decimalhowmoney, Monthly_rate_bank, line).toString()));
								rel_denge.setVisibility(View.VISIBLE);
								denge.setText(""+MoneyUtils.fmtMicrometer(CPMUtils.monthlyRepayment(decimalhowmoney, Monthly_rate_bigdec, line).toString()));
							}else if(repayid.equals(LOAN_TYPE_3)||repayid.equals(LOAN_TYPE_1)) {
								//先付利息后还本金，即投即生息
								//先付利息后还本金，放款后生息
								investMoney =Double.parseDouble(howmoney);
								// End date is today plus the entered months; BIAPPUtils gets the
								// annual rate, the count, 1, null and interestPoint, and its
								// result is shown per rate.
								Date investTime= DateUtils.MonthdatePlus(new Date(),Integer.parseInt(yue.getText().toString()));
								BIAPPUtils.generateDayDayRepay(investMoney, investTime, rate, line, 1, null, interestPoint);
								shudai_money.setText(""+MoneyUtils.fmtMicrometer(""+BIAPPUtils.generateDayDayRepay(investMoney, investTime, rate, line, 1, null, interestPoint)));
								jijin_money.setText(""+MoneyUtils.fmtMicrometer(""+BIAPPUtils.generateDayDayRepay(investMoney, investTime, JIJIN_RATE, line, 1, null, interestPoint)));
								bank_money.setText(""+MoneyUtils.fmtMicrometer(""+BIAPPUtils.generateDayDayRepay(investMoney, investTime, BANK_RATE, line, 1, null, interestPoint)));
								// The average-monthly row is hidden for every type except
								// loan_type_2.
								rel_denge.setVisibility(View.GONE);
							}else if (repayid.equals(LOAN_TYPE_4)||repayid.equals(LOAN_TYPE_5)) {
								//到期还本付息，按天计息，放款后生息
								//到期还本付息，按天计息，即投即生息
								investMoney =Double.parseDouble(howmoney);
								// Same computation as the types above, but the end date is today
								// plus the entered number of days.
								Date investTime= DateUtils.datePlus(new Date(),Integer.parseInt(yue.getText().toString()));
								BIAPPUtils.generateDayDayRepay(investMoney, investTime, rate, line, 1, null, interestPoint);
								shudai_money.setText(""+MoneyUtils.fmtMicrometer(""+BIAPPUtils.generateDayDayRepay(investMoney, investTime, rate, line, 1, null, interestPoint)));
								jijin_money.setText(""+MoneyUtils.fmtMicrometer(""+BIAPPUtils.generateDayDayRepay(investMoney, investTime, JIJIN_RATE, line, 1, null, interestPoint)));
								bank_money.setText(""+MoneyUtils.fmtMicrometer(""+BIAPPUtils.generateDayDayRepay(investMoney, investTime, BANK_RATE, line, 1, null, interestPoint)));
								rel_denge.setVisibility(View.GONE);
							}


							// Runs after every valid input, even when repayid matches no type and
							// the amounts keep their previous text.
							ShowProgress();
						}
					}

				}

			}

			break;
		default:
			break;
		}
	}

	/**
	 * Resets the bar to 0 so every calculation replays the full fill.
	 */
	private void ShowProgress() {
		progress.setVisibility(View.VISIBLE);
		progress_shudai.setProgress(0);
		progress_shudais();
	}

	/**
	 * Each call makes a Handler on the calling thread's looper and posts one message after 5 ms;
	 * the message adds 2 and calls this method again until progress reaches 100, which takes 50
	 * steps, at least about 250 ms.
	 */
	private void progress_shudais() {
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (progress_shudai.getProgress() < 100) {
					progress_shudai.setProgress(progress_shudai.getProgress()
							+ 2);
					progress_shudais();
				}

			}

		};
		handler.sendEmptyMessageDelayed(0, 5);
	}

	@Override
	public int[] hideSoftByEditViewIds() {
		// Ids of the two input fields, returned through the inherited hideSoftByEditViewIds hook.
		int[] ids = { R.id.et_calacuqtor_yue, R.id.et_calacuqtor_money };
		return ids;
	}
}
