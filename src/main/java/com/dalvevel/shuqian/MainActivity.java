/*
 * Hosts the three bottom tabs and the work that spans them. Checking a radio button runs showTab,
 * which finds or creates that tab's fragment, hides the current one and records the new one in
 * current; onResume uses current to refresh or leave the account tab. initData reads the intent
 * extras both at creation and in onNewIntent. A receiver registered in initView and unregistered
 * in onDestroy opens a dialog on the home fragment. addProjectGuide shows a one-off guide whose
 * dismissal replays the prompt postponed in Chang.TISHIDIALOG.
 */
package com.dalvevel.shuqian;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.dalvevel.shuqian.activity.BaseActivity;
import com.dalvevel.shuqian.activity.LoginActivity;
import com.dalvevel.shuqian.fragment.CenterFragment;
import com.dalvevel.shuqian.fragment.IndexFragment;
import com.dalvevel.shuqian.fragment.ProjectFragment;
import com.dalvevel.shuqian.service.IndexGuideRequestService;
import com.dalvevel.shuqian.utils.Chang;
import com.dalvevel.shuqian.utils.SharedPreApi;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 主界面：底部 首页 / 出借 / 我的 三个标签，各对应一个 Fragment，首次选中时添加，之后显示/隐藏。
 * 账户标签总是显示 CenterFragment，未登录时由它自己打开登录页。
 */
public class MainActivity extends BaseActivity {

	@ViewInject(R.id.radioGroup)
	public RadioGroup radioGroup;

	/** 主界面上的引导框；显示期间首页的提示框推迟到它关闭之后（Chang.TISHIDIALOG） */
	public Dialog dialog;

	/**
	 * The order here matches fragments[] and the "tab"+i tags; index 0 is the home tab, which
	 * showDeferredPrompt and the receiver cast to IndexFragment.
	 */
	private static final int[] TABS = { R.id.rb_index, R.id.rb_project, R.id.rb_center };
	private Fragment[] fragments = new Fragment[TABS.length];
	private Fragment current;
	private XinshouReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		GlobalParams.winWidth = getResources().getDisplayMetrics().widthPixels;
		startService(new Intent(this, IndexGuideRequestService.class));
		initView();
		initData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes initData read the new intent's extras rather than those of the intent
		// that first started the activity.
		setIntent(intent);
		initData();
	}

	/**
	 * 回到主界面时（登录、退出登录、子页面返回后）账户标签按当前用户刷新；无人登录则回到首页
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Only acts while the account tab is showing; other tabs are left as they are.
		if (current instanceof CenterFragment) {
			if (App.getInstance().getCurUser() != null) {
				((CenterFragment) current).GetData();
			} else {
				// Checking another button fires the change listener, so showTab(0) hides the
				// account fragment.
				radioGroup.check(R.id.rb_index);
			}
		}
	}

	@Override
	public void initView() {
		setListener();
		// setListener runs first, so this check triggers showTab(0) and adds the home fragment
		// before the receiver below is registered.
		radioGroup.check(R.id.rb_index);
		receiver = new XinshouReceiver();
		registerReceiver(receiver, new IntentFilter("action.xinshou"));
	}

	/**
	 * 被挤下线后（App.Landing）回到主界面：1 返回首页，2 返回首页并重新登录
	 */
	@Override
	public void initData() {
		Intent intent = getIntent();
		if (intent.getBooleanExtra("islogin", false)) {
			radioGroup.check(R.id.rb_index);
			if (intent.getIntExtra("HowIsLogin", 0) == 2) {
				startActivity(new Intent(this, LoginActivity.class));
			}
			// Removed so these extras are acted on only once.
			intent.removeExtra("islogin");
		}
	}

	@Override
	public void setListener() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < TABS.length; i++) {
					// There is no break, but the ids are distinct, so at most one tab matches.
					if (TABS[i] == checkedId) {
						showTab(i);
					}
				}
			}
		});
	}

	private void showTab(int i) {
		FragmentManager fm = getSupportFragmentManager();
		// After the activity is recreated, the fragment manager can still hold fragments added
		// earlier under their tags; looking them up first keeps a second copy from being added.
		if (fragments[i] == null) {
			fragments[i] = fm.findFragmentByTag("tab" + i);
		}
		FragmentTransaction ft = fm.beginTransaction();
		// When the same tab is chosen again it is not hidden, only shown.
		if (current != null && current != fragments[i]) {
			ft.hide(current);
		}
		if (fragments[i] == null) {
			// 0 is home, 1 the project list, and any other index the account tab.
			fragments[i] = i == 0 ? new IndexFragment() : i == 1 ? new ProjectFragment() : new CenterFragment();
			ft.add(R.id.main_content, fragments[i], "tab" + i);
		} else {
			ft.show(fragments[i]);
		}
		// commitAllowingStateLoss lets the switch run even after the activity's state has been
		// saved; the switch can then be lost if the activity is restored.
		ft.commitAllowingStateLoss();
		current = fragments[i];
	}

	/**
	 * 出借项目页的一次性引导
	 */
	public void addProjectGuide() {
		// The flag is set before the dialog shows, so the guide appears at most once even if the
		// app closes while it is open.
		if (SharedPreApi.getBoolean("projectGuide", false)) {
			return;
		}
		SharedPreApi.update("projectGuide", true);
		dialog = new Dialog(this, R.style.MyDialog);
		View guide = View.inflate(this, R.layout.dialog_project_guide, null);
		guide.findViewById(R.id.guide_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(guide);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				showDeferredPrompt();
			}
		});
		dialog.show();
	}

	/**
	 * 显示首页在引导框显示期间推迟的提示：1 注册红包，2 注册成功/实名认证，3 风险测评
	 */
	private void showDeferredPrompt() {
		IndexFragment index = (IndexFragment) fragments[0];
		int which = Chang.TISHIDIALOG;
		// Reset before the null check, so a postponed prompt is shown at most once and is dropped
		// if the home fragment was never created.
		Chang.TISHIDIALOG = 0;
		if (index == null) {
			return;
		}
		if (which == 1) {
			index.IsOpenResgister_RedCardDialog();
		} else if (which == 2) {
			index.OpenRedCardDialog(this);
		} else if (which == 3) {
			index.IsAssessMent(index.riskBean);
		}
	}

	/**
	 * 注册时领到红包（RegisterActivity 发出 action.xinshou）：提示注册成功，去实名认证
	 */
	class XinshouReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			((IndexFragment) fragments[0]).OpenRedCardDialog(MainActivity.this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initView.
		unregisterReceiver(receiver);
	}
}
