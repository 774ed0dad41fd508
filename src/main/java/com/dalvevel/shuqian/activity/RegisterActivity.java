/*
 * Runs phone-number registration: the user enters a phone number, passes a local captcha screen,
 * requests an SMS code from the server, then submits the registration form. Tapping the get-code
 * button opens RegisterCodeActivity for a result, and result code 110 triggers the
 * "smsRequestHandler" request. A successful reply starts a 60-second countdown that a Timer feeds
 * to mHandler. The submit button validates the inputs, then registerNow sends
 * "singleRegistRequestHandler", and processData routes both replies by their method name. An SMS
 * receiver, registered in initData and unregistered in onDestroy, fills the code field from
 * matching incoming messages.
 */
package com.dalvevel.shuqian.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.WebViewActivity;
import com.dalvevel.shuqian.bean.RegistRequestBean;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.utils.SharedPreferencesUtils;
import com.dalvevel.shuqian.utils.XYApi;
import com.dalvevel.shuqian.view.MultiActionClickableSpan;
import com.dalvevel.shuqian.view.MultiActionTextView;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.imgbtn_left)
	private ThumbnailView buttonLeft;
	@ViewInject(R.id.txt_title)
	private TextView title;
	@ViewInject(R.id.button_next)
	private Button nextButton;
	@ViewInject(R.id.tv_register_login)
	private TextView tv_register_login;

	@ViewInject(R.id.edt_register_phonenum)
	private EditText et_phonenum;
	@ViewInject(R.id.edt_register_verifycode)
	private EditText et_verifycode;
	@ViewInject(R.id.edt_register_recommend_username)
	private EditText et_recommend;
	@ViewInject(R.id.edt_register_pwd)
	private EditText et_password;
	@ViewInject(R.id.btn_register_getCode)
	private Button getCode;

	private boolean checkstatus = false;

	/**
	 * Created in changeButton and cancelled by mHandler once the countdown reaches zero.
	 */
	private Timer mTimer;
	/**
	 * Seconds left in the countdown; set to 60 on the main thread, then decremented on the Timer
	 * thread.
	 */
	private int mCount;
	private SmsReceiver receiver;
	String ss;
	private View view;
	private boolean isHidden;

	/** 更新获取验证码按钮的倒计时，时间精确到秒 */
	Handler mHandler = new Handler() {
		// msg.what carries the seconds left. After the first tick it is 59 and the label reads
		// "59秒后重试". After the sixtieth tick it is 0, so the timer stops and the button is enabled
		// again.
		public void handleMessage(Message msg) {
			if (msg.what > 0) {
				getCode.setText(msg.what + "秒后重试");
			} else {
				mTimer.cancel();
				getCode.setText("获取验证码");
				getCode.setEnabled(true);
				getCode.setBackgroundResource(R.drawable.button_shape_red);
			}
		};
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jl_register);
		context = this;
		ViewUtils.inject(this);
		initView();
		nextButton.setEnabled(false);
		nextButton.setEnabled(true);
		nextButton.setBackgroundResource(R.drawable.button_bg);
		MultiActionTextView textView = (MultiActionTextView) findViewById(R.id.mat_tv_content);
		// Offsets 7 to 17 cover the first bracketed title in the text set at the end of onCreate.
		// Every span's offsets must be shifted if that text changes.
		MultiActionClickableSpan action1 = new MultiActionClickableSpan(7, 17, R.color.golden, false, false, new MultiActionClickableSpan.OnTextClickedListener() {
			@Override
			public void onTextClicked(View view, MultiActionClickableSpan span) {
				// The fast-click guard stops a double tap from opening two document pages.
				if (!MyUtils.isFastClick()) {
					Intent intent2 = new Intent(context, WebViewActivity.class);
					intent2.putExtra("path", "file:///android_asset/files/ServiceProtocol.html");
					intent2.putExtra("title", "鼠贷金融服务协议");
					context.startActivity(intent2);
				}
			}
		});
		MultiActionClickableSpan action2 = new MultiActionClickableSpan(18, 25, R.color.golden, false, false, new MultiActionClickableSpan.OnTextClickedListener() {
			@Override
			public void onTextClicked(View view, MultiActionClickableSpan span) {
				if (!MyUtils.isFastClick()) {
					Intent intents = new Intent(context, WebViewActivity.class);
					intents.putExtra("path", XYApi.WEITUO);
					intents.putExtra("title", "授权委托书");
					context.startActivity(intents);
				}
			}
		});
		MultiActionClickableSpan action3 = new MultiActionClickableSpan(26, 40, R.color.golden, false, false, new MultiActionClickableSpan.OnTextClickedListener() {
			@Override
			public void onTextClicked(View view, MultiActionClickableSpan span) {
				if (!MyUtils.isFastClick()) {
					Intent intents = new Intent(context, WebViewActivity.class);
					intents.putExtra("path", XYApi.QIANZHANG);
					intents.putExtra("title", "电子签章/存证使用授权书");
					context.startActivity(intents);
				}
			}
		});
		MultiActionClickableSpan action4 = new MultiActionClickableSpan(41, 52, R.color.golden, false, false, new MultiActionClickableSpan.OnTextClickedListener() {
			@Override
			public void onTextClicked(View view, MultiActionClickableSpan span) {
				if (!MyUtils.isFastClick()) {
					Intent intents = new Intent(context, WebViewActivity.class);
					intents.putExtra("path", XYApi.YINSIQUAN);
					intents.putExtra("title", "鼠贷金融隐私权政策");
					context.startActivity(intents);
				}
			}
		});
		// The four spans line up with the four bracketed titles: 7–17, 18–25, 26–40 and 41–52.
		textView.setText("我已阅读并同意《鼠贷金融服务协议》、《授权委托书》、《电子签章/存证使用授权书》、《鼠贷金融隐私权政策》。",
				new MultiActionClickableSpan[]{action1, action2, action3, action4});
	}

	@Override
	public void initView() {
		initTitle();
	}

	/**
	 * Through initView this also wires the click listeners and registers the SMS receiver, so it
	 * must run after ViewUtils.inject has filled the fields.
	 */
	public void initTitle() {
		title.setText("注册");
		setListener();
		initData();

		// The content-provider query runs on a background thread so it does not block the UI.
		new Thread(new Runnable() {

			@Override
			public void run() {
				context.getContentResolver().query(Uri.parse("content://sms/"), null, null, null, null);
			}
		}).start();
	}

	@Override
	public void initData() {
		// A registration failure is only logged, which leaves the screen usable without code
		// auto-fill.
		try {
			receiver = new SmsReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.provider.Telephony.SMS_RECEIVED");
			context.registerReceiver(receiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void setListener() {
		buttonLeft.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		getCode.setOnClickListener(this);
		tv_register_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgbtn_left :
				finish();
				break;
			case R.id.button_next :
				// Checks run in order: phone non-empty and exactly 11 characters, code non-empty,
				// password non-empty, password at least 6 characters. Only the first failure is
				// shown.
				if (!TextUtils.isEmpty(et_phonenum.getText()) && et_phonenum.getText().toString().length() == 11) {
					String verifycode = et_verifycode.getText().toString();
					if (!TextUtils.isEmpty(verifycode)) {
						if (TextUtils.isEmpty(et_password.getText())) {
							PromptManager.showToast(context, "密码不能为空！");
						} else if (et_password.getText().toString().length() < 6) {
							PromptManager.showToast(context, "密码长度大于等于6位！");
						} else {
							registerNow();
						}
					} else {
						PromptManager.showToast(context, "验证码错误！");
					}
				} else {
					PromptManager.showToast(context, "手机号码格式错误！");
				}

				break;
			// The server SMS request is not sent here. It waits until the captcha screen returns
			// 110 in onActivityResult.
			case R.id.btn_register_getCode :
				String phonenum = et_phonenum.getText().toString();
				if (!TextUtils.isEmpty(phonenum) && MyUtils.isMobileNO(phonenum)) {
					Intent intent = new Intent(this, RegisterCodeActivity.class);
					startActivityForResult(intent, 1);
				} else {
					Toast.makeText(context, "手机号输入不正确！", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.tv_register_login :
				// Login replaces this screen instead of stacking on top of it.
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			default :
				break;
		}
	}

	/**
	 * 注册
	 */
	private void registerNow() {
		String password = et_password.getText().toString();
		if (TextUtils.isEmpty(password)) {
			PromptManager.showToast(context, "密码不能为空");
		} else {
			progressdialog.show();
			String recommend = et_recommend.getText().toString();
			// An empty referrer is sent as "AZ".
			if (TextUtils.isEmpty(recommend)) {
				recommend = "AZ";
			}
			// Builds the equipment id as Build.BRAND + "(" + Build.MODEL + ")".
			String brand = Build.BRAND + "(" + Build.MODEL + ")";
			JSONObject json = new JSONObject();
			try {
				// The username is two random letters put in front of the phone number, e.g. "bQ" +
				// the 11 digits.
				json.put("username", randomUsername(et_phonenum.getText().toString()));
				json.put("password", password);
				json.put("email", "");
				json.put("mobileNumber", et_phonenum.getText().toString());
				json.put("authCode", et_verifycode.getText().toString());
				json.put("referrer", recommend);
				json.put("equipmentId", brand);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String jsonValue = json.toString();
			String method = "singleRegistRequestHandler";
			// The reply comes back through processData, which matches it by the method name
			// "singleRegistRequestHandler".
			getData(method, jsonValue);
		}
	}

	private void getVerifyCode() {
		String phonenum = et_phonenum.getText().toString();
		if (!TextUtils.isEmpty(phonenum) && MyUtils.isMobileNO(phonenum)) {
			progressdialog.show();
			// The JSON is assembled by hand with single quotes, and "op" is set to "zhuce".
			String jsonValue = "{'phone':'" + phonenum
					+ "','op':'zhuce','userId':''}";
			Log.i("assd", "getVerifyCode: " + jsonValue);
			getData("smsRequestHandler", jsonValue);
		} else {
			Toast.makeText(context, "手机号输入不正确！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Called only after a successful SMS request. It disables the button for 60 seconds.
	 */
	private void changeButton() {
		getCode.setEnabled(false);
		getCode.setBackgroundColor(context.getResources().getColor(R.color.gray));
		getCode.setText("60秒后重试");
		mCount = 60;
		mTimer = new Timer();
		// The first tick comes after 1000 ms and then one every 1000 ms. Ticks run on the Timer
		// thread, so they post to mHandler instead of touching views.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mCount--;
				Message message = mHandler.obtainMessage();
				message.what = mCount;
				mHandler.sendMessage(message);
			}
		}, 1000, 1000);
	}

	@Override
	public void processData(String jsonResult) {
		if (jsonResult != null) {
			ResponseProto rp = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
			String method = rp.getMethod();
			// The progress dialog is dismissed for any reply, whichever request it answers.
			if (progressdialog != null && progressdialog.isShowing())
				progressdialog.dismiss();
			// A SINGLE_LOGIN_ERROR result is passed to App.Landing before the per-method handling
			// below.
			if (rp.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
				App.getInstance().Landing(rp.getResultMsg(), context);
			}
			if ("smsRequestHandler".equals(method)) {
				// Any non-SUCCESS code for the SMS request is shown as the contact already
				// existing.
				if (!"SUCCESS".equals(rp.getResultCode())) {
					PromptManager.showToast(context, "联系方式已存在");
				}
				if ("SUCCESS".equals(rp.getResultCode())) {
					changeButton();
					String resultJson = rp.getResult();
					// The countdown starts on SUCCESS even when the result is null; only the toast
					// depends on a non-null result.
					if (resultJson != null) {
						PromptManager.showToastCentre(context,
								"验证码已发送，请注意查收");
					}
				}
			}
			if ("singleRegistRequestHandler".equals(method)) {
				String msg = rp.getResultMsg();
				if ("SUCCESS".equals(rp.getResultCode())) {
					String resultJson = rp.getResult();
					if (resultJson != null) {
						// On success the user is saved as JSON under "user" in shared preferences
						// and set as the current user. When receiveFlag and App.IsActivity are
						// both true, "action.xinshou" is broadcast before the screen closes.
						RegistRequestBean bean = GsonUtils.json2Bean(
								resultJson, RegistRequestBean.class);
						SharedPreferencesUtils.saveString(context, "user",
								GsonUtils.bean2Json(bean.getUser()));
						App.getInstance().setCurUser(bean.getUser());
						if (bean.isReceiveFlag() && App.IsActivity) {
							Intent intent = new Intent();
							intent.setAction("action.xinshou");
							sendBroadcast(intent);
						}

						finish();
					}
				} else if ("ILLEGAL_SIGN".equals(rp.getResultCode())) {
					App.getInstance().TiShi(rp.getResultMsg(), context);
					if (!App.getInstance().Tdialog.isShowing())
						App.getInstance().Tdialog.show();
				} else {
					PromptManager.showToastCentre(context, msg);
				}
			}
		}
	}

	@Override
	public void onFailures(String msg) {
		// Network failure: the dialog is closed and the failure message is shown centred.
		if (progressdialog.isShowing()) {
			progressdialog.dismiss();
		}
		PromptManager.showToastCentre(context, msg);
	}

	@Override
	public void onNet() {
		if (progressdialog.isShowing()) {
			progressdialog.dismiss();
		}
		PromptManager.showToast(context, R.string.No_Net);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 110 is the code RegisterCodeActivity sets after a correct captcha. Back or close returns
		// another code, so no SMS is requested.
		if (resultCode == 110) {
			getVerifyCode();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The exception is ignored because registration in initData may have failed, leaving
		// nothing to unregister.
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Fills et_verifycode from an incoming SMS that contains both the code keyword and the app's
	 * brand string.
	 */
	class SmsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// Each entry of the "pdus" extra is one raw PDU, decoded one at a time.
			Object[] pdu = (Object[]) bundle.get("pdus");
			for (Object object : pdu) {
				SmsMessage message = SmsMessage.createFromPdu((byte[]) object); // 输入的短信
				String body = message.getDisplayMessageBody();
				message.getDisplayOriginatingAddress();
				if (body.contains("验证码") && body.contains("鼠贷金融")) {
					int i = body.indexOf("验证码");
					try {
						// Takes six characters starting four past the keyword. For a body
						// containing "验证码：123456", i points at the keyword, i+3 is the colon, and
						// substring(i+4, i+10) gives "123456". A body too short throws, and that
						// message is skipped.
						et_verifycode.setText(body.substring(i + 4, i + 10));
					} catch (Exception e) {
					}
				}
			}
		}

	}

	/**
	 * For each of 2 letters, a random digit picks the case: odd means base 97 ('a'), even means
	 * base 65 ('A'). Then nextInt(26) picks the letter. For example, digit 3 with offset 2 gives
	 * 'c'.
	 */
	public String randomUsername(String phonenumber) {
		String code = "";
		Random random = new Random();
		int lens = 2;
		for (int i = 0; i < lens; i++) {
			int abcindex = (int) (Math.random() * 10);
			int letterBase = 65;
			if (abcindex % 2 != 0) {
				letterBase = 97;
			}
			char c = (char) (random.nextInt(26) + letterBase);
			code += c;
		}
		return code + phonenumber;
	}

	/**
	 * Returns the ids of the code, referrer and password fields; the phone field is not included.
	 */
	public int[] hideSoftByEditViewIds() {
		int[] ids = {R.id.edt_register_verifycode,
				R.id.edt_register_recommend_username, R.id.edt_register_pwd};
		return ids;
	}

}
