/*
 * Shows one lending project's summary header and four detail pages. It first fills the header from
 * the ProjectIndexItem passed in the intent, then asks the server for the full project. When
 * processData gets a SUCCESS reply, it redraws the header from the returned ProjectItem and hands
 * that same object to four fragments in a ViewPager. A quarter-screen-wide indicator image and the
 * tab title colours follow the pager's scrolling. A broadcast with action "action.refresh"
 * re-sends the request while a user is logged in. When the opening time is still ahead, a worker
 * thread ticks once a second and a main-thread Handler counts the invest button label down, while
 * two static maps make sure only the latest countdown keeps running.
 */
package com.dalvevel.shuqian.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.ProjectDetailBean;
import com.dalvevel.shuqian.bean.ProjectIndexItem;
import com.dalvevel.shuqian.bean.ProjectItem;
import com.dalvevel.shuqian.fragment.ProjectDetailFragment;
import com.dalvevel.shuqian.fragment.ProjectFollowupFragment;
import com.dalvevel.shuqian.fragment.ProjectInvestsFragment;
import com.dalvevel.shuqian.fragment.ProjectRepaysFragment;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.CommonUtil;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.NetUtil;
import com.dalvevel.shuqian.utils.NumberFormatUtil;
import com.dalvevel.shuqian.view.CircleProgress;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 标的详情页
 */
public class ProjectDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Set to this in onCreate before initView runs. initView uses it to register the receiver and
	 * read the window service, and processData passes it to the App dialogs.
	 */
	Context context;

	// 更新UI
	private MyRefreshReceiver receiver;

	// 滚动条
	private int mScreen1_4;// 屏幕宽度的1/4
	/**
	 * Index of the last selected page, updated in onPageSelected. changesplitImage pairs it with
	 * the scroll position to tell which way the user is dragging.
	 */
	private int mCurrentPageIndex;// 当前页的编号

	@ViewInject(R.id.txt_title)
	private TextView title;
	@ViewInject(R.id.imgbtn_left)
	private ThumbnailView buttonLeft;

	// 项目简述
	@ViewInject(R.id.tv_detail_moneynum)
	private TextView detailMoneyNum;

	@ViewInject(R.id.tv_project_time)
	private TextView project_time;
	@ViewInject(R.id.tv_have_time)
	private TextView have_time;
	@ViewInject(R.id.tv_small_money)
	private TextView small_money;

	@ViewInject(R.id.tv_financing_money)
	private TextView financing_money;
	@ViewInject(R.id.tv_detail_name)
	private TextView detailName;
	@ViewInject(R.id.tv_detail_deadlinenum)
	private TextView deadlineNum;

	@ViewInject(R.id.project_rate)
	private TextView project_rate;
	@ViewInject(R.id.minInvestMoney)
	private TextView minInvestMoney;
	@ViewInject(R.id.lastStrTime)
	private TextView lastStrTime;
	@ViewInject(R.id.project_progress)
	private CircleProgress detailjd;
	@ViewInject(R.id.project_title_detail)
	private TextView project_detail;
	@ViewInject(R.id.project_title_repays)
	private TextView project_repays;
	@ViewInject(R.id.project_title_invests)
	private TextView project_invests;
	@ViewInject(R.id.project_Followup_records)
	private TextView project_Followup_records;
	@ViewInject(R.id.button_invest)
	private Button button_invest;
	/** 滚动条控件 */
	@ViewInject(R.id.splitImage)
	private ImageView splitImage;
	@ViewInject(R.id.progress_text)
	private TextView progress_text;
	@ViewInject(R.id.progress_state)
	private TextView progress_state;
	@ViewInject(R.id.calculator)
	private ThumbnailView calculator;

	/** Fragment对象 */
	private ProjectDetailFragment projectDetailFragment;
	private ProjectRepaysFragment projectRepaysFragment;
	private ProjectInvestsFragment projectInvestsFragment;
	private ProjectFollowupFragment projectFollowupFragment;
	
	/** ViewPager数据 */
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;
	/** Fragment集合 */
	private List<Fragment> views;
	/** 滚动条底部的控件标题 */
	private int[] titles = { R.id.project_title_detail,
			R.id.project_title_repays, R.id.project_title_invests,
			R.id.project_Followup_records};

	/** 项目对象 */
	private ProjectItem projectitem = new ProjectItem();
	/**
	 * Set in initData: copied from the intent when returnpage is "1" or "2", otherwise mapped from
	 * item.loanType to xinshou, transfer or loan, and left null when returnpage is "3".
	 */
	private String type = null;
	
	/**
	 * Intent extra. The value "3" skips both the type mapping and the early header fill from the
	 * list item.
	 */
	private String returnpage;
	/**
	 * Copied from the passed list item. It picks the transfer layout in both header fillers and is
	 * sent to the server as queryType.
	 */
	private String objectName;

	/**
	 * Read from the intent in onCreate and sent as loanId both by initData and by every refresh
	 * broadcast.
	 */
	private String projectid;

	/**
	 * Static, so shared by every instance of this screen. It maps a project id to the countdown
	 * Runnable started last for it, and a running loop exits once its own Runnable is no longer
	 * the one stored under its id.
	 */
	private static Map<String, Runnable> threadIds = new HashMap<String, Runnable>();
	/**
	 * Static. Key "id" holds the project id whose countdown started last, so starting a countdown
	 * for another project makes older loops stop on their next tick.
	 */
	private static Map<String, String> items = new HashMap<String, String>();
	
	/**
	 * 项目对象不存在的情况下加载项目投资页面
	 */
	ProjectIndexItem item = null;
	/**
	 * Repayment type id passed to CalculatorActivity as "id". It comes from projectitem.type.id
	 * after a server reply, or from mapping item.type's text when no full data is present.
	 */
	private String repayid = null;
	private String interestPoint = null;
	private double loanMoney = 0;
	/**
	 * Unscaled rate from whichever header filler ran last, before the ×100 used for display. It is
	 * passed to the calculator as "rate".
	 */
	private double rate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject so the @ViewInject fields resolve to real
		// views.
		setContentView(R.layout.jl_project_detail);
		ViewUtils.inject(this);
		// projectid and context must be set before initView, because initView calls initData,
		// which builds the request from projectid and uses context.
		projectid = getIntent().getStringExtra("projectid");

		context = this;

		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		/* 判断网络 */
		if (NetUtil.checkNet(context) == false) {
			Toast.makeText(
					this,
					"当前网络不可用，请检查网络连接！",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void initView() {

		//注册广播，刷新详情页面
		try {
		IntentFilter filter = new IntentFilter();
        filter.addAction("action.refresh");
		receiver = new MyRefreshReceiver(); 
        context.registerReceiver(receiver, filter);  
		} catch (Exception e) {
		}

		buttonLeft.setVisibility(View.VISIBLE);
		title.setText("项目详情");

		// 设置滚动条的宽度
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) splitImage
				.getLayoutParams();
		// The chained assignment also stores the quarter width in mScreen1_4 for later indicator
		// moves.
		lp.width = mScreen1_4 = dm.widthPixels / 4;
		splitImage.setLayoutParams(lp);

		views = new ArrayList<Fragment>();

		projectDetailFragment = new ProjectDetailFragment();
		projectRepaysFragment = new ProjectRepaysFragment();
		projectInvestsFragment = new ProjectInvestsFragment();
		projectFollowupFragment = new ProjectFollowupFragment();
		views.add(projectDetailFragment);
		views.add(projectRepaysFragment);
		views.add(projectInvestsFragment);
		views.add(projectFollowupFragment);
		// A limit of 4 keeps all four fragment pages alive, so their views are not torn down when
		// the user jumps between distant tabs.
		viewpager.setOffscreenPageLimit(4);
		// The adapter hands out the fragment instances built above, which are the same references
		// processData later fills through initData.
		viewpager.setAdapter(new FragmentPagerAdapter(
				getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return views.get(arg0);
			}

		});

		// Highlights the first title before any page callback has fired.
		changeTitleStatus(0);

		initData();

		setListener();
	}

	@Override
	public void initData() {
		// initData reads item.objectName and returnpage without null checks, so the launching
		// intent must supply both "item" and "returnpage".
		item = (ProjectIndexItem) getIntent().getSerializableExtra("item");
		returnpage = getIntent().getStringExtra("returnpage");
		objectName = item.objectName;
		if (returnpage.equals("1") || returnpage.equals("2")) {
			type = getIntent().getStringExtra("type");
		} else {
			if (returnpage.equals("3")) {

			} else if (item.loanType.equals("xinshou")) {
				type = "xinshou";
			} else if (item.loanType.equals("transfer")) {
				type = "transfer";
			} else {
				type = "loan";
			}
		}
		// Fills the header from the list item right away so the page shows numbers before the
		// server replies.
		if (item != null && !returnpage.equals("3")) {
			initProject0(item);
		}
		String method = "loanIdFindRequestHandler";
		// The JSON is built by string concatenation with single quotes. For example, projectid
		// "12" and objectName "transfer" give
		// {'loanId':'12','queryType':'transfer','objName':'…'}. objName lists the sections the
		// reply should carry.
		String jsonValue = "{" + "'loanId':'" + projectid + "',"
				+ "'queryType':'" + objectName + "',"
				+ "'objName':'loan,invests,loanInfoPics,guaranteeInfoPics,type,loanRepays'"
				+ "}";
		getData(method, jsonValue);
		// The dialog stays up until processData dismisses it on any reply.
		progressdialog.show();
	}

	@Override
	public void setListener() {

		calculator.setOnClickListener(this);
		buttonLeft.setOnClickListener(this);
		project_detail.setOnClickListener(this);
		project_repays.setOnClickListener(this);
		project_invests.setOnClickListener(this);
		project_Followup_records.setOnClickListener(this);
		button_invest.setOnClickListener(this);

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// The title colour changes first, then the index is updated. Scroll callbacks
				// during the next drag therefore read the page the drag started from.
				changeTitleStatus(arg0);
				mCurrentPageIndex = arg0;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int arg2) {
				changesplitImage(splitImage, position, positionOffset);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		/** 返回键 */
		case R.id.imgbtn_left:
			this.finish();
			break;
		/** 计算器 */
		case R.id.calculator:
			// Debounce: rapid repeated taps are ignored.
			if (!MyUtils.isFastClick()) {
				int line=0;
				if (projectitem == null && item == null) {
					Toast.makeText(ProjectDetailActivity.this, "请刷新后重试！", Toast.LENGTH_SHORT).show();
				}else{
					
					// With full server data, the calculator gets the loan's deadline, money and
					// interest point, and the type id stored by processData. Otherwise it falls
					// back to the list item's values.
					if (projectitem.loan != null) {
						line = projectitem.loan.deadline;
						interestPoint = projectitem.type.interestPoint;
						loanMoney = projectitem.loan.loanMoney;
						
						Intent intents = new Intent(ProjectDetailActivity.this,
								CalculatorActivity.class);
						intents.putExtra("line", line);
						intents.putExtra("rate", rate);
						intents.putExtra("id", repayid);
						intents.putExtra("loanMoney", loanMoney);
						intents.putExtra("interestPoint", interestPoint);
						startActivity(intents);
					} else {
						if (item != null) {
							line = item.deadline;
							loanMoney = item.loanMoney;
							// Maps one of five repayment-description texts to a loan_type id and
							// an interest start mode. Text that matches none of them leaves
							// repayid and interestPoint at their previous values.
							if (item.type.equals("等额本息，按月计息，按月还款，放款后生息")) {
								Log.i("CalculatorActivity", "等额本息，按月计息，按月还款，放款后生息:");
								repayid = "loan_type_2";
								interestPoint = "interest_begin_on_loan";
							} else if (item.type.equals("先付利息后还本金，按天计息，放款后生息")) {
								Log.i("CalculatorActivity", "先付利息后还本金，按天计息，放款后生息:");
								repayid = "loan_type_3";
								interestPoint = "interest_begin_on_loan";
							} else if (item.type.equals("先付利息后还本金，按天计息，即投即生息")) {
								Log.i("CalculatorActivity", "先付利息后还本金，按天计息，即投即生息:");
								repayid = "loan_type_1";
								interestPoint = "interest_begin_on_invest";
							} else if (item.type.equals("到期还本付息，按天计息，放款后生息")) {
								repayid = "loan_type_4";
								interestPoint = "interest_begin_on_loan";
							} else if (item.type.equals("到期还本付息，按天计息，即投即生息")) {
								repayid = "loan_type_5";
								interestPoint = "interest_begin_on_invest";
							}
							Intent intents = new Intent(ProjectDetailActivity.this,
									CalculatorActivity.class);
							intents.putExtra("line", line);
							intents.putExtra("rate", rate);
							intents.putExtra("id", repayid);
							intents.putExtra("loanMoney", loanMoney);
							intents.putExtra("interestPoint", interestPoint);
							startActivity(intents);
						}
					}
				}
			}

			break;
		/** 项目介绍 */
		case R.id.project_title_detail:
			viewpager.setCurrentItem(0);
			break;
		/** 回款计划 */
		case R.id.project_title_repays:
			viewpager.setCurrentItem(1);
			break;
		/** 投资记录 */
		case R.id.project_title_invests:
			viewpager.setCurrentItem(2);
			break;
		/** 跟进记录 */
		case R.id.project_Followup_records:
			viewpager.setCurrentItem(3);
			break;

		/** 立即出借按钮 */
		case R.id.button_invest:
			if (!MyUtils.isFastClick()) {
				// A logged-in user goes to InvestActivity with the loan passed through
				// MyUtils.LoantoSub; anyone else is sent to LoginActivity.
				if (projectitem != null) {
					if (App.getInstance().getCurUser() != null) {
						Intent intent = new Intent(ProjectDetailActivity.this,InvestActivity.class);
						intent.putExtra("ifshow", "1");
						intent.putExtra("repaytype", projectitem.type.name);
						intent.putExtra("item",MyUtils.LoantoSub(projectitem.loan));
						startActivity(intent);
					} else {
						Intent intent = new Intent(ProjectDetailActivity.this,LoginActivity.class);
						startActivity(intent);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void processData(String jsonResult) {
		// Every reply dismisses the progress dialog. Then SINGLE_LOGIN_ERROR goes to App.Landing,
		// SUCCESS for loanIdFindRequestHandler rebuilds the page, and ILLEGAL_SIGN shows App's
		// Tdialog if it is not already up.
		ResponseProto data = GsonUtils
				.json2Bean(jsonResult, ResponseProto.class);
		if (progressdialog != null && progressdialog.isShowing()) {
			progressdialog.dismiss();
		}
		if (data.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
			App.getInstance().Landing(data.getResultMsg(), context);
		} else if ("SUCCESS".equals(data.getResultCode())) {
			if ("loanIdFindRequestHandler".equals(data.getMethod())) {
				String result = data.getResult();
				Log.i("loanIdFindR", "processData: "+result);
				if (result != null) {
					projectitem = GsonUtils.json2Bean(result,
							ProjectItem.class);
					// Any exception while applying the reply, such as a missing loan or type, is
					// printed. The fragments after the failing step are then left unfilled.
					try {
						// When the returned loan matches the list item, the list's objectName is
						// carried onto the loan object.
						if (projectitem.loan.id.equals(item.id)) {
							projectitem.loan.objectName = item.objectName;
						}
						repayid=projectitem.type.id;
						initProject(projectitem.loan);
						projectDetailFragment.initData(projectitem);
						projectRepaysFragment.initData(projectitem);
						projectInvestsFragment.initData(projectitem);
						projectFollowupFragment.initData(projectitem);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if ("ILLEGAL_SIGN".equals(data.getResultCode())) {
			App.getInstance().TiShi(data.getResultMsg(), context);
			if (!App.getInstance().Tdialog.isShowing()) {
				App.getInstance().Tdialog.show();
			}
		}

	}

	// 初始化项目信息
	@SuppressLint("SimpleDateFormat")
	private void initProject(ProjectDetailBean item) {
		button_invest.setVisibility(View.VISIBLE);
		double maxInvestMoney = 0;
		String addrate;
		int minInvestMoneya;
		if (objectName != null) {
			if (objectName.equals("transfer")) {
				financing_money.setText("融资金额");
				small_money.setText("距下次还款");
				have_time.setText("折让率");
				project_time.setText("剩余期数");
				// 最大出借金额
				maxInvestMoney = item.maxInvestMoney;
				// 融资金额
				if (NumberFormatUtil.isNumber1(item.loanMoney)) {
					int loanMoney = (int) item.loanMoney;
					detailMoneyNum.setText(MyUtils.roundDouble(loanMoney));
				} else {
					detailMoneyNum.setText(MyUtils
							.formatMoney(item.loanMoney));
				}
				// 剩余期数
				deadlineNum.setText(item.unPaidPeriod + "/"
						+ item.repayPeriod);
				// 折让率
				lastStrTime.setText(item.zrl+"%");
				// 距下次还款时间
				if (item.nextRepayDate != null) {
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd hh:mm:ss");
					// The current time is formatted and parsed with the same pattern as
					// nextRepayDate, so both Dates come from one format. A parse failure is only
					// printed.
					String date = sDateFormat.format(new Date());
					Date date_start = null;
					Date date_end = null;
					try {
						// 项目结束日期
						date_end = sDateFormat.parse(item.nextRepayDate);
						date_start = sDateFormat.parse(date);
						// 距离现在还剩多少天
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Counts whole calendar days. A next repayment three days ahead shows 3
					// followed by the day suffix.
					minInvestMoney.setText(getGapCount(date_start, date_end)
							+ "天");
				}
				// 无加息
				if (item.addRate == 0) {
					project_rate.setText(CommonUtil.ratetoString(item.myRatePercent
							* 100.0) + "%");
					// 加息
				} else {
					
					if (NumberFormatUtil.isNumber1(item.addRate
							* 100.0)) {
						int addRate = (int) (item.addRate * 100.0);
						project_rate
								.setText(
										CommonUtil.ratetoString(item.myRatePercent
												* 100.0
												- item.addRate
												* 100.0)
												+ "%" + "+" + addRate + "%");
					} else {
						project_rate
								.setText(
										CommonUtil.ratetoString(this.item.myRatePercent
												* 100.0
												- this.item.addRate
												* 100.0)
												+ "%" + "+" + this.item.addRate
												* 100.0 + "%");
					}
				}
				// Transfers store myRatePercent as the rate; other branches store item.rate.
				rate = item.myRatePercent;
			} else {
				financing_money.setText("融资金额");
				small_money.setText("最低出借金额");
				project_time.setText("项目期限");
				have_time.setText("剩余时间");
				// 融资总额
				if (NumberFormatUtil.isNumber1(item.loanMoney)) {
					int loanMoney = (int) item.loanMoney;
					detailMoneyNum.setText(MyUtils.roundDouble(loanMoney));
				} else {
					detailMoneyNum.setText(MyUtils
							.formatMoney(item.loanMoney));
				}
				// 最低出借金额
				if (NumberFormatUtil.isNumber1(item.minInvestMoney)) {
					minInvestMoneya = (int) item.minInvestMoney;
					minInvestMoney.setText(minInvestMoneya + "");
				} else {
					minInvestMoney.setText(MyUtils
							.formatMoney(this.item.minInvestMoney));
				}
				// 剩余期限
				deadlineNum.setText("" + item.deadline);
				// 剩余时间
				lastStrTime.setText(item.lastStrTime);
				// 项目期限
				if (item.repayTimeUnit.equals("month")) {
					// Overwrites the plain number set just above with a month or day suffix chosen
					// by repayTimeUnit.
					deadlineNum.setText(item.deadline + "月");
				} else {
					deadlineNum.setText(item.deadline + "天");
				}
				// 利率
				if (item.addRate == 0) {
					project_rate.setText(CommonUtil.ratetoString(item.rate * 100.0) + "%");
				} else if (NumberFormatUtil
						.isNumber1(item.addRate * 100.0)) {
					int addRate = (int) (item.addRate * 100.0);
					project_rate.setText(CommonUtil.ratetoString(
					// 利率加减法
									item.rate * 100 - item.addRate * 100)
									+ "%" + "+" + addRate + "%");
				} else {
					// Used when isNumber1 is false for the scaled bonus. It keeps one decimal, so
					// addRate 0.015 shows as "1.5".
					addrate = new DecimalFormat("0.0").format(item.addRate
							* 100.0);
					project_rate
							.setText(CommonUtil.ratetoString(item.rate * 100
									- item.addRate * 100)
									+ "%" + "+" + addrate + "%");
				}
				rate = item.rate;
			}
		} else {
			financing_money.setText("融资金额");
			small_money.setText("最低出借金额");
			project_time.setText("项目期限");
			have_time.setText("剩余时间");
			// 融资总额
			if (NumberFormatUtil.isNumber1(item.loanMoney)) {
				int loanMoney = (int) item.loanMoney;
				detailMoneyNum.setText(MyUtils.roundDouble(loanMoney));
			} else {
				detailMoneyNum.setText(MyUtils
						.formatMoney(item.loanMoney));
			}
			// 最低出借金额
			if (NumberFormatUtil.isNumber1(item.minInvestMoney)) {
				minInvestMoneya = (int) item.minInvestMoney;
				minInvestMoney.setText(minInvestMoneya + "");
			} else {
				minInvestMoney.setText(MyUtils
						.formatMoney(this.item.minInvestMoney));
			}
			// 剩余期限
			deadlineNum.setText("" + item.deadline);
			// 剩余时间
			lastStrTime.setText(item.lastStrTime);
			// 项目期限
			if (item.repayTimeUnit.equals("month")) {
				deadlineNum.setText(item.deadline + "月");
			} else {
				deadlineNum.setText(item.deadline + "天");
			}
			// 利率
			if (item.addRate == 0) {
				project_rate.setText(CommonUtil.ratetoString(item.rate * 100.0) + "%");
			} else if (NumberFormatUtil
					.isNumber1(item.addRate * 100.0)) {
				int addRate = (int) (item.addRate * 100.0);
				project_rate.setText(CommonUtil.ratetoString(
				// 利率加减法
								item.rate * 100.0 - item.addRate
										* 100.0)
								+ "%" + "+" + addRate + "%");
			} else {
				addrate = new DecimalFormat("0.0").format(item.addRate
						* 100.0);
				project_rate
						.setText(CommonUtil.ratetoString(item.rate
								* 100.0 - item.addRate
								* 100.0)
								+ "%" + "+" + addrate + "%");
			}
			rate = item.rate;
		}
		detailName.setText(item.name);
		// The ring has 10000 steps and progress is jd×100. A jd of 45.5 therefore fills 4550
		// steps, keeping two decimals of the percentage.
		detailjd.setMaxstepnumber(10000);
		detailjd.setProgress((int) (item.jd * 100.0));
		if (NumberFormatUtil.isNumber1(item.jd)) {
			int jd = (int) item.jd;
			progress_text.setText(jd + "%");
		} else {
			progress_text.setText(MyUtils.formatMoney(item.jd)
					+ "%");
		}

		double lastmoneytxt;
		// The remaining amount is maxInvestMoney when positive, else sybj. The full label appears
		// only when jd is exactly 100.0 and that amount is 0.
		if (item.maxInvestMoney > 0) {
			lastmoneytxt = item.maxInvestMoney;
		} else {
			lastmoneytxt = item.sybj;
		}
		if (item.jd == 100.0 && lastmoneytxt == 0) {
			progress_state.setText("满标");
		} else {
			progress_state.setText("融资中");
		}

	// 立即出借按钮
		if (item.investBeginTimeDiff > 0) {

			// Clearing both static maps makes every loop from an earlier call fail its check on
			// its next tick and exit.
			if (threadIds.size() != 0) {
				threadIds.clear();
				items.clear();
			}

			if (tc != null) {
				tc.cancel();
				tc = null;
			}
			button_invest.setEnabled(false);
			button_invest.setText("距离开标 " + item.getInvestBeginTimeDiffString());
			button_invest.setBackgroundColor(Color.GRAY);
			// The Handler binds to the looper of the thread calling initProject. The worker thread
			// only posts messages, and every button change happens here.
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						// Decrements before checking. Reaching 0 enables the button and restores
						// its normal background.
						item.investBeginTimeDiff--;
						if (item.investBeginTimeDiff > 0) {
							button_invest.setText("距离开标 "
									+ item.getInvestBeginTimeDiffString());
						} else {
							button_invest.setEnabled(true);
							button_invest.setText("立即出借");
							button_invest
									.setBackgroundResource(R.drawable.button_bg_fang);
						}
						break;
					}
					super.handleMessage(msg);
				}
			};

			final ProjectDetailBean item0 = item;
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// Starting from a diff of 2, tick one sends a message (diff becomes 1) and
					// tick two sends one (0, button enabled). Tick three still sends, because 0
					// passes the >=0 test, and the diff becomes -1. Tick four exits. Exceptions
					// inside the loop are swallowed and polling goes on.
					while (true) {
						try {
							Thread.sleep(1000);
							Runnable runnable0 = threadIds.get(item0.id);
							String id = items.get("id");
							if (runnable0 == this && id.equals(item0.id)
									&& item0.investBeginTimeDiff >= 0) {
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} else {
								break;
							}
						} catch (Exception e) {
							// 出错后继续轮询
						}
					}
				}
			};

			// The Runnable is registered before the thread starts, so its first check finds itself
			// as the current one.
			threadIds.put(item.id, runnable);
			items.put("id", item.id);
			Thread thread = new Thread(runnable);
			thread.start();
		} else {
			// 判断金额是否满标
			if (item.jd == 100.0 && !item.status.equals("筹款中")) {
				button_invest.setEnabled(false);
				button_invest.setBackgroundColor(Color.GRAY);
			}
			if (objectName != null && objectName.equals("transfer")
					&& lastmoneytxt > 0) {
				button_invest.setEnabled(true);
				button_invest.setBackgroundResource(R.drawable.button_bg_fang);
			}
		}
	}

	
	/**
	 *项目页面
	 */
	private void initProject0(ProjectIndexItem item) {
		double maxInvestMoney = 0.0;
		if (objectName != null) {
			if (objectName.equals("transfer")) {
				financing_money.setText("融资金额");
				small_money.setText("距下次还款");
				have_time.setText("折让率");
				project_time.setText("剩余期数");
				// 最大出借金额
				maxInvestMoney = item.maxInvestMoney;
				// 融资总额
				if (NumberFormatUtil.isNumber1(item.loanMoney)) {
					int loanMoney = (int) item.loanMoney;
					detailMoneyNum.setText(MyUtils.roundDouble(loanMoney));
				} else {
					detailMoneyNum.setText(MyUtils
							.formatMoney(item.loanMoney));
				}
				// 剩余期数
				deadlineNum.setText(item.unPaidPeriod + "/"
						+ item.repayPeriod);
				// 折让率
				lastStrTime.setText(item.zrl+"%");
				// 距下次还款时间
				if (item.nextRepayDate != null) {
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd hh:mm:ss");
					String date = sDateFormat.format(new Date());
					Date date_start = null;
					Date date_end = null;
					try {
						// 项目结束日期
						date_end = sDateFormat.parse(item.nextRepayDate);
						date_start = sDateFormat.parse(date);
						// 距离现在还剩多少天
					} catch (ParseException e) {
						e.printStackTrace();
					}
					minInvestMoney.setText(getGapCount(date_start, date_end)
							+ "天");
				}else{
					minInvestMoney.setText("0");
				}
			} else {
				financing_money.setText("融资金额");
				small_money.setText("最低出借金额");
				project_time.setText("项目期限");
				have_time.setText("剩余时间");
				// 融资金额
				if (NumberFormatUtil.isNumber1(item.loanMoney)) {
					int loanmoney = (int) item.loanMoney;
					detailMoneyNum.setText(MyUtils.roundDouble(loanmoney));
				} else {
					detailMoneyNum.setText(MyUtils
							.formatMoney(item.loanMoney));
				}
				// 最低出借
				if (NumberFormatUtil.isNumber1(item.minInvestMoney)) {
					int minInvestMoneya = (int) item.minInvestMoney;
					minInvestMoney.setText(minInvestMoneya + "");
				} else {
					minInvestMoney.setText(MyUtils
							.formatMoney(item.minInvestMoney));
				}
				deadlineNum.setText("" + item.deadline);
				lastStrTime.setText(item.lastStrTime);
				if (item.repayTimeUnit.equals("month")) {
					deadlineNum.setText(item.deadline + "月");
				} else {
					deadlineNum.setText(item.deadline + "天");
				}
			}
		} else {
			financing_money.setText("融资金额");
			small_money.setText("最低出借金额");
			project_time.setText("项目期限");
			have_time.setText("剩余时间");
			// 融资金额
			if (NumberFormatUtil.isNumber1(item.loanMoney)) {
				int loanMoney = (int) item.loanMoney;
				detailMoneyNum.setText(MyUtils.roundDouble(loanMoney));
			} else {
				detailMoneyNum.setText(MyUtils.formatMoney(item.loanMoney));
			}
			// 最低出借
			if (NumberFormatUtil.isNumber1(item.minInvestMoney)) {
				int minInvestMoneya = (int) item.minInvestMoney;
				minInvestMoney.setText(minInvestMoneya + "");
			} else {
				minInvestMoney.setText(MyUtils
						.formatMoney(item.minInvestMoney));
			}
			deadlineNum.setText("" + item.deadline);
			lastStrTime.setText(item.lastStrTime);
			if (item.repayTimeUnit.equals("month")) {
				deadlineNum.setText(item.deadline + "月");
			} else {
				deadlineNum.setText(item.deadline + "天");
			}
		}
		
		detailName.setText(item.name);
		detailjd.setMaxstepnumber(10000);
		// Both branches truncate jd to a whole percent before scaling, so 45.5 becomes 4500 steps.
		if (NumberFormatUtil.isNumber1(item.jd)) {
			int jd = (int) item.jd;
			detailjd.setProgress(jd * 100);
		} else {
			detailjd.setProgress((int) item.jd * 100);
		}
		if (item.addRate != 0) {
			
			if (NumberFormatUtil.isNumber1(item.addRate * 100.0)) {
				int addRate = (int) (item.addRate * 100.0);
				project_rate.setText(CommonUtil.ratetoString(item.myRatePercent
						* 100.0 - item.addRate * 100.0)
						+ "%" + "+" + addRate + "%");
			} else {
				project_rate.setText(CommonUtil.ratetoString(item.myRatePercent
						* 100.0 - item.addRate * 100.0)
						+ "%" + "+" + item.addRate * 100.0 + "%");
			}
		} else {
			project_rate.setText(CommonUtil.ratetoString(item.myRatePercent * 100.0) + "%");
		}
		rate = item.myRatePercent;

		if (NumberFormatUtil.isNumber1(item.jd)) {
			int jd = (int) item.jd;
			progress_text.setText(jd + "%");
		} else {
			progress_text.setText(MyUtils.formatMoney(item.jd)
					+ "%");
		}
		
		if (item.maxInvestMoney > 0) {
			lastmoneytxts = item.maxInvestMoney;
		} else {
			lastmoneytxts = item.sybj;
		}
		if (item.jd == 100.0 && lastmoneytxts == 0) {
			progress_state.setText("满标");
		} else {
			progress_state.setText("融资中");
		}
	}

	// 滑动标题
	public void changeTitleStatus(int position) {
		// The titles array is in the same order as the pager pages, so index i colours the title
		// of page i.
		for (int i = 0; i < titles.length; i++) {
			TextView text = (TextView) findViewById(titles[i]);
			if (i == position) {
				text.setTextColor(getResources().getColor(R.color.blues));
			} else {
				text.setTextColor(getResources().getColor(
						R.color.textblack_light));
			}
		}
	}

	// 滚动条移动
	public void changesplitImage(ImageView splitImage, int position,
			float positionOffset) {
		// leftMargin is the start page's offset plus a signed fraction of one tab width. With a
		// width of 270, dragging from page 1 toward 2 at offset 0.5 gives 270+135=405. Dragging
		// from 1 back to 0, position 0 at offset 0.75 gives 270−67.5, truncated to 202. Pairs not
		// listed leave the margin unchanged.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) splitImage
				.getLayoutParams();
		Log.i("changesplitImage", "changesplitImage: "+mCurrentPageIndex+"."+position);
		// 直接滑动
		if (mCurrentPageIndex == 0 && position == 0) {// 0->1
			lp.leftMargin = (int) (mScreen1_4 * positionOffset + mCurrentPageIndex
					* mScreen1_4);
		} else if (mCurrentPageIndex == 1 && position == 0) {// 1->0
			lp.leftMargin = (int) (mCurrentPageIndex * mScreen1_4 + (positionOffset - 1)
					* mScreen1_4);
		} else if (mCurrentPageIndex == 1 && position == 1)// 1->2
		{
			lp.leftMargin = (int) (mCurrentPageIndex * mScreen1_4 + mScreen1_4
					* positionOffset);
		}

		else if (mCurrentPageIndex == 2 && position == 1)// 2->1
		{
			lp.leftMargin = (int) (mCurrentPageIndex * mScreen1_4 + (positionOffset - 1)
					* mScreen1_4);
		} else if (mCurrentPageIndex == 2 && position == 2)// 2->3
		{
			lp.leftMargin = (int) (mCurrentPageIndex * mScreen1_4 + mScreen1_4
					* positionOffset);
		}

		else if (mCurrentPageIndex == 3 && position == 1)// 3->1
		{
			lp.leftMargin = (int) (mCurrentPageIndex * mScreen1_4 + (positionOffset - 2)
					* mScreen1_4);
		} else if (mCurrentPageIndex == 3 && position == 0)// 3->0
		{
			lp.leftMargin = (int) (mCurrentPageIndex * mScreen1_4 + (positionOffset - 3)
					* mScreen1_4);
		}else if (mCurrentPageIndex == 3 && position == 2)// 3->2
		{
			lp.leftMargin = (int) (mCurrentPageIndex * mScreen1_4 + (positionOffset - 1)
					* mScreen1_4);
		}
		splitImage.setLayoutParams(lp);
	}

	/** 计算相差多少天 */
	public static int getGapCount(Date startDate, Date endDate) {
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

		return (int) ((toCalendar.getTime().getTime() - fromCalendar
				.getTime().getTime()) / (1000 * 60 * 60 * 24));
	}
	
	/**
	 * Cancelled and cleared by initProject and onDestroy whenever it is set.
	 */
	CountDownTimer tc;

	/**
	 * Remaining amount used by initProject0 for the full label, chosen the same way as in
	 * initProject.
	 */
	double lastmoneytxts =0.00;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tc != null) {
			tc.cancel();
			tc = null;
		}
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}
	

	/**
	 * Sends the same request as initData, but only while a user is logged in. Its reply goes
	 * through processData, which refills the header and fragments and may restart the countdown.
	 */
	public class MyRefreshReceiver extends BroadcastReceiver {  
        
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	try {
				if (App.getInstance().getCurUser() != null) {
					// 刷新标的详情页
					String method = "loanIdFindRequestHandler";
					String jsonValue = "{" + "'loanId':'" + projectid + "',"
							+ "'queryType':'" + objectName + "',"
							+ "'objName':'loan,invests,loanInfoPics,guaranteeInfoPics,type,loanRepays'"
							+ "}";
					getData(method, jsonValue);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }  
 
    }

}
