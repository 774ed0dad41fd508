/*
 * Withdrawal screen. It shows the available amount passed in by the caller and the user's bound
 * bank card, checks the entered amount, and then runs a chain of two requests: the fee
 * calculation, then the withdraw request, whose result opens in WebViewAct. processData handles
 * every reply and branches on the reply's method name, so each request's next step is started
 * there. The card is shown first from the "bandCard" cache in SharedPreApi and then reloaded from
 * the server, which also rewrites the cache. An "action.refresh" broadcast runs that card query
 * again.
 */
package com.dalvevel.shuqian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.WebViewAct;
import com.dalvevel.shuqian.bean.BandCard;
import com.dalvevel.shuqian.bean.CalculateFeeBean;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.NetUtil;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.utils.SharedPreApi;
import com.dalvevel.shuqian.utils.WindowUtils;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;

public class WithdrawalsActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.txt_title)
	private TextView title; // 标题
	@ViewInject(R.id.imgbtn_left)
	private ThumbnailView buttonLeft; // 返回箭头
	@ViewInject(R.id.et_withdrawals_moneys) // 提现
	private EditText et_money;
	@ViewInject(R.id.tv_withdrawals_availables) // 可提现金额
	private TextView tv_available;
	@ViewInject(R.id.button_withdrawales_confirm)
	private Button confirm;
	@ViewInject(R.id.tv_withdraw_bank)
	private TextView bank_names; // 银行卡名字
	/**
	 * The current bound card, or null until the cache or the server supplies one. Its id is sent
	 * with the withdraw request.
	 */
	private BandCard bandCard;
	/**
	 * Raw string from the "available" extra. It is parsed for display and compared against the
	 * entered amount during checks.
	 */
	private String avaliable; // 可提现金额
	@ViewInject(R.id.jl_withdraw_all)
	private TextView jl_withdraw_all; // 全部提现
	@ViewInject(R.id.huarui)
	private ImageView huarui;


	private MyRefreshReceiver receiver;
	private String attestation;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jl_withdrawals);
		// context must be set before initView, which registers the receiver through it.
		context = this;
		ViewUtils.inject(this);
		initView();
		initData();
	}

	@Override
	public void initData() {
		bandCard = null;
		avaliable = getIntent().getStringExtra("available"); // 可提现金额
		// Precondition: the "available" extra must be a numeric string, because Double.valueOf
		// throws on anything else.
		tv_available.setText(" "+MyUtils.formatMoney(Double.valueOf(avaliable))+",");

		/* 先显示本地缓存的银行卡，再向服务器查询 */
		String cachedCard = SharedPreApi.getString("bandCard","");
		// A cached card is only used when the stored string is non-empty. Otherwise the label
		// waits for the server query.
		if(cachedCard != null&&!cachedCard.equals("")){
			bandCard  = GsonUtils.json2Bean(cachedCard,BandCard.class);
			initCardMessage();
		}
		String jsonValue2 = "{'userId':'"+App.getInstance().getCurUser().getId()+"','op':'query'}";
		getData("sinapayBankCardRequestHandler", jsonValue2);
	}

	@Override
	public void initView() {
		// Any exception while registering is swallowed so that the screen still opens. In that
		// case no refresh broadcast will reach this activity.
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("action.refresh");
			receiver = new MyRefreshReceiver();
			context.registerReceiver(receiver,filter);
		} catch (Exception e) {}
		title.setText("提现");
		setListener();
	}

	@Override
	public void setListener() {
		buttonLeft.setOnClickListener(this);
		confirm.setOnClickListener(this);
		jl_withdraw_all.setOnClickListener(this);
		huarui.setOnClickListener(this);
		WindowUtils.setPricePoint(et_money);
	}

	@Override
	public void processData(String jsonResult) {
		ResponseProto proto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
		String msg = proto.getResultMsg();
		// The progress dialog shown by withdrawals() is dismissed for every reply before the reply
		// code is checked.
		if (progressdialog!=null&&progressdialog.isShowing()) {
			progressdialog.dismiss();
		}
		if(proto.getResultCode().equals("SINGLE_LOGIN_ERROR")){
			App.getInstance().Landing(proto.getResultMsg(), context);
		}else if("SUCCESS".equals(proto.getResultCode())) {
			if ("calculateFeeRequestHandler".equals(proto.getMethod())) {
				String jsonData = proto.getResult();
				if (jsonData != null) {
					// The withdraw request forwards the fee and money returned by the server, not
					// the text in the input field.
					CalculateFeeBean cfb = GsonUtils.json2Bean(jsonData, CalculateFeeBean.class);
					String bankCardId = "";
					// Without a bound card, an empty bankCardId is sent.
					if (bandCard != null) bankCardId = bandCard.getId();
					String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "'," +
							"'bankCardId':'" + bankCardId + "','fee':'" + cfb.getFee() + "'," +
							"'money':'" + cfb.getMoney() + "',}";
					getData("sinapayWithdrawRequestHandler", jsonValue);
				}
			} else if ("sinapayWithdrawRequestHandler".equals(proto.getMethod())) {
				// 跳转至WebView
				String jsonData = proto.getResult();
				if (jsonData != null) {
					Intent intent = new Intent(context,WebViewAct.class);
					Bundle bundle = new Bundle();
					bundle.putString("data",proto.getResult());
					bundle.putString("nextUI","提现");
					intent.putExtra("pathBund",bundle);
					context.startActivity(intent);
					// Finishing here means that pressing back from the web page does not return to
					// this form.
					finish();
				}
			} else if ("bindingCardRequestHandler".equals(proto.getMethod())) {
				// 跳转至WebView
				String jsonData = proto.getResult();
				if (jsonData != null) {
					Intent intent = new Intent(context,WebViewAct.class);
					Bundle bundle = new Bundle();
					bundle.putString("data",proto.getResult());
					bundle.putString("nextUI","绑卡");
					intent.putExtra("pathBund",bundle);
					// This screen stays open after the bind-card page starts, so an
					// "action.refresh" broadcast can still trigger a card query here.
					context.startActivity(intent);
				}
			} else if("sinapayBankCardRequestHandler".equals(proto.getMethod())) {
				confirm.setBackgroundResource(R.drawable.button_bg);
				try {
					if (proto.getResult()!=null){
						// The result is a JSON array, and only its first card is used and cached
						// as raw JSON. An empty array throws JSONException, which is logged, and
						// the previous card stays shown.
						String cardJson = new JSONArray(proto.getResult()).getString(0);
						bandCard = GsonUtils.json2Bean(cardJson, BandCard.class);
						SharedPreApi.update("bandCard",cardJson);
						initCardMessage();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if("ILLEGAL_SIGN".equals(proto.getResultCode())){
			App.getInstance().TiShi(proto.getResultMsg(), context);
			// The shared dialog is shown only if it is not already open.
			if (App.getInstance().Tdialog.isShowing()){
				return;
			}
			App.getInstance().Tdialog.show();
        }
		else if("NO_INVESTOR".equals(proto.getResultCode())){
			Intent intent1 = new Intent(this,RealVerifyActivity.class);
			intent1.putExtra("is_validation", "2");
			startActivity(intent1);
			finish();
        }else if("BANK_CARD_ERROR".equals(proto.getResultCode())){
			bank_names.setText("暂未绑定银行卡");
		} else{
			// Any reply code not handled above only shows the server's message.
			PromptManager.showToastCentre(context, msg);
		}
	}

	private void initCardMessage() {
		if (bandCard!=null) {
			String cardNo = bandCard.getCardNo();
			// Precondition: cardNo has at least four characters. A number ending in 6789 is shown
			// as the bank name followed by "(6789)".
			String lastFour = cardNo.substring(cardNo.length() - 4, cardNo.length());
			bank_names.setText(bandCard.getBank() + "(" + lastFour + ")");
		} else {
			bank_names.setText("暂未绑定银行卡");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:            // 返回
			finish();
			break;
		case R.id.card_add_layout:      // 绑卡
			String jsonValue = "{'userId':'"+App.getInstance().getCurUser().getId()+"'}";
			getData("bindingCardRequestHandler", jsonValue);
			break;
		case R.id.huarui:      // 华瑞

			// Does nothing when MyUtils.isFastClick() reports true.
			if (!MyUtils.isFastClick()) {
				Intent intent1 = new Intent(context,WebViewAct.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("data","https://www.lender.example/huarui.html");
				bundle1.putString("nextUI","华瑞");
				intent1.putExtra("pathBund",bundle1);
				context.startActivity(intent1);
			}
			break;
		case R.id.jl_withdraw_all:	/* 全部提现 */
            // These are plain string comparisons: "0.00", "0", the empty string and the literal
            // text "null" are refused. Other zero spellings such as "0.0" still fill the field.
            if (avaliable.equals("0.00") || avaliable.equals("null") || avaliable.equals("0") || avaliable.equals("")) {
                PromptManager.showToastCentre(context, "余额不足，无法提现");
            } else {
                et_money.setText(avaliable);
            }
            break;
		case R.id.button_withdrawales_confirm:     // 立即提现
			if(!MyUtils.isFastClick()) {
				// The checks run in order: empty, a lone ".", below 2, then above the available
				// amount. Each one shows a toast and stops. For example, "1.5" fails the minimum,
				// "2" passes it, and "150" fails when the available amount is "100.00".
				if (TextUtils.isEmpty(et_money.getText())) {
					PromptManager.showToastCentre(context, "请输入提现金额");
					break;
				}
				if (et_money.getText().toString().equals(".")) {
					PromptManager.showToastCentre(context, "金额类型错误");
					break;
				}
				if (Double.parseDouble(et_money.getText().toString()) < 2) {
					PromptManager.showToastCentre(context, "提现金额需大于2元");
					break;
				}
				if (Double.parseDouble(et_money.getText().toString()) > Double.parseDouble(avaliable)) {
					PromptManager.showToastCentre(context, "可提现余额不足");
					break;
				}
				// withdrawals() runs only when NetUtil.checkNet passes. Otherwise a toast is shown
				// and no request is sent.
				if(NetUtil.checkNet(context)){
					withdrawals();
				}else{
					PromptManager.showToast(context, "当前网络不可用，请检查网络连接");
				}
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 1.点击提现，调用计算服务费接口，获取服务费
	 * 2.根据服务费，向服务器发起提现请求，获取跳转数据
	 * 3.根据返回数据，启动WebView
	 * */
	private void withdrawals() {
		// Shown here and dismissed in processData when a reply arrives.
		progressdialog.show();
		String number = et_money.getText().toString().trim();
		if (!TextUtils.isEmpty(number)) {
			String method="calculateFeeRequestHandler";
			// The trimmed field text is sent as money with op 'tixian'. The fee reply then drives
			// the withdraw request.
			String jsonValue = "{'money':'"+number+"'," +
					"'userId':'"+App.getInstance().getCurUser().getId()+"'" +
					",'op':'tixian'}";
			getData(method, jsonValue);
		}
	}

	@Override
	public int[] hideSoftByEditViewIds() {
		// The money field's id, returned through BaseActivity's hideSoftByEditViewIds hook.
		int[] ids = {R.id.et_withdrawals_moneys,};
		return ids;
	}

	/**
	 * Runs the card query again on "action.refresh" only while a user is logged in. Any exception
	 * is printed and ignored.
	 */
	public class MyRefreshReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if(App.getInstance().getCurUser() != null) {
					String jsonValue2 = "{'userId':'" + App.getInstance().getCurUser().getId() + "','op':'query'}";
					getData("sinapayBankCardRequestHandler", jsonValue2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
