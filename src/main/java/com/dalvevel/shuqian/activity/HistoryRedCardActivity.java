/*
 * Shows the user's history card coupons in a pull-to-refresh list fetched page by page. A request
 * is a single-quoted JSON string of user id, page, page size and type, passed to getData; the
 * reply comes back through processData or onFailures. Pull-down and the first load set isRefresh
 * and page 1 so the reply replaces the list, while pull-up raises curPage and clears isRefresh so
 * the reply is appended. The loading spinner, the no-network page and the empty page are shown or
 * hidden around each request and reply.
 */
package com.dalvevel.shuqian.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.adapter.HistoryRedPacketListAdapter;
import com.dalvevel.shuqian.bean.HistoryRedCardBean;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshBase;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshListView;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.CommonUtil;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.NetUtil;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 历史卡券
 */
public class HistoryRedCardActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.imgbtn_left) public ThumbnailView buttonLeft;

	@ViewInject(R.id.txt_title) public TextView title;

	@ViewInject(R.id.redpacket_empty) public RelativeLayout empty;//如果取不到数据的时候，的所展示的页面

	@ViewInject(R.id.loading) public View progress;//加载转换图标

	@ViewInject(R.id.no_online) public RelativeLayout no_online;//没网络的时候加载的页面

	@ViewInject(R.id.tv_not_online) private Button btn_not_online;//初始化数据

	@ViewInject(R.id.listview_redpacket) private PullToRefreshListView listView;

	private HistoryRedPacketListAdapter adapter;

	private String jsonValue, method = "myCardCouponRequestHandler";

	/**
	 * Rows shown by the adapter; a refresh reply clears and refills this list, while a load-more
	 * reply appends to it.
	 */
	private List<HistoryRedCardBean.HistoryUserCardCoupon> items = new ArrayList<HistoryRedCardBean.HistoryUserCardCoupon>();

	/**
	 * curPage is the 1-based page last asked for, and size is the fixed page size sent with every
	 * request.
	 */
	private int curPage = 1, size = 10;
	/**
	 * Sent unchanged as the 'type' field of every request.
	 */
	private String type = "2";
	/**
	 * True when the pending reply must replace the list, and false when it must be appended.
	 */
	private boolean isRefresh;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_red_card);
		ViewUtils.inject(this);
		initView();
		initData();
	}

	/**
	 * Builds and sends the page request only when CheckNet reports a network; otherwise the
	 * no-network page stays up, and its button calls this method again.
	 */
	@Override public void initData() {
		if (CheckNet(context)) {
			jsonValue = "{'id':'" + App.getInstance().getCurUser().getId() + "','curPage':'" + curPage + "','pageSize':'"
					+ size + "','type':'" + type + "'}";
			// Marks the reply as a refresh, so a retry from the no-network page replaces the list.
			isRefresh = true;
			getData(method, jsonValue);
		}
	}

	@Override public void initView() {
		listView.setPullLoadEnabled(true);//上拉加载
		listView.setScrollLoadEnabled(false);//滚动到最底部自动加载
		listView.setLastUpdatedLabel(CommonUtil.getStringDate());
		setListener();
		initTitle();
	}

	public void initTitle() {
		title.setText("历史卡券");
		setListener();
	}

	@Override public void setListener() {
		btn_not_online.setOnClickListener(this);
		buttonLeft.setOnClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			// Always restarts from page 1, so old rows are dropped when the reply arrives.
			@Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉刷新
				isRefresh = true;
				curPage = 1;
				jsonValue = "{'id':'" + App.getInstance().getCurUser().getId() + "','curPage':'" + curPage
						+ "','pageSize':'" + size + "','type':'" + type + "'}";
				getData(method, jsonValue);
			}

			@Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉加载
				isRefresh = false;
				// For example, with page 1 shown, the request asks for page 2 and the reply is
				// appended; onFailures steps back to 1 if it fails.
				curPage++;
				jsonValue = "{'id':'" + App.getInstance().getCurUser().getId() + "','curPage':'" + curPage
						+ "','pageSize':'" + size + "','type':'" + type + "'}";
				getData(method, jsonValue);
			}
		});
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left://关闭界面
			finish();
			break;
		case R.id.tv_not_online:
			initData();
			break;
		}
	}

	/**
	 * Returns true and starts the spinner when a network is found; otherwise hides the spinner and
	 * shows the no-network page, and returns false.
	 */
	public boolean CheckNet(Context context) {
		boolean flag = false;
		if (NetUtil.checkNet(context)) {
			progress.setVisibility(View.VISIBLE);//加载转圈
			flag = true;
		} else {
			if (progress != null) {
				progress.setVisibility(View.GONE);
			}
			no_online.setVisibility(View.VISIBLE);
		}

		return flag;
	}

	@Override public void processData(String jsonResult) {
		ResponseProto proto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
		// Any reply means the network works, so the no-network page is hidden.
		if (no_online.getVisibility() == View.VISIBLE) {
			no_online.setVisibility(View.GONE);
		}
		// On this code the message goes to the App's Landing handler, and neither pull animation
		// is stopped here.
		if ((proto.getResultCode()).equals("SINGLE_LOGIN_ERROR")) {
			App.getInstance().Landing(proto.getResultMsg(), context);
		} else {
			if ("SUCCESS".equals(proto.getResultCode())) {
				String result = proto.getResult();
				if (result != null) {
					HistoryRedCardBean Bean = GsonUtils.json2Bean(result, HistoryRedCardBean.class);
					if (isRefresh) {
						items.clear();
						items.addAll(Bean.page.data);
					} else {
						items.addAll(Bean.page.data);
					}
					if (items.size() == 0) {
						empty.setVisibility(View.VISIBLE);
					} else {
						if (empty.getVisibility() == View.VISIBLE) {
							empty.setVisibility(View.GONE);
						}
					}
					// The adapter is built once on items; later replies only report the change,
					// since items is changed in place.
					if (adapter == null) {
						adapter = new HistoryRedPacketListAdapter(items, context);
						listView.getRefreshableView().setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

				} else {
					// A success with no result body is taken to mean that no more pages exist.
					listView.setHasMoreData(false);
				}
			} else if ("ILLEGAL_SIGN".equals(proto.getResultCode())) {
				App.getInstance().TiShi(proto.getResultMsg(), context);
				// Shows the shared dialog only if it is not already open.
				if (!App.getInstance().Tdialog.isShowing()) {
					App.getInstance().Tdialog.show();
				}
			} else if ("METHOD_NOT_FOUND".equals(proto.getResultCode())) {
				if (empty.getVisibility() == View.GONE) {
					empty.setVisibility(View.VISIBLE);
				}
			}
			// Both pull animations are stopped whichever gesture started the request, since only
			// one can be running.
			listView.onPullUpRefreshComplete();

			listView.onPullDownRefreshComplete();

		}
	}

	/**
	 * On network failure the list is kept, a failed pull-up's page is asked for again next time,
	 * the pull animations are stopped and a generic busy message is shown.
	 */
	@Override public void onFailures(String msg) {
		// Only a failed pull-up moves back, so the next pull-up asks for the same page again.
		if (!isRefresh) {
			curPage--;
		}
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
		listView.onPullDownRefreshComplete();
		listView.onPullUpRefreshComplete();
		PromptManager.showToast(context, "服务器繁忙，请稍后重试");
	}
}
