/*
 * Lets the user set a gesture password by drawing the same pattern twice. Each finished drawing
 * arrives in onPatternDetected, which clears the view and moves through the states held in
 * firstPattern. A pattern that is too short is rejected. A first valid pattern is stored. A
 * matching second one is saved through the app's lock-pattern utilities and the screen closes. A
 * mismatch starts over from the first drawing.
 */
package com.dalvevel.shuqian;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvevel.shuqian.activity.BaseActivity;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.view.GesturePatternView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 设置手势密码：绘制两次，至少连接4个点，两次一致后保存并开启手势密码（lockstate）
 */
public class CreateGesturePasswordActivity extends BaseActivity implements View.OnClickListener,
		GesturePatternView.OnPatternListener {

	/**
	 * A pattern of 3 cells is refused with a red tip; 4 or more cells go on to the comparison.
	 */
	private static final int MIN_CELLS = 4;

	@ViewInject(R.id.txt_title)
	public TextView title;
	@ViewInject(R.id.tv_gesture_tip)
	private TextView tip;
	@ViewInject(R.id.gesture_pattern)
	public GesturePatternView patternView;
	/** 第一次绘制的手势，为 null 时等待第一次绘制 */
	private List<Integer> firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_gesture);
		ViewUtils.inject(this);
		initView();
		initData();
	}

	@Override
	public void initView() {
		title.setText("设置手势密码");
		setListener();
	}

	@Override
	public void initData() {
	}

	@Override
	public void setListener() {
		buttonLeft.setOnClickListener(this);
		patternView.setOnPatternListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgbtn_left) {
			finish();
		}
	}

	@Override
	public void onPatternDetected(List<Integer> pattern) {
		// The board is cleared before the checks, so every outcome leaves it empty for the next
		// drawing.
		patternView.clearPattern();
		if (pattern.size() < MIN_CELLS) {
			showTip("至少连接" + MIN_CELLS + "个点，请重新绘制", true);
		} else if (firstPattern == null) {
			firstPattern = pattern;
			showTip("请再次绘制手势密码", false);
		} else if (firstPattern.equals(pattern)) {
			App.getInstance().getLockPatternUtils().saveLockPattern(pattern);
			PromptManager.showToast(context, "手势密码设置成功");
			finish();
		} else {
			// Forgetting the first drawing makes the next valid pattern count as a new first
			// drawing, not a second try.
			firstPattern = null;
			showTip("与上次绘制不一致，请重新绘制", true);
		}
	}

	private void showTip(String text, boolean error) {
		tip.setText(text);
		tip.setTextColor(error ? Color.RED : Color.rgb(51, 51, 51));
	}
}
