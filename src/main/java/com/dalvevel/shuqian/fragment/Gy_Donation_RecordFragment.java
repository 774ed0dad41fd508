/*
 * A fragment that lists donation records from a CommonWearBean pushed in by its caller.
 * onCreateView inflates the layout and ViewUtils fills the @ViewInject fields. initData then
 * either shows the list with a GYRecordListAdapter or shows the empty-state text instead. loadData
 * is a generic helper that sends an HTTP request through xUtils.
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
import com.dalvevel.shuqian.adapter.GYRecordListAdapter;
import com.dalvevel.shuqian.bean.CommonWearBean;
import com.dalvevel.shuqian.bean.ProjectItem;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 捐助记录
 * 
 * 
 */
public class Gy_Donation_RecordFragment extends Fragment implements
		View.OnClickListener {

	private Context context;
	private View view;
	@ViewInject(R.id.listview_donationrecord)private ListView listView;
	@ViewInject(R.id.lin_no_empty)private LinearLayout lin_no_empty;
	private List<ProjectItem.InvestRecordItem> list;
	@ViewInject(R.id.tv_donation_record_empty)private TextView empty;
	private String projectid;
	private ProjectItem detailBean;
	private GYRecordListAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.context = this.getActivity();
		this.view = View.inflate(context, R.layout.gy_donation_record, null);
		// Fills listView, lin_no_empty and empty from the inflated layout. initData depends on
		// these fields, so it must not run before this.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Requires a non-null bean with a non-null donations list. When there is at least one record,
	 * the empty text is hidden, the list container is shown, and a new adapter replaces any
	 * earlier one. With zero records the visibilities are swapped and the old adapter stays
	 * attached.
	 */
	public void initData(CommonWearBean detailBean) {
           if(detailBean.donations.size()>0) {
			   empty.setVisibility(View.GONE);
			   lin_no_empty.setVisibility(View.VISIBLE);
			   adapter = new GYRecordListAdapter(detailBean.donations, context);
			   this.listView.setAdapter(adapter);
		   }
		   else
		   {
			   empty.setVisibility(View.VISIBLE);
			   lin_no_empty.setVisibility(View.GONE);
		   }
	}

	// 监听
	public void setListener() {
	};

	private void initTitle() {

	}

	// 对点击事件进行监听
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
	 * A null params becomes an empty RequestParams. The callback gets the response as a String.
	 */
	public void loadData(final HttpRequest.HttpMethod method, final String url,
			RequestParams params, final RequestCallBack<String> callBack) {
		HttpUtils httpUtils = new HttpUtils();
		if (params == null) {
			params = new RequestParams();
		}
		httpUtils.send(method, url, params, callBack);
	}

}
