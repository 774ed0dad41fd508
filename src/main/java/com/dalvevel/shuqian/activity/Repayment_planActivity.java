/*
 * Shows the repayment schedule of one loan, lets the borrower repay a single instalment or the
 * whole loan early, and opens contract pages. initData reads the loan from the launching Intent
 * and requests the schedule. Every server reply, whether from the inherited getData or from
 * getDatas, lands in processData. That method dispatches on the reply's method name to fill the
 * list, open the payment page in WebViewAct, or show errors. Rows call back into
 * Normal_reimbursements for single instalments, btn_repay_early opens an early-repayment dialog
 * built from the plans of the last schedule reply, and an "action.refresh" broadcast reloads the
 * schedule.
 */
package com.dalvevel.shuqian.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.WebViewAct;
import com.dalvevel.shuqian.WebViewActivity;
import com.dalvevel.shuqian.adapter.RepayplanListAdapter;
import com.dalvevel.shuqian.bean.Repayment_plans;
import com.dalvevel.shuqian.bean.Repayplan;
import com.dalvevel.shuqian.custom.CustomDialog;
import com.dalvevel.shuqian.net.protocal.RequestProto;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.NetUtil;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.utils.SharedPreApi;
import com.dalvevel.shuqian.utils.XYApi;
import com.dalvevel.shuqian.view.CustomPopwindow;
import com.dalvevel.shuqian.view.SListView;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handles clicks on its own views, and as RepayplanListAdapter.CallBackss receives a row's repay
 * request in Normal_reimbursements.
 */
public class Repayment_planActivity extends BaseActivity implements OnClickListener,RepayplanListAdapter.CallBackss{
	/**
	 * 还款计划
	 */
	@ViewInject(R.id.imgbtn_left)
	private ThumbnailView buttonLeft;
	/**
	 * Shows the schedule in reverse server order; tapping the title bar scrolls it back to the
	 * top.
	 */
	@ViewInject(R.id.Repay_plan_lv)
	private SListView listView;
	@ViewInject(R.id.tv_empty)
	private RelativeLayout empty;
	@ViewInject(R.id.title_bar)
	private View title_bar;
	@ViewInject(R.id.btn_repay_early)
	private Button btn_repay_early;
	/**
	 * Opens contract pages according to Ishetong, and is hidden when initData picks mode 4.
	 */
	@ViewInject(R.id.baoquan)	private ImageView baoquan;
	private Activity mActivity;
	public Context context;
	private RepayplanListAdapter adapter;
	private List<Repayplan> items;
	/**
	 * Used in every schedule request, in the early-repay request, and as the path segment of the
	 * fee contract page.
	 */
	private String loanId;
	private String names;
	private String loanRealUser;
	/**
	 * Taken from the Intent and sent only with the early-repayment request; single instalments
	 * send the id of their own Repayplan instead.
	 */
	private String repayId;
    /**
     * Compared with the literal text "null", not with a null reference, to pick the contract mode;
     * appended to the loan contract page address.
     */
    private String baoQuanNum;
    private String booleanFee;
	/**
	 * Value of the last request sent through getData; the refresh receiver overwrites it and
	 * method before reloading.
	 */
	private String jsonValue;
	/**
	 * Balance read from shared preferences at confirm time, defaulting to "0.0" when nothing is
	 * stored, so then any positive amount opens the recharge prompt.
	 */
	private String mymomey;
	private String method;
	/**
	 * Contract mode set once in initData: 1 fee contract only, 2 loan contract only, 3 both
	 * through a popup, 4 neither. It stays 0 until initData runs.
	 */
	private int Ishetong=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before initView and initData, since both touch injected views.
		setContentView(R.layout.jl_repayment_plan);ViewUtils.inject(this);mActivity = this;context = this;
		initView();
		initData();
	}
	@Override
	public void initView() {
		progress = findViewById(R.id.loading);
		setListener();
		// The receiver reloads the schedule on each "action.refresh" broadcast; a registration
		// failure is swallowed, leaving the screen without auto refresh.
		try {			//create a intentFilter and a receiver
			IntentFilter filter = new IntentFilter();
			filter.addAction("action.refresh");
			receiver = new MyRefreshReceiver();
			//register it
			context.registerReceiver(receiver, filter);
		} catch (Exception e) {}
	}
	@Override
	public void initData() {
		items = new ArrayList<Repayplan>();
		loanId = getIntent().getStringExtra("loanId");
		names = getIntent().getStringExtra("names");
		loanRealUser = getIntent().getStringExtra("loanRealUser");
		repayId = getIntent().getStringExtra("repayId");
		baoQuanNum=getIntent().getStringExtra("baoQuanNum");
		booleanFee=getIntent().getStringExtra("booleanFee");
		// The mode comes from two extras. Example: booleanFee "1" with baoQuanNum "abc" gives mode
		// 3; booleanFee "0" with baoQuanNum "null" falls to mode 4 and hides the contract button.
		// Both extras must be present, since equals is called on them.
		if (booleanFee.equals("1")&&baoQuanNum.equals("null")){
			Ishetong=1;

		}else if (booleanFee.equals("0")&&!baoQuanNum.equals("null")){
			Ishetong=2;

		}else if (booleanFee.equals("1")&&!baoQuanNum.equals("null")){
			Ishetong=3;

		}else {
			Ishetong=4;
			baoquan.setVisibility(View.GONE);
		}
		method = "loanRepaysRequestHandler";
		// The request value is single-quoted JSON with loanId spliced in as text.
		jsonValue = "{'loanId':'" + loanId + "'}";
		getData(method, jsonValue);
	}
	@Override
	public void setListener() {
		buttonLeft.setOnClickListener(this);
		title_bar.setOnClickListener(this);
		btn_repay_early.setOnClickListener(this);
		baoquan.setOnClickListener(this);
	}

	@SuppressWarnings("unused")
	@Override
	public void processData(String jsonResult) {
		 // Dispatch order: a single-login error goes to App.Landing, SUCCESS branches on the
		 // reply's method name, ILLEGAL_SIGN shows the App's Tdialog, and any other code toasts
		 // the message and closes the matching repay dialog.
		 ResponseProto responses = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
		 if(responses.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
				App.getInstance().Landing(responses.getResultMsg(), context);
		 } else if("SUCCESS".equals(responses.getResultCode())) {	//成功
			String result = responses.getResult();
			Log.i("result", "processData: "+result);
			if (responses.getMethod().equals("loanRepaysRequestHandler")) {
				if(result!=null){
					// The early-repay button is shown only when App reports the advance-repay
					// role.
					if(App.getInstance().isAdvanceRepayRole()){//权限控制
						btn_repay_early.setVisibility(View.VISIBLE);
					} else {
						btn_repay_early.setVisibility(View.GONE);
					}
					plans = GsonUtils.json2Bean(result, Repayment_plans.class);
					if(items.size()!=0){items.clear();}
					items = plans.loanRepays;
					//判断最后一级还款记录的状态是否是还款中，若是，则可以提前还款
					if (!items.isEmpty() && items.get(items.size() - 1) != null) {
						if(items.get(items.size() - 1).status.equals("repaying")&&!items.get(items.size() - 1).status.equals("complete")) {
							btn_repay_early.setEnabled(true);
							btn_repay_early.setBackgroundResource(R.drawable.button_bg);
						} else {
							PromptManager.showToast(context, "当前无可还金额");
							btn_repay_early.setEnabled(false);
							btn_repay_early.setBackgroundResource(R.drawable.button_shape4_hui);
						}
					}

					// Reversing changes row order only; the adapter receives the reversed list, so
					// positions it reports refer to that order.
					Collections.reverse(items);
					adapter = new RepayplanListAdapter(loanRealUser, items, context, responses.getTime()); listView.setAdapter(adapter);
					adapter.setCallBack(this);
					// Runs after the enabling above, so any instalment awaiting verification
					// disables the button even when the last one is repaying.
					for (int i = 0; i < items.size(); i++) {
						if (items.get(i).status.equals("wait_repay_verify")) {
							btn_repay_early.setEnabled(false);
							btn_repay_early.setBackgroundResource(R.drawable.button_shape4_hui);
						}
					}

				}
			}else if (responses.getMethod().equals("sinaPayAdvanceRepayRequestHandler")) {//提前还款
				// dialog0 is the dialog whose confirm button sent this method; the result is
				// handed to WebViewAct under the key "data".
				dialog0.dismiss();
				if(result!=null){
					Intent intent = new Intent(context, WebViewAct.class);
					Bundle bundle = new Bundle();
					bundle.putString("data", responses.getResult());
					bundle.putString("nextUI", "提前还款");
					intent.putExtra("pathBund", bundle);
					context.startActivity(intent);
				}
			}else if (responses.getMethod().equals("sinaPayNormalRepayRequestHandler")) {//正常还款
				// Same hand-off for a single instalment, sent from the dialog built by
				// showDialog_Borrow_normal.
				dialog.dismiss();
				if(result!=null){
					Intent intent = new Intent(context, WebViewAct.class);
					Bundle bundle = new Bundle();
					bundle.putString("data", responses.getResult());
					bundle.putString("nextUI", "还款");
					intent.putExtra("pathBund", bundle);
					context.startActivity(intent);
				}
			}
			// The loading view is hidden only on SUCCESS; other result codes leave it as it is.
			if(null != progress ) { progress.setVisibility(View.INVISIBLE); }
		} else if("ILLEGAL_SIGN".equals(responses.getResultCode())) {
			App.getInstance().TiShi(responses.getResultMsg(), context);
			if(!App.getInstance().Tdialog.isShowing()) { App.getInstance().Tdialog.show(); }
		} else { if (responses.getMethod().equals("loanRepaysRequestHandler")) { PromptManager.showToast(context, responses.getResultMsg()); }
			if (responses.getMethod().equals("sinaPayAdvanceRepayRequestHandler")) {
				if (dialog0.isShowing()) {
					dialog0.dismiss();
				}
				PromptManager.showToast(context, responses.getResultMsg());
			} else if (responses.getMethod().equals("sinaPayNormalRepayRequestHandler")) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				PromptManager.showToast(context, responses.getResultMsg());
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_bar:listView.smoothScrollToPosition(0);break;
			case R.id.imgbtn_left:this.finish(); break;
			case R.id.btn_repay_early://提前还款
				// MyUtils.isFastClick keeps a double tap from opening two dialogs or pages.
				if(!MyUtils.isFastClick()) {
                    showDialog_Borrow_HK();
                }
				break;
			case R.id.baoquan:
				if(!MyUtils.isFastClick()) {

					// Mode 4 has no branch, matching the hidden button.
					if (Ishetong == 1) {
						Intent bintent= new Intent(context, WebViewActivity.class);
						bintent.putExtra("path", XYApi.BASE_URL+"/fee-contract/"+ loanId);
						bintent.putExtra("title", "手续费合同");
						context.startActivity(bintent);
					}else if (Ishetong == 2) {
						Intent intent= new Intent(context, WebViewActivity.class);
			            intent.putExtra("path", "https://www.51cunzheng.com/weixin_detail?recordNo=" + baoQuanNum);
						intent.putExtra("title", "借款合同");
						context.startActivity(intent);
					}else if (Ishetong == 3) {
						//创建并显示popwindow
						customPopwindow = new CustomPopwindow(mActivity, itemsOnClick);
						customPopwindow.showAsDropDown(title_bar);
					}

                }
				break;
		}
	}
	//为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			customPopwindow.dismiss(); customPopwindow.backgroundAlpha(mActivity, 1);	//销毁弹出框 恢复背景色
			switch (v.getId()) {
				case R.id.Off_the_shelf://借款合同
					Intent intent= new Intent(context, WebViewActivity.class);
					intent.putExtra("path", "https://www.51cunzheng.com/weixin_detail?recordNo=" + baoQuanNum);
					intent.putExtra("title", "借款合同");
					context.startActivity(intent);
					break;
				case R.id.Edit://手续费合同
					Intent bintent= new Intent(context, WebViewActivity.class);
					bintent.putExtra("path", XYApi.BASE_URL+"/fee-contract/"+ loanId);
					bintent.putExtra("title", "手续费合同");
					context.startActivity(bintent);
					break;
				default:break;
			}
		}
	};
	//	详情对话框
	private Dialog dialog0;	private Dialog dialog;private ImageView tv_borrow_hk_close;private TextView tv_borrow_hkname;
	//总金额
	private double zje=0;
	Button btn_borrow_hk_sure;
	private CustomPopwindow customPopwindow;
	//刷新广播接收器
	public class MyRefreshReceiver extends BroadcastReceiver {
		public MyRefreshReceiver() { }
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Reloads only while a user is signed in; errors are printed and dropped.
				if(App.getInstance().getCurUser() != null) {
					method = "loanRepaysRequestHandler"; jsonValue = "{'loanId':'"+loanId+"'}";
					getData(method, jsonValue);
				}
			} catch (Exception e) {e.printStackTrace();}
		}
	}
	private MyRefreshReceiver receiver;
	private Repayment_plans plans;
	PopupWindow popupWindow;
	/**
	 * Needs plans from a successful schedule reply, because initDialog_normals reads
	 * plans.advanceRepay. The inflated layout is set as content after show, replacing the dialog's
	 * default content.
	 */
	private void showDialog_Borrow_HK() {
		View dialogview = View.inflate(context, R.layout.jl_dialog_borrow_hk, null);
		initDialog_normals(dialogview);dialog0 = new AlertDialog.Builder(context).create();dialog0.show();
		dialog0.setContentView(dialogview);
		tv_borrow_hk_close.setOnClickListener(new OnClickListener() {public void onClick(View v) { dialog0.dismiss(); }});
	}
	/**
	 * //将json字符串转换为集合
	 *
	 * @param json   json字符串
	 * @param clazz  集合元素类
	 * @return 集合
	 */
	public static <T> ArrayList <T> jsonToArrayList(String json, Class<T> clazz) {
		//1 定义一个类型Type
		Type type = new TypeToken<ArrayList<JsonObject>>() {
		}.getType();
		//2使用Type json字符串转换为我指定的一个list集合
		ArrayList<JsonObject> jsonObjects = new Gson().fromJson(json, type);
		// Parses in two passes: first into JsonObject elements, whose list type TypeToken keeps at
		// runtime, then each object into clazz, since a generic T would be lost to erasure. An
		// empty JSON array gives an empty list.
		ArrayList<T> arrayList = new ArrayList<T>();
		//3把每个元素赋值给clazz T的对象
		for (JsonObject jsonObject : jsonObjects) {
			arrayList.add(new Gson().fromJson(jsonObject, clazz));
		}
		return arrayList;
	}
	/**
	 * Called from Normal_reimbursements with the tapped instalment; the same layout as the
	 * early-repay dialog is filled from that item.
	 */
	private void showDialog_Borrow_normal(final Repayplan item) {
		View dialogview = View.inflate(context, R.layout.jl_dialog_borrow_hk, null);
		initDialog_normal(dialogview,item);dialog = new AlertDialog.Builder(context).create();dialog.show();
		dialog.setContentView(dialogview);
		tv_borrow_hk_close.setOnClickListener(new OnClickListener() {public void onClick(View v) { dialog.dismiss(); }});
	}
	//	定义弹出的dialog视图控件
	private void initDialog_normal(View dialView, Repayplan item) {
		tv_borrow_hk_close  = (ImageView) dialView.findViewById(R.id.tv_borrow_hk_close);//关闭按钮
		TextView tv_borrow_hk_reim   = (TextView) dialView.findViewById(R.id.tv_borrow_hk_reimbursement);//文字说明
		tv_borrow_hkname    = (TextView) dialView.findViewById(R.id.tv_borrow_hkname);//借款名称
		TextView FX_PTLX    = (TextView) dialView.findViewById(R.id.textView7);//罚息标签
		btn_borrow_hk_sure  = (Button)   dialView.findViewById(R.id.btn_borrow_hk_sure);//确定按钮
		TextView  tv_borrow_hk_bj  = (TextView) dialView.findViewById(R.id.tv_borrow_hk_bj);//本金
		TextView  tv_borrow_hk_bh  = (TextView) dialView.findViewById(R.id.tv_borrow_hk_bh);//编号
		TextView  tv_borrow_hk_lx  = (TextView) dialView.findViewById(R.id.tv_borrow_hk_lx);//利息
		TextView  tv_borrow_hk_fx  = (TextView) dialView.findViewById(R.id.tv_borrow_hk_fx);//罚息/平台管理费
		TextView  tv_borrow_hk_sxf = (TextView) dialView.findViewById(R.id.tv_borrow_hk_sxf);//手续费

		tv_borrow_hkname.setText(names);
		// Shows the instalment id as the number, where the early-repay dialog shows loanId.
		tv_borrow_hk_bh.setText(item.id);zje=0;
		tv_borrow_hk_reim.setText("还款");
		FX_PTLX.setText("罚息");//设置罚息标签文字
		tv_borrow_hk_bj .setText(""+ MyUtils.formatMoney(item.corpus));//设置本金
		tv_borrow_hk_lx .setText(""+ MyUtils.formatMoney(item.interest));//设置利息
		tv_borrow_hk_fx .setText(""+ MyUtils.formatMoney(item.defaultInterest));//设置罚息/平台管理费
		tv_borrow_hk_sxf.setText(""+ MyUtils.formatMoney(item.fee));//设置手续费

		// zje here leaves out the fee, which the confirm check adds separately.
		try {zje = item.corpus + item.interest + item.defaultInterest;} catch (Exception e) {}
		btn_borrow_hk_sure.setOnClickListener(new OnClickListener() {//确定按钮
			public void onClick(View v) {
				// The button text serves as an in-flight flag: while it reads "还款中..." taps are
				// ignored, until getDatas fails and resets it to "确认".
				if(!MyUtils.isFastClick() && !btn_borrow_hk_sure.getText().toString().equals("还款中...")) {
					//判断账户余额是否足够还款资果不足，则弹出提示信息，提示求充值。
					mymomey = SharedPreApi.getString("mybalance", "0.0");
					// Normal repayment: zje is principal + interest + penalty, and the item fee is
					// due with it. For example, with principal 100, interest 5, penalty 1, fee 2
					// and balance 107.5, 108 > 107.5, so the recharge prompt is shown.
					if(zje + item.fee > Double.parseDouble(mymomey)){
						dialog.dismiss();
						showDialog();
					}else {
						String methods = "sinaPayNormalRepayRequestHandler"; Log.i("onClick", "onClick: "+item.id);
						// Sends the signed-in user's id with this instalment's id, not the repayId
						// extra.
						String jsonValues = "{'userId':'" + App.getInstance().getCurUser().getId() + "','repayId':'" + item.id + "'}";
						btn_borrow_hk_sure.setText("还款中...");getDatas(methods, jsonValues);
					}
				}
			}
		});
	}
	private void initDialog_normals(View dialView) {
		tv_borrow_hk_close  = (ImageView) dialView.findViewById(R.id.tv_borrow_hk_close);//关闭按钮
		TextView tv_borrow_hk_reim   = (TextView) dialView.findViewById(R.id.tv_borrow_hk_reimbursement);//文字说明
		tv_borrow_hkname    = (TextView) dialView.findViewById(R.id.tv_borrow_hkname);//借款名称
		TextView FX_PTLX    = (TextView) dialView.findViewById(R.id.textView7);//罚息标签
		btn_borrow_hk_sure  = (Button)   dialView.findViewById(R.id.btn_borrow_hk_sure);//确定按钮
		TextView  tv_borrow_hk_bj  = (TextView) dialView.findViewById(R.id.tv_borrow_hk_bj);//本金
		TextView  tv_borrow_hk_bh  = (TextView) dialView.findViewById(R.id.tv_borrow_hk_bh);//编号
		TextView  tv_borrow_hk_lx  = (TextView) dialView.findViewById(R.id.tv_borrow_hk_lx);//利息
		TextView  tv_borrow_hk_fx  = (TextView) dialView.findViewById(R.id.tv_borrow_hk_fx);//罚息/平台管理费
		TextView  tv_borrow_hk_sxf = (TextView) dialView.findViewById(R.id.tv_borrow_hk_sxf);//手续费

		tv_borrow_hkname.setText(names);tv_borrow_hk_bh.setText(loanId);zje=0;
		tv_borrow_hk_reim.setText("提前还款");
		FX_PTLX.setText("罚息");//设置罚息标签文字
		// Amounts come from plans.advanceRepay; the penalty row shows feeToInvestor plus
		// feeToSystem.
		tv_borrow_hk_bj .setText(""+ MyUtils.formatMoney(plans.advanceRepay.corpus));//设置本金
		tv_borrow_hk_lx .setText(""+ MyUtils.formatMoney(plans.advanceRepay.interest));//设置利息
		tv_borrow_hk_fx .setText(""+ MyUtils.formatMoney(plans.advanceRepay.feeToInvestor+plans.advanceRepay.feeToSystem));//设置罚息/平台管理费
		tv_borrow_hk_sxf.setText(""+ MyUtils.formatMoney(plans.advanceRepay.repayFee));//设置手续费

		// Unlike the single-instalment total, zje here already includes repayFee. Example: corpus
		// 1000, interest 20, feeToInvestor 5, feeToSystem 3 and repayFee 2 give 1030, so a stored
		// balance of "1025.0" opens the recharge prompt.
		try {zje = plans.advanceRepay.corpus + plans.advanceRepay.interest + plans.advanceRepay.feeToInvestor
				+plans.advanceRepay.feeToSystem+plans.advanceRepay.repayFee;} catch (Exception e) {}
		btn_borrow_hk_sure.setOnClickListener(new OnClickListener() {//确定按钮
			public void onClick(View v) {
				if(!MyUtils.isFastClick() && !btn_borrow_hk_sure.getText().toString().equals("还款中...")) {
					//判断账户余额是否足够还款资果不足，则弹出提示信息，提示求充值。
					mymomey = SharedPreApi.getString("mybalance", "0.0");
					if(zje > Double.parseDouble(mymomey)){
						dialog0.dismiss();
						showDialog();
					}else {
						String methods = "sinaPayAdvanceRepayRequestHandler";
						// Sends repayId from the Intent together with loanId, not an instalment
						// id.
						String jsonValues = "{'userId':'" + App.getInstance().getCurUser().getId() + "','repayId':'" + repayId + "','loanId':'" + loanId + "'}";
						btn_borrow_hk_sure.setText("还款中...");getDatas(methods, jsonValues);
					}
				}
			}
		});
	}
	//账户余额不足 去充值
	private void showDialog(){
		// Cancel only closes the prompt; confirm opens RechargeActivity while this screen stays
		// underneath.
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("账户余额不足，去充值？").setNegativeButton("取消", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) { }
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(context, RechargeActivity.class);
				context.startActivity(intent);
			}
		});
		CustomDialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * Posts a request through the inherited loadData to XYApi.PUBLIC_URL and feeds the reply to
	 * processData. Without network it sends nothing, hides the loader, resets the confirm text and
	 * shows a toast.
	 */
	public void getDatas(final String method, String jsonValue) {
		if(NetUtil.checkNet(context)) {
			RequestProto requestCenter = new RequestProto();
			requestCenter.setMethod(method);
			requestCenter.setValue(jsonValue);
			RequestParams centerParams = new RequestParams();
			// Signed-out requests carry an empty tokenId header rather than none.
			if(App.getInstance().getCurUser() == null) {
				centerParams.addHeader("tokenId", "");
			} else {
				centerParams.addHeader("tokenId", App.getInstance().getCurUser().getTokenId());
			}
			// deviceId, requestId and sign come from RequestProto itself; only method and value
			// are set here.
			centerParams.addBodyParameter("method", requestCenter.getMethod());
			centerParams.addBodyParameter("deviceId", requestCenter.getDeviceId());
			centerParams.addBodyParameter("requestId", requestCenter.getRequestId());
			centerParams.addBodyParameter("sign", requestCenter.getSign());
			centerParams.addBodyParameter("value", requestCenter.getValue());
			//4 发送请求！
			loadData(HttpRequest.HttpMethod.POST, XYApi.PUBLIC_URL, centerParams, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// jsonResult is the inherited field; a null body skips processing and only
					// hides the loader.
					jsonResult = responseInfo.result; if(jsonResult != null) { processData(jsonResult); } else { if(null != progress ) { progress.setVisibility(View.GONE); } }
				}
				@Override
				public void onFailure(HttpException error,String msg) {
					// Resetting the confirm text lifts the in-flight guard so the user can retry
					// from the same dialog.
					if (null != progress) { progress.setVisibility(View.GONE); }btn_borrow_hk_sure.setText("确认");
				}
				@Override
				public void onStart() { super.onStart(); }
			});
		} else {
			if (null != progress) { progress.setVisibility(View.GONE); }btn_borrow_hk_sure.setText("确认");
			PromptManager.showToastCentre(context, "当前网络不可用");
		}
	}
	//实现类，响应按钮点击事件
	@Override
	public void Normal_reimbursements(int position,Repayplan item) {
		// The position is not used; the dialog is built from the item alone.
		showDialog_Borrow_normal(item); }
	@Override
	protected void onDestroy() {
		// Unregistering is wrapped because registration in initView may have failed and left
		// nothing registered.
		super.onDestroy(); try {unregisterReceiver(receiver);} catch (Exception e) {}
	}
}
