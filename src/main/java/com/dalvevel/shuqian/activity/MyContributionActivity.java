/*
 * Shows the current user's donation list with pull-down refresh and pull-up paging, plus a
 * formatted donation total. Every request goes through getData with the same handler name and a
 * JSON string rebuilt from the user id and curPage. The isRefresh flag, set just before each
 * request, tells processData whether the reply replaces the shown rows or is appended to them.
 * Returning from a donation's detail screen reloads the first page.
 */
package com.dalvevel.shuqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.adapter.MyContributionListAdapter;
import com.dalvevel.shuqian.bean.MyContribution;
import com.dalvevel.shuqian.bean.MyContribution.DonationSub;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshBase;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshBase.OnRefreshListener;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshListView;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.CommonUtil;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MyContributionActivity extends BaseActivity implements OnClickListener{

	@ViewInject(R.id.tv_empty) private RelativeLayout empty;
	@ViewInject(R.id.imgbtn_left)	private ThumbnailView buttonLeft;
	@ViewInject(R.id.txt_title)	private TextView title;
	@ViewInject(R.id.title_bar)	private View title_bar;
	@ViewInject(R.id.donationTotalMoney) private TextView TotalMoney;
	@ViewInject(R.id.listView_trades) private PullToRefreshListView listView;
	@ViewInject(R.id.gongyi_list) private ThumbnailView go_list;
	
	private MyContributionListAdapter adapter;
	/**
	 * Page number sent in the request. It starts at 1, goes up by one on each pull-up, and goes
	 * back to 1 on pull-down or on return from the detail screen.
	 */
	private int curPage = 1;
	private List<DonationSub> items;
	/**
	 * True when the next result replaces the list and false when it is appended. It is set before
	 * every getData call.
	 */
	private boolean isRefresh;
	private String method;
	private String jsonValue;
	
	/**
	 * Request code for the detail screen; onActivityResult matches it to trigger a reload.
	 */
	private static final int back = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gy_my_contribution);
		ViewUtils.inject(this);
		initView();
		initData();
	}

	@Override
	public void initData() {
		// Both pull directions are enabled and scroll loading is off, so further pages load only
		// when the user pulls up.
		listView.setPullLoadEnabled(true);
		listView.setPullRefreshEnabled(true);
		listView.setScrollLoadEnabled(false);
		listView.setLastUpdatedLabel(CommonUtil.getStringDate());
		items = new ArrayList<DonationSub>();
		method = "myDonationRequestHandler";
		// For example, user id 42 on page 1 gives {'userId':'42','curPage':1,'size':0}. The same
		// string is rebuilt wherever curPage changes.
		jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId()
				+ "','curPage':" + curPage + ",'size':0}";
		isRefresh = true;
		Log.i("gongyi", jsonValue);
		getData(method, jsonValue);
	}

	@Override
	public void initView() {
		progress = findViewById(R.id.loading);
		title.setText("我的捐款");
		setListener();
		// The empty layout takes the list's place whenever the adapter has no rows.
		listView.getRefreshableView().setEmptyView(empty);
	}

	@Override
	public void setListener() {
		buttonLeft.setOnClickListener(this);
		title_bar.setOnClickListener(this);
		go_list.setOnClickListener(this);
		
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				curPage = 1;
				jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId()
						+ "','curPage':" + curPage + ",'size':0}";
				getData(method, jsonValue);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// The page number goes up before the request, so the first pull-up asks for
				// curPage 2 and the next one asks for 3.
				curPage++;
				jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId()
						+ "','curPage':" + curPage + ",'size':0}";
				getData(method, jsonValue);
			}

		});
		
		listView.getRefreshableView().setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row's loanId, realName and description go to the detail screen. It is
				// started for a result so the list reloads when the user comes back.
				DonationSub donationSub = (DonationSub) parent.getItemAtPosition(position);
				Intent intent = new Intent(MyContributionActivity.this, 
						CommonwearDetailActivity.class);
				intent.putExtra("loanId", donationSub.loanId);
				intent.putExtra("realName", donationSub.realName);
				intent.putExtra("description", donationSub.description);
				startActivityForResult(intent, back);
			}
		});
	}

	@Override
	public void processData(String jsonResult) {
		ResponseProto proto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
		// A login conflict is handed to App, and the code still goes on to check the result codes
		// below.
		if (proto.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
			App.getInstance().Landing(proto.getResultMsg(), context);
		}
		if ("SUCCESS".equals(proto.getResultCode())) {
			String result = proto.getResult();
			if (result != null) {
				MyContribution Contribution = GsonUtils.json2Bean(result,MyContribution.class);
				// A refresh clears items and refills it in place, and paging appends to it. The
				// list object itself is never reassigned.
				if(isRefresh) {
					items.clear();
					items.addAll(Contribution.data);
				} else {
					items.addAll(Contribution.data);
				}
				// The total is read from the first entry, so it changes only when at least one row
				// exists. With no rows the old text stays.
				if (!items.isEmpty()) {
					TotalMoney.setText(""+MyUtils.formatMoney(items.get(0).donationTotalMoney));
				}
				
				// The adapter is built on the first successful reply. Later replies only notify it
				// of the changed items.
				if(adapter == null) {
					adapter = new MyContributionListAdapter(items, context);
					listView.getRefreshableView().setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else {
				// A success reply with a null result turns off further pull-up loading.
				listView.setHasMoreData(false);
			}
		}else if ("ILLEGAL_SIGN".equals(proto.getResultCode())) {
			App.getInstance().TiShi(proto.getResultMsg(), context);
			// The dialog is shown only if it is not already visible, so repeated replies do not
			// show it twice.
			if(!App.getInstance().Tdialog.isShowing()){
				App.getInstance().Tdialog.show();
			}
		}
		// Both indicators are stopped, whichever pull started the request and whatever the reply.
		listView.onPullUpRefreshComplete();
		listView.onPullDownRefreshComplete();
		if (progress != null) {
			progress.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar:
			// Tapping the title bar scrolls the list back to the first row.
			listView.getRefreshableView().smoothScrollToPosition(0);
			break;
		case R.id.imgbtn_left:
			finish();
			break;
		case R.id.gongyi_list:
			Intent intent = new Intent(context,CommonwealActivity.class);
			context.startActivity(intent);
			break;
		default:
			break;
		}		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code is checked, so any return from the detail screen reloads page 1
		// and ignores resultCode and data.
		switch (requestCode) {
		case back:
			isRefresh = true;
			curPage = 1;
			jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId()
					+ "','curPage':" + curPage + ",'size':0}";
			getData(method, jsonValue);
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailures(String msg) {
		// A failed load-more gives its page back, so the next pull-up asks for it again.
		if (!isRefresh) {
			curPage--;
		}
	}
}
