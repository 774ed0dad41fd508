/*
 * Account settings screen that shows the signed-in user's name, a push-notification switch and the
 * risk assessment result. It routes taps to card management, the assessment, gesture-password
 * setup or logout. onCreate injects views, resolves the current user from App or from the stored
 * "user" JSON, and registers a receiver for "action.refresh". It then requests
 * "riskAssessmentResultHandler"; processData stores the parsed riskBean and updates flags such as
 * "IS_approve" in SharedPreApi. The card and assessment entries both need a verified identity and
 * a stored approval, otherwise they show the verification dialog.
 */
package com.dalvevel.shuqian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.SubmitRiskBean;
import com.dalvevel.shuqian.bean.User;
import com.dalvevel.shuqian.custom.CustomDialog;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.utils.SharedPreApi;
import com.dalvevel.shuqian.utils.SharedPreferencesUtils;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

public class MySettingActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.imgbtn_left)
	public ThumbnailView buttonLeft;

	@ViewInject(R.id.username)
	public TextView username;
	
	@ViewInject(R.id.passwords)
	public TextView passwords;

	@ViewInject(R.id.assessment_type)
	public TextView assessment_type;

	@ViewInject(R.id.txt_title)
	public TextView title;

	@ViewInject(R.id.assessment)
	private LinearLayout assessment;
	
	
	@ViewInject(R.id.shoushi_layout)
	private LinearLayout shoushi_layout;
	
	@ViewInject(R.id.cardmanager)
	private LinearLayout cardmanager;

	@ViewInject(R.id.button_logout)
	private Button logout;
	
	@ViewInject(R.id.togglebutton)
	private SwitchCompat togglebutton;

	/**
	 * Set in initView from App or from stored JSON; when neither yields a user, initData sends no
	 * request.
	 */
	private User curUser;
	/**
	 * Null until a successful "riskAssessmentResultHandler" response with a non-null result is
	 * parsed in processData.
	 */
	private SubmitRiskBean riskBean;
	private MyRefreshReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jl_settings);
		// Injection must come before initView, because initView and initTitle write to the
		// injected view fields.
		ViewUtils.inject(this);
		initView();
		// initData reads curUser, which initView sets, so these two calls must keep this order.
		initData();
		initUMeng();
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}

	

	@Override
	public void initData() {

		if (curUser != null) {
			// The request body is built by concatenation with single-quoted keys; a user id of 42
			// gives {'userId':'42'}.
			String jsonValue =  "{'userId':'"+curUser.getId()+"'}";
			getData("riskAssessmentResultHandler", jsonValue);
		}
	}

	@Override
	public void initView() {

		curUser = App.getInstance().getCurUser();
		if (curUser == null) {
			// When App holds no user, the JSON stored under "user" is parsed and written back to
			// App so later App lookups see the same object.
			String userString = SharedPreApi.getString("user", "");
			curUser = GsonUtils.json2Bean(userString, User.class);
			App.getInstance().setCurUser(curUser);
		}
		if (curUser != null) {
			username.setText(curUser.getUsername());
		}
		initTitle();
		// Any exception from registering the receiver is caught and ignored, so the screen still
		// opens without refresh broadcasts.
		try {

			IntentFilter filter = new IntentFilter();
			filter.addAction("action.refresh");
			receiver = new MyRefreshReceiver();
			this.context.registerReceiver(receiver, filter);

		} catch (Exception e) {

		}
		
	}

	public void initTitle() {
		title.setText("账户设置");
		// Click handlers are attached here, as part of initView, rather than from onCreate.
		setListener();
		PushAgent mPushAgent = PushAgent.getInstance(context);

		// Stored "pushState" defaults to true; it is applied before the listener is attached, so
		// this setChecked does not call enable or disable.
		boolean isEnabled  = SharedPreApi.getBoolean("pushState", true);
		togglebutton.setChecked(isEnabled);
		
		// The same HAS_FINGERPRINT_API flag chooses between the two gesture setting screens in
		// onClick.
		if(SharedPreApi.getBoolean(App.HAS_FINGERPRINT_API, false))
			passwords.setText("手势指纹密码");
		else
			passwords.setText("手势密码");
		
		// "pushState" changes only in the onSuccess callbacks; onFailure leaves both the stored
		// value and the switch as they are.
		togglebutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					mPushAgent.enable(new IUmengCallback() {
						
						@Override
						public void onSuccess() {
							SharedPreApi.update("pushState", true);
						}
						
						@Override
						public void onFailure(String s, String s1) {
							Log.i("pushState",""+ s1);
						}
					});
	            
				}else
				{
					mPushAgent.disable(new IUmengCallback() {
						
						@Override
						public void onSuccess() {
							SharedPreApi.update("pushState", false);
						}
						
						@Override
						public void onFailure(String arg0, String arg1) {
						}
					});
				}
			}
		});
		
		
	}

	@Override
	public void setListener() {
		this.buttonLeft.setOnClickListener(this);
		this.logout.setOnClickListener(this);
		this.assessment.setOnClickListener(this);
		this.shoushi_layout.setOnClickListener(this);
		this.cardmanager.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
			
		case R.id.cardmanager:
			
			// Taps for which MyUtils.isFastClick returns true are ignored; every entry except the
			// back button uses this check.
			if (!MyUtils.isFastClick()) {
				// Two gates must pass: isRenzheng on App's user, then the stored "IS_approve"
				// flag; failing either shows the verification dialog.
				if(!isRenzheng()){
					showDialog_renzheng();
				}else{					
					if((SharedPreApi.getBoolean("IS_approve", false))){
						startActivity(new Intent(this, BindCardManagerActivity.class));
					}else{
						showDialog_renzheng();
					}
				}
			}
			
		
			break;
		case R.id.assessment:
			if (!MyUtils.isFastClick()) {
				if(!isRenzheng()){
					showDialog_renzheng();
				}else{
					if((SharedPreApi.getBoolean("IS_approve", false))){
						
						
						// riskBean stays null until the risk assessment response is parsed, so a tap
						// before then does nothing.
						if(riskBean!= null ){
							// With the first-assessment flag set the assessment form opens;
							// otherwise the parsed result is passed to AssessmentResultActivity
							// with IsHttp false.
							if(riskBean.isFirstAssessmentFlag())
							{
								Intent intent = new Intent(this, AssessmentActivity.class);
								startActivity(intent);
							}
							else
							{
								if (riskBean != null) {
									Intent intent = new Intent(context,
											AssessmentResultActivity.class);
									intent.putExtra("IsHttp", false);
									intent.putExtra("SubmitRiskBean", riskBean);
									startActivity(intent);
								} else {
									Intent intent = new Intent(context,
											AssessmentResultActivity.class);
									intent.putExtra("IsHttp", true);
									intent.putExtra("SubmitRiskBean", riskBean);
									startActivity(intent);
								}
							}
						}
						
					}else{
						showDialog_renzheng();
					}
				}
			}
			break;
			
		case R.id.shoushi_layout:
			if (!MyUtils.isFastClick()) {
				
				if(SharedPreApi.getBoolean(App.HAS_FINGERPRINT_API, false))
					startActivity(new Intent(this, GestureSettingActivity.class));
				else
					startActivity(new Intent(this, GestureSetting2Activity.class));
			}
			
			
			break;
		case R.id.button_logout:
			if (!MyUtils.isFastClick()) {
				logout();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * The push registration id is polled on a new thread; the loop sleeps one second before each
	 * check, so even an id that is ready at once is read only after that delay.
	 */
	private void initUMeng() 
	{
		final PushAgent mPushAgent = PushAgent.getInstance(this);  
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				while(true)
				{
					String deviceId = mPushAgent.getRegistrationId();
					Log.i("qwqwqw", deviceId);
		            System.out.println(deviceId + "-------------------------------------");
		            try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		            
		            // The loop ends only when the id is non-empty; until then it keeps polling
		            // once per second.
		            if(!TextUtils.isEmpty(deviceId))
		            {
		            	break;
		            }
				}
			}
		}).start();
	}
	
	/**
	 * The dialog message includes the current user's name, so App must hold a user when logout is
	 * tapped.
	 */
	private void logout(){

		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("退出当前用户\n"+App.getInstance().getCurUser().getUsername())
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
							// Confirming clears App's user and the stored approval, password,
							// user, card and cache entries before closing the screen.
							App.getInstance().setCurUser(null);
							SharedPreApi.update("IS_approve", false);
							SharedPreferencesUtils.saveString(
											context, "password", null);
							SharedPreferencesUtils.saveString(
									context, "user", null);
							SharedPreApi.update("bandCard","");
							SharedPreferencesUtils.saveString(
									context, "CENTER_CACHE", null);
							
							finish();
							}
						});
		CustomDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * True only when App's user has both a non-empty ID card and a non-empty real name; expects
	 * App to hold a non-null user.
	 */
	public boolean isRenzheng(){
		boolean isRenzheng = false;
		User user =  App.getInstance().getCurUser();
		
		if(!TextUtils.isEmpty(user.getIdCard()) && !TextUtils.isEmpty(user.getRealname()))
			isRenzheng = true;
		else
			isRenzheng = false;
		
		return isRenzheng;
	}
	
	/**
	 * The dialog has only a positive button, which opens RealVerifyActivity with is_validation set
	 * to "2".
	 */
	private void showDialog_renzheng() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("您还未实名认证，请先实名认证")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent rintent = new Intent(MySettingActivity.this, RealVerifyActivity.class);
				rintent.putExtra("is_validation", "2");
				startActivity(rintent);
			}});

		CustomDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Handles every response to this screen's getData calls, switching first on the result code
	 * and then on the method name.
	 */
	@Override
	public void processData(String jsonResult) {
		ResponseProto responseProto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
		Log.i("processData", "jsonResult: "+jsonResult);
		// The progress dialog is dismissed on any response, whichever request it answers.
		if (progressdialog.isShowing()) {
			progressdialog.dismiss();
		}
		// SINGLE_LOGIN_ERROR is handed to App.Landing; ILLEGAL_SIGN shows App's Tdialog;
		// METHOD_NOT_FOUND is ignored; any other code shows the message as a toast.
		if (responseProto.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
			App.getInstance().Landing(responseProto.getResultMsg(), context);
		}
		else if ("SUCCESS".equals(
				responseProto.getResultCode())) {
			
			String result = responseProto.getResult();

			if ("riskAssessmentResultHandler".equals(
					responseProto.getMethod())) {
				if (result != null) {
					riskBean = GsonUtils.json2Bean(result,
							SubmitRiskBean.class);
					
					// After a first assessment the investor type is shown only when present;
					// before one, the not-yet-assessed text is shown.
					if(!riskBean.isFirstAssessmentFlag()){
						if(riskBean.getInvestorType()!=null)
						assessment_type.setText(""+riskBean.getInvestorType());
					}
					else
						assessment_type.setText("尚未测评");
				}
			}
			if("loginRequestHandler".equals(	responseProto.getMethod())){
				if (result != null) {
					User user = GsonUtils.json2Bean(result, User.class);
					// The ID card and real name are copied into App's user only when the response
					// carries an ID card; this is what later lets isRenzheng return true.
					if(user.getIdCard() != null){
						App.getInstance().getCurUser().setIdCard(user.getIdCard());
						App.getInstance().getCurUser().setRealname(user.getRealname());
					}
				}
			}else if("investorPermissionRequestHandler".equals(responseProto.getMethod())){
				if("SUCCESS".equals(responseProto.getResultCode())){
					// The stored approval is the flag that the card and assessment entries and the
					// refresh receiver read.
					SharedPreApi.update("IS_approve", true);
				}else if("NO_INVESTOR".equals(
						responseProto.getResultCode())){
					SharedPreApi.update("IS_approve", false);
				}
			}
			
		} else if ("ILLEGAL_SIGN".equals(
				responseProto.getResultCode())) {
			App.getInstance().TiShi(responseProto.getResultMsg(), context);
			if (!App.getInstance().Tdialog.isShowing()) {
				App.getInstance().Tdialog.show();
			}
		} else if ("METHOD_NOT_FOUND".equals(
				responseProto.getResultCode())) {

		} else {
			PromptManager.showToast(MySettingActivity.this,
					responseProto.getResultMsg());
		}
	}
	
	
	/**
	 * On "action.refresh" it re-requests the risk result, and while approval is not stored it also
	 * requests investor permission.
	 */
	public class MyRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				
				if(App.getInstance().getCurUser()!=null){
					String jsonValue1 = "{'userId':'"
							+ App.getInstance().getCurUser().getId() + "'}";
					getData("riskAssessmentResultHandler", jsonValue1);
				}
				
				// When the ID card or real name is still missing, the user is re-sent as JSON to
				// "loginRequestHandler" so processData can fill them in.
				if(App.getInstance().getCurUser() !=null && !SharedPreApi.getBoolean("IS_approve", false)){
					String jsonValueS = "{'userId':'" + App.getInstance().getCurUser().getId() + "'}";
					getData("investorPermissionRequestHandler", jsonValueS);
					
					
					if(!isRenzheng()){
						String jsonValue2 = GsonUtils.bean2Json(App.getInstance().getCurUser());
						getData("loginRequestHandler", jsonValue2);
					}
				}
				
			} catch (Exception e) {
				// Any exception while building or sending these requests is printed and the
				// broadcast is otherwise dropped.
				e.printStackTrace();
			}
			
		}
	}
}
