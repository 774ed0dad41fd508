/*
 * Lets the signed-in user bind a bank card in two server round trips. The first request sends the
 * card number, reserved phone, picked province and city, branch text and bank code; a SUCCESS
 * reply supplies a ticket and starts a 60-second resend countdown. The second request sends that
 * ticket with the SMS code; on success it broadcasts a refresh action, returns the card data to
 * the caller with result code 2 and finishes. onClick dispatches user actions by view id,
 * processData dispatches replies by the method name echoed back, and the pickers fill the fields
 * those requests read.
 */
package com.dalvevel.shuqian.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.BankBean;
import com.dalvevel.shuqian.bean.GetCodeBean;
import com.dalvevel.shuqian.custom.VersonDialog;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.BankCardTextWatcher;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.NetUtil;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.view.BankPickerView;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lljjcoder.city_20170724.CityPickerView;
import com.lljjcoder.city_20170724.bean.CityBean;
import com.lljjcoder.city_20170724.bean.DistrictBean;
import com.lljjcoder.city_20170724.bean.ProvinceBean;
import com.lljjcoder.city_20170724.utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 添加银行卡
 * 
 */
public class AddBankCardActivity extends BaseActivity implements
		PopupWindow.OnDismissListener,View.OnClickListener {

	@ViewInject(R.id.imgbtn_left)
	public ThumbnailView buttonLeft;
	@ViewInject(R.id.txt_title)
	public TextView title;
	@ViewInject(R.id.Name)
	public TextView Name;
	@ViewInject(R.id.IDCard)
	public TextView IDCard;
	@ViewInject(R.id.bannkcard)
	public EditText bannkcard;
	@ViewInject(R.id.adress)
	public TextView adress;
	@ViewInject(R.id.bannkadress)
	public EditText bannkadress;
	@ViewInject(R.id.bank)
	public TextView bank;
	@ViewInject(R.id.phonenums)
	public EditText phonenums;
	@ViewInject(R.id.getcode)
	public EditText getcode;
	@ViewInject(R.id.btn_sure)
	public Button btn_sure;
	@ViewInject(R.id.btn_getcode)
	public Button btn_getcode;
	@ViewInject(R.id.img_bannkcard)
	public ImageView img_bannkcard;
	@ViewInject(R.id.img_phonenums)
	public ImageView img_phonenums;
	@ViewInject(R.id.img_adress)
	public ImageView img_adress;
	@ViewInject(R.id.img_bank)
	public ImageView img_bank;

	/**
	 * Banks offered by the bank picker, filled once in initData with display-name and code pairs
	 * and cleared in onDestroy.
	 */
	private ArrayList<BankBean> mArrayList = new ArrayList<>();
	/**
	 * 所有的省份集合
	 */
	private ArrayList<ProvinceBean> mProvinceBeanArrayList  = new ArrayList<>();

	/**
	 * Set only from a SUCCESS reply to the card request; btn_sure refuses to submit while it is
	 * null or empty, so the code step cannot run before the send step.
	 */
	private String ticket;
	/**
	 * Seconds left on the resend countdown, decremented on the Timer thread and passed to mHandler
	 * as message.what.
	 */
	private int mCount;
	/**
	 * 开户银行省
	 */
	private String bankProvince;
	/**
	 * 开户银行市
	 */
	private String bankCity;
	private Timer mTimer;

	/** 所有的市 ,每一个省都对应一个城市集合 */
	private ArrayList<ArrayList<CityBean>> mCityBeanArrayList;
	private int mnSeclectItem = 0;
	/**
	 * Stay null until the bank picker reports a selection, then hold the code sent as bankNo and
	 * the name returned to the caller.
	 */
	private String bankNo = null;
	private String bankName = null;
	/**
	 * Card number with spaces removed, saved when the code is requested and later returned in the
	 * result intent.
	 */
	private String bannkcardstr;
	private boolean isDifferent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jl_add_bankcard);
		ViewUtils.inject(this);
		initView();
		initData();
	}
	
	public void onResume() {
		super.onResume();
	};

	public void initData() {
		String shukong = "";
        String Realname = App.getInstance().getCurUser().getRealname()+"";
		// Builds one asterisk per character after the first, so a three-character name shows as
		// its first character plus "**".
		for (int i = 1; i < Realname.length(); i++) {
			shukong += "*";
		}
		
		// 只显示姓名的第一个字，其余用*代替
		String show_name = Realname.substring(0, 1) + shukong;
		Name.setText(""+show_name+"");
		String show_id = null;
		String idCardStr = App.getInstance().getCurUser().getIdCard();
		if (idCardStr != null) {
			
			// Keeps characters 0-3 and everything from index 14; for an 18-character number that
			// is 4 visible, 10 stars and the last 4, the same length as the input.
			show_id = idCardStr.substring(0, 4)+"**********"+idCardStr.substring(14);
		}
		IDCard.setText(""+show_id+"");
		
		// Sixteen banks in picker order; the second argument is the code later sent as bankNo.
		BankBean mBankBean = new BankBean("中国银行","BOC");
		BankBean mBankBean1 = new BankBean("中国农业银行","ABC");
		BankBean mBankBean2 = new BankBean("中国建设银行","CCB");
		BankBean mBankBean3 = new BankBean("中国工商银行","ICBC");
		BankBean mBankBean4 = new BankBean("招商银行","CMB");
		BankBean mBankBean5 = new BankBean("中信银行","CITIC");
		BankBean mBankBean6 = new BankBean("中国民生银行","CMBC");
		BankBean mBankBean7 = new BankBean("广发银行","GDB");
		BankBean mBankBean8 = new BankBean("兴业银行","CIB");
		BankBean mBankBean9 = new BankBean("中国光大银行","CEB");
		BankBean mBankBean10 = new BankBean("交通银行","COMM");
		BankBean mBankBean11 = new BankBean("上海浦东发展银行","SPDB");
		BankBean mBankBean12 = new BankBean("上海银行","BOS");
		BankBean mBankBean13 = new BankBean("中国邮政储蓄银行","PSBC");
		BankBean mBankBean14 = new BankBean("华夏银行","HXB");
		BankBean mBankBean15 = new BankBean("平安银行","SZPAB");
		mArrayList.add(mBankBean);
		mArrayList.add(mBankBean1);
		mArrayList.add(mBankBean2);
		mArrayList.add(mBankBean3);
		mArrayList.add(mBankBean4);
		mArrayList.add(mBankBean5);
		mArrayList.add(mBankBean6);
		mArrayList.add(mBankBean7);
		mArrayList.add(mBankBean8);
		mArrayList.add(mBankBean9);
		mArrayList.add(mBankBean10);
		mArrayList.add(mBankBean11);
		mArrayList.add(mBankBean12);
		mArrayList.add(mBankBean13);
		mArrayList.add(mBankBean14);
		mArrayList.add(mBankBean15);
		
	}

	@SuppressWarnings({ "deprecation" })
	public void initView() {
		initTitle();

	}

	public void initTitle() {
		title.setText("绑定银行卡");
		
		setListener();
		// The card field's text may contain spaces, which the card request strips before sending.
		BankCardTextWatcher.bind(bannkcard);
	}

	@Override
	public void setListener() {
		buttonLeft.setOnClickListener(this);
		bank.setOnClickListener(this);
		adress.setOnClickListener(this);
		btn_getcode.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		img_bannkcard.setOnClickListener(this);
		img_phonenums.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
		// Requires a ticket from the first step and a non-empty code; isFastClick drops repeated
		// taps before the progress dialog is shown.
		case R.id.btn_sure:
			// 提交验证码完成绑定
			if (ticket == null|| "".equals(ticket)||TextUtils.isEmpty(ticket)) {
				PromptManager.showToast(AddBankCardActivity.this, "请先获取验证码");
				return;
			}
			if (TextUtils.isEmpty(getcode.getText())) {
				PromptManager.showToast(AddBankCardActivity.this, "验证码不能为空");
				return;
			}
			if (NetUtil.checkNet(this)) {
				if (MyUtils.isFastClick()) {
					return;
				}else{
					progressdialog.show();
				}
				// The payload is a single-quoted JSON-like string built by concatenation; the
				// reply comes back through processData under the same method name.
				String jsonValue = "{" + "'userId':" + "'"
						+App.getInstance().getCurUser().getId()
						+"'" + "," + "'ticket':" + "'" + ticket
						+"'" + "," + "'authCode':" + "'" + getcode.getText().toString()+"'" + "}";
				getData("sinaPayBandBankAuthCodeRequestHandler", jsonValue);
			} else {
				PromptManager.showToast(AddBankCardActivity.this, "当前网络不可用，请检查网络连接");
			}
			break;
		case R.id.img_bannkcard:
			if (MyUtils.isFastClick()) {
				return;
			}
			// Informational dialog only; the confirm listener adds no behaviour and the dialog
			// cannot be cancelled by back or outside touch.
			VersonDialog.Builder builder = new VersonDialog.Builder(AddBankCardActivity.this);
			builder.setVersons("请确保填写的是您本人的银行卡，且持卡人的姓名与您本人身份证一致，银行卡信息错误，资金无法到帐,请仔细确认哦！");
			builder.setTitle("");
			builder.setPositiveButton("已确认",
					new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialogInterface,
										int which) {
								}
							});
			VersonDialog dialog = builder.create();
			dialog.setCancelable(false);
			dialog.show();
			break;
		case R.id.bank:
		case R.id.img_bank:
			if (MyUtils.isFastClick()) {
				return;
			}
			
			// Hides the soft keyboard first so it does not cover the picker pop-up.
			closeKeyboard();
			
			// The picker starts on 招商银行 and does not wrap around; its selection sets the bank
			// text, bankName and bankNo together.
			BankPickerView bankPicker = new BankPickerView.Builder(AddBankCardActivity.this)
					.mProvinceBeanArrayList(mArrayList)
					.titleTextColor("#000000")
					.backgroundPop(0xa0000000)
					.province("招商银行")//初始显示的银行
					.titleBackgroundColor("#C7C7C7")
					.confirTextColor("#608bf4")
					.cancelTextColor("#608bf4")
					.provinceCyclic(false)
					.visibleItemsCount(6)
					.itemPadding(10)
					.build();
			bankPicker.show();
			
			bankPicker.setOnCityItemClickListener(new BankPickerView.OnCityItemClickListener() {
				@Override
				public void onSelected(BankBean pickedBank) {
					//获取银行名称
					bank.setText(pickedBank.getName());
					//获取银行编码
					bankNo = pickedBank.getBankNO();
					//银行名称
					bankName = pickedBank.getName();
				}

				@Override
				public void onCancel() {
					
				}
			});
			break;
		case R.id.adress:
		case R.id.img_adress:
			
			if (MyUtils.isFastClick()) {
				return;
			}
			
			closeKeyboard();
			 /**
			  * 解析json文件
			  * 拿到省份集合
			  */
			 
				 String json = utils.getJson(context, "cityss.json");
				 Type type = new TypeToken<ArrayList<ProvinceBean>>() {
				 }.getType();
				 /**
				  * 所有省
				  */
				 mProvinceBeanArrayList = new Gson().fromJson(json, type);
				 /**
				  * 添加全国所有的城市集合
				  */
				 mCityBeanArrayList = new ArrayList<>(mProvinceBeanArrayList.size());
			
			CityPickerView mCityPicker = new CityPickerView.Builder(AddBankCardActivity.this)
					.textSize(20)
					.titleTextColor("#000000")
					.backgroundPop(0xa0000000)
					.province("上海")//选择初始化显示的省份
					.city("上海")//选择初始化显示的城市
					.textColor(Color.parseColor("#000000"))
					.titleBackgroundColor("#C7C7C7")
					.confirTextColor("#608bf4")
					.cancelTextColor("#608bf4")
					.provinceCyclic(false)
					.cityCyclic(false)
					.districtCyclic(false)
					.visibleItemsCount(6)
					.itemPadding(10)
							
					.mProvinceBeanArrayLists(mProvinceBeanArrayList)
					.mCityBeanArrayLists(mCityBeanArrayList)
					
					.onlyShowProvinceAndCity(true)
					.build();
			mCityPicker.show();
			//监听方法，获取选择结果
			mCityPicker.setOnCityItemClickListener(new CityPickerView.OnCityItemClickListener() {
				 @Override
				 public void onSelected(ProvinceBean province, CityBean city,
				 DistrictBean district) {
					 // Appends "市" to the city name, so province 上海 with city 上海 shows "上海上海市" and
					 // stores bankCity as "上海市".
					 adress.setText(province.getName() + city.getName()+ "市");
						 bankProvince= province.getName();
						 bankCity = city.getName()+"市";
					
				 }
				 
				 @Override
				    public void onCancel(){
				    }
			});
			
			break;
		case R.id.img_phonenums:
			
			if (MyUtils.isFastClick()) {
				return;
			}
			VersonDialog.Builder builders = new VersonDialog.Builder(AddBankCardActivity.this);
			builders.setVersons("银行卡预留手机号是您在办理银行卡时所填写的手机号！");
			builders.setTitle("");
			builders.setPositiveButton("已确认",
					new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialogInterface,
										int which) {
								}
							});
			VersonDialog dialogs = builders.create();
			dialogs.setCancelable(false);
			dialogs.show();
			break;
		// Checks card number, address, bank and phone in that order and stops at the first empty
		// one with a toast; the branch field is not checked.
		case R.id.btn_getcode:
			if (NetUtil.checkNet(this)) {
				if(!TextUtils.isEmpty(bannkcard.getText())){
					
				}else{
					PromptManager.showToast(AddBankCardActivity.this,"银行卡号不能为空");
					return;
				}
				if(!TextUtils.isEmpty(adress.getText())){
						
					}else{
						PromptManager.showToast(AddBankCardActivity.this,"开户地址不能为空");
						return;
				}
				if(!TextUtils.isEmpty(bank.getText())){
					
				}else{
					PromptManager.showToast(AddBankCardActivity.this,"所属银行不能为空");
					return;
				}
				if(!TextUtils.isEmpty(phonenums.getText())){
					
				}else{
					PromptManager.showToast(AddBankCardActivity.this,"手机号不能为空");
					return;
				}
				// Shows the progress dialog only if it exists and is not already showing.
				if (progressdialog!=null&&!progressdialog.isShowing()) {
					progressdialog.show();
				}
				// Removes spaces from the card number, so "6222 0200" becomes "62220200".
				bannkcardstr = bannkcard.getText().toString().replace(" ", "");
				String phonenumsstr = phonenums.getText().toString();
				String jsonValue = "{" + "'userId':" + "'"
						+App.getInstance().getCurUser().getId()
						+"'" + "," + "'cardNo':" + "'" + bannkcardstr
					    +"'" + "," + "'cardMobilePhone':" + "'" + phonenumsstr
					    +"'" + "," + "'bankProvince':" + "'" + bankProvince
					    +"'" + "," + "'bankCity':" + "'" + bankCity
					    +"'" + "," + "'bankArea':" + "'" + bannkadress.getText().toString()
					    +"'" + "," + "'bankNo':" + "'" + bankNo
					    +"'" + "}";
				getData("sinaPayBandBankCardRequestHandler", jsonValue);

			} else {
				PromptManager.showToast(AddBankCardActivity.this, "当前网络不可用，请检查网络连接");

			}
			break;
		}

	}

	/**
	 * Shows the failure message centred on screen.
	 */
	@Override
	public void onFailures(String msg) {
		PromptManager.showToastCentre(context, msg);
	}

	@Override
	public void onNet() {

	}

	@Override
	public void processData(String jsonResult) {
		// Replies are parsed into ResponseProto; the method name selects which step's handling
		// runs below.
		ResponseProto proto = GsonUtils.json2Bean(jsonResult,
				ResponseProto.class);
		String responMethod = proto.getMethod();
		
		// A single-login error is handed to App.Landing with the server message and ends
		// processing before either step is handled.
		if(proto.getResultCode().equals("SINGLE_LOGIN_ERROR")){
			App.getInstance().Landing(proto.getResultMsg(), context);
			return;
		}
		
		if ("sinaPayBandBankCardRequestHandler".equals(responMethod)) {
			String msg = proto.getResultMsg();
			// Success starts the countdown before storing the ticket from the GetCodeBean result.
			if ("SUCCESS".equals(proto.getResultCode())) {
				changeButton();
				String resultJson = proto.getResult();
				GetCodeBean Bean = GsonUtils.json2Bean(resultJson,
						GetCodeBean.class);
				ticket = Bean.ticket;
				PromptManager.showToast(AddBankCardActivity.this, "验证码已发送，请注意查收");
			} else {
				PromptManager.showToastCentre(context, msg);
			}
		}
		if ("sinaPayBandBankAuthCodeRequestHandler".equals(responMethod)) {
			String msg = proto.getResultMsg();
			if ("SUCCESS".equals(proto.getResultCode())) {
				// Sends the "action.refresh" broadcast, then returns the card number, bank name
				// and bank code to the calling activity with result code 2.
				Intent intents = new Intent();
				intents.setAction("action.refresh");
				sendBroadcast(intents);
				Intent intent = new Intent();
				intent.putExtra("bannkcardstr", bannkcardstr);
				intent.putExtra("bankName", bankName);
				intent.putExtra("bankNo", bankNo);
				setResult(2, intent);
				PromptManager.showToastCentre(context, "银行卡绑定成功");
				
				finish();
			} else {
				PromptManager.showToastCentre(context, msg);
			}
		}
	}

	/**
	 * The countdown disables the resend button, so a second timer cannot be started while one is
	 * running.
	 */
	private void changeButton() {
		// 开始倒计时
		btn_getcode.setEnabled(false);
		btn_getcode.setBackgroundResource(R.drawable.button_shape_hui);
		btn_getcode.setText("60" + "秒后重试");
		mCount = 60;
		mTimer = new Timer();

		// First tick after one second, then every second; ticks post 59, 58 and so on down to 0,
		// and at 0 the handler cancels the timer.
		mTimer.schedule(new TimerTask() {
			public void run() {
				mCount--;
				Message message = mHandler.obtainMessage();
				message.what = mCount;
				mHandler.sendMessage(message);
			}
		}, 1000, 1000);
	}

	/**
	 * Empties the bank list built in initData.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mArrayList.size()!=0) {
			mArrayList.clear();
		}
	}

	/**
	 * Created as a field during construction on the main thread, so handleMessage runs there and
	 * may update the button the Timer thread cannot touch.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Positive counts update the label; 0 cancels mTimer and restores the button's text,
			// enabled state and background.
			if (msg.what > 0) {
				btn_getcode.setText(msg.what + "秒后重试");
			} else {
				mTimer.cancel();
				btn_getcode.setText("获取验证码");
				btn_getcode.setEnabled(true);
				btn_getcode.setBackgroundResource(R.drawable.button_bg);
			}
		}
	};

	@Override
	public void onDismiss() {
		
	}
	
	/**
	 * 关闭软键盘
	 */
	private void closeKeyboard() {
		// peekDecorView returns null if the window's decor view has not been created yet, in which
		// case there is nothing to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
