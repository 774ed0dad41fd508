/*
 * Shows the account balance figures from a CenterBean passed as the "center" extra. The withdraw
 * button goes to the withdrawal screen when the current user has both an ID card number and a real
 * name, and to real-name verification otherwise; this screen finishes either way.
 */
package com.dalvevel.shuqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.CenterBean;
import com.dalvevel.shuqian.bean.User;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class BalanceActivity extends BaseActivity {

	@ViewInject(R.id.txt_title)
	private TextView title;
	@ViewInject(R.id.imgbtn_left)
	private ThumbnailView buttonLeft;

	@ViewInject(R.id.textView_balance_total)
	private TextView total;
	@ViewInject(R.id.textView_balance_available)
	private TextView available;
	@ViewInject(R.id.textView_balance_frozen)
	private TextView frozen;
	@ViewInject(R.id.textView_balance_duein)
	private TextView duein;
	@ViewInject(R.id.button_balance_withdrawals)
	private Button withdrawals;

	private CenterBean center;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jl_balance);
		ViewUtils.inject(this);
		initView();
		initData();
	}

	@Override
	public void initData() {
		// The "center" extra must be present, because it is dereferenced at once. Each figure is
		// passed to setText exactly as the bean returns it.
		center = (CenterBean) getIntent().getSerializableExtra("center");
		total.setText(center.getMySum());
		available.setText(center.getBalcance());
		frozen.setText(center.getFrozen());
		duein.setText(center.getDsje());
	}

	@Override
	public void initView() {
		title.setText("账户余额");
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
		withdrawals.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 防重复点击处理
				if (MyUtils.isFastClick()) {
					return;
				}
				// 实名认证判断
				if (isRenzheng()) {
					Intent intent = new Intent();
					// The available balance travels to WithdrawalsActivity as the "available"
					// extra.
					intent.putExtra("available", center.getBalcance());
					intent.setClass(BalanceActivity.this, WithdrawalsActivity.class);
					startActivity(intent);
					finish();
				} else {
					// The toast and redirect run together, and finishing here means returning from
					// verification does not land back on this screen.
					PromptManager.showToastCentre(context, "尚未实名认证，请先实名认证  ");
					Intent rintent = new Intent(BalanceActivity.this, RealVerifyActivity.class);
					rintent.putExtra("is_validation", "2");
					startActivity(rintent);
					finish();
				}
			}
		});

	}

	/**
	 * Returns true only when both fields are non-empty; TextUtils.isEmpty treats null as empty.
	 * The current user must be non-null.
	 */
	public boolean isRenzheng() {
		User user = App.getInstance().getCurUser();
		if (!TextUtils.isEmpty(user.getIdCard()) && !TextUtils.isEmpty(user.getRealname())) {
			return true;
		} else {
			return false;
		}
	}
}
