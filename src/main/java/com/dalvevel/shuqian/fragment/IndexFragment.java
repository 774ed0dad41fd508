/*
 * Drives the home screen: it shows cached banner and loan data first, then requests fresh data and
 * routes every server reply through processData by its method name. Loan data flows through
 * IndexLoan into the static App.project and App.IndexItems, which the xinshou card, the countdown
 * button, the activity tiles, the rolling statistics and the project list adapter all read. Login
 * state, the stored IS_approve flag and the static IsOpen flag decide which registration, red-card
 * or risk-assessment dialog appears, and Chang.TISHIDIALOG receives a pending code while the main
 * activity's own dialog is showing. Broadcast receivers, pull-to-refresh and becoming visible
 * again trigger reloads, while onHiddenChanged and onDestroy stop the banner, timers and rolling
 * numbers that the rest of the class starts.
 */
package com.dalvevel.shuqian.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.NetworkImageHolderView;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.MainActivity;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.WebViewAct;
import com.dalvevel.shuqian.WebViewActivity;
import com.dalvevel.shuqian.activity.AssessmentActivity;
import com.dalvevel.shuqian.activity.CommonwealActivity;
import com.dalvevel.shuqian.activity.LendListActivity;
import com.dalvevel.shuqian.activity.ProjectDetailActivity;
import com.dalvevel.shuqian.activity.RegisterActivity;
import com.dalvevel.shuqian.adapter.indexProgectAdapter;
import com.dalvevel.shuqian.bean.BannerBean;
import com.dalvevel.shuqian.bean.IndexFragmentClass;
import com.dalvevel.shuqian.bean.ProjectIndexItems;
import com.dalvevel.shuqian.bean.SubmitRiskBean;
import com.dalvevel.shuqian.bean.User;
import com.dalvevel.shuqian.custom.AssessmentDialog;
import com.dalvevel.shuqian.custom.CustomDialog;
import com.dalvevel.shuqian.custom.RedCardDialog;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.Chang;
import com.dalvevel.shuqian.utils.CommonUtil;
import com.dalvevel.shuqian.utils.DateUtil;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.NumberFormatUtil;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.utils.SharedPreApi;
import com.dalvevel.shuqian.utils.SharedPreferencesUtils;
import com.dalvevel.shuqian.utils.TimeTools;
import com.dalvevel.shuqian.utils.XYApi;
import com.dalvevel.shuqian.view.MyScrollView;
import com.dalvevel.shuqian.view.RandomTextView;
import com.dalvevel.shuqian.view.SListView;
import com.dalvevel.shuqian.view.VerticalScrollTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.image.SmartImageView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 * 
 */
@SuppressLint("ResourceAsColor")
public class IndexFragment extends BaseFragment implements
		OnItemClickListener, MyScrollView.onScrollChangedListener {

	/**
	 * Static, so it outlives this fragment instance. IndexLoan sets it before any campaign popup
	 * is attempted, so that popup is tried at most once per process, even when it was only
	 * deferred.
	 */
	public static boolean IsOpen = false;

	/**
	 * Serves as both the request code and the expected result code in onActivityResult. A page
	 * started with it that returns the same value as its result switches the main activity to the
	 * project tab.
	 */
	private final static int BANNER_SETRESULT = 21;

	/**
	 * At most one countdown is kept. IndexLoan cancels and clears it before building a new one,
	 * and onDestroy cancels it.
	 */
	private CountDownTimer countDownTimer;

	private AnimationDrawable animationDraw;

	@ViewInject(R.id.SListView)
	private SListView SListView;

	@ViewInject(R.id.type_xinshou)
	private RelativeLayout type_xinshou;

	@ViewInject(R.id.term)
	private TextView term;

	@ViewInject(R.id.caninvist)
	private TextView caninvist;

	/**
	 * add, rate, addrate and percent use the same view ids as the indexp_ fields below, so both
	 * names refer to the same views. IndexLoan writes only through the indexp_ names.
	 */
	@ViewInject(R.id.indexp_add)
	private TextView add;

	@ViewInject(R.id.indexp_rate)
	private TextView rate;

	@ViewInject(R.id.indexp_addrate)
	private TextView addrate;

	@ViewInject(R.id.indexp_percent)
	private TextView percent;

	@ViewInject(R.id.parent)
	private RelativeLayout parent;

	private TextView indexpJd;

	@ViewInject(R.id.indexp_rate)
	private TextView indexp_rate;

	@ViewInject(R.id.indexp_add)
	private TextView indexp_add;

	@ViewInject(R.id.indexp_addrate)
	private TextView indexp_addrate;

	@ViewInject(R.id.indexp_percent)
	private TextView indexp_percent;

	@ViewInject(R.id.MyScrollView)
	private MyScrollView mScrollView;

	/**
	 * Built once in IndexLoan over App.IndexItems itself. Later loads only call
	 * notifyDataSetChanged, so that list must keep being changed in place and never replaced by a
	 * new list.
	 */
	private indexProgectAdapter projectAdapter;

	@ViewInject(R.id.refresh_layout)
	private SwipeRefreshLayout refreshlayout;

	@ViewInject(R.id.Broadcast)
	private VerticalScrollTextView Broadcast;

	@ViewInject(R.id.convenientBanner)
	private ConvenientBanner convenientBanner;

	@ViewInject(R.id.activity)
	private SmartImageView activity;

	@ViewInject(R.id.look_more)
	private TextView look_more;

	@ViewInject(R.id.project_invest)
	private Button project_invest;

	/**
	 * userCount, userCount1 and userCount2 hold the number, the 万 unit and the remainder of the
	 * user total. The interest and money groups below follow the same split and add a 亿 unit slot
	 * plus a third number slot.
	 */
	@ViewInject(R.id.userCount)
	private RandomTextView userCount;

	@ViewInject(R.id.userCount1)
	private TextView userCount1;

	@ViewInject(R.id.userCount2)
	private RandomTextView userCount2;

	@ViewInject(R.id.allInvestsInterest)
	private RandomTextView allInvestsInterest;

	@ViewInject(R.id.allInvestsInterest1)
	private TextView allInvestsInterest1;

	@ViewInject(R.id.allInvestsInterest2)
	private RandomTextView allInvestsInterest2;

	@ViewInject(R.id.allInvestsInterest3)
	private TextView allInvestsInterest3;

	@ViewInject(R.id.allInvestsInterest4)
	private RandomTextView allInvestsInterest4;

	@ViewInject(R.id.allInvestsMoney)
	private RandomTextView allInvestsMoney;

	@ViewInject(R.id.allInvestsMoney1)
	private TextView allInvestsMoney1;

	@ViewInject(R.id.allInvestsMoney2)
	private RandomTextView allInvestsMoney2;

	@ViewInject(R.id.allInvestsMoney3)
	private TextView allInvestsMoney3;

	@ViewInject(R.id.allInvestsMoney4)
	private RandomTextView allInvestsMoney4;

	@ViewInject(R.id.daili_img)
	private SmartImageView img1;

	@ViewInject(R.id.shuju_img)
	private SmartImageView img2;

	@ViewInject(R.id.cunguan_img)
	private SmartImageView img3;

	@ViewInject(R.id.daili)
	private TextView txt1;

	@ViewInject(R.id.shuju)
	private TextView txt2;

	@ViewInject(R.id.cunguan)
	private TextView txt3;

	@ViewInject(R.id.lin_cunguan)
	private LinearLayout cunguans;

	@ViewInject(R.id.lin)
	private LinearLayout lin;

	@ViewInject(R.id.lin1)
	private LinearLayout lin1;

	@ViewInject(R.id.lin2)
	private LinearLayout lin2;

	@ViewInject(R.id.lin3)
	private LinearLayout lin3;

	@ViewInject(R.id.iv)
	private ImageView iv;

	/**
	 * Holds the same activity as parentActivity. The dialog checks read its dialog field, and a
	 * showing dialog there defers this fragment's popups.
	 */
	private MainActivity mainActivity;

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to the page rebinds the rows from the current App.IndexItems.
		if (projectAdapter != null) {
			projectAdapter.notifyDataSetChanged();
		}
		// Auto-scroll restarts on every resume with a 4000 ms page interval. onHiddenChanged and
		// onDestroy stop it.
		convenientBanner.startTurning(4000);
	}

	@Override
	public View initView(LayoutInflater inflater) {

		view = View.inflate(context, R.layout.jl_index, null);
		// Injection has to run before any @ViewInject field is used. initTitle and all the
		// listener setup below depend on those fields.
		ViewUtils.inject(this, view);
		parentActivity = (MainActivity) getActivity();
		initTitle();
		mainActivity = (MainActivity) getActivity();
		// Each of these views sends its clicks to onClick, which switches on the view id.
		type_xinshou.setOnClickListener(this);
		activity.setOnClickListener(this);
		iv.setOnClickListener(this);
		look_more.setOnClickListener(this);
		project_invest.setOnClickListener(this);
		mScrollView.addOnScrollChangedListener(this);
		cunguans.setOnClickListener(this);
		mScrollView
				.setOnNestedScrollListener(new MyScrollView.IOnNestedScrollListener() {
					@Override
					public void onScroll(boolean isShow) {

					}
				});

		// Shows the floating iv button only after scrolling has settled. Touch down and touch up
		// each post a check 5 ms later, and the handler keeps posting a new check 1 ms later for
		// as long as the scroll offset keeps changing.
		mScrollView.setOnTouchListener(new View.OnTouchListener() {

			private int lastY = 0;
			// Message code that tags these polling messages, so handleMessage acts only on them.
			private int touchEventId = -9983761;

			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						// An offset equal to the last polled one means the view has stopped. The
						// button slides back in, and polling ends because no new message is
						// posted.
						if (lastY == scroller.getScrollY()) {
							iv.setAnimation(AnimationUtils.makeInAnimation(
									getContext(), false));
							iv.setVisibility(View.VISIBLE);
						} else {
							// The view is still moving, so the handler polls again and keeps this
							// offset for the next comparison. Example: polls reading 300, 340 and
							// 340 post again twice, and the third poll finds equal offsets and
							// shows the button.
							handler.sendMessageDelayed(
									handler.obtainMessage(touchEventId, scroller), 1);
							lastY = scroller.getScrollY();
							// The button is hidden only once per scroll, not re-animated on every
							// poll.
							if (iv.getVisibility() == View.VISIBLE) {
								iv.setAnimation(AnimationUtils.makeOutAnimation(
										getContext(), true));
								iv.setVisibility(View.GONE);
							}
						}
					}
				}
			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int eventAction = event.getAction();
				int rawY = (int) event.getRawY();
				switch (eventAction) {
					case MotionEvent.ACTION_DOWN: {
						handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
						break;
					}
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP: {
						handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
						break;
					}
				}
				// Returning false leaves the event to the scroll view itself, so scrolling is
				// unaffected and this listener only watches.
				return false;
			}
		});

		return view;
	}

	@SuppressLint("InlinedApi")
	private void initTitle() {
		// onScrollChanged recolors this title bar as the page scrolls.
		title = (TextView) view.findViewById(R.id.txt_title);

		refreshlayout.setColorSchemeResources(
				android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		// Pull-to-refresh reloads only the loan data, not the banners. processData, Failure and
		// NoNet each turn the spinner off.
		refreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getData("indexLoanRevisionRequestHandler", "");
			}
		});
		// Runs once, because it removes itself on the first layout pass, when the banner already
		// has a real height. That height becomes mHeight, the scroll distance over which the title
		// fades in, and the current offset is applied straight away.
		parent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						parent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						mHeight = convenientBanner.getHeight();
						onScrollChanged(mScrollView.getScrollY());
					}
				});
		SListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long rowId) {
				// 防止重复点击
				if (!MyUtils.isFastClick()) {
					// The row position indexes App.IndexItems directly, because the adapter was
					// built on that same list.
					ProjectIndexItems item = App.IndexItems.get(position);
					Intent intent = new Intent(context, ProjectDetailActivity.class);
					// These are the same three extras that the xinshou card and the buy button
					// send to ProjectDetailActivity.
					intent.putExtra("projectid", item.id);
					intent.putExtra("returnpage", "0");
					intent.putExtra("item", MyUtils.LoantoSubindex(item));
					context.startActivity(intent);
				}
			}
		});
	}

	@Override
	public void initData() {
		// At startup the risk result is requested only for a logged-in user who has both an id
		// card and a real name and whose IS_approve flag is stored as true.
		if (App.getInstance().getCurUser() != null) {
            if (isRenzheng()) {
                if (SharedPreApi.getBoolean("IS_approve", false)) {
                    String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "'}";
                    getData("riskAssessmentResultHandler", jsonValue);
                }
            }
		}
		// Cached replies are shown before the network requests below return. BANNER_CACHE holds
		// the whole reply JSON, so it is first unwrapped through ResponseProto. IndexLoan holds
		// only the result part, so it goes straight to IndexLoan.
		String bannerCache = SharedPreferencesUtils.getString(context, "BANNER_CACHE", null);
		String indexLoanCache = SharedPreferencesUtils.getString(context, "IndexLoan", null);
		if (bannerCache != null) {
			ResponseProto proto = GsonUtils.json2Bean(bannerCache, ResponseProto.class);
			String result = proto.getResult();
			Gson gson = new Gson();
			Type listType = new TypeToken<List<BannerBean>>() {
			}.getType();
			banners = gson.fromJson(result, listType);
			initPager();
		}
		if (indexLoanCache != null) {
			if (lin.getVisibility() == View.GONE) {
				lin.setVisibility(View.VISIBLE);
				activity.setVisibility(View.VISIBLE);
			}
			type_xinshou.setEnabled(true);
			IndexLoan(indexLoanCache);
		} else {
			// With no cached loan data, the buy button and the xinshou card start disabled and the
			// button is greyed. IndexLoan enables the button once data arrives.
			project_invest.setEnabled(false);
			type_xinshou.setEnabled(false);
			project_invest
					.setBackgroundResource(R.drawable.index_button_bghui);
		}
		// Stops the list inside the scroll view from taking focus.
		SListView.setFocusable(false);
		// Fresh loan and banner data are requested even when cached copies were just shown. The
		// replies arrive in processData and overwrite both the views and the caches.
		getData("indexLoanRevisionRequestHandler", "");
		getData("bannerRequestHandler", "");
		// Both receivers are registered here and unregistered in onDestroy. A registration
		// exception is swallowed, and the fragment then carries on without them.
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("action.refresh");
			receiver = new MyRefreshReceiver();
			context.registerReceiver(receiver, filter);
			IntentFilter filter1 = new IntentFilter();
			filter1.addAction("action.login");
			loginreceiver = new LoginRefreshReceiver();
			context.registerReceiver(loginreceiver, filter1);
		} catch (Exception e) {
		}
	}

	private List<BannerBean> banners;

	/**
	 * Rebuilds the banner pages from the banners field. It is called for cached data and for fresh
	 * data, and taps reach onItemClick(int) with a position into the same list.
	 */
	public void initPager() {
		convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
			@Override
			public NetworkImageHolderView createHolder() {
				return new NetworkImageHolderView();
			}
		}, banners)
				// 设置两个点图片作为翻页指示器
				.setPageIndicator(new int[] { R.drawable.point2,
						R.drawable.point })
				.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT).setOnItemClickListener(this);
	}

	@Override
	public void processData(String jsonResult) {

		// Every network reply comes through here. The method name carried in the reply picks the
		// branch, so the order in which replies arrive decides the order in which branches run.
		ResponseProto proto = GsonUtils.json2Bean(jsonResult,
				ResponseProto.class);

		// The spinner is cleared for every reply, whether it succeeded or not.
		if (refreshlayout.isRefreshing())
			refreshlayout.setRefreshing(false);

		// A single-login error hands the server message to App.Landing, and no data branch runs.
		if (proto.getResultCode().equals("SINGLE_LOGIN_ERROR")) {

            if (refreshlayout.isRefreshing())
                refreshlayout.setRefreshing(false);

            App.getInstance().Landing(proto.getResultMsg(), context);
        } else if ("SUCCESS".equals(proto.getResultCode())) {

			String result = proto.getResult();

			if ("riskAssessmentResultHandler".equals(proto.getMethod())) {

				if (result != null) {
					riskBean = GsonUtils.json2Bean(result, SubmitRiskBean.class);
					// If the main activity's dialog is already up, the code stores 3 in
					// Chang.TISHIDIALOG instead of opening a risk dialog over it.
					if (mainActivity.dialog != null && mainActivity.dialog.isShowing()) {
						Chang.TISHIDIALOG = 3;
					} else {
						IsAssessMent(riskBean);
					}
				}
			}
			if ("bannerRequestHandler".equals(proto.getMethod())) {

				// The whole reply is stored, which matches how initData unwraps BANNER_CACHE.
				SharedPreferencesUtils.saveString(context, "BANNER_CACHE", jsonResult);

				Gson gson = new Gson();
				Type listType = new TypeToken<List<BannerBean>>() {
				}.getType();
				banners = gson.fromJson(result, listType);

				initPager();
			}

			if ("indexLoanRevisionRequestHandler".equals(proto.getMethod())) {
				if (result != null) {
					// Only the result part is stored, which matches initData passing the IndexLoan
					// cache straight to IndexLoan.
					SharedPreferencesUtils.saveString(context, "IndexLoan", result);
					if (lin.getVisibility() == View.GONE) {
						lin.setVisibility(View.VISIBLE);
						activity.setVisibility(View.VISIBLE);
					}
					IndexLoan(result);
				}
			}
			if ("loginRequestHandler".equals(proto.getMethod())) {
				if (result != null) {
					User curUser = GsonUtils.json2Bean(result, User.class);
					// The server's id card and real name are copied onto the current user only
					// when the id card is non-null, so isRenzheng below sees the refreshed values.
					if (curUser.getIdCard() != null) {// 身份证号为 null 即未认证
						App.getInstance().getCurUser().setIdCard(
								curUser.getIdCard());
						App.getInstance().getCurUser().setRealname(
								curUser.getRealname());
					}
					// The red-card dialog is offered while the user still lacks verification or
					// the IS_approve flag. Code 2 is stored instead if another dialog is showing.
					if (!isRenzheng() || !SharedPreApi.getBoolean("IS_approve", false)) {

						if (mainActivity.dialog != null && mainActivity.dialog.isShowing()) {
							Chang.TISHIDIALOG = 2;
						} else {
							OpenRedCardDialog(context);
						}
					}
				}
			} else if ("investorPermissionRequestHandler".equals(proto
					.getMethod())) {

				if ("SUCCESS".equals(proto.getResultCode())) {
					// The approval is stored first, and then the risk result is requested. Its
					// reply goes through the riskAssessmentResultHandler branch above.
					SharedPreApi.update("IS_approve", true);
					if (App.getInstance().getCurUser() != null) {
						String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "'}";
						getData("riskAssessmentResultHandler", jsonValue);
					}
				} else if ("NO_INVESTOR"
						.equals(proto.getResultCode())) {
					SharedPreApi.update("IS_approve",
							false);
				}
			}
		} else {
            // Any result code other than the two handled above is shown only as a toast with the
            // server's message.
            PromptManager.showToast(context, proto.getResultMsg());
        }
	}

	/**
	 * 是否认证
	 */
	public boolean isRenzheng() {
		// Expects a logged-in user. Both the id card and the real name must be non-empty, and an
		// empty string counts as missing.
		User user = App.getInstance().getCurUser();
		return !TextUtils.isEmpty(user.getIdCard())
				&& !TextUtils.isEmpty(user.getRealname());
	}

	/**
	 * The spinner is cleared, and the failure message is shown to the user.
	 */
	@Override
	public void Failure(String msg) {
		if (refreshlayout.isRefreshing())
			refreshlayout.setRefreshing(false);
		PromptManager.showToast(context, msg);
	}

	@Override
	public void NoNet() {
		if (refreshlayout.isRefreshing())
			refreshlayout.setRefreshing(false);
	}

	/**
	 * Banner height in pixels. It stays 0 until the global layout listener in initTitle measures
	 * it.
	 */
	private int mHeight;
	MainActivity parentActivity;

	/**
	 * Replaces App.project with the parsed result and then renders the broadcast ticker, the
	 * xinshou card and its button, the activity tiles, the rolling totals and the project list,
	 * and may trigger the campaign popup. The same path serves cached JSON from initData and fresh
	 * replies from processData.
	 */
	public void IndexLoan(String result) {

		if (result != null) {
			App.project = GsonUtils
					.json2Bean(result, IndexFragmentClass.class);
			if (App.project.reportBody.size() > 0) {
				// A lone broadcast line is duplicated, so the vertical scroller always gets at
				// least two entries.
				if (App.project.reportBody.size() == 1) {
					App.project.reportBody.add(App.project.reportBody.get(0)
							.toString());
				}
				Broadcast.setDataSource(App.project.reportBody);
				Broadcast.startPlay();
			}
			if (App.project.xinshou != null) {

				// The cast drops any fraction, so a minimum of 100.0 shows as 起投金额100元.
				int minInvestMoney = (int) App.project.xinshou.minInvestMoney;
				caninvist.setText("起投金额" + minInvestMoney + "元");
				// A repayTimeUnit of "month" labels the deadline in months, and any other value
				// labels it in days.
				if (App.project.xinshou.repayTimeUnit.equals("month")) {
					term.setText("项目期限" + App.project.xinshou.deadline + "月");
				} else {
					term.setText("项目期限" + App.project.xinshou.deadline + "天");
				}
				// With a bonus rate, the base shown is the total minus the bonus. myRatePercent
				// 0.1 and addRate 0.02 give a base of 10 - 2 = 8 and a bonus of 2, laid out as
				// base, "%+", bonus, "%".
				if (App.project.xinshou.addRate != 0) {
					/* 加息 */
					indexp_rate
							.setText(CommonUtil.ratetoString((App.project.xinshou.myRatePercent * 100)
									- App.project.xinshou.addRate * 100));
					indexp_add.setText("%+");
					indexp_add.setVisibility(View.VISIBLE);
					indexp_percent.setText("%");
					indexp_addrate.setVisibility(View.VISIBLE);
					indexp_percent.setVisibility(View.VISIBLE);
					// The bonus is shown as an integer when isNumber1 accepts the value. Otherwise
					// it gets one decimal through DecimalFormat "0.0", for example 1.5.
					if (NumberFormatUtil
							.isNumber1(App.project.xinshou.addRate * 100)) {
						int addRatePercent = (int) (App.project.xinshou.addRate * 100);
						indexp_addrate.setText(addRatePercent + "");
					} else {
						indexp_addrate.setText(new DecimalFormat("0.0")
								.format(App.project.xinshou.addRate * 100));
					}
				} else {
					// With no bonus, the % sign is appended to the base text and the three bonus
					// views are hidden.
					indexp_rate.setText(CommonUtil.ratetoString(App.project.xinshou.myRatePercent * 100)
							+ "%");
					indexp_addrate.setVisibility(View.GONE);
					indexp_percent.setVisibility(View.GONE);
					indexp_add.setVisibility(View.GONE);
				}
				project_invest.setEnabled(true);
				// 距开标
				if (countDownTimer != null) {
					// Cancelled before each reload, so two timers never update the button at the
					// same time.
					countDownTimer.cancel();
					countDownTimer = null;
				}
				// investBeginTimeDiff is in seconds, which is why it is multiplied by 1000. A
				// positive value means bidding has not yet opened, so the button shows a countdown
				// instead of the buy label.
				if (App.project.xinshou.investBeginTimeDiff > 0) {
					String endtimes;
					// A milltime of 0 marks the first time this object is seen. The current time
					// becomes its anchor, and the start time is the anchor plus diff × 1000.
					if (App.project.xinshou.milltime == 0) {
						App.project.xinshou.milltime = System
								.currentTimeMillis();
						long time = App.project.xinshou.investBeginTimeDiff * 1000
								+ App.project.xinshou.milltime;
						endtimes = DateUtil.parseMillisecondToString(time);
					} else {
						// 矫正时间
						long elapsed = System.currentTimeMillis()
								- App.project.xinshou.milltime;
						// The expression reduces to milltime + diff × 1000, so the start time
						// stays tied to the first anchor. Example: with a diff of 60 s, anchor T
						// and a reload at T+20 s, 60000 + (T+20000) - 20000 gives T+60000.
						long time = App.project.xinshou.investBeginTimeDiff * 1000
								+ System.currentTimeMillis() - elapsed;
						endtimes = DateUtil.parseMillisecondToString(time);
					}
					App.project.xinshou.BeginTime = endtimes;
					long endtime = 0;
					// The formatted start string is parsed back into epoch milliseconds, which set
					// the timer length.
					try {
						endtime = DateUtil.parseDateToMillisecond(DateUtil
								.parseStringToDate(App.project.xinshou.BeginTime));
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// The first label comes from the object's own diff string. The timer then
					// overwrites it once per second.
					project_invest.setText("距离开标 "
							+ App.project.xinshou.getInvestBeginTimeDiffString());
					project_invest
							.setBackgroundResource(R.drawable.index_button_bghui);
					// The timer runs from now until the parsed start time and ticks every 1000 ms.
					long countdownMillis = endtime - System.currentTimeMillis();
					countDownTimer = new CountDownTimer(countdownMillis, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
							if (millisUntilFinished <= 0) {
								project_invest.setEnabled(true);
								project_invest.setText("立即抢购");
								if (isAdded())
									project_invest
											.setBackgroundResource(R.drawable.index_button_bg);
							} else {
								project_invest
										.setText("距离开标 "
												+ TimeTools
														.getCountTimeByLong(millisUntilFinished));
							}
						}

						// 结束的操作
						@Override
						public void onFinish() {
							// The isAdded check keeps a finishing timer from touching views and
							// resources after the fragment has been detached.
							if (isAdded()) {
								project_invest.setEnabled(true);
								project_invest.setText("立即抢购");
								project_invest
										.setBackgroundResource(R.drawable.index_button_bg);
								// Zeroing the diff and writing App.project back to the IndexLoan
								// cache means a later cached load shows the buy state rather than
								// a new countdown.
								App.project.xinshou.investBeginTimeDiff = 0;
								if (App.project != null) {
									SharedPreferencesUtils.saveString(
											context,
											"IndexLoan",
											GsonUtils.bean2Json(App.project));
								}
							}
						}
					};
					countDownTimer.start();
				} else {
					// Only jd 100 together with sybj 0 and a status other than 筹款中 gives the grey
					// 已满标 label. Every other combination shows the buy label on the normal
					// background.
					if (App.project.xinshou.jd == 100) {
						if (App.project.xinshou.sybj == 0) {
							if (!App.project.xinshou.status.equals("筹款中")) {
								project_invest.setText("已满标");
								project_invest
										.setBackgroundResource(R.drawable.index_button_bghui);
							} else {
								project_invest.setText("立即抢购");
								project_invest
										.setBackgroundResource(R.drawable.index_button_bg);
							}
						} else {
							project_invest.setText("立即抢购");
							project_invest
									.setBackgroundResource(R.drawable.index_button_bg);
						}
					} else {
						project_invest.setText("立即抢购");
						project_invest
								.setBackgroundResource(R.drawable.index_button_bg);
					}
				}
			}
			// 活动
			if (App.project.activityUrl != null) {
				// The tile listeners are attached only when activityUrl is present.
				lin1.setOnClickListener(this);
				lin2.setOnClickListener(this);
				lin3.setOnClickListener(this);
				activity.setOnClickListener(this);
				// Images are matched by seqNum. 1 goes to the activity banner, 2 to txt2/img2, 3
				// to txt1/img1 and 4 to txt3/img3. Picture paths are relative to XYApi.BASE_URL,
				// and a local drawable is shown until the image loads.
				for (int i = 0; i < App.project.activityUrl.size(); i++) {
					if (App.project.activityUrl.get(i).seqNum == 1) {
						activity.setImageUrl(XYApi.BASE_URL
										+ App.project.activityUrl.get(i).picture,
								R.drawable.activity1);
					} else if (App.project.activityUrl.get(i).seqNum == 2) {
						txt2.setText(App.project.activityUrl.get(i).title);
						img2.setImageUrl(XYApi.BASE_URL
										+ App.project.activityUrl.get(i).picture,
								R.drawable.shuju);
					} else if (App.project.activityUrl.get(i).seqNum == 3) {
						txt1.setText(App.project.activityUrl.get(i).title);
						img1.setImageUrl(XYApi.BASE_URL
										+ App.project.activityUrl.get(i).picture,
								R.drawable.daili);
					} else if (App.project.activityUrl.get(i).seqNum == 4) {
						txt3.setText(App.project.activityUrl.get(i).title);
						img3.setImageUrl(XYApi.BASE_URL
										+ App.project.activityUrl.get(i).picture,
								R.drawable.cunguan);
					}
				}
			}
			// userCount must be an integer string, because Integer.parseInt throws on anything
			// else.
			String userCounts = NumberFormatUtil
					.formatIntegers(Integer.parseInt(App.project.other.userCount));
			// A formatted value such as 12万3456 puts 12 in userCount, 万 in userCount1 and 3456 in
			// userCount2, and both rolling views start. Without 万, the whole string goes to
			// userCount and the other two are cleared.
			if (userCounts.contains("万")) {
				userCount.setText(userCounts.substring(0,
						userCounts.indexOf("万")));
				userCount1.setText("万");
				String remainder = userCounts.substring(
						userCounts.indexOf("万") + 1, userCounts.length());
				userCount2.setText(remainder);
				userCount.setMaxLine(15);
				userCount.setPianyilian(1);
				userCount2.setMaxLine(15);
				userCount2.setPianyilian(1);
				userCount.start();
				userCount2.start();
			} else {
				userCount.setText(userCounts);
				userCount.setMaxLine(15);
				userCount.setPianyilian(1);
				userCount.start();
				userCount1.setText("");
				userCount2.setText("");
			}
			// Both totals must be numeric strings for Double.valueOf.
			double interestTotal = Double
					.valueOf(App.project.other.allInvestsInterest);
			double moneyTotal = Double.valueOf(App.project.other.allInvestsMoney);
			// The totals are cut to whole yuan, so fractions are dropped.
			long wholeInterest = (long) interestTotal;
			long wholeMoney = (long) moneyTotal;
			String allInvestsInterests = NumberFormatUtil.formatIntegers(wholeInterest);
			// For a formatted value such as 1亿2345万6789, the views get 1, 亿, 2345, 万 and 6789 in
			// order. The middle part is cut at indexOf("万"), so this branch needs a 万 after the 亿.
			if (allInvestsInterests.contains("亿")) {
				allInvestsInterest1.setText("亿");
				String allInvestsInterest2s = allInvestsInterests.substring(
						allInvestsInterests.indexOf("亿") + 1,
						allInvestsInterests.indexOf("万"));
				allInvestsInterest2.setText(allInvestsInterest2s);
				allInvestsInterest.setText(allInvestsInterests.substring(0,
						allInvestsInterests.indexOf("亿")));
				String allInvestsInterest3s = allInvestsInterests.substring(
						allInvestsInterests.indexOf("万") + 1,
						allInvestsInterests.length());
				allInvestsInterest3.setText("万");
				allInvestsInterest4.setText("" + allInvestsInterest3s);
				allInvestsInterest.setMaxLine(15);
				allInvestsInterest.setPianyilian(1);
				allInvestsInterest2.setMaxLine(15);
				allInvestsInterest2.setPianyilian(1);
				allInvestsInterest4.setMaxLine(15);
				allInvestsInterest4.setPianyilian(1);
				allInvestsInterest.start();
				allInvestsInterest2.start();
				allInvestsInterest4.start();
			} else {
				// With only 万, the value splits into number, 万 and remainder, and the second unit
				// view is cleared.
				if (allInvestsInterests.contains("万")) {
					allInvestsInterest.setText(allInvestsInterests.substring(0,
							allInvestsInterests.indexOf("万")));
					String remainder = allInvestsInterests.substring(
							allInvestsInterests.indexOf("万") + 1,
							allInvestsInterests.length());
					allInvestsInterest2.setText(remainder);
					allInvestsInterest1.setText("万");
					allInvestsInterest3.setText("");
					allInvestsInterest.setMaxLine(15);
					allInvestsInterest.setPianyilian(1);
					allInvestsInterest2.setMaxLine(15);
					allInvestsInterest2.setPianyilian(1);
					allInvestsInterest.start();
					allInvestsInterest2.start();
				} else {
					allInvestsInterest.setText(allInvestsInterests);
					allInvestsInterest.setMaxLine(15);
					allInvestsInterest.setPianyilian(1);
					allInvestsInterest.start();
				}
			}

			// Money uses the same split as interest. In the plain-number case every unit and
			// remainder view is cleared.
			String allInvestsMoneys = NumberFormatUtil.formatIntegers(wholeMoney);
			if (allInvestsMoneys.contains("亿")) {
				allInvestsMoney1.setText("亿");
				String allInvestsMoneys2s = allInvestsMoneys.substring(
						allInvestsMoneys.indexOf("亿") + 1, allInvestsMoneys.indexOf("万"));
				allInvestsMoney2.setText(allInvestsMoneys2s);
				allInvestsMoney.setText(allInvestsMoneys.substring(0,
						allInvestsMoneys.indexOf("亿")));
				String allInvestsMoneys3s = allInvestsMoneys.substring(
						allInvestsMoneys.indexOf("万") + 1,
						allInvestsMoneys.length());
				allInvestsMoney3.setText("万");
				allInvestsMoney4.setText("" + allInvestsMoneys3s);
				allInvestsMoney.setMaxLine(15);
				allInvestsMoney.setPianyilian(1);
				allInvestsMoney2.setMaxLine(15);
				allInvestsMoney2.setPianyilian(1);
				allInvestsMoney4.setMaxLine(15);
				allInvestsMoney4.setPianyilian(1);
				allInvestsMoney.start();
				allInvestsMoney2.start();
				allInvestsMoney4.start();
			} else {
				if (allInvestsMoneys.contains("万")) {
					allInvestsMoney.setText(allInvestsMoneys.substring(0,
							allInvestsMoneys.indexOf("万")));
					String remainder = allInvestsMoneys.substring(
							allInvestsMoneys.indexOf("万") + 1,
							allInvestsMoneys.length());
					allInvestsMoney2.setText(remainder);
					allInvestsMoney1.setText("万");
					allInvestsMoney3.setText("");
					allInvestsMoney4.setText("");
					allInvestsMoney.setMaxLine(15);
					allInvestsMoney.setPianyilian(1);
					allInvestsMoney2.setMaxLine(15);
					allInvestsMoney2.setPianyilian(1);
					allInvestsMoney4.setMaxLine(15);
					allInvestsMoney4.setPianyilian(1);
					allInvestsMoney.start();
					allInvestsMoney2.start();
					allInvestsMoney4.start();
				} else {
					allInvestsMoney.setText("" + allInvestsMoneys);
					allInvestsMoney1.setText("");
					allInvestsMoney2.setText("");
					allInvestsMoney3.setText("");
					allInvestsMoney4.setText("");
					allInvestsMoney.setMaxLine(15);
					allInvestsMoney.setPianyilian(1);
					allInvestsMoney.start();
				}
			}
		}
		// App.IndexItems is shared, so it is cleared and refilled from the current project on each
		// load, with hotel first and car after it.
		if (App.IndexItems.size() > 0) {
			App.IndexItems.clear();
		}
		if (App.project.hotel != null) {
			App.IndexItems.add(0, App.project.hotel);
		}
		if (App.project.car != null) {
			App.IndexItems.add(App.project.car);
		}

		// 酒店 车贷
		for (int i = 0; i < App.IndexItems.size(); i++) {
			// The same start-time anchoring as the xinshou card, applied to each list item and
			// stored in its BeginTime. Items that are already open keep their BeginTime unchanged.
			if (App.IndexItems.get(i).investBeginTimeDiff > 0) {
				String endtime;
				if (App.IndexItems.get(i).milltime == 0) {
					App.IndexItems.get(i).milltime = System
							.currentTimeMillis();
					long time = App.IndexItems.get(i).investBeginTimeDiff * 1000
							+ App.IndexItems.get(i).milltime;
					endtime = DateUtil.parseMillisecondToString(time);
				} else {
					// 矫正时间 开标时间戳 +（更新到该页时间戳-开始时间）
					long elapsed = System.currentTimeMillis()
							- App.IndexItems.get(i).milltime;
					long time = App.IndexItems.get(i).investBeginTimeDiff * 1000
							+ System.currentTimeMillis() - elapsed;
					endtime = DateUtil.parseMillisecondToString(time);
				}
				App.IndexItems
						.get(i).BeginTime = endtime;
			}
		}

		// The adapter wraps App.IndexItems on the first load. Later loads rely on the in-place
		// refill above plus a notify.
		if (projectAdapter == null) {
			projectAdapter = new indexProgectAdapter(context, App.IndexItems);
			SListView.setAdapter(projectAdapter);
		} else {
			projectAdapter.notifyDataSetChanged();
		}

		// 首页弹框
		if (App.project != null) {
			// The popup is considered only when cardCouponFlag equals OPEN_RED_CARD. Any other
			// non-null value clears App.IsActivity, and null leaves it as it was.
			if (App.project.cardCouponFlag != null) {
				if (App.project.cardCouponFlag.equals(OPEN_RED_CARD)) {
					App.IsActivity = true;
					// IsOpen is set before any dialog is tried, so later loads skip this block
					// even when the dialog was deferred with code 1.
					if (!IsOpen) {
						IsOpen = true;
						if (App.getInstance().getCurUser() == null) {
							if (mainActivity.dialog != null && mainActivity.dialog.isShowing()) {
								Chang.TISHIDIALOG = 1;
							} else {
								IsOpenResgister_RedCardDialog();
							}
						} else {
							if (!isRenzheng() || !SharedPreApi.getBoolean("IS_approve", false)) {
								if (App.getInstance().getCurUser() != null) {
									String userJson = GsonUtils
									.bean2Json(App.getInstance().getCurUser());
									// Sends the current user as JSON to loginRequestHandler. The
									// matching branch in processData refreshes the verification
									// fields and decides whether to show the red-card dialog.
									getData("loginRequestHandler", userJson);
							    }
						    }
						}
					}
				} else {
					App.IsActivity = false;
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must match before the main activity switches to the project tab.
		if (requestCode == BANNER_SETRESULT && resultCode == BANNER_SETRESULT) {// 点击广告跳转到投资列表
			MainActivity parentActivity = (MainActivity) getActivity();
			parentActivity.radioGroup.check(R.id.rb_project);
		}
	}

	// 下面按钮点击
	@Override
	public void onClick(View view) {
		// Each case runs only when MyUtils.isFastClick reports no recent click.
		switch (view.getId()) {
			case R.id.lin1:
				if (!MyUtils.isFastClick()) {
					// The tiles pick entries by list position (lin1 index 2, lin2 index 1, lin3
					// index 3, activity index 0), not by the seqNum used for the images. The two
					// line up only when the server orders the list by seqNum.
					if (App.project.activityUrl.size() > 2) {
						Intent intents = new Intent(context, WebViewActivity.class);
						intents.putExtra("path", App.project.activityUrl.get(2).url);
						intents.putExtra("title", App.project.activityUrl.get(2).title);
						context.startActivity(intents);
					}
				}
				break;
			case R.id.lin2:
				if (!MyUtils.isFastClick()) {
					if (App.project.activityUrl.size() > 1) {
						Intent intents = new Intent(context, WebViewActivity.class);
						// lin2 appends "?f=app" to its URL, and the other tiles pass theirs
						// unchanged.
						intents.putExtra("path",
								App.project.activityUrl.get(1).url + "?f=app");
						intents.putExtra("title", App.project.activityUrl.get(1).title);
						context.startActivity(intents);
					} else {
						Intent intents = new Intent(context, WebViewActivity.class);
						intents.putExtra("path", "https://www.lender.example/mobile/info_disclosure?f=app");
						intents.putExtra("title", "" + App.project.activityUrl.get(1).title);
						context.startActivity(intents);
					}
				}
				break;
			case R.id.lin3:
				if (!MyUtils.isFastClick()) {
					if (App.project != null) {
						if (App.project.activityUrl.size() > 3) {
							Intent intents = new Intent(context, WebViewActivity.class);
							intents.putExtra("path", App.project.activityUrl.get(3).url);
							intents.putExtra("title", App.project.activityUrl.get(3).title);
							context.startActivity(intents);
						}
					}
				}
				break;
			case R.id.activity:
				if (!MyUtils.isFastClick()) {
					if (App.project != null) {
						if (App.project.activityUrl.get(0) != null) {
							Intent intents = new Intent(context, WebViewActivity.class);
							intents.putExtra("path", App.project.activityUrl.get(0).url);
							intents.putExtra("title", App.project.activityUrl.get(0).title);
							// Started for a result, so a page that returns BANNER_SETRESULT
							// switches the main activity to the project list.
							startActivityForResult(intents, BANNER_SETRESULT);
						}
					}
				}
				break;
			// The xinshou card and the buy button launch the same detail page with identical
			// extras.
			case R.id.type_xinshou:
				if (!MyUtils.isFastClick()) {
					// 新手标
					if (App.project.xinshou != null) {
						Intent intent = new Intent(context, ProjectDetailActivity.class);
						intent.putExtra("projectid", App.project.xinshou.id);
						intent.putExtra("returnpage", "0");
						intent.putExtra("item",
								MyUtils.LoantoSubindex( App.project.xinshou));
						context.startActivity(intent);
					}
				}
				break;
			case R.id.project_invest:// 立即抢购
				if (!MyUtils.isFastClick()) {
					if (App.project.xinshou != null) {
						Intent intent = new Intent(context, ProjectDetailActivity.class);
						intent.putExtra("projectid", App.project.xinshou.id);
						intent.putExtra("returnpage", "0");
						intent.putExtra("item",
								MyUtils.LoantoSubindex( App.project.xinshou));
						context.startActivity(intent);
					}
				}
				break;
			// Switches the main activity's tab rather than opening a new page.
			case R.id.look_more: // 首页Look_more 切换到项目列表页面
				if (!MyUtils.isFastClick()) {
					MainActivity parentActivity = (MainActivity) getActivity();
					parentActivity.radioGroup.check(R.id.rb_project);
				}
				break;
			case R.id.lin_cunguan:
				if (!MyUtils.isFastClick()) {
					Intent intents = new Intent(context,
							WebViewAct.class);
					// WebViewAct receives its URL and label inside a Bundle under "pathBund",
					// unlike the flat extras that WebViewActivity gets.
					Bundle bundle = new Bundle();
					bundle.putString("data",
							"https://www.lender.example/huarui.html");
					bundle.putString("nextUI", "华瑞");
					intents.putExtra("pathBund", bundle);
					context.startActivity(intents);
				}
				break;
			case R.id.iv:
				if (!MyUtils.isFastClick()) {
					Intent intent = new Intent(context, LendListActivity.class);
					// Started with BANNER_SETRESULT, like the banner, so its result can switch
					// tabs as well.
					startActivityForResult(intent,BANNER_SETRESULT);
				}
				break;
		}
	}

	/**
	 * 添加监听
	 */
	private MyRefreshReceiver receiver;

	private LoginRefreshReceiver loginreceiver;

	/**
	 * On action.refresh, a logged-in user without IS_approve re-checks investor permission. Loans
	 * and banners are reloaded in every case.
	 */
	public class MyRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (App.getInstance().getCurUser() != null) {
				if (!SharedPreApi.getBoolean("IS_approve", false)) {
					String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId()
							+ "'}";
					getData("investorPermissionRequestHandler", jsonValue);
				}
			}
			getData("indexLoanRevisionRequestHandler", "");
			getData("bannerRequestHandler", "");
		}

	}

	/**
	 * On action.login, an approved user gets the risk result directly. Otherwise the permission
	 * check runs, and its success chains into the same risk request. A logged-out state does
	 * nothing.
	 */
	public class LoginRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (App.getInstance().getCurUser() != null) {
				if (!SharedPreApi.getBoolean("IS_approve",
						false)) {
					String jsonValue = "{'userId':'"
							+ App.getInstance()
							.getCurUser().getId()
							+ "'}";
					getData("investorPermissionRequestHandler",	jsonValue);
				} else {
					String jsonValue = "{'userId':'"
							+ App.getInstance().getCurUser()
							.getId() + "'}";
					getData("riskAssessmentResultHandler",
							jsonValue);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timers are cancelled outside the try, so they stop even if unregistering throws.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (projectAdapter != null) {
			projectAdapter.cancelAllTimers();
		}
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. Everything here shares one try, so an early throw skips the remaining stops.
		try {
			context.unregisterReceiver(receiver);
			context.unregisterReceiver(loginreceiver);
			convenientBanner.stopTurning();
			userCount.destroy();
			userCount2.destroy();
			allInvestsMoney.destroy();
			allInvestsMoney2.destroy();
			allInvestsMoney4.destroy();
			allInvestsInterest.destroy();
			allInvestsInterest2.destroy();
			allInvestsInterest4.destroy();
		} catch (Exception e) {
		}
	}

	/**
	 * 未登录时弹出注册红包框
	 */
	public void IsOpenResgister_RedCardDialog() {
		// setCancelable(false) below means the back key and outside taps do not dismiss this
		// dialog. The positive button opens RegisterActivity.
		if (App.getInstance().getCurUser() == null) {
			RedCardDialog.Builder builder = new RedCardDialog.Builder(context);
			builder.setMessage("去注册");
			builder.setBackground(getResources().getDrawable(R.drawable.go_register_background));
			builder.setButtonBackground(getResources().getDrawable(R.drawable.go_register_redcard));
			builder.setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(context, RegisterActivity.class);
					startActivity(intent);
				}
			});
			RedCardDialog dialog = builder.create();
			dialog.setCancelable(false);
			dialog.getWindow().setWindowAnimations(R.style.RedCardDialog);
			dialog.show();
		}
	}

	DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the key-down of a back press counts. The first press shows a toast and records
			// the time, and a second press within 2000 ms finishes the activity and kills the
			// process.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT)
							.show();
					exitTime = System.currentTimeMillis();
				} else {
					getActivity().finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
				return true;
			}
			return false;
		}
	};

	@Override
	public void onItemClick(int position) {
		// The position indexes banners, the same list that initPager passed to setPages.
		BannerBean banner = banners.get(position);
		// A banner titled public_loan opens CommonwealActivity. Any other banner opens its URL for
		// a result.
		if (banner.title.equals("public_loan")) {
			Intent intent = new Intent(context, CommonwealActivity.class);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("path", banner.url);
			intent.putExtra("title", "示例平台");
			startActivityForResult(intent, BANNER_SETRESULT);
		}
	}

	@Override
	public void onScrollChanged(int y) {
		// Below zero the title is fully transparent, past mHeight it is fully opaque, and in
		// between it fades in. While mHeight is still 0, any positive y takes the opaque branch.
		if (y <= 0) { // 设置标题的背景颜色
			title.setTextColor(Color.argb(0, 31, 100, 240));
			title.setBackgroundColor(Color.argb(0, 31, 100, 240));
		} else if (y > 0 && y <= mHeight) { // 滑动距离小于banner图的高度时，设置背景和字体颜色颜色透明度渐变
			// Example: with mHeight 400, y 100 gives scale 0.25 and alpha 63 after the cast, and y
			// 400 gives 255.
			float scale = (float) y / mHeight;
			float alpha = (255 * scale);
			title.setTextColor(Color.argb((int) alpha, 255, 255, 255));
			title.setBackgroundColor(Color.argb((int) alpha, 96, 139, 244));
		} else { // 滑动到banner下面设置普通颜色
			title.setTextColor(getResources().getColor(R.color.white));
			title.setBackgroundColor(Color.argb(255, 96, 139, 244));
		}
	}

	/**
	 * The cardCouponFlag value that turns the campaign popup on.
	 */
	private static final String OPEN_RED_CARD = "1";

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When hidden, the page scrolls back to the top and the banner and rolling numbers stop.
		// When shown again, the banner restarts and the loans reload, and IndexLoan restarts the
		// rolling numbers.
		if (hidden) {
			try {
				mScrollView.fullScroll(View.FOCUS_UP);
				convenientBanner.stopTurning();
				userCount.destroy();
				userCount2.destroy();
				allInvestsMoney.destroy();
				allInvestsMoney2.destroy();
				allInvestsMoney4.destroy();
				allInvestsInterest.destroy();
				allInvestsInterest2.destroy();
				allInvestsInterest4.destroy();
			} catch (Exception e) {

			}
		} else {
			convenientBanner.startTurning(4000);
			getData("indexLoanRevisionRequestHandler", "");
		}
	}
	/**
	 * 是否风险测评
	 */
	public void IsAssessMent(SubmitRiskBean bean) {
		// A first assessment gets the intro dialog. Otherwise nothing happens unless investFlag is
		// false, and then reaching maxAssessment attempts shows the final-limit dialog while fewer
		// attempts show the re-assessment dialog.
		if (bean.isFirstAssessmentFlag()) {
			showAssessmentDialog();
		} else {
			if (!bean.isInvestFlag()) {
				if (bean.getMaxAssessment() == bean.getAssessmentNum()) {
					showDialog2(bean.getMaxInvestMoney(),bean.getInvestorType());
				} else {
					showDialog1(bean.getMaxInvestMoney(),bean.getInvestorType());
				}
			}
		}
	}
	
	/**
	 * 首页风险测评
	 */
	private void showAssessmentDialog() {
		// Not cancelable. 立即评估 opens AssessmentActivity, and the 取消 handler does nothing.
		AssessmentDialog.Builder builder = new AssessmentDialog.Builder(context);
		builder.setMessage("根据《P2P监管细则暂行办法》相关规定，示例平台有义务对出借人进行风险评估，请配合完成风险评估，并根据评估结果选择适合您的出借产品。");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		})
		.setPositiveButton("立即评估", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(context, AssessmentActivity.class);
				startActivity(intent);
			}
		});
		AssessmentDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.getWindow().setWindowAnimations(R.style.RedCardDialog);
		dialog.show();
	}
	
	/**
	 * 首页风险测评过期弹框
	 */
	private void showDialog1(String money,String leixing) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		// The message puts the money value before 万元 and the investor type after it.
		builder.setMessage("您目前在投金额大于"+money+"万元，您的风险评估为"+leixing+",请重新测评。");
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("重新评估",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context, AssessmentActivity.class);
						startActivity(intent);
					}
				});
		CustomDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.getWindow().setWindowAnimations(R.style.RedCardDialog);
		dialog.show();
	}
	
	/**
	 * 首页风险测评最后一次测评弹框
	 */
	private void showDialog2(String money,String leixing) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		// Offers only a dismiss button and no way to start a new assessment.
		builder.setMessage("当前超出您的风险承担能力，测评已达上限，暂不能出借。如有疑问，请拨打客服热线：400-000-0000。");
		builder.setNegativeButton("知道了",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		CustomDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.getWindow().setWindowAnimations(R.style.RedCardDialog);
		dialog.show();
	}

}
