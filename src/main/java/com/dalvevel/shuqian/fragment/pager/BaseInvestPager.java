/*
 * Base for invest-side pages, with the same construction order as the borrow base: the constructor
 * stores the param or the ProjectItem, then calls initView and then setListener on the subclass.
 * getData posts a RequestProto-wrapped request with the token header and passes non-null bodies to
 * processData, which subclasses override. On failure it hides progress, logs the message and ends
 * both pull directions without a toast. With no network it only hides progress and shows a
 * centered toast.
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

public abstract class BaseInvestPager implements View.OnClickListener {
    public Context context;

    public String param;
    public String method;
    public PullToRefreshListView listView;
    public View view;
    public View progress;
    public String jsonResult;
    public ProjectItem detailBean;

    /**
     * Whichever constructor runs, the other of param and detailBean stays null, so subclasses must
     * only read the one their constructor supplied.
     */
    public BaseInvestPager(Context context, String param) {
        this.context = context;
        this.param = param;
        initView();
        setListener();
    }

    public BaseInvestPager(Context context, ProjectItem detailBean) {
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
        if (NetUtil.checkNet(context)) {
            RequestProto requestCenter = new RequestProto();
            requestCenter.setMethod(method);
            requestCenter.setValue(jsonValue);
            RequestParams centerParams = new RequestParams();
            // When no user is logged in, the tokenId header is still sent, with an empty value.
            if(App.getInstance().getCurUser()==null)
                centerParams.addHeader("tokenId", "");
            else
                centerParams.addHeader("tokenId", App.getInstance().getCurUser().getTokenId());
            centerParams.addBodyParameter("method", requestCenter.getMethod());
            centerParams.addBodyParameter("deviceId", requestCenter.getDeviceId());
            centerParams.addBodyParameter("requestId", requestCenter.getRequestId());
            centerParams.addBodyParameter("sign", requestCenter.getSign());
            centerParams.addBodyParameter("value", requestCenter.getValue());
            loadData(HttpRequest.HttpMethod.POST, XYApi.PUBLIC_URL, centerParams, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Only a non-null body reaches processData; a null body just hides the
                    // progress view.
                    jsonResult = responseInfo.result;
                    if (jsonResult != null) {
                        processData(jsonResult);
                    }else {
                        if(progress!=null)
                            progress.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Progress is hidden and both refresh directions are ended, since either a
                    // pull-down or a pull-up may be in progress.
                    if(progress!=null)
                        progress.setVisibility(View.GONE);
                    Log.i("result131", ""+msg);
                    if(listView!=null){
                        listView.onPullDownRefreshComplete();
                        listView.onPullUpRefreshComplete();
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();

                }
            });
        } else {
            // On this path only the progress view is hidden before the toast; the list's refresh
            // state is left as it is.
            if(progress!=null)
                progress.setVisibility(View.GONE);
            PromptManager.showToastCentre(context, "当前网络不可用");
        }
    }

    /**
     * 处理返回的数据
     * @param jsonResult
     */
    public void processData(String jsonResult) {

    }

    /**
     * 发送请求
     */
    public void loadData(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callback) {
        // Default HttpUtils settings are used here, with no explicit timeout as the borrow base
        // passes.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(method, url, params == null ? new RequestParams() : params, callback);
    }

    @Override
    public void onClick(View v) {

    }
}
