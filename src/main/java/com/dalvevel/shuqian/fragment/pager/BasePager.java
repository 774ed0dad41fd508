/*
 * Base for the main activity's top-level pages. The constructor runs initView, setListener and
 * changeTitle in that order, then takes the fragment manager from context. The cast means context
 * must be a MainActivity, or construction throws ClassCastException. getData sends the same signed
 * POST as the pager bases and passes non-null bodies to processData, whose default only logs.
 * Request failures are ignored. A missing network shows a toast only while App.hasNetwork is
 * false.
 */
package com.dalvevel.shuqian.fragment.pager;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.MainActivity;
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

public abstract class BasePager implements View.OnClickListener {

    public Context context;
    public View view;
    public TextView title;
    public String jsonResult;
    public FragmentManager manager;
    public boolean isLoaded;



    public BasePager(Context context) {
        this.context = context;
        initView();
        setListener();
        changeTitle();
        // manager is assigned last, so it is still null while initView, setListener and
        // changeTitle run.
        manager = ((MainActivity)context).getSupportFragmentManager();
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
     * 修改Title
     */
    public abstract void changeTitle();


    /**
     * @return 当前的view对象
     */
    public View getRootView() {
        return view;
    }

    /**
     * 请求数据
     *
     * @param method    请求的方法名称
     * @param jsonValue 请求的json参数
     */
    public void getData(String method, String jsonValue) {
        if (NetUtil.checkNet(context)) {
            RequestProto requestCenter = new RequestProto();
            requestCenter.setMethod(method);
            requestCenter.setValue(jsonValue);
            RequestParams centerParams = new RequestParams();
            if (App.getInstance().getCurUser() == null)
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
                    // There is no progress view here: a null body is simply dropped, and the body
                    // is otherwise kept in jsonResult for subclasses.
                    jsonResult = responseInfo.result;
                    if (jsonResult != null) {
                        processData(jsonResult);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                }

                @Override
                public void onStart() {
                    super.onStart();

                }
            });
        } else {
            // App.hasNetwork works as a one-shot flag: the toast appears only when it is false,
            // and setting it to true silences repeats until it is set false again.
            if(!App.hasNetwork){
                PromptManager.showToast(context, "网络不给力");
                App.hasNetwork = true;
            }


        }
    }

    /**
     * 处理返回的数据
     * @param jsonResult
     */
    public void processData(String jsonResult) {
        // The default only logs the body at error level; subclasses override this to parse it.
        Log.e("jsonResult b",jsonResult);
    }

    /**
     * 发送请求
     */
    public void loadData(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callback) {
        // Default HttpUtils settings are used; a null params becomes an empty RequestParams.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(method, url, params == null ? new RequestParams() : params, callback);
    }


    @Override
    public void onClick(View v) {

    }
}
