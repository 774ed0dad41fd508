/*
 * Shows the current user's loans in a pull-to-refresh list, requested page by page from
 * myLoanRequestHandler with the op filter taken from param. initView inflates and wires the views,
 * calls initData for page 1, and registers a receiver that reloads page 1 on an "action.refresh"
 * broadcast; onDestroy unregisters it. Pull-down and the broadcast reset curPage to 1 and set
 * isRefresh, while pull-up increments curPage and clears it. processData reads isRefresh when the
 * response arrives to decide whether to replace or append items. It also handles the two repayment
 * handler responses by opening WebViewAct with the returned data.
 */
package com.dalvevel.shuqian.fragment.pager;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.WebViewAct;
import com.dalvevel.shuqian.activity.RechargeActivity;
import com.dalvevel.shuqian.activity.Repayment_planActivity;
import com.dalvevel.shuqian.adapter.MyBorrowAdapter;
import com.dalvevel.shuqian.bean.MyBorrowBean;
import com.dalvevel.shuqian.custom.CustomDialog;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshBase;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshListView;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.CommonUtil;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 还款管理
 *
 */

public class BorrowReturnPager0 extends BaseBorrowPager implements
		MyBorrowAdapter.CallBacks {
	/**
	 * Set as the inner ListView's empty view in initView, so it shows whenever the adapter has no
	 * items.
	 */
	@ViewInject(R.id.tv_bor_empty)
	private RelativeLayout empty;
	@ViewInject(R.id.tv_not_online)
	private TextView tv_not_online;

	private Dialog dialog;// 还款对话框
	private Dialog dialog0;// 提前还款对话框

	private TextView tv_moneynum;
	private TextView tv_deadlinenum;
	private TextView tv_pop;
	private String mymomey;
	private TextView tv_borrow_hkname;
	private ImageView tv_borrow_hk_close;
	Button btn_borrow_hk_sure;
	private double zje;
	private MyBorrowAdapter adapter;
	/**
	 * Backing list shared with the adapter: processData clears or appends to this same object and
	 * then calls notifyDataSetChanged, so it must not be replaced once the adapter exists.
	 */
	private List<MyBorrowBean.BorrowItem> items;
	/**
	 * Request body last sent, with single-quoted keys holding userId, op (param), curPage and a
	 * page size of 10.
	 */
	private String jsonValue;
	private ProgressBar progressBar;
	/**
	 * 1-based page number sent with each list request; after one pull-up from the first page the
	 * next request asks for curPage 2.
	 */
	private int curPage = 1;
	/**
	 * Read by processData when a myLoanRequestHandler response arrives: true replaces items with
	 * the returned page, false appends it.
	 */
	private boolean isRefresh;
	private int positions = -1;
	private MyRefreshReceiver receiver;

	/**
	 * Reloads the first page when an "action.refresh" broadcast arrives, but only while a user is
	 * logged in; any exception is printed and otherwise ignored.
	 */
	public class MyRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (App.getInstance().getCurUser() != null) {
					isRefresh = true;
					curPage = 1;
					jsonValue = "{'userId':'"
							+ App.getInstance().getCurUser().getId() + "','op':'"
							+ param + "','curPage':" + curPage
							+ ",'size':10}"; // 还款管理
					getData(method, jsonValue);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public BorrowReturnPager0(Context context, String param) {
		super(context, param);
	}

	@Override
	public void initView() {
		view = View.inflate(context, R.layout.jl_borrow_return, null);
		// Injection runs after inflation so the @ViewInject fields resolve against this view.
		ViewUtils.inject(this, view);
		progress = view.findViewById(R.id.bor_loading);
		listView = (PullToRefreshListView) view.findViewById(R.id.listview_bor_return);
		// The empty view goes on the inner ListView returned by getRefreshableView, not on the
		// pull-to-refresh wrapper.
		listView.getRefreshableView().setEmptyView(empty);
		// Pulling up past the end loads the next page; scrolling to the bottom alone does not.
		listView.setPullLoadEnabled(true);
		listView.setScrollLoadEnabled(false);


		items = new ArrayList<MyBorrowBean.BorrowItem>();

		listView.setLastUpdatedLabel(CommonUtil.getStringDate());
		// Only for param "jq" does tapping a row open the repayment plan; for other values no item
		// click listener is set here.
		if(param.equals("jq")){
			listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					MyBorrowBean.BorrowItem item = (MyBorrowBean.BorrowItem) parent.getItemAtPosition(position);
					Intent intent = new Intent(context, Repayment_planActivity.class);
					intent.putExtra("loanId", item.id);
					intent.putExtra("names", item.name);
					// The "" + concatenations turn each value into a String extra, so a null field
					// arrives as the text "null".
					intent.putExtra("repayId",""+item.repayRoadmap.repayId);
					intent.putExtra("baoQuanNum",""+item.baoQuanNum);
					intent.putExtra("loanRealUser",""+item.loanRealUser);
					intent.putExtra("booleanFee",""+item.booleanFee);
					context.startActivity(intent);
				}
			});

		}
		// Page 1 is requested before the receiver is registered, and exceptions from registration
		// are ignored.
		initData();
		try {
			// 注册广播
			IntentFilter filter = new IntentFilter();
			filter.addAction("action.refresh");
			receiver = new MyRefreshReceiver();
			context.registerReceiver(receiver, filter);
		} catch (Exception e) {
		}
	}

	@Override
	public void initData() {
		// method is kept in a field so the pull listeners and the receiver resend to the same
		// handler.
		method = "myLoanRequestHandler";
		// initData runs in the base constructor, before curPage's own initializer.
		curPage = 1;
		jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','op':'"
				+ param + "','curPage':" + curPage + ",'size':10}"; // 还款管理

		// Set so the response replaces whatever items already hold.
		isRefresh = true;
		Log.i("initData", "initData: "+jsonValue);
		getData(method, jsonValue);

	}

	@Override
	public void processData(String jsonResult) {
		// The response is dispatched on resultCode first and then on the method name, since this
		// pager receives answers to the list request and to both repayment requests.
		ResponseProto proto = GsonUtils.json2Bean(jsonResult,
				ResponseProto.class);
		// The loading indicator is hidden for every response, whatever its outcome.
		progress.setVisibility(View.GONE);
		// A SINGLE_LOGIN_ERROR hands the message to App.Landing and skips all other handling.
		if (proto.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
			App.getInstance().Landing(proto.getResultMsg(),context);
		}else {
			if ("SUCCESS".equals(proto.getResultCode())) {
				if (proto.getMethod().equals("myLoanRequestHandler")) {
					String result = proto.getResult();
					if (result != null) {
						MyBorrowBean bean = GsonUtils.json2Bean(result,
								MyBorrowBean.class);
						// Page rows are in bean.data; on refresh the list is cleared first so page
						// 1 replaces earlier pages, otherwise the page is appended after them.
						if (bean != null) {
							if (isRefresh) {
								items.clear();
								items.addAll(bean.data);
							} else {
								items.addAll(bean.data);
							}
						} else {
							// When the result does not parse to a bean, the current items are
							// still bound or redrawn and both pull indicators are stopped before
							// returning.
							if (adapter == null) {
								adapter = new MyBorrowAdapter(context, items, param);
								listView.getRefreshableView().setAdapter(adapter);
								adapter.setCallBack(this);
							} else {
								adapter.notifyDataSetChanged();
							}
							listView.onPullDownRefreshComplete();
							listView.onPullUpRefreshComplete();
							return;
						}
						// The adapter is created once, on the first successful page, and wraps
						// items directly, so later pages only need notifyDataSetChanged.
						if (adapter == null) {
							adapter = new MyBorrowAdapter(context, items, param);
							listView.getRefreshableView().setAdapter(adapter);
							adapter.setCallBack(this);
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						// A null result is treated as the end of the data and
						// setHasMoreData(false) is called.
						listView.setHasMoreData(false);
					}

					// Both indicators are stopped because the request may have come from either a
					// pull-down or a pull-up.
					listView.onPullDownRefreshComplete();
					listView.onPullUpRefreshComplete();
				} else if (proto.getMethod().equals(
						"sinaPayAdvanceRepayRequestHandler")) {
					String result = proto.getResult();
					// The advance-repayment dialog is dismissed before result is checked, so it
					// closes even when result is null.
					dialog0.dismiss();

					if (result != null) {
						// The returned data goes to WebViewAct in a bundle under "pathBund", with
						// nextUI naming the flow.
						Intent intent = new Intent(context, WebViewAct.class);
						Bundle bundle = new Bundle();
						bundle.putString("data", proto.getResult());
						bundle.putString("nextUI", "提前还款");
						intent.putExtra("pathBund", bundle);
						context.startActivity(intent);
					}
				} else if (proto.getMethod().equals(
						"sinaPayNormalRepayRequestHandler")) {
					String result = proto.getResult();
					// Same steps as the advance branch, but for the normal repayment dialog and
					// label.
					dialog.dismiss();
					if (result != null) {
						Intent intent = new Intent(context, WebViewAct.class);
						Bundle bundle = new Bundle();
						bundle.putString("data", proto.getResult());
						bundle.putString("nextUI", "还款");
						intent.putExtra("pathBund", bundle);
						context.startActivity(intent);
					}
				}

			} else {
				// A failed list request stops both pull indicators too and shows the server
				// message.
				if (proto.getMethod().equals("myLoanRequestHandler")) {
					listView.onPullDownRefreshComplete();
					listView.onPullUpRefreshComplete();

					PromptManager.showToast(context, proto.getResultMsg());
				}
				if (proto.getMethod().equals(
						"sinaPayAdvanceRepayRequestHandler")) {
					// On failure the dialog is dismissed only if it is showing.
					if (dialog0.isShowing()) {
						dialog0.dismiss();
					}
					PromptManager.showToast(context, proto.getResultMsg());
				} else if (proto.getMethod().equals(
						"sinaPayNormalRepayRequestHandler")) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					PromptManager.showToast(context, proto.getResultMsg());
				}

			}
		}

	};

	@Override
	public void setListener() {
		// Pull-down restarts from page 1 and replaces items; pull-up asks for the next page and
		// appends, so two pull-ups after the first load request pages 2 and 3.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				curPage = 1;
				jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','op':'"
						+ param + "','curPage':" + curPage + ",'size':10}"; // 还款管理
				getData(method, jsonValue);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				curPage++;
				jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','op':'"
						+ param + "','curPage':" + curPage + ",'size':10}"; // 还款管理
				Log.i("myLoanReques111111",jsonValue);
				getData(method, jsonValue);
			}
		});
	}

	@Override
	public void Normal_reimbursement(int position,MyBorrowBean.BorrowItem item) {
		Intent intent = new Intent(context, Repayment_planActivity.class);
		intent.putExtra("loanId", item.id);
		intent.putExtra("names", item.name);
		intent.putExtra("loanRealUser", item.loanRealUser);
		intent.putExtra("booleanFee", item.booleanFee);
		intent.putExtra("repayId",""+item.repayRoadmap.repayId);
		intent.putExtra("baoQuanNum",""+item.baoQuanNum);
		context.startActivity(intent);

	}

	@Override
	public void onDestroy() {
		try {
			// Exceptions are ignored, so this does not throw when the receiver was never
			// registered.
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Asks the user to recharge: the confirm button opens RechargeActivity and the cancel listener
	 * is empty.
	 */
	private void showDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("账户余额不足，去充值？").setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context, RechargeActivity.class);
						context.startActivity(intent);
					}
				});
		CustomDialog dialog1 = builder.create();
		dialog1.show();
	}


}
