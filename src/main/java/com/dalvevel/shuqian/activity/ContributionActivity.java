/*
 * Shows one donation project's details and takes a donation from the current user. Project data
 * arrives as intent extras, chiefly a ProjectDetailBean. The user's balance is requested under
 * "centerHandler". On confirm, the amount is checked against the minimum, the balance and a
 * per-donation limit, then sent as "sinapayDonationRequestHandler". Every server reply comes back
 * through processData, which branches on the reply's method and shares state with onClick through
 * SharedPreApi keys ("mybalance", "IS_approve", "renzheng"). A receiver for "action.refresh"
 * re-requests balance, login data and investor permission, so other screens can trigger a refresh.
 */
package com.dalvevel.shuqian.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.WebViewAct;
import com.dalvevel.shuqian.bean.CenterBean;
import com.dalvevel.shuqian.bean.ProjectDetailBean;
import com.dalvevel.shuqian.bean.User;
import com.dalvevel.shuqian.custom.CustomDialog;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.utils.SharedPreApi;
import com.dalvevel.shuqian.utils.SharedPreferencesUtils;
import com.dalvevel.shuqian.utils.WindowUtils;
import com.dalvevel.shuqian.view.CircleProgress;
import com.dalvevel.shuqian.view.MyTextView;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 公益标详情
 *
 */
public class ContributionActivity extends BaseActivity implements View.OnClickListener{

    private static Map<String, Runnable> threadIds = new HashMap<String, Runnable>();// 存放线程Id
    private static Map<String, String> items = new HashMap<String, String>();

    @ViewInject(R.id.imgbtn_left)
    private ThumbnailView buttonLeft;

    @ViewInject(R.id.is_show_much)
    private RelativeLayout is_show_much;

    @ViewInject(R.id.txt_title)
    private TextView title;// 标题
    private String Loanid;
    private String realName;
    private String description;
    
    @ViewInject(R.id.button_invest_confirm)
    private Button confirm;
    @ViewInject(R.id.gy_tv_contribution_name)
    private TextView project_name;
    @ViewInject(R.id.gy_tv_contribution_message)
    private MyTextView tv_detail_message;
    @ViewInject(R.id.tv_invitst_tixing)
    private TextView tv_invitst_tixing;
    @ViewInject(R.id.project_rate)
    private TextView project_rate;// 筹款金额
    @ViewInject(R.id.lastStrTime)
    private TextView lastStrTime;// 目标金额
    @ViewInject(R.id.progress_text)
    private TextView progress_text;// 进度条值
    @ViewInject(R.id.tv_zheranglv)
    private TextView tv_zheranglv;


    @ViewInject(R.id.progress_state)
    private TextView progress_state;

    @ViewInject(R.id.et_invest_money)
    private EditText investMoney;

    @ViewInject(R.id.Contribution_progress)
    private CircleProgress detailjd;

    @ViewInject(R.id.tv_invitst_huarui)
    private TextView tv_invitst_huarui;


    /**
     * Upper limit for one donation: maxInvestMoney when it is positive, otherwise sybj; set in
     * initData and enforced last in onClick.
     */
    private double maxDonation;
    /**
     * Trimmed text of the amount field from the latest confirm tap; showInvestDialog displays it
     * and investNow sends it unchanged as a string.
     */
    private String money;
    /**
     * Balance as a string, read from the "mybalance" preference with default "0.0" and overwritten
     * when a centerHandler reply arrives.
     */
    private String balanceText;
    private String ifshow;
    /**
     * Comes from the "ProjectDetailBean" extra; initData dereferences it without a null check, so
     * the launching screen must always supply it.
     */
    private ProjectDetailBean Bean;

    private String type;
    /**
     * Registered in initView and unregistered in onDestroy.
     */
    private MyRefreshReceiver receiver;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gy_contribution);
        // Injection must run before initView, which immediately uses the injected views.
        ViewUtils.inject(this);
        initView();
    }

    @Override
    public void initView() {
		// Any failure to register is swallowed, so the screen still opens, just without
		// broadcast-driven refreshes.
		try{
			IntentFilter filter = new IntentFilter();
			filter.addAction("action.refresh");
			receiver = new MyRefreshReceiver();
			context.registerReceiver(receiver, filter);
		}catch(Exception e){

		}
        title.setText("捐助详情");
        setListener();
        initData();
    }

    @Override
    public void initData() {
		Loanid = getIntent().getStringExtra("Loanid");
        realName = getIntent().getStringExtra("realName");
        description = getIntent().getStringExtra("description");
        Bean = (ProjectDetailBean) getIntent().getSerializableExtra("ProjectDetailBean");

        project_name.setText(realName);
        // The description extra is rendered as HTML, not plain text.
        tv_detail_message.setText(Html.fromHtml(description));
        
        // Amount already raised is the loan total minus the remaining principal, e.g. 10000 - 2500
        // = 7500.
        double raised = Bean.loanMoney - Bean.sybj;
        project_rate.setText(""+ MyUtils.formatMoney(raised));
        lastStrTime.setText(MyUtils.formatMoney(Bean.loanMoney));
        progress_text.setText(Bean.jd + "%");
        // Progress is scaled by 100 against a maximum of 10000, so jd 37.5 becomes 3750 and two
        // decimals of the percentage survive the int cast.
        detailjd.setMaxstepnumber(10000);
        detailjd.setProgress((int)(Bean.jd*100));
        // Example: maxInvestMoney 0 and sybj 800 make the limit 800; maxInvestMoney 500 makes it
        // 500 when sybj is larger, and sybj otherwise.
        if (Bean.maxInvestMoney>0&&Bean.maxInvestMoney<Bean.sybj){
        	maxDonation = Bean.maxInvestMoney;
		}else{
			maxDonation = Bean.sybj;
		}
        tv_invitst_tixing.setText("请按"+Bean.minInvestMoney+"元起捐");
        // Shows the full label only when jd is exactly 100 and the limit is zero; any other pair
        // shows the progress label.
        if(Bean.jd==100&&maxDonation==0){
        	progress_state.setText("已捐满");
        }else {
        	progress_state.setText("捐助进度");
		}

        // Shows the cached balance at once; the centerHandler reply below replaces it with the
        // server's value.
        balanceText = SharedPreApi.getString("mybalance","0.0");
		investMoney.setHint("请输入出借金额(可用"+balanceText+"元)");

		// JSON is built by concatenation with single quotes; the reply is handled by the
		// centerHandler branch of processData.
		String jsonValue="{'userId':'"+App.getInstance().getCurUser().getId()+"'}";
		getData("centerHandler",jsonValue);


    }

    @Override
    public void setListener() {
        buttonLeft.setOnClickListener(this);
        confirm.setOnClickListener(this);
                tv_invitst_huarui.setOnClickListener(this);

        WindowUtils utils = new WindowUtils();
        utils.setPricePoint(investMoney);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_invest_confirm://确定投资
            	// Repeated quick taps are dropped so one donation is not requested twice.
            	if (MyUtils.isFastClick()) {
                    return;
                }
            	money = investMoney.getText().toString().trim();
            	// Checks run in a fixed order: empty, below minimum, above balance, above limit;
            	// the first failure shows a message and stops.
            	if(TextUtils.isEmpty(money)){
					PromptManager.showToast(context, "请输入捐款金额");
            		return;
            	}
            	if(Double.parseDouble(money)< Bean.minInvestMoney){
					PromptManager.showToast(context, "最低捐款金额为"+ Bean.minInvestMoney);
            		return;
            	}
				// If the cached balance cannot be parsed, balance stays 0, so any positive amount
				// counts as exceeding the balance.
				double balance = 0;
				try {
					balance = Double.parseDouble(balanceText);
				}catch (Exception e){

				}
				// Example: balance 50 and amount 100 open a dialog and return before the limit
				// check. A verified user with "IS_approve" set gets the recharge prompt; anyone
				// else gets the real-name prompt.
				if(Double.parseDouble(money)>balance){
					if(isRenzheng() && SharedPreApi.getBoolean("IS_approve",false)) {
						showDialog();
					}else{
						showDialog_renzheng();
					}
            		return;
            	}
				// Reached only when the balance suffices. Example: limit 800 and amount 900 are
				// rejected here.
				if(Double.parseDouble(money)>maxDonation){
					PromptManager.showToast(context,"捐款金额已超出可捐金额");
					return;
				}

            	showInvestDialog();
            	break;
            case R.id.tv_invitst_huarui://华瑞银行存管系统
	               if (MyUtils.isFastClick()) {
			            return;
			       }
                   // Opens the web screen with a fixed page. The Bundle under "pathBund" uses the
                   // same "data" and "nextUI" keys as the donation reply in processData.
                   Intent intent=new Intent(context,WebViewAct.class);
                   Bundle bundle=new Bundle();
                   bundle.putString("data", "https://www.platform.example/huarui.html");
                   bundle.putString("nextUI", "华瑞");
                   intent.putExtra("pathBund", bundle);
                   context.startActivity(intent);
	                break;
            case R.id.imgbtn_left:
                finish();
                break;
        }
    }
    /**
     * Recharge prompt; cancel just closes it, and confirm opens RechargeActivity with no extras.
     */
    private void showDialog(){
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("账户余额不足，去充值？")
		.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				}).setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(ContributionActivity.this,RechargeActivity.class);
						startActivity(intent);
					}
				});
		CustomDialog dialog = builder.create();
		dialog.show();
	}
    /**
     * Has only a confirm button, which opens RealVerifyActivity with "is_validation" set to "2".
     */
    private void showDialog_renzheng(){
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("您还未实名认证，请先实名认证")
		.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent rintent=new Intent(ContributionActivity.this,RealVerifyActivity.class);
						rintent.putExtra("is_validation","2");
						startActivity(rintent);
					}
				});
		CustomDialog dialog = builder.create();
		dialog.show();
	}


    /**
     * Final confirmation showing the amount; only the confirm button reaches investNow.
     */
    private void showInvestDialog(){

		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("立即出借\n"+money+"元")
		.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				}).setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						investNow();
					}
				});
		CustomDialog dialog = builder.create();
		dialog.show();
    }
    /**
     * Sends the user id, Bean.id and the raw amount string, then shows the progress dialog that
     * processData dismisses when any reply arrives.
     */
    private void investNow(){
		String method = "sinapayDonationRequestHandler";
		String jsonValue="{'userId':'"+App.getInstance().getCurUser().getId()+"','loanId':'"+ Bean.id+"','investMoney':'"+money+"'}";
		Log.i("gongyi", "jsonValue:"+jsonValue);
		getData(method, jsonValue);
		progressdialog.show();
	}
    
    @Override
	public void processData(String jsonResult) {
		ResponseProto proto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
		String resultMsg = proto.getResultMsg();
		progressdialog.dismiss();
		if (proto.getResultCode().equals("SINGLE_LOGIN_ERROR")){
			App.getInstance().Landing(proto.getResultMsg(),context);
		}else if("SUCCESS".equals(proto.getResultCode())){
			if ("sinapayDonationRequestHandler".equals(proto.getMethod())){
				// On donation success, the result string is passed to the web screen as its "data"
				// and this activity finishes, so back does not return here.
				Intent intent=new Intent(context,WebViewAct.class);
				Bundle bundle=new Bundle();
				bundle.putString("data", proto.getResult());
				bundle.putString("nextUI","捐款");
				intent.putExtra("pathBund", bundle);
				context.startActivity(intent);
				finish();
			}else if ("centerHandler".equals(proto.getMethod())) {
				String result = proto.getResult();
				if (result==null){
					return;
				}
				// The balance is stored and then re-read, so both balanceText and the field hint
				// follow the server value used by later balance checks.
				CenterBean bean = GsonUtils.json2Bean(result, CenterBean.class);
				SharedPreApi.update("mybalance",bean.getBalcance());
				balanceText = SharedPreApi.getString("mybalance", "0.0");
				investMoney.setHint("请输入捐款金额(可用"+balanceText+"元)");
			}else if ("investorPermissionRequestHandler".equals(proto.getMethod())) {
				if("SUCCESS".equals(proto.getResultCode())){
					String result = proto.getResult();
					// Sets the flag that onClick reads to choose the recharge prompt and that the
					// receiver reads to skip further permission requests.
					SharedPreApi.update("IS_approve",true);
				}else if("NO_INVESTOR".equals(proto.getResultCode())){
					SharedPreApi.update("IS_approve",false);
				}
			}else if ("loginRequestHandler".equals(proto.getMethod())) {
				if("SUCCESS".equals(proto.getResultCode())){
					String resultJson = proto.getResult();
					if (resultJson==null){
						return;
					}
					// The raw JSON is saved under "user" and also parsed into the current user.
					// "renzheng" becomes true only when both ID card and real name are non-empty.
					User curUser = GsonUtils.json2Bean(resultJson, User.class);
					// 保存用户对象
					SharedPreferencesUtils.saveString(context,"user",resultJson);
					App.getInstance().setCurUser(curUser);
					
					if(TextUtils.isEmpty(curUser.getIdCard()) || TextUtils.isEmpty(curUser.getRealname())){
						SharedPreApi.update("renzheng",false);
					}else{
						SharedPreApi.update("renzheng",true);
					}
				}
			}
		}else {
			PromptManager.showToast(context, resultMsg);
		}
	}
    
    /**
     * A plain AlertDialog with fixed title and message; its only button dismisses it.
     */
    private void showSuccessDialog(String msg) {
		new AlertDialog.Builder(context).setTitle("捐款成功")
				.setMessage("点击确认返回个人中心")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}
    /**
     * Like showDialog, but confirm navigates only when App holds a user-center object, which it
     * passes on as the "center" extra.
     */
    private void showdialog(){
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("账户余额不足，去充值？");
		builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        return;
                    }
                });
		builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        if (App.getInstance().getUsercenter() != null) {
                            Intent intent = new Intent();
                            intent.setClass(ContributionActivity.this,
                                    RechargeActivity.class);
                            intent.putExtra("center", App.getInstance().getUsercenter());
                            startActivity(intent);
                        }
                    }
                });
		CustomDialog dialog = builder.create();
		dialog.show();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Exceptions are swallowed, covering the case where registration in initView failed and
		// there is nothing to unregister.
		try{
			unregisterReceiver(receiver);
		}catch(Exception e){

		}
	}

	/**
	 * Needs a non-null current user; returns true only when ID card and real name are both
	 * non-empty.
	 */
	public boolean isRenzheng(){
		User user = App.getInstance().getCurUser();
		if(TextUtils.isEmpty(user.getIdCard()) || TextUtils.isEmpty(user.getRealname())){
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Sets both dates to midnight in the default time zone, then divides the millisecond gap by
	 * 86400000. Example: 23:00 on day 1 to 01:00 on day 3 gives 2. The result is negative when
	 * endDate precedes startDate.
	 */
	public static int getGapCount(Date startDate, Date endDate) {
		Calendar fromCalendar = Calendar.getInstance();
		fromCalendar.setTime(startDate);
		fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
		fromCalendar.set(Calendar.MINUTE, 0);
		fromCalendar.set(Calendar.SECOND, 0);
		fromCalendar.set(Calendar.MILLISECOND, 0);

		Calendar toCalendar = Calendar.getInstance();
		toCalendar.setTime(endDate);
		toCalendar.set(Calendar.HOUR_OF_DAY, 0);
		toCalendar.set(Calendar.MINUTE, 0);
		toCalendar.set(Calendar.SECOND, 0);
		toCalendar.set(Calendar.MILLISECOND, 0);
		return (int) ((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (1000 * 60 * 60 * 24));
	}
	/**
	 * On each broadcast, with a logged-in user, it requests the balance and then the login data
	 * (the current user serialized as JSON). Investor permission is requested only when the
	 * username is non-blank and "IS_approve" is not yet true. Replies land in processData, and
	 * exceptions are printed.
	 */
	public class MyRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
				try {
					if (App.getInstance().getCurUser() != null) {
						String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "'}";
						getData("centerHandler", jsonValue);

						String userJson= GsonUtils.bean2Json(App.getInstance().getCurUser());
						getData("loginRequestHandler", userJson);

						//判断是否是投资人
						if(App.getInstance().getCurUser() != null&&
								StringUtils.isNotBlank(App.getInstance().getCurUser().getUsername())&&
								!SharedPreApi.getBoolean("IS_approve",false)){
							String permissionJson = "{'userId':'" + App.getInstance().getCurUser().getId() + "'}";
							getData("investorPermissionRequestHandler", permissionJson);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
}
