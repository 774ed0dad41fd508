/*
 * Security settings screen for the gesture lock. On every resume the switch is set from the stored
 * "lockstate" flag and the fingerprint row is hidden. Turning the switch on while no lock is
 * stored clears the pattern and opens CreateGesturePasswordActivity; turning it off clears the
 * pattern. The gesture row opens pattern creation again only while togglestate is true. This class
 * reads "lockstate" but never writes it.
 */
package com.dalvevel.shuqian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.CreateGesturePasswordActivity;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.SharedPreApi;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class GestureSetting2Activity extends BaseFragmentActivity implements
		View.OnClickListener {
	private static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 0;
	@ViewInject(R.id.txt_title)
	public TextView title;
	@ViewInject(R.id.imgbtn_left)
	public ThumbnailView buttonLeft;
	@ViewInject(R.id.togglebutton)
	private SwitchCompat togglebutton;
	@ViewInject(R.id.shoushi_layout)
	private LinearLayout shoushi_layout;
	// 指纹
	@ViewInject(R.id.zhiwen)
	private LinearLayout zhiwen;
	@ViewInject(R.id.togglebutton_zhiwen)
	private SwitchCompat togglebutton_zhiwen;
	Context context;
	/**
	 * Mirrors the switch, set both by onResume and by the change listener; the gesture row click
	 * reads it.
	 */
	private boolean togglestate = false;
	String TAG = "GestureSettingActivity";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.jl_settings_gesture);
		context = this;
		ViewUtils.inject(GestureSetting2Activity.this);
		initview();
	}

	@Override
	protected void onResume() {
		super.onResume();
		togglestate = SharedPreApi.getBoolean("lockstate", false);
		// setChecked calls the listener only when the value changes; with a stored true the early
		// return below avoids opening creation again, and with a stored false it runs clearLock.
		togglebutton.setChecked(togglestate);
		// The fingerprint row is hidden on every resume, whatever the device supports.
		zhiwen.setVisibility(View.GONE);
	}

	public void initview() {
		title.setText("安全设置");
		buttonLeft.setOnClickListener(this);
		shoushi_layout.setOnClickListener(this);

		togglebutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				togglestate = isChecked;
				if (isChecked) {
					// This return keeps onResume restoring a saved "on" state from sending the
					// user back into pattern creation.
					if (SharedPreApi.getBoolean("lockstate", false)) return;
					App.getInstance().getLockPatternUtils().clearLock();
					Intent intent = new Intent();
					intent.setClass(GestureSetting2Activity.this,
							CreateGesturePasswordActivity.class);
					startActivity(intent);

				} else {
					// Only the pattern is cleared here; the stored flag is not changed by this
					// class.
					App.getInstance().getLockPatternUtils().clearLock();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgbtn_left:
				finish();
				break;
			case R.id.shoushi_layout:
				if (!MyUtils.isFastClick()) {
					// Changing the pattern is allowed only while the switch is on; the old pattern
					// is cleared before the creation screen opens.
					if (togglestate) {
						App.getInstance().getLockPatternUtils().clearLock();
						Intent intent = new Intent();
						intent.setClass(this, CreateGesturePasswordActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(this, "还未开启手势密码", Toast.LENGTH_LONG)
								.show();
					}
				}
				break;
		}
	}
}
