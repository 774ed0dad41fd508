/*
 * Lists the current user's cash-flow records page by page through the "cashFlowRequestHandler"
 * request in a pull-to-refresh list. initData and both pull callbacks set curPage and isRefresh,
 * build the request JSON and call getData. processData receives the reply, and isRefresh tells it
 * whether to replace the shared items list or append to it. The adapter is built on that same
 * list. Tapping a row opens TradeDetailActivity for that item, and tapping the title bar scrolls
 * back to the top.
 */
package com.dalvevel.shuqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.adapter.TradeRecordListAdapter;
import com.dalvevel.shuqian.bean.TradeBean;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshBase;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshListView;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.CommonUtil;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class TradeRecordActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.txt_title)
	private TextView title; // 标题
	@ViewInject(R.id.imgbtn_left)
	private ThumbnailView buttonLeft; // 返回箭头
	@ViewInject(R.id.listView_trades)
	private PullToRefreshListView listView; // 数据列表
	private TradeRecordListAdapter adapter; // 数据列表适配器
	private List<TradeBean.TradeItem> items; // 数据源
	/**
	 * Page number sent with each request. It starts at 1, is reset to 1 on pull-down and goes up
	 * by one on each pull-up.
	 */
	private int curPage = 1;
	private String jsonValue;
	private String method;
	/**
	 * Set before every request. It is read in processData: true replaces the loaded rows and false
	 * appends the new page.
	 */
	private boolean isRefresh;
	@ViewInject(R.id.tv_empty)
	private RelativeLayout empty;
	@ViewInject(R.id.title_bar)
	private View title_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jl_trade_record);
		ViewUtils.inject(this);
		initView();
		initData();
	}

	@Override
	public void initData() {
		listView.setPullLoadEnabled(true);
		listView.setPullRefreshEnabled(true);
		listView.setScrollLoadEnabled(false);
		listView.setLastUpdatedLabel(CommonUtil.getStringDate());
		items = new ArrayList<TradeBean.TradeItem>();
		method = "cashFlowRequestHandler";
		// The request JSON uses single quotes and always sends size 0 and an empty type and
		// typeInfo. For user id 42 on page 1 it reads
		// {'userId':'42','curPage':1,'size':0,'type':'','typeInfo':''}.
		jsonValue = "{'userId':'"+App.getInstance().getCurUser().getId()+"','curPage':"+curPage+",'size':0,'type':'','typeInfo':''}";
		isRefresh =true;
		getData(method, jsonValue);
	}

	@Override
	public void initView() {
		// progress is inherited from BaseActivity. processData hides it after a SUCCESS reply.
		progress = this.findViewById(R.id.loading);
		title.setText("交易记录");
		setListener();
		// The ListView shows this layout in place of the rows whenever the adapter holds no items.
		listView.getRefreshableView().setEmptyView(empty);
	}

	@Override
	public void setListener() {
		buttonLeft.setOnClickListener(this);
		title_bar.setOnClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				curPage = 1;
				jsonValue = "{'userId':'"+App.getInstance().getCurUser().getId()+
						"','curPage':"+curPage+",'size':0,'type':'','typeInfo':''}";
				getData(method, jsonValue);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// The page is moved forward before the request and is not moved back, whatever the
				// reply holds.
				curPage++;
				jsonValue = "{'userId':'"+App.getInstance().getCurUser().getId()+
						"','curPage':"+curPage+",'size':0,'type':'','typeInfo':''}";
				getData(method, jsonValue);
			}
		});
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's item is sent as a Serializable extra under the key that
				// TradeDetailActivity reads.
				TradeBean.TradeItem item =  (TradeBean.TradeItem) parent.getItemAtPosition(position);
				Intent intent = new Intent(TradeRecordActivity.this,TradeDetailActivity.class);
				intent.putExtra("tradeItem",item);
				startActivity(intent);
			}
		});
	}

	@Override
	public void processData(String jsonResult) {
		ResponseProto proto = GsonUtils.json2Bean(jsonResult,ResponseProto.class);
		if(proto.getResultCode().equals("SINGLE_LOGIN_ERROR")){
			App.getInstance().Landing(proto.getResultMsg(), context);
		}
		// The SINGLE_LOGIN_ERROR check above is a separate if, so that reply also goes on through
		// this chain. It matches neither branch there.
		if("SUCCESS".equals(proto.getResultCode())) {
			String jsonData = proto.getResult();
			if (jsonData!=null) {
				TradeBean tradeBean = GsonUtils.json2Bean(jsonData,TradeBean.class);
				// Both branches change the same list instance the adapter holds. That is why
				// notifyDataSetChanged is enough to show the new rows.
				if (isRefresh){
					items.clear();
					items.addAll(tradeBean.data);
				} else {
					items.addAll(tradeBean.data);
				}
				// The adapter is created on the first successful reply, and later replies only
				// notify it.
				if (adapter == null) {
					adapter = new TradeRecordListAdapter(items, context);
					listView.getRefreshableView().setAdapter(adapter);
				}else {
					adapter.notifyDataSetChanged();
				}
			}else {
				// A SUCCESS reply with no result is taken as the end of the data, which stops
				// further pull-up loading.
				listView.setHasMoreData(false);
			}
			if (progress!=null){
				progress.setVisibility(View.INVISIBLE);
			}
		}
		else if("ILLEGAL_SIGN".equals(proto.getResultCode())){
			App.getInstance().TiShi(proto.getResultMsg(),context);
			// Shows the shared dialog only if it is not already open.
			if (!App.getInstance().Tdialog.isShowing()){
				App.getInstance().Tdialog.show();
			}
		}
		// Both pull directions are completed on every path, whichever one started the
		// request.
		listView.onPullUpRefreshComplete();
		listView.onPullDownRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_bar:
				listView.getRefreshableView().smoothScrollToPosition(0);
				break;
			case R.id.imgbtn_left:
				finish();
				break;

		}
	}
}
