/*
 * First step of password recovery: the user asks for an SMS code for a phone number, then submits
 * that code to move on to the new-password screen. The result of each request comes back through
 * processData, which picks its branch from the method name echoed in the reply. A successful SMS
 * request stores the server's userId and phone, disables the code button and starts a Timer whose
 * ticks are posted to mHandler to drive a 60-second countdown. compareCode sends the stored phone
 * and userId with the typed code, and on success this activity finishes and opens
 * FindPassword2Activity with the userId.
 */
package com.dalvevel.shuqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.txt_title)
	private TextView title;
	@ViewInject(R.id.imgbtn_left)
	private ThumbnailView buttonLeft;
	@ViewInject(R.id.et_findpwd_phonenum)
	private EditText et_phonenum;
	@ViewInject(R.id.et_findpwd_code)
	private EditText et_code;
	@ViewInject(R.id.button_next)
	private Button btn_next;
	@ViewInject(R.id.btn_findpwd_getCode)
	private Button btn_getCode;
	/**
	 * Decremented on the Timer thread and passed to the UI thread only as message.what.
	 */
	private int mCount; // 验证码倒数60秒

	private Timer mTimer;
	/**
	 * Holds the method name of the last reply; the local variables named method in the request
	 * builders shadow it.
	 */
	private String method;
	/**
	 * userId and phoneNumber are filled only by a successful smsRequestHandler reply; compareCode
	 * refuses to send until both are set. The phone sent later is the server's value, so editing
	 * the phone field after requesting a code does not change it.
	 */
	private String userId;
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jl_findpsd);
		ViewUtils.inject(FindPasswordActivity.this);
		initView();
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		title.setText("找回密码");
		setListener();
	}

	@Override
	public void setListener() {
		buttonLeft.setOnClickListener(this);
		btn_getCode.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_next:
				// Both network actions are guarded by isFastClick so rapid taps do not send
				// duplicate requests.
				if (!MyUtils.isFastClick()) {
					compareCode();
				}
				break;
			case R.id.imgbtn_left:
				finish();
				break;
			case R.id.btn_findpwd_getCode:
				if (!MyUtils.isFastClick()) {
					getVerifyCode();
				}
				break;
		}
	}

	// 手机找回密码返回
	@Override
	public void processData(String jsonResult) {
		if (jsonResult != null) {
			ResponseProto proto = GsonUtils.json2Bean(jsonResult,
					ResponseProto.class);
			method = proto.getMethod();
			if (proto.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
				App.getInstance().Landing(proto.getResultMsg(), context);
			} else if ("smsRequestHandler".equals(method)) {
				if ("SUCCESS".equals(proto.getResultCode())) {
					// Stays disabled until mHandler sees the count reach zero and enables it
					// again.
					btn_getCode.setEnabled(false);
					PromptManager.showToast(context, "验证码已发送，请注意查收！");
					String resultStr = proto.getResult();
					try {
						JSONObject jsonObject = new JSONObject(resultStr);
						// If the result lacks either key, the exception is only logged; the
						// countdown still starts and the fields keep their earlier values, null
						// the first time.
						userId = jsonObject.getString("userId");
						phoneNumber = jsonObject.getString("phone");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					btn_getCode.setBackgroundResource(R.drawable.button_bg);
					btn_getCode.setText("60秒后重试");
					// Example: the first tick comes after 1000 ms and makes the count 59, shown on
					// the button; the 60th tick makes it 0, which ends the countdown.
					mCount = 60;
					mTimer = new Timer();
					mTimer.schedule(new TimerTask() {
									   @Override
									   public void run() {
										   mCount--;
										   Message message = mHandler.obtainMessage();
										   message.what = mCount;
										   mHandler.sendMessage(message);
									   }
								   }
							, 1000, 1000);
				} else if ("ILLEGAL_SIGN".equals(proto.getResultCode())) {
					App.getInstance().TiShi(proto.getResultMsg(), context);
					// The shared dialog is shown only if it is not already up, so repeated replies
					// do not stack it.
					if (!App.getInstance().Tdialog.isShowing()) {
						App.getInstance().Tdialog.show();
					}
				} else {
					PromptManager.showToast(context, proto.getResultMsg());
				}

			} else if ("pwdFindHandler".equals(method)) {
				if ("SUCCESS".equals(proto.getResultCode())) {
					// Finishing before starting the next screen drops this one from the back
					// stack, so leaving step two does not return here.
					finish();
					Intent intent = new Intent(this,
							FindPassword2Activity.class);
					intent.putExtra("userId", userId);
					startActivity(intent);
				} else if ("ILLEGAL_SIGN".equals(proto.getResultCode())) {
					App.getInstance().TiShi(proto.getResultMsg(), context);
					if (!App.getInstance().Tdialog.isShowing()) {
						App.getInstance().Tdialog.show();
					}
				} else {
					PromptManager.showToast(context, proto.getResultMsg());
				}
			}
		}
	}

	// 核对验证码
	private void compareCode() {
		String codeStr = et_code.getText().toString();
		// phoneNumber is null until a code has been sent successfully, so this prompt also covers
		// pressing next before requesting a code.
		if (TextUtils.isEmpty(phoneNumber)) {
			PromptManager.showToastCentre(context, "请正确输入手机号");
		} else if (!TextUtils.isEmpty(codeStr) && !TextUtils.isEmpty(userId)) {
			String method = "pwdFindHandler";
			JSONObject json = new JSONObject();
			try {
				json.put("phone", phoneNumber);
				json.put("code", codeStr);
				json.put("userId", userId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String jsonValue = json.toString();
			getData(method, jsonValue);
		} else {
			PromptManager.showToastCentre(context, "请正确输入验证码");
		}
	}

	@Override
	public void onFailures(String msg) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer exists only if a code was requested, and cancelling it stops ticks from
		// reaching the handler after the screen is gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	// 获取验证码
	private void getVerifyCode() {
		String phonenum = et_phonenum.getText().toString();
		if (TextUtils.isEmpty(phonenum)) {
			Toast.makeText(context, "请输入手机号码！", Toast.LENGTH_SHORT).show();
		} else {// 是手机号，发送验证码
			if (!MyUtils.isMobileNO(phonenum)) {
				Toast.makeText(context, "手机号输入不正确！", Toast.LENGTH_SHORT).show();
			} else {
				String method = "smsRequestHandler";
				// The typed number is put into the JSON text as it is, after isMobileNO has
				// accepted it; userId is sent empty because it is not known yet.
				String jsonValue = "{'phone':'" + phonenum
						+ "','op':'zhaohui','userId':''}";
				getData(method, jsonValue);
			}

		}
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs on the UI thread and can touch the button that the timer thread must not.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what > 0) {
				btn_getCode.setText(msg.what + "秒之后重试");
			} else {
				// Cancelling here stops the ticks at zero; otherwise the count would keep falling
				// below zero.
				mTimer.cancel();
				btn_getCode.setText("获取验证码");
				btn_getCode.setEnabled(true);
				btn_getCode.setBackgroundResource(R.drawable.button_bg);
			}
		}
	};
}
