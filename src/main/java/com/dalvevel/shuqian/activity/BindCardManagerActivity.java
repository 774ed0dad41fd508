/*
 * Shows the user's bound bank card and drives unbinding it. initData first paints any card cached
 * under "bandCard" in SharedPreApi, then sends a "query" request. Each reply comes back through
 * processData, which branches on the response's method name and updates the cached JSON and the
 * card views through initCardMessage. The card type picks the unbind path: "N" uses a confirm
 * dialog and one request, while "Y" uses a code dialog where a first request returns a ticket and
 * starts a 60-second countdown, and a second request sends the ticket with the typed code. A
 * broadcast receiver registered in initView re-runs the query, and onDestroy unregisters it.
 */
package com.dalvevel.shuqian.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.WebViewAct;
import com.dalvevel.shuqian.bean.BandCard;
import com.dalvevel.shuqian.bean.GetCodeBean;
import com.dalvevel.shuqian.custom.GetCodeDialog;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.NetUtil;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.utils.SharedPreApi;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class BindCardManagerActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.bank_txt_title)
	private TextView title;
	@ViewInject(R.id.bank_imgbtn_left)
	private ThumbnailView buttonLeft;
	@ViewInject(R.id.card_add_layout)
	private LinearLayout cardAdd;
	@ViewInject(R.id.add_bankcard)
	private ThumbnailView add_bankcard;
	@ViewInject(R.id.card_message_layout)
	private LinearLayout cardMessage;
	@ViewInject(R.id.bandno)
	private TextView bandno;
	@ViewInject(R.id.bank_imgbtn_jiebang)
	private TextView imgbtn_jie;
	@ViewInject(R.id.lin_remind)
	private LinearLayout remind;
	private BandCard card;
	private Dialog dialogS;
	Button btn_getcode;
	EditText et_code;
	/**
	 * The card currently shown. It is set from the cache or from a query reply, and set to null
	 * when the query fails. Its card type picks the unbind path, and unbind requests send its id.
	 */
	private BandCard bandCard;
	/**
	 * Ticket from the first step of a type "Y" unbind. It is null before any code is sent. Closing
	 * the code dialog after a ticket arrived sets it to the marker "重新获取", so the confirm button
	 * asks for a new code instead of reusing the old one.
	 */
	private String ticket;
	/**
	 * Seconds left in the resend countdown. The timer thread writes it and copies it into each
	 * message sent to mHandler.
	 */
	private int mCount;
	/**
	 * Drives the countdown. It is cancelled and nulled when the code dialog closes or the server
	 * reports BANK_CARD_ERROR, and replaced on each new code request.
	 */
	private Timer mTimer;
	private String attestation;
	/**
	 * Confirm dialog for the one-step (type "N") unbind; processData dismisses it when the reply
	 * arrives.
	 */
	private GetCodeDialog dialogN;

	/** 注册接收刷新广播 */
	private MyRefreshReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jl_bindcard);
		context = this;
		ViewUtils.inject(this);
		initView();
		initData();
	}

	@Override
	public void initData() {
		// Show the cached card at once so the screen is filled before the server reply arrives; an
		// empty string means no card is cached.
		String bandCardString = SharedPreApi.getString("bandCard", "");
		if (bandCardString != null && !bandCardString.equals("")) {
			bandCard = GsonUtils.json2Bean(bandCardString, BandCard.class);
			this.initCardMessage();
		}
		progressdialog.show();

		// Request bodies are JSON built by hand with single quotes, e.g.
		// {'userId':'42','op':'query'} for user id 42. The reply reaches processData under method
		// sinapayBankCardRequestHandler.
		String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','op':'query'}";
		getData("sinapayBankCardRequestHandler", jsonValue);
	}

	@Override
	public void initView() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("action.refresh");
			receiver = new MyRefreshReceiver();
			// Any broadcast with action "action.refresh" makes the receiver query the card again.
			context.registerReceiver(receiver, filter);
		} catch (Exception e) {

		}

		title.setText("银行卡管理");
		this.setListener();
	}

	@Override
	public void setListener() {
		buttonLeft.setOnClickListener(this);
		cardAdd.setOnClickListener(this);
		imgbtn_jie.setOnClickListener(this);
		add_bankcard.setOnClickListener(this);
	}

	@Override
	public void processData(String jsonResult) {
		if (progressdialog != null && progressdialog.isShowing()) {
			progressdialog.dismiss();
		}
		// Each reply is parsed into a ResponseProto. Its method name selects one of the four
		// branches below, and its result code selects the outcome within that branch.
		ResponseProto proto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
		final String msg = proto.getResultMsg();

		// SINGLE_LOGIN_ERROR is checked before any method branch, so none of the branches run for
		// that reply.
		if (proto.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
			App.getInstance().Landing(proto.getResultMsg(), context);
		} else {
			// 解绑掉到sinaPayUnBandBankCardRequestHandler成功回调
			if ("sinaPayUnBandBankCardRequestHandler".equals(proto.getMethod())) {
				if ("SUCCESS".equals(proto.getResultCode())) {
					// For a type "Y" card this reply only means the code was sent. Its result
					// holds the ticket the second step needs, and the resend button is locked for
					// 60 seconds.
					if (bandCard.getCardType().equals("Y")) {
						PromptManager.showToast(this, "验证码已发送，请注意查收");
						String resultJson = proto.getResult();
						GetCodeBean Bean = GsonUtils.json2Bean(resultJson, GetCodeBean.class);
						ticket = Bean.ticket;
						this.changeButton();
					} else if (bandCard.getCardType().equals("N")) {
						PromptManager.showToast(this, "银行卡解绑成功");
						// A type "N" unbind is finished by this one call: clear the cache, hide
						// the card views, then query again so the screen matches the server.
						SharedPreApi.update("bandCard", "");
						dialogN.dismiss();
						cardMessage.setVisibility(View.GONE);
						remind.setVisibility(View.GONE);
						cardAdd.setVisibility(View.GONE);
						SharedPreApi.update("bandCard", "");
						imgbtn_jie.setVisibility(View.GONE);
						progressdialog.show();
						String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','op':'query'}";
						getData("sinapayBankCardRequestHandler", jsonValue);
					}

				} else if ("BANK_CARD_ERROR".equals(proto.getResultCode())) {
					PromptManager.showToast(this, msg);
					// On BANK_CARD_ERROR the open dialog for the card's type is closed; for type
					// "Y" the countdown is stopped as well.
					if (bandCard.getCardType().equals("Y")) {
						dialogS.dismiss();
						if (mTimer != null) {
							mTimer.cancel();
							mTimer = null;
						}
					} else if (bandCard.getCardType().equals("N")) {
						dialogN.dismiss();
					}
				} else {
					PromptManager.showToast(this, proto.getResultMsg());
				}
			}

			if ("sinaPayUnBandBankAuthCodeRequestHandler".equals(proto.getMethod())) {
				if ("SUCCESS".equals(proto.getResultCode())) {
					// The second step of a type "Y" unbind succeeded. The ticket is cleared so it
					// cannot be sent again, and the card is queried again.
					PromptManager.showToast(this, "银行卡解绑成功");
					dialogS.dismiss();
					cardMessage.setVisibility(View.GONE);
					remind.setVisibility(View.GONE);
					cardAdd.setVisibility(View.GONE);
					SharedPreApi.update("bandCard", "");
					imgbtn_jie.setVisibility(View.GONE);
					ticket = null;
					progressdialog.show();
					String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','op':'query'}";
					getData("sinapayBankCardRequestHandler", jsonValue);

				} else if ("BANK_CARD_ERROR".equals(proto.getResultCode())) {
					PromptManager.showToast(this, proto.getResultMsg());
				} else {
					PromptManager.showToast(this, proto.getResultMsg());
				}
			}

			if ("sinapayBankCardRequestHandler".equals(proto.getMethod())) {
				if ("SUCCESS".equals(proto.getResultCode())) {
					try {
						if (proto.getResult() != null) {
							// The result is a JSON array. Only its first element is kept as the
							// card, and that raw JSON is cached for the next initData.
							String cardJson = new JSONArray(proto.getResult()).getString(0);
							bandCard = GsonUtils.json2Bean(cardJson, BandCard.class);
							SharedPreApi.update("bandCard", cardJson);
							this.initCardMessage();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if ("NO_INVESTOR".equals(proto.getResultCode())) {
					// 没有开户 实名验证
					Intent rintent = new Intent(this, RealVerifyActivity.class);
					// NO_INVESTOR opens real-name verification with is_validation set to "2".
					rintent.putExtra("is_validation", "2");
					startActivity(rintent);
				} else {
					// Any other failure clears the cache and bandCard, so initCardMessage shows
					// the add-card entry instead.
					PromptManager.showToastCentre(context, proto.getResultMsg());
					SharedPreApi.update("bandCard", "");
					bandCard = null;
					this.initCardMessage();
				}

			}

			if ("bindingCardRequestHandler".equals(proto.getMethod())) {
				String result = proto.getResult();
				if ("SUCCESS".equals(proto.getResultCode())) {
					if (result != null) {
						// On success the result string is passed to WebViewAct in a bundle under
						// "data", with nextUI set to "绑卡".
						Intent intent = new Intent(context, WebViewAct.class);
						Bundle bundle = new Bundle();
						bundle.putString("data", proto.getResult());
						bundle.putString("nextUI", "绑卡");
						intent.putExtra("pathBund", bundle);
						context.startActivity(intent);
					}
				} else if ("ILLEGAL_SIGN".equals(proto.getResultCode())) {
					// ILLEGAL_SIGN shows the app-wide prompt dialog, but only if it is not already
					// showing.
					App.getInstance().TiShi(proto.getResultMsg(), context);
					if (!App.getInstance().Tdialog.isShowing()) {
						App.getInstance().Tdialog.show();
					}
				} else {
					PromptManager.showToastCentre(context, msg);
					SharedPreApi.update("bandCard", "");
					bandCard = null;
					this.initCardMessage();
				}
			}

		}

	}

	/**
	 * 倒计时
	 */
	Handler mHandler = new Handler() {
		// This runs on the thread that created the handler, the activity's main thread. The timer
		// thread posts each count here instead of touching btn_getcode itself.
		public void handleMessage(android.os.Message msg) {
			if (msg.what > 0) {
				btn_getcode.setText(msg.what + "秒后重试");
			} else {
				// A count of zero or below ends the countdown: the timer stops and the button can
				// be clicked again.
				mTimer.cancel();
				btn_getcode.setText("获取验证码");
				btn_getcode.setEnabled(true);
				btn_getcode.setBackgroundResource(R.drawable.button_bg);
			}
		}
	};

	/**
	 * Locks btn_getcode and counts down from 60. The first tick comes after 1000 ms and then one
	 * each second, so the button reads 59 after one second and unlocks when the count reaches 0
	 * after 60 seconds.
	 */
	private void changeButton() {
		btn_getcode.setEnabled(false);
		btn_getcode.setBackgroundResource(R.drawable.button_shape_hui);
		btn_getcode.setText("60秒后重试");
		mCount = 60;
		// Cancel an earlier countdown first so it stops decrementing mCount alongside the new
		// timer.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mCount--;
				android.os.Message message = mHandler.obtainMessage();
				message.what = mCount;
				mHandler.sendMessage(message);

			}
		}, 1000, 1000);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bank_imgbtn_left:
			this.finish();
			break;
		case R.id.bank_imgbtn_jiebang:
			// The unbind button picks its dialog by card type; any other type does nothing.
			if (bandCard.getCardType() != null) {
				if (bandCard.getCardType().equals("Y")) {
					this.JieBangY();
				} else if (bandCard.getCardType().equals("N")) {
					this.JieBang();
				}
			}

			break;
		case R.id.card_add_layout:
			// Taps that MyUtils.isFastClick flags are ignored. Request code 2 is sent, but
			// onActivityResult checks only the result code.
			if (!MyUtils.isFastClick()) {
				Intent intent = new Intent(context, AddBankCardActivity.class);
				this.startActivityForResult(intent, 2);
			}
			break;
		case R.id.add_bankcard:
			if (!MyUtils.isFastClick()) {
				Intent intent = new Intent(context, AddBankCardActivity.class);
				this.startActivityForResult(intent, 2);
			}
			break;

		}
	}

	/**
	 * When bandCard is set, shows the card panel, the unbind button and the reminder; when it is
	 * null, shows only the add-card entry.
	 */
	private void initCardMessage() {
		if (bandCard != null) {
			String BankNo = bandCard.getBankNo();
			cardAdd.setVisibility(View.GONE);
			imgbtn_jie.setVisibility(View.VISIBLE);
			cardMessage.setVisibility(View.VISIBLE);
			remind.setVisibility(View.VISIBLE);
			// Each known bank code picks its own background, and any other code falls back to the
			// generic card background. BankNo must be non-null here.
			if (BankNo.equals("ICBC"))
				cardMessage.setBackgroundResource(R.drawable.cgs);
			else if (BankNo.equals("ABC"))
				cardMessage.setBackgroundResource(R.drawable.cny);
			else if (BankNo.equals("COMM"))
				cardMessage.setBackgroundResource(R.drawable.cjt);
			else if (BankNo.equals("BOC"))
				cardMessage.setBackgroundResource(R.drawable.czg);
			else if (BankNo.equals("BOS"))
				cardMessage.setBackgroundResource(R.drawable.csh);
			else if (BankNo.equals("CCB"))
				cardMessage.setBackgroundResource(R.drawable.cjs);
			else if (BankNo.equals("CEB"))
				cardMessage.setBackgroundResource(R.drawable.cgd);
			else if (BankNo.equals("CIB"))
				cardMessage.setBackgroundResource(R.drawable.cxy);
			else if (BankNo.equals("CMB"))
				cardMessage.setBackgroundResource(R.drawable.czh);
			else if (BankNo.equals("CMBC"))
				cardMessage.setBackgroundResource(R.drawable.cms);
			else if (BankNo.equals("CITIC"))
				cardMessage.setBackgroundResource(R.drawable.czx);
			else if (BankNo.equals("GDB"))
				cardMessage.setBackgroundResource(R.drawable.cgf);
			else if (BankNo.equals("HXB"))
				cardMessage.setBackgroundResource(R.drawable.chx);
			else if (BankNo.equals("SZPAB"))
				cardMessage.setBackgroundResource(R.drawable.cpa);
			else if (BankNo.equals("PSBC"))
				cardMessage.setBackgroundResource(R.drawable.cyz);
			else if (BankNo.equals("SPDB"))
				cardMessage.setBackgroundResource(R.drawable.cpf);
			else
				cardMessage.setBackgroundResource(R.drawable.bankcards);
			// The card number is shown as the server sent it; only onActivityResult masks it.
			bandno.setText(bandCard.getCardNo());
		} else {
			cardMessage.setVisibility(View.GONE);
			imgbtn_jie.setVisibility(View.GONE);
			remind.setVisibility(View.GONE);
			cardAdd.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码
		if (resultCode == 2) {
			// Result code 2 from AddBankCardActivity carries the bank code and the full card
			// number.
			String BankNo = data.getStringExtra("bankNo");
			String bannkcardstr = data.getStringExtra("bannkcardstr");
			data.getStringExtra("bankName");
			cardAdd.setVisibility(View.GONE);
			cardMessage.setVisibility(View.VISIBLE);
			remind.setVisibility(View.VISIBLE);
			if (BankNo.equals("ICBC"))
				cardMessage.setBackgroundResource(R.drawable.cgs);
			else if (BankNo.equals("ABC"))
				cardMessage.setBackgroundResource(R.drawable.cny);
			else if (BankNo.equals("COMM"))
				cardMessage.setBackgroundResource(R.drawable.cjt);
			else if (BankNo.equals("BOC"))
				cardMessage.setBackgroundResource(R.drawable.czg);
			else if (BankNo.equals("BOS"))
				cardMessage.setBackgroundResource(R.drawable.csh);
			else if (BankNo.equals("CCB"))
				cardMessage.setBackgroundResource(R.drawable.cjs);
			else if (BankNo.equals("CEB"))
				cardMessage.setBackgroundResource(R.drawable.cgd);
			else if (BankNo.equals("CIB"))
				cardMessage.setBackgroundResource(R.drawable.cxy);
			else if (BankNo.equals("CMB"))
				cardMessage.setBackgroundResource(R.drawable.czh);
			else if (BankNo.equals("CMBC"))
				cardMessage.setBackgroundResource(R.drawable.cms);
			else if (BankNo.equals("CITIC"))
				cardMessage.setBackgroundResource(R.drawable.czx);
			else if (BankNo.equals("GDB"))
				cardMessage.setBackgroundResource(R.drawable.cgf);
			else if (BankNo.equals("HXB"))
				cardMessage.setBackgroundResource(R.drawable.chx);
			else if (BankNo.equals("SZPAB"))
				cardMessage.setBackgroundResource(R.drawable.cpa);
			else if (BankNo.equals("PSBC"))
				cardMessage.setBackgroundResource(R.drawable.cyz);
			else if (BankNo.equals("SPDB"))
				cardMessage.setBackgroundResource(R.drawable.cpf);
			else
				cardMessage.setBackgroundResource(R.drawable.bankcards);
			// The card number from the result is masked before display, e.g. 6222021234567890
			// becomes ************7890.
			bandno.setText(BindCardManagerActivity.bankCardReplaceWithStar(bannkcardstr));
		}
	}

	/**
	 * 注销接收刷新的广播
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			this.unregisterReceiver(receiver);
		} catch (Exception e) {

		}

	}

	/** 接收刷新广播 */
	public class MyRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Query again only while a user is logged in; exceptions are printed and the
				// refresh is skipped.
				if (App.getInstance().getCurUser()!= null) {
					String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','op':'query'}";
					getData("sinapayBankCardRequestHandler", jsonValue);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Returns null for null or empty input. Otherwise every digit followed directly by four digits
	 * becomes '*', so only the last four stay visible, e.g. 1234567890 gives ******7890. The
	 * zero-length lookbehind adds no condition.
	 */
	public static String bankCardReplaceWithStar(String bankCard) {
		if (bankCard != null && !bankCard.isEmpty()) {
			return replaceAction(bankCard, "(?<=\\d{0})\\d(?=\\d{4})");
		} else {
			return null;
		}
	}

	private static String replaceAction(String text, String regular) {
		return text.replaceAll(regular, "*");
	}

	/**
	 * One-step unbind for type "N" cards. Confirming sends the card id to
	 * sinaPayUnBandBankCardRequestHandler, and processData dismisses dialogN when the reply
	 * arrives.
	 */
	private void JieBang() {
		GetCodeDialog.Builder builder = new GetCodeDialog.Builder(context);
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Without a network connection nothing is sent, and a toast is shown instead.
				if (NetUtil.checkNet(BindCardManagerActivity.this)) {
					progressdialog.show();
					String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','bankCardId':'"
							+ bandCard.getId() + "'}";
					getData("sinaPayUnBandBankCardRequestHandler", jsonValue);
				} else
					PromptManager.showToast(BindCardManagerActivity.this, "当前网络不可用，请检查网络连接");
			}
		});
		dialogN = builder.create();
		dialogN.setCanceledOnTouchOutside(false);
		dialogN.show();
	}

	/**
	 * Builds the two-step code dialog for type "Y" cards. Each call creates a fresh dialog and
	 * fresh btn_getcode and et_code, which mHandler and processData then use.
	 */
	private void JieBangY() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogS = new Dialog(context, R.style.MyDialog);
		View layout = inflater.inflate(R.layout.jl_getcode, null);
		dialogS.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ImageView img_close = (ImageView) layout.findViewById(R.id.img_close);
		btn_getcode = (Button) layout.findViewById(R.id.btn_getcode);
		et_code = (EditText) layout.findViewById(R.id.et_code);
		Button btn_sure = (Button) layout.findViewById(R.id.btn_sure);
		TextView cardcodeN = (TextView) layout.findViewById(R.id.cardcodeN);
		LinearLayout cardcodeY = (LinearLayout) layout.findViewById(R.id.cardcodeY);
		// The layout holds both variants; only the code-entry part is shown.
		cardcodeN.setVisibility(View.GONE);
		cardcodeY.setVisibility(View.VISIBLE);

		img_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogS.dismiss();
				// Closing after a ticket arrived replaces it with the marker, so a later confirm
				// asks for a new code.
				if (ticket != null) {
					ticket = "重新获取";
				}
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
			}
		});
		btn_getcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requesting a code reuses the first-step call. Its success reply stores the
				// ticket and starts the countdown.
				if (NetUtil.checkNet(BindCardManagerActivity.this)) {
					if (!progressdialog.isShowing()) {
						progressdialog.show();
					}
					String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','bankCardId':'"
							+ bandCard.getId() + "'}";
					getData("sinaPayUnBandBankCardRequestHandler", jsonValue);
				} else
					PromptManager.showToast(BindCardManagerActivity.this, "当前网络不可用，请检查网络连接");
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: code typed, ticket present, ticket not the marker, network
				// up. The second step is sent only after all of them pass.
				if (TextUtils.isEmpty(et_code.getText())) {
					Toast.makeText(BindCardManagerActivity.this, "验证码不能为空", 1000).show();
				} else if (TextUtils.isEmpty(ticket)) {
					Toast.makeText(BindCardManagerActivity.this, "请先获取验证码", 1000).show();
				} else if (ticket.equals("重新获取")) {
					Toast.makeText(BindCardManagerActivity.this, "请重新获取验证码", 1000).show();
				} else if (NetUtil.checkNet(BindCardManagerActivity.this)) {
					if (!progressdialog.isShowing()) {
						progressdialog.show();
					}
					// Second step: e.g. ticket T1 and code 123456 give
					// {'userId':'42','ticket':'T1','authCode':'123456'}.
					String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','ticket':'" + ticket
							+ "','authCode':'" + et_code.getText().toString() + "'}";
					getData("sinaPayUnBandBankAuthCodeRequestHandler", jsonValue);
				} else
					PromptManager.showToast(BindCardManagerActivity.this, "当前网络不可用，请检查网络连接");
			}
		});
		dialogS.setCanceledOnTouchOutside(false);
		dialogS.setContentView(layout);
		dialogS.show();
	}
}
