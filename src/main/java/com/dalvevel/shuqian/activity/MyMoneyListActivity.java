/*
 * Shows accumulated income split into received and pending amounts, with two tabs over a two-page
 * ViewPager. The amounts come as string extras and are formatted once in initData.
 * changeTitleState styles the tabs and swaps the amount label and text for the selected page. It
 * is called for the first page at startup and then on every page change, whether the user swipes
 * or taps a tab.
 */
package com.dalvevel.shuqian.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.adapter.InvestPagerlAdapter;
import com.dalvevel.shuqian.fragment.pager.BaseInvestPager;
import com.dalvevel.shuqian.fragment.pager.IncomePager;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyMoneyListActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.imgbtn_left)
	private ThumbnailView buttonLeft;

	@ViewInject(R.id.txt_title)
	private TextView title;
	
	@ViewInject(R.id.ys_moneylist)
	private TextView ys_moneylist;
	
	@ViewInject(R.id.ys_titleline)
	private View ys_titleline;
	
	@ViewInject(R.id.ws_moneylist)
	private TextView ws_moneylist;
	
	@ViewInject(R.id.ws_titleline)
	private View ws_titleline;
	
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;
	
	@ViewInject(R.id.sy_money_text)
	private TextView sy_money_text;
	
	@ViewInject(R.id.About_benefits)
	private TextView About_benefits;
	
	/**
	 * These hold the received and pending amounts as two-decimal strings. They are used by
	 * changeTitleState.
	 */
	private String ysmoney;
	private String dsmoney;

	private List<BaseInvestPager> list;

	@Override
	public void initView() {

		title.setText("累计收益");
		setListener();
		// This keeps the tab styling and amount in step when the user swipes between pages.
		viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				changeTitleState(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void setListener() {
		buttonLeft.setOnClickListener(this);
		ys_moneylist.setOnClickListener(this);
		ws_moneylist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
		case R.id.ys_moneylist:
			// Setting the page fires onPageSelected, which updates the tab styling. The click
			// handler does not need to do it.
			viewpager.setCurrentItem(0);
			break;
		case R.id.ws_moneylist:
			viewpager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void processData(String jsonResult) {
		ResponseProto proto = GsonUtils.json2Bean(jsonResult,
				ResponseProto.class);
		if (proto.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
			App.getInstance().Landing(proto.getResultMsg(), context);
		}
		if ("SUCCESS".equals(proto.getResultCode())) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jl_myshouyi);
		ViewUtils.inject(this);
		// context is assigned before initView and initData because the pagers and adapter are
		// built with it.
		context = this;
		initView();
		initData();
	}

	@Override
	public void initData() {
		
		String myinvests=getIntent().getStringExtra("myinvests");
		String allinvests=getIntent().getStringExtra("allinvests");
		try {
			 // For example, myinvests "100" and allinvests "150.5" give ysmoney "100.00" and
			 // dsmoney "50.50", the total minus the received part.
			 ysmoney=new DecimalFormat("0.00").format(Double.parseDouble(myinvests));
			 dsmoney=new DecimalFormat("0.00").format(Double.parseDouble(allinvests)-Double.parseDouble(myinvests));
			 sy_money_text.setText(ysmoney);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		list = new ArrayList<BaseInvestPager>();
		// The order matters: index 0 must be the received page and index 1 the pending page,
		// matching the tabs and changeTitleState.
		list.add(new IncomePager(context,"jq"));
		list.add(new IncomePager(context,"hk"));
		viewpager.setAdapter(new InvestPagerlAdapter(list, context));
		changeTitleState(0);
	}
	
	/**
	 * Position 0 highlights the received tab and shows ysmoney. Every other position highlights
	 * the pending tab and shows dsmoney.
	 */
	public void changeTitleState(int position){
		if(position == 0){
			ys_moneylist.setTextColor(getResources().getColor(R.color.title_color2));
			ws_moneylist.setTextColor(getResources().getColor(R.color.black));
			ys_titleline.setVisibility(View.VISIBLE);
			ws_titleline.setVisibility(View.INVISIBLE);
			About_benefits.setText("已收");
			sy_money_text.setText(ysmoney);
		}else{
			ys_moneylist.setTextColor(getResources().getColor(R.color.black));
			ws_moneylist.setTextColor(getResources().getColor(R.color.title_color2));
			ys_titleline.setVisibility(View.INVISIBLE);
			ws_titleline.setVisibility(View.VISIBLE);
			About_benefits.setText("待收");
			sy_money_text.setText(dsmoney);
		}
	}
}
