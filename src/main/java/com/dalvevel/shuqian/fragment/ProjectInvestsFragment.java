/*
 * Shows a project's invest records in a list, or an empty-state text when there are none.
 * onCreateView inflates the layout and injects the views. initData must be called after it with a
 * ProjectItem whose invests fill a RecordListAdapter. loadData sends an HTTP request whose
 * response goes to the given callback.
 */
package com.dalvevel.shuqian.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.adapter.RecordListAdapter;
import com.dalvevel.shuqian.bean.ProjectItem;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ProjectInvestsFragment extends Fragment implements
		View.OnClickListener {
	private View view;
	private Context context;
	@ViewInject(R.id.listview_investrecord)
	private ListView listView;// 投资记录listview
	private RecordListAdapter adapter;
	private ProjectItem detailBean;
	private List<ProjectItem.InvestRecordItem> list;
	@ViewInject(R.id.tv_empty)
	private TextView empty;
	@ViewInject(R.id.lin_no_empty)
	private LinearLayout lin_no_empty;
	private String projectid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The activity is kept as the context for inflation and for the adapter.
		context = getActivity();
		view = View.inflate(context, R.layout.jl_investrecord, null);
		ViewUtils.inject(this, view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public void initData(ProjectItem detailBean) {
		// With at least one record, the empty text is hidden and the list container shown. With
		// zero records only the empty text shows, and the adapter is left as it was.
		if (detailBean.invests.size() > 0) {
			empty.setVisibility(View.GONE);
			lin_no_empty.setVisibility(View.VISIBLE);
			adapter = new RecordListAdapter(detailBean.invests, context);
			listView.setAdapter(adapter);
		}else {
			empty.setVisibility(View.VISIBLE);
			lin_no_empty.setVisibility(View.GONE);
		}
	}

	public void setListener() {

	}

	private void initTitle() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 请求网络 url：请求网址 param：请求参数 call：回调接口
	 */
	public void loadData(HttpRequest.HttpMethod method, String url,
			RequestParams param, RequestCallBack<String> call) {
		// A new HttpUtils is made on each call, a null param is replaced by an empty
		// RequestParams, and the result arrives through call.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(method, url, (param == null ? new RequestParams() : param),
				call);
	}
}
