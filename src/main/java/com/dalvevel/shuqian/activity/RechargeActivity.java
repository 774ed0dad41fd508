/*
 * Lets the user top up an account: a web view shows a limits page, the amount is checked on
 * confirm, and a recharge request goes out through getData with a fee of zero. Replies reach
 * processData, which dispatches first on the result code and then on the method name echoed in the
 * reply. A fee-calculation reply stores feeBean and at once sends a recharge request built from
 * it, so rechargeNow depends on that reply arriving first. A successful recharge reply opens
 * WebViewAct with the returned data and closes this screen, while messages about a missing bank
 * card or real-name check send the user to the matching screen.
 */
package com.dalvevel.shuqian.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.WebViewAct;
import com.dalvevel.shuqian.bean.BandCard;
import com.dalvevel.shuqian.bean.CalculateFeeBean;
import com.dalvevel.shuqian.bean.CenterBean;
import com.dalvevel.shuqian.custom.CustomDialog;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.utils.SharedPreApi;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RechargeActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.button_recharge_confirm)
	private Button confirm; // 确定充值按钮
	
	@ViewInject(R.id.et_recharge_money)
	private EditText et_money; // 输入充值金额
	
	@ViewInject(R.id.imgbtn_left)
	public ThumbnailView buttonLeft;// 顶部的导航
	@ViewInject(R.id.txt_title)
	public TextView title;// 顶部标题
	
	@ViewInject(R.id.huarui)
	private ImageView huarui;
	@ViewInject(R.id.web_banmit)
	
	private WebView show_banklimit;
	
	/** 封装了服务器计算服务费的数据*/
	private CalculateFeeBean feeBean;
	
	/**
	 * Filled from the "CENTER_CACHE" preference in initData when that entry exists; otherwise it
	 * stays null.
	 */
	private CenterBean center;
	private BandCard bandCard;

	/**
	 * Page shown in the web view; initData loads it on start-up.
	 */
	private String xianeUrl="https://www.lender.example/sinaLimit.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jl_recharge);
		// Binds the @ViewInject fields; initView and initData dereference them, so this must run
		// before both.
		ViewUtils.inject(this);
		context = this;
		initView(); // 初始化

		initData(); // 初始化数据

	}

	/**
	 * Restores the cached center data, then points the web view at the limits page; no server
	 * request is sent from here.
	 */
	@Override
	public void initData() {
		if(SharedPreApi.getString("CENTER_CACHE", null)!=null){
			center=GsonUtils.json2Bean(SharedPreApi.getString("CENTER_CACHE", null),CenterBean.class);
		}
		String jsonStr = "{'userId':'" + App.getInstance().getCurUser().getId() + "','op':'query'}";
		doString(xianeUrl);
	}

	/**
	 * The settings are applied before loadUrl so they take effect on the first load; wide viewport
	 * plus overview mode scales the page to the screen width.
	 */
	@SuppressLint("JavascriptInterface")
	public void doString(String url){
		WebSettings settings=show_banklimit.getSettings();
		settings.setJavaScriptEnabled(true);//支持js
		settings.setSupportZoom(false);//不支持放大
		// MIXED_CONTENT_NEVER_ALLOW keeps http resources out of the https page. This constant needs
		// API 21 or later.
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);//高优先级
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDefaultTextEncodingName("UTF-8");
		show_banklimit.loadUrl(url);
	}

	@Override
	public void initView() {
		title.setText("充值");
		setListener();

	}

	@Override
	public void setListener() {
		buttonLeft.setOnClickListener(this);
		confirm.setOnClickListener(this);
		huarui.setOnClickListener(this);

	}

	/**
	 * 处理接口返回的JSON数据
	 * 
	 * @param jsonResult
	 */
	@Override
	public void processData(String jsonResult) {
		ResponseProto bean = GsonUtils.json2Bean(jsonResult,
				ResponseProto.class);
		// The fallback text is used only by the toast in the last branch.
		String resultMsg = bean.getResultMsg();
		if (resultMsg == null) {
			resultMsg = "繁忙";
		}
		// Closed before any branching so every outcome, re-login included, leaves no spinner on
		// screen.
		if (progressdialog != null && progressdialog.isShowing()) {
			progressdialog.dismiss();
		}

		// Re-login is checked first, ahead of the SUCCESS branch.
		if (bean.getResultCode().equals("SINGLE_LOGIN_ERROR")) {// 判断是不是重新登陆
			App.getInstance().Landing(bean.getResultMsg(), context);
		} else if ("SUCCESS".equals(bean.getResultCode())) {// 判断返回的错误码;
			/*********************** 服务费接口 ************************/

			if ("calculateFeeRequestHandler".equals(bean.getMethod())) {
				String data = bean.getResult();
				if (data != null) {
					// A fee reply triggers the real recharge at once, using the fee and money the
					// server returned rather than the field text.
					feeBean = GsonUtils.json2Bean(data,
							CalculateFeeBean.class);
					// 获取数据成功
					rechargeNow();
				}
			}
			/****************************** 新浪充值 ******************************/
			else if ("sinapayRechargeRequestHandler".equals(bean.getMethod())) {
				// The returned data string is handed to WebViewAct under "data", then this screen
				// finishes so back does not return to the form.
				String data = bean.getResult();
				if (data != null) {
					Intent intent = new Intent(context, WebViewAct.class);
					Bundle bundle = new Bundle();
					bundle.putString("data", bean.getResult());
					bundle.putString("nextUI", "充值");

					intent.putExtra("pathBund", bundle);
					context.startActivity(intent);
					finish();
				}
			}
			/****************************** 连连充值 ******************************/
			else if ("lianpayRechargeRequestHandler".equals(bean.getMethod())) {
				// Handled exactly like the branch above; only the handler name in the reply
				// differs.
				String data = bean.getResult();
				if (data != null) {
					Intent intent = new Intent(context, WebViewAct.class);
					Bundle bundle = new Bundle();
					bundle.putString("data", bean.getResult());
					bundle.putString("nextUI", "充值");

					intent.putExtra("pathBund", bundle);
					context.startActivity(intent);
					finish();
				}
			}
		} else if ("ILLEGAL_SIGN".equals(bean.getResultCode())) {
			App.getInstance().TiShi(bean.getResultMsg(), context);
			if (!App.getInstance().Tdialog.isShowing()) {
				App.getInstance().Tdialog.show();
			}
		} else { // 其他返回码
			PromptManager.showToastCentre(context, resultMsg);
			// Matched on exact message text, so a reply with any other wording only gets the
			// toast.
			if("尚未绑定提现银行卡".equals(bean.getResultMsg())){
				showdialog();
			}
			if("该用户未实名认证".equals(bean.getResultMsg())){
				Intent rintent = new Intent(
						this,
						RealVerifyActivity.class);
				rintent.putExtra("is_validation", "2");
				startActivity(rintent);
				this.finish();
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击后退
		case R.id.imgbtn_left:
			finish();
			break;


		case R.id.button_recharge_confirm: // 充值

			// Repeated taps within the fast-click window are ignored, so one tap sends one
			// request.
			if(!MyUtils.isFastClick()) {

				// Checks run in order: empty, a lone "." (which parseDouble would reject), then
				// the minimum; "49.9" gets the minimum toast while "50" passes, and each failure
				// breaks out before the dialog shows.
				if (TextUtils.isEmpty(et_money.getText())) {
					Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
					break;
				} else if (et_money.getText().toString().equals(".")) {
					Toast.makeText(this, "金额类型错误", Toast.LENGTH_SHORT).show();
					break;
				} else if (Double.parseDouble(et_money.getText().toString()) < 50) {
					Toast.makeText(this, "最低充值金额需大于50元", Toast.LENGTH_SHORT).show();
					break;
				}
				if (!progressdialog.isShowing()) {
					progressdialog.show();
				}

				// The raw field text is sent untrimmed, with the fee fixed at zero and no card
				// type.
				String actualMoney = et_money.getText().toString();
				rechargeForLianlian(actualMoney, null);
			}
			break;
		case R.id.huarui://点击华瑞连接
			if(!MyUtils.isFastClick()){
				// Opens a fixed page in WebViewAct; unlike the recharge branches this screen stays
				// open underneath.
				Intent intent = new Intent(context,WebViewAct.class);
				Bundle bundle = new Bundle();
				bundle.putString("data", "https://www.lender.example/huarui.html");
				bundle.putString("nextUI", "华瑞");

				intent.putExtra("pathBund",bundle);
				context.startActivity(intent);
			}
			break;

		}
	}

	/**
	 * 获取充值计算服务费的数据
	 */
	private void query() {
		// Sends the trimmed amount for fee calculation; a reply naming the same handler is what
		// processData turns into a call to rechargeNow.
		String money = et_money.getText().toString().trim();
		if (!TextUtils.isEmpty(money)) {
			// 获取手续费
			String method = "calculateFeeRequestHandler";
			String jsonValue = "{'money':'" + money + "','userId':'"
					+ App.getInstance().getCurUser().getId()
					+ "','op':'chongzhi'}";
			if (!progressdialog.isShowing()) {
				progressdialog.show();
			}
			getData(method, jsonValue);
		} else {
			PromptManager.showToast(context, "请输入充值金额");
		}
	}

	/**
	 * 根据计算出的手续费和实际充值金额调取充值功能
	 */
	private void rechargeNow() {
		// Requires feeBean from the fee reply; processData sets it just before calling here.
		String method = "sinapayRechargeRequestHandler";
		String data = "{'userId':'"
				+ App.getInstance().getCurUser().getId()
				+ "','fee':'"+ feeBean.getFee()
				+"','actualMoney':'"+feeBean.getMoney()+"',}";
		getData(method, data);

	}

	/**
	 * 按输入金额直接充值（手续费为0）
	 * @param actualMoney
	 * @param bankCardType
	 */
	private void rechargeForLianlian(String actualMoney, String bankCardType) {
		// Uses the same handler name as rechargeNow, so its reply takes the same WebViewAct path
		// in processData.
		String method = "sinapayRechargeRequestHandler";
		String data = "{'userId':'" + App.getInstance().getCurUser().getId()
				+ "','fee':'0.0','actualMoney':'" + actualMoney
				+ "','bankCard':'" + bankCardType + "'}";
		getData(method, data);
	}



    /**
     * The dialog cannot be cancelled, so its only exit is the button, which opens bank-card
     * binding and closes this screen.
     */
    private void showdialog() {
        CustomDialog.Builder builder=new CustomDialog.Builder(context);
        builder.setMessage("请先到银行卡管理页面绑卡，绑卡成功后即可充值").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(RechargeActivity.this,BindCardManagerActivity.class));
                finish();
            }
        });
        CustomDialog dialog=builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }


	/**
	 * Lists the amount field as the only edit view id for the base class.
	 */
	@Override
	public int[] hideSoftByEditViewIds() {
		int[] ids = { R.id.et_recharge_money};
		return ids;
	}

}
