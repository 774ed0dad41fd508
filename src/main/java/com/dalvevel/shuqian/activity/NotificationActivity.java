/*
 * Message centre screen showing the newest push notification and the newest platform announcement,
 * each as one row that opens NotificationListActivity. initData sends two page-1, size-1 requests:
 * notifications for the current user and announcements for a fixed term id. It then shows the
 * progress dialog. processData tells the responses apart by method name, shows a row only when its
 * list is non-empty, and shows the divider once both rows are visible.
 */
package com.dalvevel.shuqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.adapter.NotificationListAdapter;
import com.dalvevel.shuqian.bean.AnnouncementBean;
import com.dalvevel.shuqian.bean.Notification;
import com.dalvevel.shuqian.bean.User;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.DateUtils;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends BaseActivity implements View.OnClickListener
{
	@ViewInject(R.id.imgbtn_left)
	private ThumbnailView buttonLeft;
	@ViewInject(R.id.txt_title)
	private TextView title;
	@ViewInject(R.id.announcement)
	private RelativeLayout announcement;
	@ViewInject(R.id.announcement_message)
	private TextView announcement_message;
	@ViewInject(R.id.announcement_time)
	private TextView announcement_time;
	@ViewInject(R.id.notification)
	private RelativeLayout notification;
	@ViewInject(R.id.notification_message)
	private TextView notification_message;
	@ViewInject(R.id.notification_time)
	private TextView notification_time;
	@ViewInject(R.id.View)
	private View divider;
	@ViewInject(R.id.title_bar)
	private View title_bar;

	/**
	 * Both method names are used when sending and again in processData to tell the two responses
	 * apart.
	 */
	private String Notifimethod = "appPushRequestHandlerImpl";
	private String Announcementmethod = "platformNoticeRequestHandlerImpl";
	/**
	 * Fixed term id sent with every announcement request.
	 */
	private static String termId="gongsigonggao";
	private String jsonValue;
	private NotificationListAdapter adapter;
	private List<Notification.NotificationBean> items;
	private User curUser ;
	/**
	 * Sent as the page in both requests; nothing here changes it from 1.
	 */
	private int curPage = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jl_notification);
		ViewUtils.inject(this);
		initView();
		initData();
	}
	
	@Override
	public void initData() {
		curUser = App.getInstance().getCurUser();

		items = new ArrayList<>();
		// With user id 42 this gives {'userId':'42','curPage':1,'size':1,'type':'android'}; App
		// must hold a user here.
		jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','curPage':"
				+ curPage + ",'size':1,'type':'android'}";
		getData(Notifimethod, jsonValue);
		
		String AjsonValue = "{'termId':'" + termId+ "','curPage':"+ curPage +",'size':1}";
		getData(Announcementmethod, AjsonValue);
		// The dialog is shown after both requests are sent, and processData dismisses it on
		// whichever response arrives first.
		progressdialog.show();
	}

	@Override
	public void initView() {
		title.setText("消息中心");
		setListener();
	}

	@Override
	public void setListener() {
		buttonLeft.setOnClickListener(this);
		title_bar.setOnClickListener(this);
		notification.setOnClickListener(this);
		announcement.setOnClickListener(this);	
	}
	@Override
	public void processData(String jsonResult) {
		ResponseProto responseProto = GsonUtils.json2Bean(jsonResult,
				ResponseProto.class);
		Log.i("processData", "processData: "+responseProto.getResult());
		Log.i("processData", "processData: "+responseProto.getResultMsg());
		if (progressdialog != null && progressdialog.isShowing()) {
			progressdialog.dismiss();
		}
		if (responseProto.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
			App.getInstance().Landing(responseProto.getResultMsg(), context);
		} else if ("SUCCESS".equals(
				responseProto.getResultCode())) {
				String result = responseProto.getResult();
			if (result != null) {
				
				if(Announcementmethod.equals(
						responseProto.getMethod())){
					
					AnnouncementBean aBean = 
							GsonUtils.json2Bean(result, AnnouncementBean.class);
					// Only the first entry is used, matching the size of 1 in the request.
					if(aBean.data.size()>0){
						
						announcement.setVisibility(View.VISIBLE);
						announcement_message.setText(aBean.data.get(0).title);
						
						try {
							// The announcement time is converted with GSTToDate before formatting,
							// while the push time is passed to TimeView as received.
							String createTime = DateUtils.GSTToDate(aBean.data.get(0).createTime);
							TimeView(announcement_time,createTime);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
				if(Notifimethod.equals(
						responseProto.getMethod())){
					
					Notification notificationBean = 
							GsonUtils.json2Bean(result, Notification.class);
					if(notificationBean.data.size()>0){
						notification.setVisibility(View.VISIBLE);
						TimeView(notification_time,notificationBean.data.get(0).pushTime);
						notification_message.setText(notificationBean.data.get(0).pushTitle);
					}
				}
				
				// Responses arrive separately, so this check runs after each one and the divider
				// appears only after the second visible row.
				if(announcement.getVisibility() == View.VISIBLE && notification.getVisibility() == View.VISIBLE){
					divider.setVisibility(View.VISIBLE);
				}
			}

		} else if ("ILLEGAL_SIGN".equals(
				responseProto.getResultCode())) {
			App.getInstance().TiShi(responseProto.getResultMsg(), context);
			if (!App.getInstance().Tdialog.isShowing()) {
				App.getInstance().Tdialog.show();
			}
		} 
		
	}
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId())
		{
		case R.id.imgbtn_left://返回键
			finish();
			break;
		// The "from" extra is 2 for announcements and 3 for notifications, telling
		// NotificationListActivity which list to open.
		case R.id.announcement://平台公告	
			if (!MyUtils.isFastClick()) {
				intent.setClass(context, NotificationListActivity.class);
				intent.putExtra("from", 2);
				startActivity(intent);
			}
			break;
		case R.id.notification://消息通知
			if (!MyUtils.isFastClick()) {
				intent.setClass(context, NotificationListActivity.class);
				intent.putExtra("from", 3);
				startActivity(intent);
			}
			break;
		}
	}
	/**
	 * Back finishes the screen and reports the key as consumed; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsume = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			isConsume = true;
			break;

		default:
			isConsume = super.onKeyDown(keyCode, event);
			break;
		}

		return isConsume;
	}
	
	/**
	 * Dates from today are formatted with DateUtils.getMinute, others with getNoYearDay; on a
	 * ParseException the text is left unchanged.
	 */
	private void TimeView(TextView textView,String date){
		try {
			if(DateUtils.IsToday(date))
				textView.setText(DateUtils.getMinute(date));
			else
				textView.setText(DateUtils.getNoYearDay(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
