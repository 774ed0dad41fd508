/*
 * Shows a donation list screen. initData requests "donationListRequestHandler" for page 1 through
 * the inherited getData, and the response comes back to processData as a JSON string. On SUCCESS
 * the result is parsed into Comment_Wear, its data entries replace or extend the shared list
 * depending on isRefresh, and the summary figures come from the first wdata entry. LOAN_NOT_FIND
 * shows the empty view only when nothing is listed, and ILLEGAL_SIGN shows the app-wide dialog
 * with the server message. Once the adapter exists, a handler message refreshes it every second.
 */
package com.dalvevel.shuqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.adapter.CommentwearListAdapter;
import com.dalvevel.shuqian.bean.Comment_Wear;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshListView;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * @see【公益页面】
 */

@SuppressWarnings("rawtypes")
public class CommonwealActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.imgbtn_left)
	private ThumbnailView buttonLeft;// 返回键

	@ViewInject(R.id.txt_title)
	private TextView title;// 标题
	@ViewInject(R.id.title_bar)
	private View title_bar;

	@ViewInject(R.id.hetongq)
	private ThumbnailView hetong;

	@ViewInject(R.id.tv_empty)
	private RelativeLayout empty;

	private Comment_Wear CommentWear;
	/**
	 * Request code 0; a result arriving under it reloads the list from page 1.
	 */
	private static final int REQUEST_DETAIL = 0x00;
	private CommentwearListAdapter adapter;
	private List<Comment_Wear.CommentWear> list = new ArrayList<Comment_Wear.CommentWear>();
	private int curPage = 1;
	private String method;
	private String jsonValue;
	@ViewInject(R.id.gy_txt_about_contribution)
	private TextView gy_txt_about_contribution;
	@ViewInject(R.id.gy_txt_money)
	private TextView gy_txt_money;
	@ViewInject(R.id.gy_txt_man)
	private TextView gy_txt_man;
	@ViewInject(R.id.gy_txt_nums)
	private TextView gy_txt_nums;

	/**
	 * Message 1 notifies the adapter and reposts itself 1000 ms later, so once started the refresh
	 * repeats every second until onDestroy removes it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				handler.sendEmptyMessageDelayed(1, 1000);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * When true, the next successful response clears the list before adding the new entries.
	 */
	private boolean isRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jl_commonweal);
		ViewUtils.inject(this);
		initView();
		initData();
	}

	@Override
	public void initData() {
		method = "donationListRequestHandler";
		// Request body in single-quoted JSON, e.g. {'curPage':1,'size':0}.
		jsonValue = "{'curPage':" + curPage + ",'size':" + 0 + "}";
		isRefresh = true;
		getData(method, jsonValue);
	}

	@Override
	public void initView() {
		// Loading view held in the inherited progress field; it is hidden once any response
		// arrives.
		progress = findViewById(R.id.loading);
		listView = (PullToRefreshListView) findViewById(R.id.listview_commonweal);
		title.setText("鼠贷公益");
		setListener();
	}

	@Override
	public void setListener() {
		hetong.setOnClickListener(this);
		buttonLeft.setOnClickListener(this);
		title_bar.setOnClickListener(this);
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, CommonwearDetailActivity.class);
				intent.putExtra("CommentWear", (Comment_Wear.CommentWear) parent.getItemAtPosition(position));
				startActivityForResult(intent, REQUEST_DETAIL);
			}
		});
	}

	@Override
	public void processData(String jsonResult) {
		ResponseProto proto = GsonUtils.json2Bean(jsonResult,
				ResponseProto.class);
		if ("SUCCESS".equals(proto.getResultCode())) {
			String result = proto.getResult();
			Log.i("mment0", result + "");
			// A null result leaves the list and empty view unchanged, but the loading view is
			// still hidden below.
			if (result != null) {
				empty.setVisibility(View.GONE);
                CommentWear = GsonUtils.json2Bean(result,Comment_Wear.class);
				if (isRefresh) {
					list.clear();
					list.addAll(CommentWear.data);
				} else {
					list.addAll(CommentWear.data);
				}
				 // Summary fields read element 0 of wdata, so a SUCCESS result needs at least one
				 // wdata entry; Html.fromHtml renders the description's markup.
				 gy_txt_about_contribution.setText(Html.fromHtml(CommentWear.wdata.get(0).publicLoanDesc)+ "");
				 gy_txt_money.setText(MyUtils.formatMoney(CommentWear.wdata.get(0).LoveDonationAomunt)+ "");
				 gy_txt_man.setText( CommentWear.wdata.get(0).LoveDonationPeople +"");
				 gy_txt_nums.setText(CommentWear.wdata.get(0).DonationRecipientPeople +"");
				// The first successful response creates and starts the adapter and begins the
				// one-second refresh loop; later responses only notify it.
				if (adapter == null) {
					Log.i("mment0", list.size()+"");
					adapter = new CommentwearListAdapter(list, context);
					listView.getRefreshableView().setAdapter(adapter);
					adapter.start();
					handler.sendEmptyMessageDelayed(1, 1000);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		} else if ("LOAN_NOT_FIND".equals(proto.getResultCode())) {
			// The empty view appears only when no entries have been loaded, so an earlier list
			// stays visible.
			if (list.size() == 0) {
				empty.setVisibility(View.VISIBLE);
			}
		} else if ("ILLEGAL_SIGN".equals(proto.getResultCode())) {

			App.getInstance().TiShi(proto.getResultMsg(), context);
			// TiShi prepares the shared dialog with the server message, and it is shown only if it
			// is not already showing.
			if (!App.getInstance().Tdialog.isShowing()) {
				App.getInstance().Tdialog.show();

			}
		}
		if (progress != null) {
			progress.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
		case R.id.hetongq:
			Intent bintent=new Intent(context, ImageActivity.class);
			startActivity(bintent);
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeMessages(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_DETAIL:
			isRefresh = true;
			curPage = 1;
			jsonValue = "{'curPage':" + curPage + ",'size':" + 0 + "}";
			Log.i("lgongyi", jsonValue + "");
			getData(method, jsonValue);
			break;
		default:
			break;
		}
	}
}
