/*
 * Base for screens in this package, which share a context, a progress dialog, a network helper and
 * keyboard handling. onCreate sets context, builds the dialog, starts the push agent and records
 * the screen width in App.width. getData wraps a method name and a JSON value into a POST to
 * XYApi.PUBLIC_URL and hands the response body to processData; onFailures and onNet are hooks for
 * failure and no network. Subclasses implement initData, initView and setListener and call them
 * themselves. dispatchTouchEvent hides the keyboard when a touch lands outside the listed input
 * fields.
 */
package com.dalvevel.shuqian.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.custom.ProgressDialog;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshListView;
import com.dalvevel.shuqian.net.protocal.RequestProto;
import com.dalvevel.shuqian.utils.KeyBoardUtils;
import com.dalvevel.shuqian.utils.NetUtil;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.utils.XYApi;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.PushAgent;

public abstract class BaseActivity extends BaseFragmentActivity {

	/**
	 * Set to this in onCreate; subclasses read it only after calling super.onCreate.
	 */
	public Context context;
	public TextView title;
	public boolean isLoaded;
	/**
	 * Holds the last successful response body and is overwritten on each success.
	 */
	public String jsonResult;

	/**
	 * listView and progress are optional. When a subclass assigns them, getData hides the progress
	 * view and ends both refresh directions on failure; when they are null, those steps are
	 * skipped.
	 */
	public PullToRefreshListView listView;
	public View progress;
	private long exitTime;
	public ProgressDialog progressdialog;
	@ViewInject(R.id.imgbtn_left)
	public ThumbnailView buttonLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The dialog is built with the activity App reports as current, not necessarily with this
		// one.
		progressdialog = new ProgressDialog(App.getInstance().getCurrentActivity());

		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.onAppStart();

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		App.width = metric.widthPixels; // 屏幕宽度（像素）

	}

	/**
	 * Without a logged-in user the tokenId header is an empty string. deviceId, requestId and sign
	 * are read from the RequestProto getters and posted with method and value as five body fields.
	 */
	public void getData(String method, String jsonValue) {
		if (NetUtil.checkNet(context)) {

			RequestProto requestCenter = new RequestProto();
			requestCenter.setMethod(method);
			requestCenter.setValue(jsonValue);
			RequestParams centerParams = new RequestParams();
			if (App.getInstance().getCurUser() == null) {
				centerParams.addHeader("tokenId", "");
			} else {
				centerParams.addHeader("tokenId", App.getInstance().getCurUser().getTokenId());
			}

			centerParams.addBodyParameter("method", requestCenter.getMethod());
			centerParams.addBodyParameter("deviceId", requestCenter.getDeviceId());
			centerParams.addBodyParameter("requestId", requestCenter.getRequestId());
			centerParams.addBodyParameter("sign", requestCenter.getSign());
			centerParams.addBodyParameter("value", requestCenter.getValue());

			loadData(HttpRequest.HttpMethod.POST, XYApi.PUBLIC_URL, centerParams, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					Log.i("onFailure", "onSuccess: " + responseInfo.result);
					jsonResult = responseInfo.result;
					// The dialog is dismissed before processData, so a subclass finds it closed. A
					// null body only hides the progress view.
					if (progressdialog.isShowing()) {
						progressdialog.dismiss();
					}
					if (jsonResult != null) {
						processData(jsonResult);
					} else {
						if (progress != null) {
							progress.setVisibility(View.GONE);
						}
					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.i("onFailure", "onFailure: " + msg);
					if (progressdialog.isShowing()) {
						progressdialog.dismiss();
					}
					if (progress != null) {
						progress.setVisibility(View.GONE);
					}
					// The subclass hook runs after the shared cleanup. Both refresh states are
					// completed, so a pull in either direction stops spinning.
					onFailures(msg);
					if (listView != null) {
						listView.onPullDownRefreshComplete();
						listView.onPullUpRefreshComplete();
					}
				}
			});
		} else {
			if (progress != null) {
				progress.setVisibility(View.GONE);
			}
			// The toast appears only while App.hasNetwork is false, and the flag is then set to
			// true. Repeated calls without a network do not toast again unless the flag is
			// cleared; onNet is called every time.
			if (!App.hasNetwork) {
				PromptManager.showToast(context, R.string.No_Net);
				App.hasNetwork = true;
			}
			onNet();
		}
	}

	public void processData(String jsonResult) {
	}

	public void onFailures(String msg) {
	}

	public void onNet() {
	}

	public void loadData(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		HttpUtils httpUtils = new HttpUtils();
		// A null params argument is replaced by an empty RequestParams, and each call uses a fresh
		// HttpUtils.
		httpUtils.send(method, url, params == null ? new RequestParams() : params, callBack);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is inspected, and every branch still forwards the event to super, so
		// the keyboard is hidden before the touch is delivered. Touches on views from
		// filterViewByIds are exempt, and without listed ids nothing is done.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			boolean isIntercept = isTouchView(filterViewByIds(), ev);
			if (isIntercept) {
				return super.dispatchTouchEvent(ev);
			}
			// hideSoftByEditViewIds is called several times per touch, so overrides should return
			// the same ids on each call.
			if (hideSoftByEditViewIds() == null || hideSoftByEditViewIds().length == 0) {
				return super.dispatchTouchEvent(ev);
			}
			// 判断是否有焦点
			View v = getCurrentFocus();
			if (isFocusEditText(v, hideSoftByEditViewIds())) {
				// 判断是否有命中需要hide的view
				boolean isHit = isTouchView(hideSoftByEditViewIds(), ev);
				if (isHit) {
					return super.dispatchTouchEvent(ev);
				}
				// This step is reached only when a listed EditText has focus and the touch missed
				// all listed views. For example, with focus on field A, tapping a blank area hides
				// the keyboard and clears A's focus.
				KeyBoardUtils.hideInputForce(this);
				clearViewFocus(v, hideSoftByEditViewIds());

			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public abstract void initData();

	public abstract void initView();

	public abstract void setListener();

	/**
	 * 焦点在这些输入框上且触摸点不在其中时，隐藏键盘并清除焦点
	 * 
	 * @return 需要处理失去焦点的view集合
	 */
	public int[] hideSoftByEditViewIds() {
		return null;
	}

	/**
	 * 判断当前焦点是否处于ids中的一个
	 */
	public boolean isFocusEditText(View v, int... ids) {
		boolean isFocus = false;
		// Returns false for a null view or any non-EditText, because instanceof fails for both.
		if (v instanceof EditText) {
			EditText tmp_et = (EditText) v;
			for (int id : ids) {
				if (tmp_et.getId() == id) {
					isFocus = true;
					break;
				}
			}
		}
		return isFocus;
	}

	/**
	 * 触摸在这些view上时不做隐藏键盘处理
	 */
	public View[] filterViewByIds() {
		return null;
	}

	/**
	 * 是否触摸在指定view上面
	 */
	public boolean isTouchView(View[] views, MotionEvent ev) {
		if (views == null || views.length == 0)
			return false;
		int[] location = new int[2];
		for (View view : views) {
			view.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			// The bounds are strict. For a view at x=100 with width 50, touches at 100 or 150 miss
			// and 101–149 hit.
			if (ev.getX() > x && ev.getX() < (x + view.getWidth()) && ev.getY() > y && ev.getY() < (y + view.getHeight())) {
				return true;
			}
		}
		return false;
	}

	public boolean isTouchView(int[] ids, MotionEvent ev) {
		int[] location = new int[2];
		for (int id : ids) {

			// Ids that are not found in this layout are skipped.
			View view = findViewById(id);
			if (view != null) {
				view.getLocationOnScreen(location);
				int x = location[0];
				int y = location[1];
				if (ev.getX() > x && ev.getX() < (x + view.getWidth()) && ev.getY() > y && ev.getY() < (y + view.getHeight())) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * 清除焦点
	 */
	public void clearViewFocus(View v, int... ids) {
		// Focus is cleared only when v's own id is in ids; a null v or an empty list does nothing.
		if (null != v && null != ids && ids.length > 0) {
			for (int id : ids) {
				if (v.getId() == id) {
					v.clearFocus();
					break;
				}
			}
		}
	}
}
