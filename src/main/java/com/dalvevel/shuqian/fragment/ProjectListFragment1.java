package com.dalvevel.shuqian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 出借项目的第二个标签“精选项目”：type[1]（"loan"）的列表，下拉刷新、上拉加载下一页，缓存在 LOAN_LOAN；
 * 与 ProjectListFragment（新手）和 ProjectListFragment2（债转）同样的做法。
 */
public class ProjectListFragment1 extends Fragment implements
		android.view.View.OnClickListener {

	@ViewInject(R.id.listview_project_project)
	private PullToRefreshListView listView;
	@ViewInject(R.id.tv_not_online)
	private Button btn_not_online;
	@ViewInject(R.id.no_online)
	private RelativeLayout no_online;
	@ViewInject(R.id.tv_not_online0)
	private TextView tv_not_online;

	private ProgressDialog progress;
	private Context context;
	private MyListAdapter projectAdapter;
	private View view;
	private int curPage = 1;
	private List<ProjectIndexItem> list = new ArrayList<ProjectIndexItem>();
	public boolean isLoaded;
	private int index = 1;
	private boolean isRefresh; // true is refresh;false is loadMore
	private String typeS = "loan";
	private String[] type = { "xinshou", "loan", "transfer" };
	private MyRefreshReceiver receiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		progress = new ProgressDialog(context);
		view = View.inflate(context, R.layout.jl_project_list, null);
		ViewUtils.inject(this, view);
		listView.setPullLoadEnabled(true);
		listView.setScrollLoadEnabled(false);
		listView.setLastUpdatedLabel(CommonUtil.getStringDate());
		listView.getRefreshableView().setEmptyView(no_online);
		setListener();
		if (NetUtil.checkNet(context)) {
			initdata();
		} else {
			listView.setVisibility(View.GONE);
			no_online.setVisibility(View.VISIBLE);
			tv_not_online.setText(R.string.No_Net);
		}
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("action.refresh");
			receiver = new MyRefreshReceiver();
			context.registerReceiver(receiver, filter);
		} catch (Exception e) {
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (list.size() == 0 && isLoaded) {
			load(1, true);
		}
	}

	private void initdata() {
		String indexCache = SharedPreferencesUtils.getString(context, "LOAN_LOAN", null);
		if (indexCache != null) {
			processData(indexCache);
		}
		if (!isLoaded) {
			progress.show();
			load(curPage, true);
			isLoaded = true;
		}
	}

	/** 第 page 页；refresh 为 true 时替换列表，否则追加 */
	private void load(int page, boolean refresh) {
		curPage = page;
		isRefresh = refresh;
		getData("loanListRequestHandler", "{'type':'" + typeS + "','curPage':" + curPage + ",'size':10}");
	}

	public void setListener() {
		btn_not_online.setOnClickListener(this);
		listView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (!MyUtils.isFastClick()) {
							ProjectIndexItem item = list.get(position);
							Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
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
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				load(1, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				load(curPage + 1, false);
			}
		});
	}

	public void processData(String jsonResult) {
		ResponseProto responseProto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
		SharedPreferencesUtils.saveString(context, "LOAN_LOAN", jsonResult);
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		if (responseProto.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
			listView.onPullDownRefreshComplete();
			listView.onPullUpRefreshComplete();
			App.getInstance().Landing(responseProto.getResultMsg(), context);
			return;
		}
		if ("SUCCESS".equals(responseProto.getResultCode())) {
			String result = responseProto.getResult();
			if (result != null) {
				IndexProject project = GsonUtils.json2Bean(result, IndexProject.class);
				if (isRefresh) {
					list.clear();
				}
				list.addAll(project.data);
				// 尚未开标的项目记下开标时间，列表据此倒计时
				for (ProjectIndexItem item : list) {
					if (item.investBeginTimeDiff > 0) {
						if (item.milltime == 0) {
							item.milltime = System.currentTimeMillis();
						}
						item.BeginTime = DateUtil.parseMillisecondToString(item.investBeginTimeDiff * 1000
								+ item.milltime);
					}
				}
				if (projectAdapter == null) {
					projectAdapter = new MyListAdapter(context, list, type[index]);
					listView.getRefreshableView().setAdapter(projectAdapter);
				} else {
					projectAdapter.notifyDataSetChanged();
				}
			}
		} else {
			listView.setHasMoreData(false);
		}
		listView.onPullDownRefreshComplete();
		listView.onPullUpRefreshComplete();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_bar:
			listView.getRefreshableView().smoothScrollToPosition(0);
			break;
		case R.id.tv_not_online:
			progress.show();
			load(curPage, true);
			isLoaded = true;
			break;
		default:
			break;
		}
	}

	public void getData(String method, String jsonValue) {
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
			new HttpUtils().send(HttpRequest.HttpMethod.POST, XYApi.PUBLIC_URL, centerParams,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (responseInfo.result != null) {
								if (no_online.getVisibility() == View.VISIBLE) {
									listView.setVisibility(View.VISIBLE);
									no_online.setVisibility(View.GONE);
								}
								processData(responseInfo.result);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (progress != null && progress.isShowing()) {
								progress.dismiss();
							}
							if (no_online.getVisibility() == View.GONE) {
								listView.setVisibility(View.GONE);
								tv_not_online.setText("服务器繁忙，请稍后重试");
								no_online.setVisibility(View.VISIBLE);
							}
							listView.onPullDownRefreshComplete();
							listView.onPullUpRefreshComplete();
							PromptManager.showToast(context, "服务器繁忙，请稍后重试");
						}
					});
		} else {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			listView.onPullDownRefreshComplete();
			listView.onPullUpRefreshComplete();
			PromptManager.showToast(context, "当前网络不可用，请检查网络连接");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	/** action.refresh：从第一页重新加载 */
	public class MyRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			load(1, true);
		}
	}
}
