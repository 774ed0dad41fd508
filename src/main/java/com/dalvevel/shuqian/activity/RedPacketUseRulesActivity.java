/*
 * Shows the fixed coupon-rules layout under the title 卡券使用规则. Its only interaction is the back
 * button, which closes the screen.
 */
package com.dalvevel.shuqian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvevel.shuqian.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 卡券使用规则
 */
public class RedPacketUseRulesActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.txt_title)
	public TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_packet_use_rules);
		// This must follow setContentView, because injection looks up title in the inflated
		// layout. If it ran later or not at all, initView would hit a null field.
		ViewUtils.inject(this);
		initView();
		initData();
	}

	@Override
	public void initView() {
		title.setText("卡券使用规则");
		setListener();
	}

	@Override
	public void initData() {
	}

	@Override
	public void setListener() {
		buttonLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the left image button finishes the activity, and any other click is ignored.
		if (v.getId() == R.id.imgbtn_left) {
			finish();
		}
	}
}
