/*
 * Base for list pages that build their own views and send signed POST requests. Each constructor
 * stores either the string param or a ProjectItem, then calls the subclass's initView and
 * setListener. Because these calls run inside the base constructor, they see context and the
 * stored argument, but a subclass's own field initializers have not run yet. getData checks the
 * network, wraps the method name and JSON value in a RequestProto, posts it with the user's token
 * header and hands a non-null body to processData, which subclasses override. On failure or with
 * no network it hides the progress view, ends both pull-refresh directions and shows a toast.
 */
package com.dalvevel.shuqian.fragment.pager;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.bean.ProjectItem;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshListView;
import com.dalvevel.shuqian.net.protocal.RequestProto;
import com.dalvevel.shuqian.utils.NetUtil;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.utils.XYApi;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class BaseBorrowPager implements View.OnClickListener {
    public Context context;

    public String param;
   public String method;
    public PullToRefreshListView listView;
    public View view;
    public View progress;
   public String jsonResult;
   public ProjectItem detailBean;

    /**
     * initView must come before setListener, because subclasses attach listeners to views that
     * initView creates.
     */
    public BaseBorrowPager(Context context, String param) {
        this.context = context;
        this.param = param;
        initView();
        setListener();
    }

    public BaseBorrowPager(Context context, ProjectItem detailBean) {
        this.context = context;
        this.detailBean = detailBean;
        initView();
        setListener();
    }

    /**
     * 1.初始化BASE
     */
    public abstract void initView();

    /**
     * 2.初始化数据
     */

    public abstract void initData();

    /**
     * 3.设置监听
     */
    public abstract void setListener();


    /**
     * @return 当前的view对象
     */
    public View getRootView() {
        return view;
    }

    /**
     * 请求数据
     * @param method  请求的方法名称
     * @param jsonValue  请求的json参数
     */
    public void getData(String method,String jsonValue) {
        // A request is built only when the network check passes; otherwise the else branch clears
        // the loading state so the list does not stay in its refreshing state.
        if (NetUtil.checkNet(context)) {
            RequestProto requestCenter = new RequestProto();
            requestCenter.setMethod(method);
            requestCenter.setValue(jsonValue);
            RequestParams centerParams = new RequestParams();
            // A logged-out user still sends the tokenId header, with an empty value.
            if(App.getInstance().getCurUser()==null)
                centerParams.addHeader("tokenId", "");
            else
                centerParams.addHeader("tokenId", App.getInstance().getCurUser().getTokenId());
            // Only method and value were set above; deviceId, requestId and sign are supplied by
            // RequestProto itself.
            centerParams.addBodyParameter("method", requestCenter.getMethod());
            centerParams.addBodyParameter("deviceId", requestCenter.getDeviceId());
            centerParams.addBodyParameter("requestId", requestCenter.getRequestId());
            centerParams.addBodyParameter("sign", requestCenter.getSign());
            centerParams.addBodyParameter("value", requestCenter.getValue());
            loadData(HttpRequest.HttpMethod.POST, XYApi.PUBLIC_URL, centerParams, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The body is kept in jsonResult as well as passed to processData. A null body
                    // only hides the progress view: processData is not called and the list's
                    // refresh state is not ended here.
                    jsonResult = responseInfo.result;
                    if (jsonResult != null) {
                        Log.i("jsonResults", "onSuccess: "+jsonResult);
                        processData(jsonResult);
                    }else {
                        if(progress!=null)
                        progress.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Both pull directions are ended because the request may have come from either
                    // a pull-down or a pull-up.
                    if(progress!=null)
                    progress.setVisibility(View.GONE);
                    if(listView!=null){
                        listView.onPullDownRefreshComplete();
                        listView.onPullUpRefreshComplete();
                    }

                    Log.i("jsonResults", "onFailure: "+msg);
                    PromptManager.showToast(context, "服务器繁忙，请稍后重试");

                }

                @Override
                public void onStart() {
                    super.onStart();

                }
            });
        } else {
            if(progress!=null)
            progress.setVisibility(View.GONE);
            // As in the failure callback, listView is checked for null because a subclass may not
            // set it in initView.
            if(listView!=null){
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
            }
            PromptManager.showToastCentre(context, "当前网络不可用，请检查网络连接");
        }
    }

    /**
     * 处理返回的数据
     * @param jsonResult
     */
    public void processData(String jsonResult) {

    }

    /**
     * 宿主页面销毁时释放
     */
    public void onDestroy() {

    }

    /**
     * 发送请求
     */
    public void loadData(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callback) {
        // HttpUtils is built with 90 * 1000 ms (90 seconds) as its timeout, and a null params is
        // replaced by an empty RequestParams.
        HttpUtils httpUtils = new HttpUtils(90 * 1000);
        httpUtils.send(method, url, params == null ? new RequestParams() : params, callback);
    }

    @Override
    public void onClick(View v) {

    }
}
