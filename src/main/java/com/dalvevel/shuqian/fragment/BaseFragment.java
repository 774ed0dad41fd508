/*
 * A base fragment that fixes the lifecycle order for its subclasses and gives them a shared way to
 * post a request to the server. onCreate stores the activity as context and then calls the Creat
 * hook. onCreateView returns whatever the abstract initView builds, and onActivityCreated then
 * calls the abstract initData. onViewCreated adds a status-bar placeholder and makes the root view
 * swallow touches. getData posts a method/value pair to XYApi.PUBLIC_URL and sends the outcome to
 * the processData, Failure or NoNet hooks.
 */
package com.dalvevel.shuqian.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.activity.RealVerifyActivity;
import com.dalvevel.shuqian.bean.SubmitRiskBean;
import com.dalvevel.shuqian.custom.RedCardDialog;
import com.dalvevel.shuqian.daohang.ViewColor;
import com.dalvevel.shuqian.net.protocal.RequestProto;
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

/**
 * 再次封装
 * 
 * 
 */
public abstract class BaseFragment extends Fragment implements android.view.View.OnClickListener, View.OnTouchListener{
	/** 上下文 */
	public Context context;
	/**
	 * Root view returned by initView, kept so subclasses can reach it after onCreateView.
	 */
	public View view;
	
	public SubmitRiskBean riskBean;
	public long exitTime;
	public TextView title;
	public FragmentManager manager;
	public ThumbnailView buttonLeft;
	public String jsonResult;
	/**
	 * 状态栏占位视图
	 */
	protected View mStatusBarView;
	private ViewGroup mView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Runs after context is set, so an override of Creat can already use it.
		Creat();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = initView(inflater);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so views built in initView exist by the time initData uses
		// them.
		initData();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		addStatusBar();
		view.setOnTouchListener(this);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch that reaches the root view, so it is not passed on
		// to views lying beneath this fragment.
		return true;
	}

	@Override
	public void onClick(View v) {
	}

	public void getData(String method,String value) {
		if (!NetUtil.checkNet(context)) {
			// When offline, the toast shows only while App.hasNetwork is false, and the flag is
			// then set to true. This keeps repeated offline calls from stacking toasts until other
			// code clears the flag.
			if (!App.hasNetwork) {
				PromptManager.showToast(context, R.string.No_Net);
				App.hasNetwork = true;
			}
			// When offline, the subclass hears about it through NoNet and no request is sent.
			NoNet();
			return;
		}
		RequestProto requestCenter = new RequestProto();
		requestCenter.setMethod(method);
		requestCenter.setValue(value);
		RequestParams centerParams = new RequestParams();
		// 这个判断一定要加上，否则用户登陆之前数据为空的话会报空字符串的错误。
		if (App.getInstance().getCurUser() == null) {
			centerParams.addHeader("tokenId", "");
		}else{
			Log.i("getTokenId", "getDatafragment");
			centerParams.addHeader("tokenId", App.getInstance().getCurUser().getTokenId());
		}
		// deviceId, requestId and sign are taken from RequestProto's getters, next to the method
		// and value set above.
		centerParams.addBodyParameter("method", requestCenter.getMethod());
		centerParams.addBodyParameter("deviceId", requestCenter.getDeviceId());
		centerParams.addBodyParameter("requestId",requestCenter.getRequestId());
		centerParams.addBodyParameter("sign", requestCenter.getSign());
		centerParams.addBodyParameter("value", requestCenter.getValue());
		loadData(HttpRequest.HttpMethod.POST, XYApi.PUBLIC_URL, centerParams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						jsonResult = responseInfo.result;
						// A null body is dropped without calling any hook, so processData only
						// ever receives a non-null string.
						if (jsonResult != null) {
							processData(jsonResult);
						}
					}
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Failure receives the library's error message, not a JSON body, despite
						// its parameter name.
						Failure(msg);
					}
				});

	}

	/**
	 * 重写创建
	 */
	public void Creat() {

	};

	/**
	 * 解析完成之后
	 */
	public void processData(String jsonResult) {
	};
	
	/**
	 * 失败之后
	 */
	public void Failure(String jsonResult) {
	};

	/**
	 * 没有网络
	 */
	public void NoNet() {

	};

	/**
	 * 向服务器补充数据
	 */
	public void loadData(final HttpRequest.HttpMethod method, final String url,
			RequestParams params, final RequestCallBack<String> callBack) {
		// A new HttpUtils is built on each call, and a null params is replaced by an empty
		// RequestParams before sending.
		HttpUtils httpUtils = new HttpUtils();
		if (params == null) {
			params = new RequestParams();
		}
		httpUtils.send(method, url, params, callBack);
	}
	/**
	 * 添加状态栏
	 */
	private void addStatusBar() {
		// The placeholder is built only once per fragment instance. It is screen-wide and as tall
		// as the status bar that ViewColor reports. When mView is set, the placeholder goes in at
		// index 0 so it sits above the other children.
		if (mStatusBarView == null) {
			mStatusBarView = new View(getContext());
			int w = getResources().getDisplayMetrics().widthPixels;
			int h = ViewColor.getStatusBarHeight(getActivity());
			ViewGroup.LayoutParams params= new ViewGroup.LayoutParams(w, h);
			mStatusBarView.setLayoutParams(params);
			mStatusBarView.requestLayout();
			if (mView != null) {
				mView.addView(mStatusBarView, 0);
			}
		}
	}
	/**
	 * 初始化数据
	 */
	public abstract void initData();

	/**
	 * 监听
	 */
	public void setListener() {
	};

	/**
	 * 初始化view
	 * 
	 * @param inflater
	 * @return
	 */
	public abstract View initView(LayoutInflater inflater);
	/**
	 * 根据菜单可见性切换视图显示
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// getView is null before onCreateView and after the view is destroyed. INVISIBLE hides the
		// view while keeping its layout space.
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE: View.INVISIBLE);
		}
	}

	/**
	 * Shows a non-cancelable dialog saying registration succeeded, so the back key and outside
	 * taps do not close it. Its positive button opens RealVerifyActivity with is_validation set to
	 * "2", then dismisses the dialog.
	 */
	public void OpenRedCardDialog(final Context context) {
		RedCardDialog.Builder builder = new RedCardDialog.Builder(context);
		builder.setMessage("注册成功");
		builder.setPositiveButton(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent rintent= new Intent(context, RealVerifyActivity.class);
				rintent.putExtra("is_validation", "2");
				// The intent is built from the passed context but started through this fragment's
				// startActivity.
				startActivity(rintent);
				dialog.dismiss();
			}
		});
		RedCardDialog  dialog = builder.create();
		dialog.setCancelable(false);
		dialog.getWindow().setWindowAnimations(R.style.RedCardDialog);
		dialog.show();
	}
}
