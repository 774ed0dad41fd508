/*
 * Shows a web page or an HTML snippet passed in the "pathBund" bundle, and stops loading with a
 * result dialog once navigation comes back to the app's own site. onCreate configures the WebView
 * and calls initTitle, which picks the dialog text, before initData loads content. It then builds
 * the dialog from that text, so this order must be kept. The dialog's confirm button and the left
 * button share one exit path: for the 实名认证 title they post two requests through getData, then
 * broadcast "action.refresh" and finish. getData posts a signed form through loadData, and
 * processData records a "SUCCESS" reply in shared preferences.
 */
package com.dalvevel.shuqian;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dalvevel.shuqian.activity.BaseFragmentActivity;
import com.dalvevel.shuqian.bean.User;
import com.dalvevel.shuqian.custom.ProgressDialog;
import com.dalvevel.shuqian.net.protocal.RequestProto;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.NetUtil;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.utils.SharedPreApi;
import com.dalvevel.shuqian.utils.XYApi;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 自定义浏览器
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewAct extends BaseFragmentActivity implements
        View.OnClickListener {
    private WebSettings settings;
    /**
     * Starts true, so the first onResume after onCreate only clears it and does not load the page
     * again after initData already did.
     */
    private boolean isResumeFromPause = true;
    private Context context;
    private Bundle bundle;
    /**
     * Shown in onPageStarted and dismissed in onPageFinished, both inside try blocks that swallow
     * any exception.
     */
    private ProgressDialog dialog;
    @ViewInject(R.id.imgbtn_left)
    private ThumbnailView buttonLeft;
    private String path;
    /**
     * Value of the bundle's "nextUI" key. It chooses the dialog text, whether the 实名认证 requests
     * are sent, and whether back broadcasts a refresh for 还款 or 提前还款.
     */
    private String titleStr;
    @ViewInject(R.id.detail_wv)
    private WebView webView;
    @ViewInject(R.id.pb1)
    private ProgressBar progressBar;
    /**
     * Set by initTitle, which must run before onCreate builds alertDialog from these two fields.
     */
    private String dialogtitle;
    private String dialogmessage;
    /**
     * Built once at the end of onCreate and shown by MyWebViewClient when a URL returns to the
     * site.
     */
    AlertDialog.Builder alertDialog;

    /**
     * Used only by loadDataWithBaseURL when the "data" extra is inline HTML rather than a URL.
     */
    final String mimeType = "text/html";
    final String encoding = "utf-8";
    /**
     * Keeps the result dialog to one showing per activity instance, even when several redirects
     * hit the site.
     */
    private boolean isShow = false;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isShow = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jl_webcontent);
        context = this;
        // Fills the @ViewInject fields; it must run before webView is read on the next line, or
        // that read fails on null.
        ViewUtils.inject(this);
        settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        // 禁止缩放
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        // 排版适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 隐藏缩放按钮
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);

        // 设置网页优先加载
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setUseWideViewPort(true);

        // Blocks mixed content, so an HTTPS page here cannot load HTTP subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        settings.setLoadWithOverviewMode(true);

        // 默认解码utf-8
        settings.setDefaultTextEncodingName("UTF-8");
        // Both clients are installed before initData, so progress updates and URL interception
        // already apply to the first load.
        webView.setWebChromeClient(new UIWebChromeClient());
        webView.setWebViewClient(new MyWebViewClient());
        // initTitle requires the intent to carry a "pathBund" bundle with a "nextUI" string;
        // without them the calls on null throw.
        initTitle();
        setListener();
        settings.setLoadWithOverviewMode(true);
        initData();

        // Maps screen density to the default zoom. High, xhigh and TV get FAR, low gets CLOSE, and
        // medium or anything else gets MEDIUM; for example 480 dpi matches no branch and falls to
        // MEDIUM.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        if (mDensity == DisplayMetrics.DENSITY_HIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == DisplayMetrics.DENSITY_LOW) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        // Range 0–100 matches the newProgress values that UIWebChromeClient forwards.
        progressBar.setMax(100);
        progressBar.setVisibility(View.VISIBLE);

        // The builder reads dialogtitle and dialogmessage here, so it gets the text initTitle just
        // chose.
        alertDialog = new AlertDialog.Builder(context).setTitle(dialogtitle)
                .setMessage(dialogmessage)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same steps as the left button in onClick. Both requests are
                        // asynchronous, so finish does not wait for their replies.
                        if ("实名认证".equals(titleStr)) {
                            User user = App.getInstance().getCurUser();
                            if (user != null) {
                                String userId = user.getId();
                                String method = "sinapayRealnameRequestHandler";
                                // Builds a single-quoted JSON-like value; for user id 42 the
                                // result is {'userId':'42'}.
                                StringBuffer sBuffer = new StringBuffer();
                                sBuffer.append("{");
                                sBuffer.append("'userId':");
                                sBuffer.append("'" + userId + "'");
                                sBuffer.append("}");
                                String value = sBuffer.toString();
                                getData(method, value);
                                String login_method = "loginRequestHandler";
                                // The current user, serialised by Gson, is the payload of the
                                // login request.
                                String login_value = GsonUtils.bean2Json(App.getInstance().getCurUser());
                                getData(login_method, login_value);
                            }
                        }
                        Intent intent = new Intent();
                        intent.setAction("action.refresh");
                        context.sendBroadcast(intent);
                        finish();
                    }
                });
    }

    private void initTitle() {
        bundle = getIntent().getBundleExtra("pathBund");
        titleStr = bundle.getString("nextUI");
        // "出借" gets the pending-verification text; every other title gets the generic success
        // text.
        if (titleStr.equals("出借")) {
            dialogtitle = "正在验证出借结果";
            dialogmessage = "银行正在处理中，稍后可至交易记录中查看出借结果";
        } else {
            dialogtitle = "操作成功";
            dialogmessage = "点击确定返回";
        }
    }

    @Override
    protected void onPause() {
        // Marks that the next onResume follows a pause, so that resume clears the flag instead of
        // calling initData.
        isResumeFromPause = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // initData runs only when onResume is reached without an onPause having set the flag since
        // the last resume.
        if (!isResumeFromPause) {
            initData();
        } else {
            isResumeFromPause = false;
        }
        super.onResume();

    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loads path only if it contains XYApi.BASE_URL and both trusteeship markers but not "center".
     * Then, if a "data" extra exists, it loads that too, and this later load replaces the first.
     */
    private void initData() {
        bundle = getIntent().getBundleExtra("pathBund");
        path = bundle.getString("path");
        if (path != null) {
            if (path.contains(XYApi.BASE_URL)) {
                if (path.contains("trusteeship_return_web")
                        && path.contains("trusteeship_return_s2s")
                        && !path.contains("center")) {
                    // 托管后的页面需要处理
                    webView.loadUrl(path);
                }
            }
        }

        String dataStr = bundle.getString("data");
        if (dataStr != null) {
            if (dataStr.startsWith("https://")) {
                webView.loadUrl(dataStr);
            } else {
                webView.loadDataWithBaseURL("about:blank", dataStr, mimeType,
                        encoding, null);
            }

        }
    }

    private void setListener() {
        buttonLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                if ("实名认证".equals(titleStr)) {
                    User user = App.getInstance().getCurUser();
                    if (user != null) {
                        String userId = user.getId();
                        String method = "sinapayRealnameRequestHandler";
                        StringBuffer sBuffer = new StringBuffer();
                        sBuffer.append("{");
                        sBuffer.append("'userId':");
                        sBuffer.append("'" + userId + "'");
                        sBuffer.append("}");
                        String value = sBuffer.toString();
                        getData(method, value);
                        String login_method = "loginRequestHandler";
                        String login_value = GsonUtils.bean2Json(App.getInstance().getCurUser());
                        getData(login_method, login_value);
                    }
                }
                Intent intent = new Intent();
                intent.setAction("action.refresh");
                sendBroadcast(intent);
                finish();
                break;
            default:
                break;
        }
    }

    public String jsonResult;

    /**
     * Runs only when NetUtil.checkNet passes. The token header is an empty string when no user is
     * logged in, and the reply is handled later in onSuccess.
     */
    public void getData(final String method, final String value) {
        if (NetUtil.checkNet(context)) {
            RequestProto requestCenter = new RequestProto();
            requestCenter.setMethod(method);
            requestCenter.setValue(value);
            RequestParams centerParams = new RequestParams();
            if (App.getInstance().getCurUser() == null) {
                centerParams.addHeader("tokenId", "");
            } else {
                centerParams.addHeader("tokenId", App.getInstance()
                        .getCurUser().getTokenId());
            }
            // RequestProto supplies deviceId, requestId and sign alongside the method and value
            // set above.
            centerParams.addBodyParameter("method", requestCenter.getMethod());
            centerParams.addBodyParameter("deviceId",
                    requestCenter.getDeviceId());
            centerParams.addBodyParameter("requestId",
                    requestCenter.getRequestId());
            centerParams.addBodyParameter("sign", requestCenter.getSign());
            centerParams.addBodyParameter("value", requestCenter.getValue());
            loadData(HttpRequest.HttpMethod.POST, XYApi.PUBLIC_URL,
                    centerParams, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // Stored in a public field; the same text is parsed again by
                            // processData.
                            jsonResult = responseInfo.result;
                            if (jsonResult != null) {
                                ResponseProto responseData = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
                                if (responseData.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
                                }
                                processData(jsonResult);
                            }
                        }

                        // A failed request is dropped with no message or retry.
                        @Override
                        public void onFailure(HttpException error, String msg) {
                        }

                    });
        } else {
            // The toast appears only while App.hasNetwork is false; setting it true keeps it from
            // repeating until something resets the flag.
            if (!App.hasNetwork) {
                PromptManager.showToast(context, "网络不给力");
                App.hasNetwork = true;
            }
        }
    }

    /**
     * Only a "SUCCESS" result code writes IS_approve = true; any other code leaves the stored
     * value unchanged.
     */
    public void processData(String jsResult) {
        ResponseProto responseData = GsonUtils.json2Bean(jsResult,
                ResponseProto.class);
        responseData.getResultMsg();
        if ("SUCCESS".equals(responseData.getResultCode())) {
            SharedPreApi.update("IS_approve", true);
        }
    }

    /**
     * Uses a new HttpUtils per call and replaces null params with an empty set before sending.
     */
    public void loadData(HttpRequest.HttpMethod httpMethod, String url,
                         RequestParams params, final RequestCallBack<String> callBack) {
        HttpUtils httpUtils = new HttpUtils();
        if (params == null) {
            params = new RequestParams();
        }
        httpUtils.send(httpMethod, url, params, callBack);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // For these two titles, a refresh broadcast goes out before the default back handling
            // closes the activity. WebView history is not walked back.
            if (titleStr.equals("还款") || titleStr.equals("提前还款")) {
                Intent intent = new Intent();
                intent.setAction("action.refresh");
                sendBroadcast(intent);
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URLs on the site's hosts that carry neither trusteeship marker stop the load and
            // raise the result dialog. Every other URL is loaded explicitly.
            boolean shouldOverride = false;

            // 跳回本站（非托管回调）时停止加载并提示结果
            if ((url.contains(XYApi.BASE_URL) || url.contains("app.lender.example")
                    || url.contains("203.0.113.10")
                    || url.contains("203.0.113.20")
                    || url.contains("192.168.0.48") || url
                    .contains("www.lender.example"))
                    && !url.contains("trusteeship_return_web")
                    && !url.contains("trusteeship_return_s2s")) {
                webView.stopLoading();
                // isShow makes sure repeated matching URLs open the dialog at most once.
                if (isShow != true) {
                    isShow = true;
                    // Posting with zero delay runs showResultDialog on this thread's looper after
                    // the callback returns, not inside it.
                    Handler handler = new Handler() {

                        @Override
                        public void handleMessage(Message msg) {
                            showResultDialog();
                        }

                    };
                    handler.sendEmptyMessageDelayed(0, 0L);
                }

            } else {
                // Loads the URL in this WebView and then returns the base class's answer.
                webView.loadUrl(url);
                shouldOverride = super.shouldOverrideUrlLoading(view, url);
            }
            return shouldOverride;
        }

        /**
         * Each call creates and shows a new dialog from the builder set up in onCreate.
         */
        protected void showResultDialog() {
            alertDialog.show();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 当WebView结束加载时，关闭Dialog
            super.onPageFinished(view, url);
            try {
                dialog.dismiss();
            } catch (Exception e) {

            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // 当WebView开始加载时，开始显示Dialog
            try {
                dialog.show();
            } catch (Exception e) {

            }

        }

    }

    // 响应进度的变化
    class UIWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            // At 100 the load is complete, so the bar is hidden; it is not made visible again
            // later.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

    }

}
