/*
 * Shows one tab of the project list, chosen by the "position" argument as an index into type,
 * through a pull-to-refresh ListView and MyListAdapter. On creation it shows the JSON response
 * cached for that tab and requests page 1 from loanListRequestHandler; each resume refetches
 * everything loaded so far, pull-down reloads page 1 and pull-up appends the next page of 10.
 * Responses go through processData, which caches them, replaces or appends to list according to
 * isRefresh, and tells the parent ProjectFragment whether new fundraising items appeared since the
 * stored maxId. curPage and isRefresh are shared by the listeners and callbacks, so isRefresh is
 * set before each getData call.
 */
package com.dalvevel.shuqian.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.activity.ProjectDetailActivity;
import com.dalvevel.shuqian.bean.IndexProject;
import com.dalvevel.shuqian.bean.ProjectIndexItem;
import com.dalvevel.shuqian.custom.ProgressDialog;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshBase;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshListView;
import com.dalvevel.shuqian.fragment.ProjectFragment;
import com.dalvevel.shuqian.net.protocal.RequestProto;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.CommonUtil;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.NetUtil;
import com.dalvevel.shuqian.utils.MyUtils;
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

public class ProjectListFragment extends Fragment implements View.OnClickListener {
	private MyListAdapter projectAdapter;
	private ProgressDialog progress;
	@ViewInject(R.id.tv_empty)
	private TextView empty;
	@ViewInject(R.id.listview_project_project)
	private PullToRefreshListView listView;
	private View view;
	private Context context;
	private String jsonValue, method;
	/**
	 * 1-based number of the last page loaded; onResume uses it to size one refresh request, for
	 * example 3 pages are refetched as size 30.
	 */
	private int curPage = 1;
	/**
	 * True when the next response replaces list instead of appending to it; it also decides
	 * whether a failed request rolls curPage back.
	 */
	private boolean isRefresh;
	/**
	 * Handed to MyListAdapter by reference, so changes here show once notifyDataSetChanged is
	 * called.
	 */
	private List<ProjectIndexItem> list = new ArrayList<ProjectIndexItem>();
	private BroadcastReceiver receiver;
	/**
	 * Set after the first request from initdata, so a later initdata call on the same instance
	 * neither requests again nor shows the dialog.
	 */
	public boolean isLoaded;
	private long exitTime;
	private int index = 0;
	private IndexProject project;
	/**
	 * Indexed by the tab position; a position outside 0 to 2 would throw
	 * ArrayIndexOutOfBoundsException wherever type[index] is read.
	 */
	private String[] type = { "xinshou", "loan", "transfer" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The position arrives through newInstance; without arguments getArguments() returns null
		// here.
		index = getArguments().getInt("position");
		Log.i("index1", "" + getArguments().getInt("position"));
		context = getActivity();
		progress = new ProgressDialog(context);
		view = View.inflate(context, R.layout.jl_project_list, null);
		ViewUtils.inject(this, view);
		// Pull-up loading is on, load-on-scroll is off, and the empty TextView stands in when the
		// adapter has no rows.
		listView.setPullLoadEnabled(true);
		listView.setScrollLoadEnabled(false);
		listView.setLastUpdatedLabel(CommonUtil.getStringDate());
		listView.getRefreshableView().setEmptyView(empty);
		setListener();
		initdata();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		method = "loanListRequestHandler";
		// Every resume refetches the pages loaded so far, 1 to curPage, as one refresh of the list.
		String jsonValue = "{'type':'" + type[index] + "','curPage':1,'size':" + curPage * 10 + "}";
		isRefresh = true;
		getData(method, jsonValue, index);
	}

	/**
	 * Stores the tab position in the arguments bundle, where onCreateView reads it.
	 */
	public static Fragment newInstance(int position) {
		Fragment f = new ProjectListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		f.setArguments(bundle);
		return f;
	}

	private void initdata() {
		// Cached JSON is shown first. Each tab has its own cache key and parses it with its own
		// index.
		String indexCache = SharedPreferencesUtils.getString(context, "PROJECT_CACHE_" + type[index], null);
		if (indexCache != null) {
			processData(indexCache, index);
		}
		if (!isLoaded) {
			method = "loanListRequestHandler";
			String jsonValue = "{'type':'" + type[index] + "','curPage':" + curPage + ",'size':10" + "}";
			isRefresh = true;
			getData(method, jsonValue, index);
			isLoaded = true;
			progress.show();
		}
	}

	public void setListener() {
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position indexes list directly, and the whole item travels as the
				// "item" extra next to its id.
				ProjectIndexItem item = list.get(position);
				Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
				intent.putExtra("projectid", item.id);
				intent.putExtra("returnpage", "1");
				intent.putExtra("type", type[index]);
				intent.putExtra("item", item);
				context.startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down resets to page 1 and sets isRefresh so processData replaces list.
				isRefresh = true;
				curPage = 1;
				jsonValue = "{'type':'" + type[index] + "','curPage':" + curPage + ",'size':10" + "}";
				getData("loanListRequestHandler", jsonValue, index);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// The page is incremented before the request; getData rolls it back if the request
				// fails.
				curPage++;
				jsonValue = "{'type':'" + type[index] + "','curPage':" + curPage + ",'size':10" + "}";
				Log.i("index11", "上拉" + jsonValue);
				// Uses the method field, which initdata and onResume both set to
				// loanListRequestHandler.
				getData(method, jsonValue, index);
			}
		});
	}

	public void processData(String jsonResult, int idx) {
		ResponseProto proto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
		// Every response is cached, including error responses, under the tab's own key.
		SharedPreferencesUtils.saveString(context, "PROJECT_CACHE_" + type[index], jsonResult);
		// The loading dialog is dismissed whatever the result code.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		// SINGLE_LOGIN_ERROR stops both refresh indicators and hands the server message to
		// App.Landing; list and adapter stay unchanged.
		if (proto.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
			listView.onPullDownRefreshComplete();
			listView.onPullUpRefreshComplete();
			App.getInstance().Landing(proto.getResultMsg(), context);
		} else {
			// typeName comes from idx while the cache key above uses the index field; every caller
			// passes index, so both name the same tab.
			String typeName = type[idx];
			if ("SUCCESS".equals(proto.getResultCode())) {
				String result = proto.getResult();
				if (result != null) {
					project = GsonUtils.json2Bean(result, IndexProject.class);
					// A refresh replaces list with the page; a pull-up appends it without removing
					// duplicates.
					if (isRefresh) {
						list.clear();
						list.addAll(project.data);
					} else {
						list.addAll(project.data);

					}
					// maxId is stored per type. Ids are compared as numbers, so "10" ranks above
					// "9".
					String maxId = SharedPreferencesUtils.getString(context, typeName + "_maxId", "");
					// lastMaxId holds the maximum stored before this response while maxId rises as
					// larger ids are saved; for example with "9" stored and ids "8", "10", "12",
					// only "10" and "12" count as newer and "12" ends up saved.
					String lastMaxId = maxId;
					if (project.data != null && project.data.size() > 0) {
						boolean newFlag = false;
						for (ProjectIndexItem item : project.data) {
							if (MyUtils.compareId(item.id, lastMaxId) > 0) {// 查詢出来的id要比其中的大
								if (MyUtils.compareId(item.id, maxId) > 0) {// 如果有更大的就赋值给maxid
									SharedPreferencesUtils.saveString(context, typeName + "_maxId", item.id);
									maxId = item.id;
								}
								// A newer item raises the notice only if it is under 100% after
								// rounding to one decimal, already open, has status 筹款中, and a
								// maxId was stored before; so a tab's first response never raises
								// it, and 99.96 rounds to 100.0 and does not count.
								if (Double.parseDouble(new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(item.jd)) < 100
										&& item.investBeginTimeDiff == 0 && item.status.equals("筹款中")
										&& !lastMaxId.equals("")) {
									newFlag = true;
								}
							}
						}
						// The parent must be a ProjectFragment; every non-empty page adds or
						// removes the notice for tab idx.
						ProjectFragment projectFragment = (ProjectFragment) getParentFragment();
						if (newFlag) {
							projectFragment.addNewNotify(idx);
						} else {
							projectFragment.removeNewNotify(idx);
						}
					}
					// The adapter is created on the first successful response after the view is
					// built; later responses only notify it, since it holds this same list.
					if (projectAdapter == null) {
						projectAdapter = new MyListAdapter(context, list, type[index]);
						listView.getRefreshableView().setAdapter(projectAdapter);
					} else {
						projectAdapter.notifyDataSetChanged();

					}
				}
			} else {
				// Any code other than SUCCESS and SINGLE_LOGIN_ERROR turns off further pull-up
				// loading.
				listView.setHasMoreData(false);
			}
			listView.onPullDownRefreshComplete();
			listView.onPullUpRefreshComplete();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_bar:
			listView.getRefreshableView().smoothScrollToPosition(0);
			break;
		}
	}

	/**
	 * Builds a POST to XYApi.PUBLIC_URL with method, value and the RequestProto device id, request
	 * id and sign as body fields; the tokenId header is empty when no user is logged in.
	 */
	public void getData(String method, String jsonValue, final int idx) {
		// 判断是否有网络
		if (NetUtil.checkNet(context)) {
			RequestProto requestCenter = new RequestProto();
			requestCenter.setMethod(method);
			requestCenter.setValue(jsonValue);
			RequestParams centerParams = new RequestParams();
			if (App.getInstance().getCurUser() == null) {
				centerParams.addHeader("tokenId", "");
			} else {
				centerParams.addHeader("tokenId", App.getInstance().getCurUser().getTokenId());
			}

			centerParams.addBodyParameter("method", requestCenter.getMethod());
			centerParams.addBodyParameter("deviceId", requestCenter.getDeviceId());
			centerParams.addBodyParameter("requestId", requestCenter.getRequestId());
			centerParams.addBodyParameter("sign", requestCenter.getSign());
			centerParams.addBodyParameter("value", requestCenter.getValue());
			loadData(HttpRequest.HttpMethod.POST, XYApi.PUBLIC_URL, centerParams, new RequestCallBack<String>() {
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String jsonResult = responseInfo.result;
					if(jsonResult != null){
						// A null body is ignored, so the refresh indicators keep spinning then.
						processData(jsonResult, idx);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.i("index1", "onFailure" + msg);
					if (progress != null && progress.isShowing()) {
						progress.dismiss();
					}
					listView.onPullDownRefreshComplete();
					listView.onPullUpRefreshComplete();
					if (!isRefresh) {
						curPage--;
					}
				}

				@Override
				public void onStart() {
					super.onStart();
				}
			});
		} else {
			// Without a network the toast shows only while App.hasNetwork is false, and setting it
			// to true keeps the next failed attempt from showing it again.
			if (!App.hasNetwork) {
				PromptManager.showToast(context, "网络不给力");
				App.hasNetwork = true;
			}
			listView.onPullDownRefreshComplete();
			listView.onPullUpRefreshComplete();
			if (!isRefresh) {
				curPage--;
			}
		}
	}

	/**
	 * Creates a new HttpUtils for each call and replaces null params with an empty RequestParams
	 * before sending; the callback receives the outcome.
	 */
	public void loadData(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<String> callBack) {
		HttpUtils httpUtils = new HttpUtils();
		if (params == null) {
			params = new RequestParams();
		}
		httpUtils.send(method, url, params, callBack);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A rebuilt view gets a new adapter.
		projectAdapter = null;
	}

}
