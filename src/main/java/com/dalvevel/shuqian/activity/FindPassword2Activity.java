/*
 * Second step of password recovery: it reads the user id passed in by the launching intent, checks
 * that the two password fields are filled and equal, and sends them with that id under the
 * "pwdFind2Handler" method through the inherited getData. The reply arrives in processData, which
 * hands a single-login error to App's Landing and, on SUCCESS, shows a dialog whose only button
 * finishes the activity.
 */
package com.dalvevel.shuqian.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.custom.CustomDialog;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPassword2Activity extends BaseActivity {
	@ViewInject(R.id.txt_title)
	private TextView title;
	@ViewInject(R.id.imgbtn_left)
	private ThumbnailView buttonLeft;
	@ViewInject(R.id.et_findpwd_pwd)
	private EditText et_pwd;
	@ViewInject(R.id.et_findpwd_repwd)
	private EditText et_repwd;
	@ViewInject(R.id.button_next)
	private Button btn_next;

	/**
	 * Set once in initData from the "userId" intent extra and read only when building the request;
	 * it is null if the extra is absent.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jl_findpwdtwo);
		ViewUtils.inject(FindPassword2Activity.this);
		initView();
		// initData runs after initView, but no click can arrive before onCreate returns, so userId
		// is set before changePwd can read it.
		initData();
	}

	@Override
	public void initData() {
		userId = getIntent().getStringExtra("userId");
	}

	@Override
	public void initView() {
		title.setText("找回密码");
		setListener();
	}

	@Override
	public void setListener() {
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePwd();
			}
		});
	}

	private void changePwd() {
		// Both values are trimmed, so input made only of spaces counts as empty below.
		String password = et_pwd.getText().toString().trim();
		String repassword = et_repwd.getText().toString().trim();
		if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(repassword)) {
			// A mismatch stops here with a toast, before any request is built.
			if (!password.equals(repassword)) {
				PromptManager.showToastCentre(context, "两次输入不一致");
				return;
			}
			String method = "pwdFind2Handler";
			JSONObject json = new JSONObject();
			try {
				json.put("userId", userId);
				json.put("newPwd", password);
				// The server receives both copies even though they were just checked to be equal.
				json.put("newPwd1", repassword);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String jsonValue = json.toString();
			getData(method, jsonValue);
		} else {
			PromptManager.showToastCentre(context, "输入不能为空");
		}
	}

	@Override
	public void processData(String jsonResult) {
		ResponseProto proto = GsonUtils.json2Bean(jsonResult,
				ResponseProto.class);
		// The single-login check comes first; any result code other than this and SUCCESS gets no
		// response on screen.
		if (proto.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
			App.getInstance().Landing(proto.getResultMsg(), context);
		} else if ("SUCCESS".equals(proto.getResultCode())) {

			final CustomDialog.Builder builder = new CustomDialog.Builder(
					context);
			builder.setMessage("修改成功");
			builder.setPositiveButton("返回登录页面",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							finish();
						}
					});
			CustomDialog dialog = builder.create();
			// Not cancelable, so the back key cannot dismiss it; the button, which finishes this
			// screen, is the only way out.
			dialog.setCancelable(false);
			dialog.show();
		}
	}
}
