/*
 * Shows a pull-to-refresh list of "transfer" loan projects, fetched ten per page by POST and
 * cached in shared preferences. onCreateView injects the views and then either runs initdata or
 * shows the offline panel. initdata replays the cached reply through processData and then requests
 * page 1. Pull-down, the retry button, an "action.refresh" broadcast and onResume with an empty
 * list all reset curPage to 1 with isRefresh true, while pull-up advances curPage with isRefresh
 * false. getData hands each reply to processData, which reads curPage and isRefresh when the reply
 * lands, so both must be set before the call.
 */
package com.dalvevel.shuqian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.activity.ProjectDetailActivity;
import com.dalvevel.shuqian.adapter.MyListAdapter;
import com.dalvevel.shuqian.bean.IndexProject;
import com.dalvevel.shuqian.bean.ProjectIndexItem;
import com.dalvevel.shuqian.custom.ProgressDialog;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshBase;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshListView;
import com.dalvevel.shuqian.net.protocal.RequestProto;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.CommonUtil;
import com.dalvevel.shuqian.utils.DateUtil;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.NetUtil;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.utils.SharedPreferencesUtils;
import com.dalvevel.shuqian.utils.XYApi;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProjectListFragment2 extends Fragment implements
		android.view.View.OnClickListener {

	@ViewInject(R.id.listview_project_project)
	private PullToRefreshListView listView = null;
	@ViewInject(R.id.tv_not_online)
	private Button btn_not_online;
	@ViewInject(R.id.no_online)
	private RelativeLayout no_online;
	@ViewInject(R.id.tv_not_online0)
	private TextView tv_not_online;
	@ViewInject(R.id.tv_empty)
	private TextView empty;

	private ProgressDialog progress;
	private Context context;
	private MyListAdapter projectAdapter;
	private IndexProject project;
	private View view;
	/**
	 * Page number sent in the request JSON. Each page asks for size 10.
	 */
	private int curPage = 1;
	private String jsonValue;
	private List<ProjectIndexItem> list = new ArrayList<ProjectIndexItem>();
	/**
	 * Set once the first request has gone out, so initdata sends it only once. onResume uses this
	 * flag with an empty list to retry.
	 */
	public boolean isLoaded;
	/**
	 * Index 2 picks "transfer" from type, matching typeS. It is passed as the index argument to
	 * getData and processData, and it selects the type extra for the detail screen and the
	 * adapter.
	 */
	private int index = 2;
	private String method = "loanListRequestHandler";
	private boolean isRefresh; // true is refresh;false is loadMore
	private String typeS = "transfer";
	/**
	 * type[index] also prefixes the "<type>_maxId" preference key read and written in processData.
	 */
	private String[] type = { "xinshou", "loan", "transfer" };
	private long exitTime;

	private MyRefreshReceiver receiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		progress = new ProgressDialog(context);
		view = View.inflate(context, R.layout.jl_project_list, null);
		// Fills every @ViewInject field from the inflated view. It must run before any of those
		// fields is touched below, or they are still null.
		ViewUtils.inject(this, view);
		listView.setPullLoadEnabled(true);
		listView.setScrollLoadEnabled(false);
		listView.setLastUpdatedLabel(CommonUtil.getStringDate());
		// When the adapter is empty, the ListView shows the no_online panel in its place.
		listView.getRefreshableView().setEmptyView(no_online);
		setListener();
		// Offline, the list is hidden and the message is set. A receiver is registered so that a
		// later "action.refresh" broadcast can still load the data.
		if (NetUtil.checkNet(context)) {
			initdata();
		} else {
			listView.setVisibility(View.GONE);
			no_online.setVisibility(View.VISIBLE);
			tv_not_online.setText(R.string.No_Net);
			try {
				IntentFilter filter = new IntentFilter();
				filter.addAction("action.refresh");
				receiver = new MyRefreshReceiver();
				context.registerReceiver(receiver, filter);
			} catch (Exception e) {
			}

		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only when a load was already started but left the list empty, such as after a
		// failure. Before the first load, isLoaded is false and initdata does the work.
		if (list.size() == 0 && isLoaded) {
			curPage = 1;
			isRefresh = true;
			jsonValue = "{'type':'" + typeS + "','curPage':" + curPage
					+ ",'size':10}";
			getData("loanListRequestHandler", jsonValue, index);
		}

	}

	private void initdata() {
		// processData writes every reply under this key, so the last reply is shown at once,
		// before the network answers.
		String indexCache = SharedPreferencesUtils.getString(context,
				"ZHAIZHUAN_LOAN", null);
		if (indexCache != null) {
			// isRefresh is still false here on first use, so the cached items are appended to the
			// empty list. The page-1 reply below then replaces them because it runs with isRefresh
			// true.
			processData(indexCache, 2);
		}

		if (!isLoaded) {
			progress.show();
			method = "loanListRequestHandler";
			String jsonValue = "{'type':'" + typeS + "','curPage':" + curPage
					+ ",'size':10}";
			isRefresh = true;
			getData(method, jsonValue, index);
			isLoaded = true;
		}

		// A receiver is registered on each initdata call; onDestroyView unregisters it.
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("action.refresh");
			receiver = new MyRefreshReceiver();
			context.registerReceiver(receiver, filter);
		} catch (Exception e) {
		}
	}

	public void setListener() {
		btn_not_online.setOnClickListener(this);
		listView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// isFastClick filters out repeated taps, so one tap opens one detail
						// screen.
						if (!MyUtils.isFastClick()) {
							// position indexes list directly. This is the same list instance the
							// adapter was built on.
							ProjectIndexItem item = list.get(position);
							Log.i("timerss", "" + item.investBeginTime);
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									ProjectDetailActivity.class);
							intent.putExtra("projectid", item.id);
							intent.putExtra("returnpage", "1");
							intent.putExtra("type", type[index]);
							intent.putExtra("item", item);
							startActivity(intent);
						}
					}
				});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				curPage = 1;
				jsonValue = "{'type':'" + typeS + "','curPage':" + curPage
						+ ",'size':10}";
				getData("loanListRequestHandler", jsonValue, index);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// The page is advanced before the request; getData steps it back when it fails, so
				// the next pull-up asks for the same page again.
				curPage = curPage + 1;
				jsonValue = "{'type':'" + typeS + "','curPage':" + curPage
						+ ",'size':10}";
				// method is the loan handler, also as set in initdata or by the retry button.
				getData(method, jsonValue, index);
			}
		});
	}

	/**
	 * Parses the reply and saves it as the cache. SINGLE_LOGIN_ERROR ends both pulls and passes
	 * the message to App.Landing. Only the other branches reach the dismissal of the progress
	 * dialog at the end.
	 */
	public void processData(String jsonResult, int index) {
		ResponseProto responseProto;
		responseProto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
		// The raw reply is stored before its result code is checked, so any reply, error ones
		// included, becomes the next cached start-up data.
		SharedPreferencesUtils.saveString(context, "ZHAIZHUAN_LOAN",
				jsonResult);
		String typeName = type[index];
		if (responseProto.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
			listView.onPullDownRefreshComplete();
			listView.onPullUpRefreshComplete();
			App.getInstance().Landing(responseProto.getResultMsg(), context);
		} else {
			if ("SUCCESS".equals(responseProto.getResultCode())) {
				String result = responseProto.getResult();
				if (result != null) {
					project = GsonUtils.json2Bean(result, IndexProject.class);
					// A refresh replaces the list and a load-more appends to it. For example, page
					// 1 with 10 items followed by page 2 with 10 items leaves 20.
					if (isRefresh) {
						list.clear();
						list.addAll(project.data);
					} else {
						list.addAll(project.data);
					}
					// Defaults to "" when no max id has been stored for this type yet.
					String maxId = SharedPreferencesUtils.getString(context,
							typeName + "_maxId", "");
					String lastMaxId = maxId;
					if (project.data != null && project.data.size() > 0) {
						for (ProjectIndexItem item : project.data) {
							// Only ids above the stored max id at the start of this response count
							// as new; ids are compared as numbers, so "10" sorts above "9".
							if (MyUtils.compareId(item.id, lastMaxId) > 0) {
								if (MyUtils.compareId(item.id, maxId) > 0) {
									SharedPreferencesUtils.saveString(context,
											typeName + "_maxId", item.id);
									maxId = item.id;
								}
								// Rounds jd to one decimal using US symbols, so parseDouble always
								// reads a dot. For example, 99.96 formats as "100.0" and becomes
								// 100.0.
								double jd = Double
										.parseDouble(new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US))
												.format(item.jd));
								if (jd < 100.0 && item.investBeginTimeDiff == 0
										&& item.status.equals("筹款中")
										&& !lastMaxId.equals("")) {
								}
							}
						}
					}

					// For every listed item whose investBeginTimeDiff (seconds until bidding
					// opens) is positive, BeginTime is set to the formatted opening time. The
					// whole list is covered, not only the new page.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).investBeginTimeDiff > 0) {
							String endtime;
							// milltime of 0 means the item has not been stamped yet. Stamping it
							// once keeps the end time fixed on later passes: with diff 90 and
							// stamp T, the end time is T+90000 ms each time.
							if (list.get(i).milltime == 0) {
								list.get(i).milltime = System
										.currentTimeMillis();
								long time = list.get(i).investBeginTimeDiff
										* 1000
										+ list.get(i).milltime;
								endtime = DateUtil
										.parseMillisecondToString(time);
							} else {
								// elapsed is the time since the stamp, so now + diff*1000 -
								// elapsed works out to milltime + diff*1000, the same end time as
								// the first pass.
								long elapsed = System.currentTimeMillis()
										- list.get(i).milltime;
								long time = list.get(i).investBeginTimeDiff
										* 1000
										+ System.currentTimeMillis() - elapsed;
								endtime = DateUtil
										.parseMillisecondToString(time);
							}

							list.get(i).BeginTime = endtime;
						}
					}
					// The adapter is created once per view around list, and later replies only
					// notify it. onDestroyView nulls it so that a rebuilt ListView gets a new one.
					if (projectAdapter == null) {
						projectAdapter = new MyListAdapter(context, list,
								type[this.index]);
						listView.getRefreshableView().setAdapter(projectAdapter);
					} else {
						projectAdapter.notifyDataSetChanged();
					}

				}
			} else {
				// Any code other than SUCCESS turns off further pull-up loading.
				listView.setHasMoreData(false);

			}

			// Both completion calls run whichever pull started the request, which also stops a
			// refresh started from code.
			listView.onPullDownRefreshComplete();
			listView.onPullUpRefreshComplete();
			if (progress != null) {
				if (progress.isShowing()) {
					progress.dismiss();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_bar:
			listView.getRefreshableView().smoothScrollToPosition(0);
			break;
		case R.id.tv_not_online:
			progress.show();
			method = "loanListRequestHandler";
			// The retry starts again from page 1, and isRefresh=true makes the reply replace the
			// whole list.
			curPage = 1;
			String jsonValue = "{'type':'" + typeS + "','curPage':" + curPage
					+ ",'size':10}";
			isRefresh = true;
			getData(method, jsonValue, index);
			isLoaded = true;
			break;
		default:
			break;
		}

	}

	/**
	 * Wraps method and jsonValue in a RequestProto and sends its method, deviceId, requestId, sign
	 * and value as form fields. The tokenId header is empty when no user is logged in. The
	 * callbacks close over index.
	 */
	public void getData(final String method, String jsonValue, final int index) {
		if (NetUtil.checkNet(context)) {
			RequestProto requestCenter = new RequestProto();
			requestCenter.setMethod(method);
			requestCenter.setValue(jsonValue);

			RequestParams centerParams = new RequestParams();
			if (App.getInstance().getCurUser() == null) {
				centerParams.addHeader("tokenId", "");
			} else {
				centerParams.addHeader("tokenId", App.getInstance()
						.getCurUser().getTokenId());
			}

			centerParams.addBodyParameter("method", requestCenter.getMethod());
			centerParams.addBodyParameter("deviceId",
					requestCenter.getDeviceId());
			centerParams.addBodyParameter("requestId",
					requestCenter.getRequestId());
			centerParams.addBodyParameter("sign", requestCenter.getSign());
			centerParams.addBodyParameter("value", requestCenter.getValue());
			loadData(HttpRequest.HttpMethod.POST, XYApi.PUBLIC_URL, centerParams,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String jsonResult = responseInfo.result;
							Log.i("ProjectListFra0", "onSuccess________"
									+ jsonResult);
							if (jsonResult != null) {
								// A successful reply while the offline panel is up swaps the list
								// back in before processing.
								if (no_online.getVisibility() == View.VISIBLE) {
									listView.setVisibility(View.VISIBLE);
									no_online.setVisibility(View.GONE);
								}
								processData(jsonResult, index);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (progress != null) {
								if (progress.isShowing()) {
									progress.dismiss();
								}
							}
							Log.i("index11", "onFailure________" + msg);
							// Switches to the list-hidden error panel only if it is not already
							// showing.
							if (no_online.getVisibility() == View.GONE) {
								listView.setVisibility(View.GONE);
								tv_not_online.setText("服务器繁忙，请稍后重试");
								no_online.setVisibility(View.VISIBLE);
							}
							listView.onPullDownRefreshComplete();
							listView.onPullUpRefreshComplete();
							// Undoes the pull-up page step: curPage 3 goes back to 2, so the next
							// pull-up asks for page 3 again.
							if (!isRefresh) {
								curPage = curPage - 1;
							}
							PromptManager.showToast(context, "服务器繁忙，请稍后重试");

						}

						@Override
						public void onStart() {
							super.onStart();
						}

					});
		} else {
			// No network, so no request is sent. The cleanup matches onFailure: dismiss the
			// dialog, end both pulls and step back the page on load-more.
			Log.i("index11", "________没网");
			if (progress != null) {
				if (progress.isShowing()) {
					progress.dismiss();
				}
			}

			listView.onPullDownRefreshComplete();
			listView.onPullUpRefreshComplete();
			if (!isRefresh) {
				curPage = curPage - 1;
			}
			if (!NetUtil.checkNet(context)) {
				PromptManager.showToast(context, "当前网络不可用，请检查网络连接");

			}
			if (!App.getInstance().hasNetwork) {
				App.getInstance().hasNetwork = true;
			}

		}
	}

	/**
	 * Uses a new HttpUtils on each call and replaces null params with an empty set. The result
	 * arrives only through callBack.
	 */
	public void loadData(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack) {
		HttpUtils httpUtils = new HttpUtils();
		if (params == null) {
			params = new RequestParams();
		}
		httpUtils.send(method, url, params, callBack);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A rebuilt view registers its own receiver and gets a new adapter.
		try {
			// Exceptions are swallowed, such as the one thrown for a receiver that is not
			// currently registered.
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		projectAdapter = null;
	}

	/**
	 * An inner class, so each "action.refresh" broadcast writes this fragment's fields directly.
	 * It reloads page 1 and replaces the list.
	 */
	public class MyRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			isRefresh = true;
			curPage = 1;
			jsonValue = "{'type':'" + typeS + "','curPage':" + curPage
					+ ",'size':10}";
			getData("loanListRequestHandler", jsonValue, index);
		}

	}

}
