/*
 * Shows the user's own card coupons in a pull-to-refresh list and, in a horizontal strip, past
 * coupon offers that can be claimed. Start-up, a pull and the retry button all send the same list
 * request, made of the user id plus type; tapping an offer sends a claim request, and a successful
 * claim triggers another list load. processData parses the list reply into the two lists, refills
 * them in place, notifies the adapters and toggles the empty, strip and offline layouts. Tapping
 * one of the user's coupons returns result code 100 to the caller and closes the screen.
 */
package com.dalvevel.shuqian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.adapter.CardCouponActListAdapter;
import com.dalvevel.shuqian.adapter.RedPacketListAdapter;
import com.dalvevel.shuqian.bean.CardCoupon;
import com.dalvevel.shuqian.bean.RedpacketBean;
import com.dalvevel.shuqian.bean.UserCardCoupon;
import com.dalvevel.shuqian.helper.OnStartDragListener;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.NetUtil;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.view.SListView;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的卡券
 */
public class RedPacketActivity extends BaseActivity implements RedPacketListAdapter.CallBacks, OnStartDragListener, View.OnClickListener{
	@ViewInject(R.id.txt_title)
	public TextView title;// 顶部的标题
	@ViewInject(R.id.imgbtn_left)
	public ThumbnailView buttonLeft; // 返回按钮

	@ViewInject(R.id.ScrollViews)
	private PullToRefreshScrollView scrollView; // 红包列表ScrollView，使用下拉刷新
	@ViewInject(R.id.listview_redpacket)
	private SListView listView; // 红包列表ListView
	@ViewInject(R.id.tv_not_online)
	private Button btn_not_online; // 没网络的按钮

	@ViewInject(R.id.Look_HstoryCard)//历史卡券
	public TextView Look_HstoryCard;

	@ViewInject(R.id.redpacket_empty)
	public RelativeLayout empty;

	@ViewInject(R.id.RedPacketUseRules) // 卡券使用规则
			public TextView RedPacketUseRules;

	/**
	 * Offline panel; CheckNet shows it and hides parent, and processData does the reverse on any
	 * reply.
	 */
	@ViewInject(R.id.no_online)
	public RelativeLayout no_online;

	/**
	 * Content container, hidden in initView until the first reply arrives.
	 */
	@ViewInject(R.id.parent)
	public RelativeLayout parent;

	/**
	 * Wraps the past-offers strip; hidden whenever that list comes back empty.
	 */
	@ViewInject(R.id.lin1)
	public LinearLayout lin1;

	@ViewInject(R.id.id_recyclerview)
	private RecyclerView recyclerview;

	/**
	 * Created on the first list reply, bound to userCardCouponList, with this activity as its tap
	 * callback.
	 */
	private RedPacketListAdapter adapter;

	/**
	 * Bound to cardCouponActList in initView; its item clicks send claim requests.
	 */
	public CardCouponActListAdapter adapters;

	/**
	 * Shared by every request; each sender rebuilds it just before calling getData.
	 */
	private String jsonValue; // 发送服务器请求的json
	/**
	 * processData compares the reply's method name with this and receiveMethod to pick its branch.
	 */
	private String method = "myCardCouponRequestHandler"; // 发送服务器请求的方法名
	private String receiveMethod = "receiveCardCouponRequestHandler"; // 领取卡券方法

	/**
	 * processData clears and refills both lists and then notifies the adapters rather than
	 * building new lists.
	 */
	public List<UserCardCoupon> userCardCouponList = new ArrayList<UserCardCoupon>();
	// 往期好券（卡券活动）列表
	public List<CardCoupon> cardCouponActList = new ArrayList<CardCoupon>();

	/**
	 * Sent as the type field in every list request; nothing here changes it.
	 */
	private String type = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_packet);
		ViewUtils.inject(this);
		initView();
		initData();

	}

	@Override
	public void initData() {

		// When online, CheckNet also shows the progress dialog, which a reply or failure callback
		// later dismisses; offline, no request is sent and the offline panel appears.
		if (CheckNet(context)) {
			jsonValue = "{'id':'"
					+ App.getInstance().getCurUser().getId() + "','type':'"
					+ type + "'}";
			getData(method, jsonValue);
		}
	}

	@Override
	public void initView() {
		// Stays hidden until processData shows it, so the screen is blank rather than half-filled
		// before the first reply.
		parent.setVisibility(View.GONE);
		adapters = new CardCouponActListAdapter(context,
				cardCouponActList, this);
		recyclerview.setHasFixedSize(true);
		recyclerview.setAdapter(adapters);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		// Horizontal orientation makes the past offers scroll sideways.
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerview.setLayoutManager(linearLayoutManager);
		recyclerview.setItemAnimator(new DefaultItemAnimator());
		setListener();
		initTitle();
	}

	public void initTitle() {
		title.setText("我的卡券");
		setListener();
	}

	@Override
	public void setListener() {
		btn_not_online.setOnClickListener(this);
		Look_HstoryCard.setOnClickListener(this);
		RedPacketUseRules.setOnClickListener(this);
		buttonLeft.setOnClickListener(this);
		// Pull only from the top, with all header labels blanked so just the indicator shows.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.getLoadingLayoutProxy().setLastUpdatedLabel("");
		scrollView.getLoadingLayoutProxy().setPullLabel("");
		scrollView.getLoadingLayoutProxy().setRefreshingLabel("");
		scrollView.getLoadingLayoutProxy().setReleaseLabel("");
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Unlike initData, a pull skips CheckNet, so no progress dialog is shown
						// for it.
						jsonValue = "{'id':'"
								+ App.getInstance().getCurUser().getId()
								+ "','type':'" + type + "'}";
						getData(method, jsonValue);

					}
				});
		adapters.setOnItemClickListener(new CardCouponActListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(CardCoupon coupon, int position) {
				// Shows the dialog, then asks for the tapped offer to be claimed by its id; the
				// reply lands in the receiveMethod branch.
				if(!MyUtils.isFastClick()){
					progressdialog.show();
					jsonValue = "{'id':'"
							+ App.getInstance().getCurUser().getId()
							+ "','cardCouponId':'"+ coupon.cardCouponId + "'}";//领取
					getData(receiveMethod, jsonValue);}
			}
		});

	}

	@Override
	public void processData(String jsonResult) {
		// These steps run for every reply whatever its code: spinner closed, content shown,
		// offline panel hidden, pull header reset.
		progressdialog.dismiss();

		parent.setVisibility(View.VISIBLE);
		if (no_online.getVisibility() == View.VISIBLE) {

			no_online.setVisibility(View.GONE);

		}
		ResponseProto bean = GsonUtils.json2Bean(jsonResult,
				ResponseProto.class);
		if (scrollView.isPullToRefreshEnabled()) {
			scrollView.onRefreshComplete();
		}
		if (bean.getResultCode().equals("SINGLE_LOGIN_ERROR")) {// 判断是不是重新登陆
			App.getInstance().Landing(bean.getResultMsg(), context);
		} else if ("SUCCESS".equals(bean.getResultCode())) {// 返回成功！
			String data = bean.getResult();
			// List reply: both lists are rebuilt from the JSON, then the views are updated.
			if (bean.getMethod().equals(method)) {
				if (data != null) {
					try {
						// getString, getInt and getJSONArray throw on a missing key or wrong type,
						// which jumps to the catch; items added before that point stay in the
						// lists.
						JSONObject json = new JSONObject(data);
                        //领取信息实体类
						RedpacketBean.ReceiveInfo  receiveInfo =GsonUtils.json2Bean(json.getString("receiveInfo"),
										RedpacketBean.ReceiveInfo.class);
						//我的卡券列表（优惠券）
						JSONArray usercouponlist = json.getJSONArray("userCardCouponList");
						//往期好券（卡券活动）
						JSONArray cardcouponlist = json.getJSONArray("cardCouponList");
						// Each reply replaces both lists, so an empty array empties its list.
						if(userCardCouponList.size() > 0){
							userCardCouponList.clear();
						}
						if(usercouponlist.length() > 0){
							for (int i = 0; i < usercouponlist.length(); i++) {
							//我的卡券
								UserCardCoupon  UserCard = new UserCardCoupon();
								// Fields are copied one by one; a bad key in any item stops
								// parsing of both lists at that item.
								JSONObject jsonobject = usercouponlist.getJSONObject(i);
								 UserCard.createDate = jsonobject.getString("createDate");
								 UserCard.createUserId = jsonobject.getString("createUserId");
								 UserCard.endDate = jsonobject.getString("endDate");
								 UserCard.receiveDate = jsonobject.getString("receiveDate");
								 // state and grantFlag are read as ints and the amounts as
								 // doubles; customerType is a string here but an int for past
								 // offers below.
								 UserCard.state = jsonobject.getInt("state");
								 UserCard.updateDate = jsonobject.getString("updateDate");
								 UserCard.updateUserId = jsonobject.getString("updateUserId");
								 UserCard.userCardCouponId = jsonobject.getString("userCardCouponId");
								 UserCard.userId = jsonobject.getString("userId");
								//优惠券 id
								 UserCard.cardCouponId = jsonobject.getString("cardCouponId");
//								优惠券名字
								 UserCard.cardCouponName = jsonobject.getString("cardCouponName");
//								优惠券金额
								 UserCard.cardCouponMoney = jsonobject.getDouble("cardCouponMoney");
//								可红包使用的投资金额
								 UserCard.minInvestMoney=jsonobject.getDouble("minInvestMoney");
//								可使用的投资期限
								 UserCard.minInvestTerm=jsonobject.getString("minInvestTerm");
								 UserCard.grantFlag=jsonobject.getInt("grantFlag");
//								可使用的用户类型
								UserCard.customerType=jsonobject.getString("customerType");

								userCardCouponList.add(UserCard);
							}
						}
						// Cleared only after the user list parsed fully, so an exception there
						// leaves the old past offers in place.
						if(cardCouponActList.size() > 0){
							cardCouponActList.clear();
						}
						if(cardcouponlist.length() > 0){
						for (int i = 0; i < cardcouponlist.length(); i++) {
								JSONObject jsonobjects = cardcouponlist.getJSONObject(i);
								CardCoupon cardcoupon = new CardCoupon();
                                cardcoupon.createDate=jsonobjects.getString("createDate");
//                                 卡券名称
								 cardcoupon.cardCouponName = jsonobjects.getString("cardCouponName");
//                                 卡券金额
								 cardcoupon.cardCouponMoney = jsonobjects.getDouble("cardCouponMoney");
//								投资期限
								 cardcoupon.minInvestTerm = jsonobjects.getString("minInvestTerm");
//								可红包使用的投资金额
								 cardcoupon.minInvestMoney=jsonobjects.getDouble("minInvestMoney");
								 // effectiveDate is read as an int, unlike the other dates, which
								 // are strings.
								 cardcoupon.grantFlag=jsonobjects.getInt("grantFlag");
//								客户类型
								cardcoupon.customerType = jsonobjects.getInt("customerType");
//									领取的有效期
								 cardcoupon.effectiveDate=jsonobjects.getInt("effectiveDate");
//								创建时间
								 cardcoupon.createDate=jsonobjects.getString("createDate");
//								创建用户
								 cardcoupon.createUserId=jsonobjects.getString("createUserId");
//								更新时间
								 cardcoupon.updateDate=jsonobjects.getString("updateDate");
//								更新用户
								 cardcoupon.updateUserId=jsonobjects.getString("updateUserId");
//								卡券id
								 cardcoupon.cardCouponId = jsonobjects.getString("cardCouponId");
                                 // receiveInfo is read once, and its id and flag are copied onto
                                 // every past offer, so all items carry the same claim state.
                                 cardcoupon.cardCouponIds=receiveInfo.cardCouponId;
								 cardcoupon.receiveFlag=receiveInfo.receiveFlag;

								cardCouponActList.add(cardcoupon);
							}}

					} catch (JSONException e) {
						// Parse errors are only logged; the visibility and adapter steps below
						// still run with whatever was parsed.
						e.printStackTrace();
					}

                    //往期好券
					if(cardCouponActList.size()==0){
						// No past offers hides the strip; the strip adapter is notified only when
						// there is something to show, and a null result leaves the strip as it
						// was.
						lin1.setVisibility(View.GONE);
					}else {
						if(lin1.getVisibility() == View.GONE){
							lin1.setVisibility(View.VISIBLE);
						}
						if (adapters != null) {
						adapters.notifyDataSetChanged();
						}
					}
				}

                //我的卡券
				if(userCardCouponList.size() == 0 && cardCouponActList.size() == 0){
					// The empty view appears only when both lists are empty; with no own coupons
					// but two past offers, listView stays visible with zero rows.
					empty.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}else{
					empty.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}

				// The first reply creates and binds the adapter; later replies just notify it.
				if (adapter == null) {

					adapter = new RedPacketListAdapter(userCardCouponList,context);
					listView.setAdapter(adapter);
					adapter.setCallBack(this);

				} else {

					adapter.notifyDataSetChanged();
				}
			}else if (bean.getMethod().equals(receiveMethod)) {
				// A successful claim reloads the whole list so the strip's claim state refreshes;
				// the toast is shown right after the reload request goes out.
				jsonValue = "{'id':'"
						+ App.getInstance().getCurUser().getId()
						+ "','type':'" + type + "'}";
				getData(method, jsonValue);
				PromptManager.showToast(context,"领取成功");
			}

			} else if ("ILLEGAL_SIGN"
				.equals(bean.getResultCode())) {
			App.getInstance().TiShi(bean.getResultMsg(), context);
			if (!App.getInstance().Tdialog.isShowing()) {
				App.getInstance().Tdialog.show();
			}
		} else {
			// METHOD_NOT_FOUND replies pass without a toast; any other code shows the server
			// message.
			if(!"METHOD_NOT_FOUND".equals(bean.getResultCode()))
			PromptManager.showToast(context,bean.getResultMsg());
		}

	}

	@Override
	public void onFailures(String msg) {
		// Only resets the spinner and pull header; the layouts keep their current state.
		progressdialog.dismiss();
		if (scrollView.isPullToRefreshEnabled()) {
			scrollView.onRefreshComplete();
		}
		PromptManager.showToast(context,"服务器繁忙，请稍后重试");
	}

	@Override
	public void onNet() {
		// Same reset as onFailures, with a network message instead.
		progressdialog.dismiss();
		if (scrollView.isPullToRefreshEnabled()) {
			scrollView.onRefreshComplete();
		}
		PromptManager.showToast(context ,"当前网络不可用，请检查网络连接");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {




            case R.id.Look_HstoryCard:
            if(!MyUtils.isFastClick()) {//防止重复点击
                Intent intent = new Intent();
                intent.setClass(context, HistoryRedCardActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.RedPacketUseRules:
            if(!MyUtils.isFastClick()) {//防止重复点击
                Intent intent = new Intent();
                intent.setClass(context, RedPacketUseRulesActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.imgbtn_left:
            finish();
            break;

//             没网时候的点击事件
            case R.id.tv_not_online:
            // Retry either shows the dialog and sends the list request, or, still offline, keeps
            // the offline panel.
            if(!MyUtils.isFastClick()) {
                if(CheckNet(context)) {
				jsonValue = "{'id':'"
						+ App.getInstance().getCurUser().getId()
						+ "','type':'" + type + "'}";
				getData(method, jsonValue);
			}}
			 break;
		}
	}


	/**
	 * Returns whether a network is up, with side effects callers rely on: online it shows the
	 * progress dialog, offline it closes the dialog, hides parent and shows the offline panel.
	 */
	public boolean CheckNet(Context context) {
		boolean netUp=false;
		if (NetUtil.checkNet(context)) {
			progressdialog.show();
			netUp=true;
		} else {
			if (progressdialog.isShowing()) {
				progressdialog.dismiss();
			}
			parent.setVisibility(View.GONE);
			no_online.setVisibility(View.VISIBLE);
		}
		return netUp;
	}




	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder) {

	}

	@Override
	public void RedPacketOnclickListener(int positon, UserCardCoupon userCardCoupon) {
		// Any tapped coupon closes the screen with result code 100; neither the position nor the
		// coupon is put in the result, so the caller only learns that one was chosen.
		setResult(100);
		finish();
	}
}
