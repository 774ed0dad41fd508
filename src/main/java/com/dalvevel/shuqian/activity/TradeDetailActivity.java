/*
 * Shows the details of one trade record that TradeRecordActivity passes in as the "tradeItem"
 * extra. onCreate inflates the layout and has xUtils bind the annotated fields before initView and
 * initData run, because both of those methods use the fields.
 */
package com.dalvevel.shuqian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.TradeBean;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TradeDetailActivity extends BaseActivity {
	
	@ViewInject(R.id.txt_title)
	private TextView title; // 标题
	@ViewInject(R.id.imgbtn_left)
	private ThumbnailView buttonLeft; // 返回箭头
	@ViewInject(R.id.tv_trade_detail_status)    //交易类别
	private TextView status;
	@ViewInject(R.id.tv_trade_detail_money)   //交易金额
	private TextView money;
	@ViewInject(R.id.tv_trade_detail_detail_time)  //交易时间
	private TextView time;
	@ViewInject(R.id.tv_trade_detail_balance)     //可用余额
	private TextView balance;
	@ViewInject(R.id.tv_trade_detail_frozen)     //冻结金额
	private TextView frozen;
	@ViewInject(R.id.tv_trade_detail_remark)   //备注
	private TextView remark;
	@ViewInject(R.id.img_trade_detail)    //类别图标
	private ImageView image;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jl_trade_detail);
		ViewUtils.inject(this);
		initView();
		initData();
	}

	@Override
	public void initData() {
		// Precondition: the starting Intent must carry a TradeBean.TradeItem under "tradeItem".
		// The item is cast and used at once, so a missing extra fails on the next line.
		TradeBean.TradeItem item = (TradeBean.TradeItem) getIntent().getSerializableExtra("tradeItem");
		String moneyStr = item.moneyStr;
		String type = item.type;
		String typeInfo = item.typeInfo;
		// These three type strings are shown as outgoing money: orange status text, a minus sign
		// and the "out" icon. Every other type, including null, is shown as incoming. For example,
		// type "冻结" with moneyStr "100" gets "-" followed by the formatted 100.
		if ("冻结".equals(type )|| "从余额转出".equals(type) || "从冻结金额中转出".equals(type)) {
			status.setTextColor(context.getResources().getColor(
					R.color.text_orange));
			// moneyStr, balance and frozenMoney are numeric strings parsed with Double.valueOf. A
			// null or non-numeric value throws here.
			money.setText("-"+MyUtils.formatMoney(Double.valueOf(moneyStr)));
			image.setBackgroundResource(R.drawable.out);
		} else {
			status.setTextColor(context.getResources().getColor(
					R.color.text_grey));
			money.setText("+"+MyUtils.formatMoney(Double.valueOf(moneyStr)));
			image.setBackgroundResource(R.drawable.get);
		}
		status.setText(typeInfo);
		time.setText(item.time);
		balance.setText("￥"+MyUtils.formatMoney(Double.valueOf(item.balance)));
		frozen.setText("￥"+MyUtils.formatMoney(Double.valueOf(item.frozenMoney)));
		
		
		remark.setText(item.detail);
	}

	@Override
	public void initView() {
		title.setText("项目详情");
		buttonLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing this screen returns to whichever activity started it.
				finish();
			}
		});
	}

	@Override
	public void setListener() {
	}



}
