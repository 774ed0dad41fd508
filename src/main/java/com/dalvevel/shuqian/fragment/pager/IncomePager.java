/*
 * Lists repayment income rows for the current user in an XListView, fetched from
 * myInvestDetailRequestHandler ten per page with objName investrepays and op taken from param.
 * initView shows a progress dialog, wires the list and calls initData, which requests page 1. This
 * class is the list's own listener, and pull-to-refresh and load-more re-request after a 2000 ms
 * delay. processData turns each JSON object in the result array into a map of date, principal and
 * interest strings, starting a new list on page 1 and appending otherwise.
 */
package com.dalvevel.shuqian.fragment.pager;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.adapter.MyRepayListAdapter;
import com.dalvevel.shuqian.custom.ProgressDialog;
import com.dalvevel.shuqian.custom.pullrefreshview.XListView;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.CommonUtil;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IncomePager extends BaseInvestPager implements XListView.IXListViewListener{
	private LinearLayout emptylayout;
	private XListView mListView;

	private MyRepayListAdapter mAdapter;// listview适配器
	/**
	 * Rows for MyRepayListAdapter, each keyed re_date, re_corpus and re_accrual; a new list is
	 * made on every page-1 response.
	 */
	private ArrayList<Map<String, String>> listdata;// 加载的数据
	private String jsonValue;
	private boolean isRefresh;
	/**
	 * 1-based page sent with each request; onRefresh resets it to 1 and onLoadMore increments it
	 * before loaddata reads it.
	 */
	private int curPage=1;
	/**
	 * Created on the thread that constructs the pager, so the delayed reloads run on that thread's
	 * looper.
	 */
	private Handler mHandler = new Handler();
	private ProgressDialog progress;
	private XListView listview;

	public IncomePager(Context context, String param) {
		super(context, param);
	}

	@Override
	public void initView() {
		view = View.inflate(context, R.layout.ji_mymoney_item, null);
		ViewUtils.inject(this, view);
		progress = new ProgressDialog(context);
		// The dialog is shown before the first request, and processData dismisses it on every
		// response; with no user no request is sent and loaddata dismisses it.
		progress.show();
		emptylayout = (LinearLayout) view.findViewById(R.id.listview_empty);
		mListView = (XListView) view.findViewById(R.id.listview);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		initData();
	}

	@Override
	public void initData() {
		listdata = new ArrayList<Map<String, String>>();
		// initData runs in the base constructor, before curPage's own initializer.
		curPage=1;
		loaddata();
		// This first adapter shows the empty list until the page-1 response replaces both the list
		// and the adapter.
		mAdapter = new MyRepayListAdapter(listdata, context);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void setListener() {

	}

	private void loaddata(){
		if (App.getInstance().getCurUser() != null){
			String jsonValue = "{'userId':'"+App.getInstance().getCurUser().getId()+"','op':'"+param+"','curPage':"+curPage+",'size':10,'investId':'','objName':'investrepays'}";
			getData("myInvestDetailRequestHandler", jsonValue);
		}else {
			// With no user logged in, no request is sent, so the progress dialog is dismissed here.
			progress.dismiss();
		}
	}

	/**
	 * Ends both the refresh and load-more states and stamps the header with the current time; it
	 * runs only after a successful response is parsed.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(CommonUtil.getStringDate());
	}

	@Override
	public void onRefresh() {
		// The reload waits 2000 ms before resetting to page 1.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				curPage = 1;
				loaddata();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Example: after page 1, a load-more sets curPage to 2 and the response is
				// appended to the existing rows.
				curPage++;
				loaddata();
			}
		}, 2000);
	}

	@Override
	public void processData(String jsonResult) {
		ResponseProto proto = GsonUtils.json2Bean(jsonResult,ResponseProto.class);
		progress.dismiss();
		if (proto.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
			App.getInstance().Landing(proto.getResultMsg(),context);
		}else {
			if ("SUCCESS".equals(proto.getResultCode())) {
				String result=proto.getResult();
				// Page 1 starts a new list, which the adapter is rebuilt on further down; an empty
				// one shows the empty view.
				if (curPage<=1){
					listdata = new ArrayList<Map<String, String>>();
				}
				try {
					if (result!=null){
						JSONArray array = new JSONArray(result);
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = (JSONObject) array.get(i);
							Map<String, String> map = new HashMap<String, String>();
							// getString throws if a key is absent, which jumps to the catch below
							// and skips onLoad for the whole response.
							String interest = object.getString("interest");
							map.put("re_date", object.getString("repayDay"));
							map.put("re_corpus", object.getString("corpus"));
							map.put("re_accrual", interest);
							// For "jq" the date column shows the "time" field instead of repayDay.
							if(param.equals("jq")){
								map.put("re_date", object.getString("time"));
							}
							listdata.add(map);
						}
					}

					if (curPage<=1){
						mAdapter = new MyRepayListAdapter(listdata, context);
						mListView.setAdapter(mAdapter);
						if (listdata.size()>0){
							emptylayout.setVisibility(View.GONE);
						}else {
							emptylayout.setVisibility(View.VISIBLE);
						}
					}else {
						// Later pages were added to the list the adapter already holds, so a
						// notify is enough.
						mAdapter.notifyDataSetChanged();
					}
					onLoad();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
