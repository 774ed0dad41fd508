/*
 * Shows and submits the user's real-name verification. initData reads the intent; when the user is
 * already verified, it fills and locks the fields and hides the button. Submitting sends the name
 * and ID number for the current user. processData handles the response: on success it requests the
 * user again, copies the name and ID card into the current user, broadcasts action.refresh and
 * closes. Session errors from either request are handed to App before the method is checked.
 */
package com.dalvevel.shuqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.User;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.utils.SharedPreApi;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

/**
 * 实名认证：is_validation "2" 填写真实姓名和身份证号提交；"1" 已认证，只显示 realnameStr / idCardStr
 */
public class RealVerifyActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.txt_title)
	public TextView title;
	@ViewInject(R.id.et_realname)
	private EditText et_realname;
	@ViewInject(R.id.et_idcard)
	private EditText et_idcard;
	@ViewInject(R.id.tv_verify_state)
	private TextView tv_verify_state;
	@ViewInject(R.id.btn_verify)
	private Button btn_verify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_verify);
		ViewUtils.inject(this);
		initView();
		initData();
	}

	@Override
	public void initView() {
		title.setText("实名认证");
		setListener();
	}

	@Override
	public void initData() {
		// Any other value, or no value at all, leaves the form editable.
		if ("1".equals(getIntent().getStringExtra("is_validation"))) {
			et_realname.setText(getIntent().getStringExtra("realnameStr"));
			et_idcard.setText(getIntent().getStringExtra("idCardStr"));
			et_realname.setEnabled(false);
			et_idcard.setEnabled(false);
			tv_verify_state.setText("您已完成实名认证");
			btn_verify.setVisibility(View.GONE);
		}
	}

	@Override
	public void setListener() {
		buttonLeft.setOnClickListener(this);
		btn_verify.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
		case R.id.btn_verify:
			if (!MyUtils.isFastClick()) {
				submit();
			}
			break;
		}
	}

	private void submit() {
		String realname = et_realname.getText().toString().trim();
		String idCard = et_idcard.getText().toString().trim();
		// The name is checked before the ID number, and both are trimmed, so input made only of
		// spaces counts as empty.
		if (TextUtils.isEmpty(realname)) {
			PromptManager.showToast(context, "请输入真实姓名");
		} else if (TextUtils.isEmpty(idCard)) {
			PromptManager.showToast(context, "请输入身份证号");
		} else {
			// JSONObject.quote wraps and escapes the typed text, so quotes in it stay inside the
			// string value.
			String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','realname':"
					+ JSONObject.quote(realname) + ",'idCard':" + JSONObject.quote(idCard) + "}";
			progressdialog.show();
			getData("sinapayRealnameRequestHandler", jsonValue);
		}
	}

	@Override
	public void processData(String jsonResult) {
		ResponseProto proto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
		// The result code is checked before the method, so session errors are handled the same way
		// for both requests.
		if ("SINGLE_LOGIN_ERROR".equals(proto.getResultCode())) {
			App.getInstance().Landing(proto.getResultMsg(), context);
		} else if ("ILLEGAL_SIGN".equals(proto.getResultCode())) {
			App.getInstance().TiShi(proto.getResultMsg(), context);
			if (!App.getInstance().Tdialog.isShowing()) {
				App.getInstance().Tdialog.show();
			}
		} else if ("sinapayRealnameRequestHandler".equals(proto.getMethod())) {
			if ("SUCCESS".equals(proto.getResultCode())) {
				// The flag is stored as soon as verification succeeds, before the user is fetched
				// again.
				SharedPreApi.update("IS_approve", true);
				// 认证成功后重新取用户信息，更新姓名和身份证号
				getData("loginRequestHandler", GsonUtils.bean2Json(App.getInstance().getCurUser()));
			} else {
				PromptManager.showToastCentre(context, proto.getResultMsg());
			}
		} else if ("loginRequestHandler".equals(proto.getMethod())) {
			// Only the copy into the current user depends on this request succeeding; the toast,
			// broadcast and finish below run whatever it returns.
			if ("SUCCESS".equals(proto.getResultCode()) && proto.getResult() != null) {
				User user = GsonUtils.json2Bean(proto.getResult(), User.class);
				// The name and ID card are copied only when the server returned an ID card.
				if (user.getIdCard() != null) {
					App.getInstance().getCurUser().setIdCard(user.getIdCard());
					App.getInstance().getCurUser().setRealname(user.getRealname());
				}
			}
			PromptManager.showToast(context, "实名认证成功");
			Intent intent = new Intent();
			intent.setAction("action.refresh");
			// Sent so that any receiver registered for action.refresh can update after
			// verification.
			sendBroadcast(intent);
			finish();
		}
	}

	@Override
	public void onFailures(String msg) {
		progressdialog.dismiss();
		PromptManager.showToast(context, "服务器繁忙，请稍后重试");
	}

	@Override
	public void onNet() {
		// Closes the progress dialog that submit opened.
		progressdialog.dismiss();
	}
}
