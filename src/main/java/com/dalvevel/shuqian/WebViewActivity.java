/*
 * Opens the "path" extra in a WebView and exposes an "android" JavaScript object. Page scripts use
 * it to close with a result, open the register or red-packet screen, copy a link, or share. The
 * back button injects a real back key, which onKeyDown turns into WebView history navigation; the
 * activity finishes only when no history is left. The close button finishes at once. Page titles
 * replace the header unless they look like a URL or a fixed placeholder. Sharing goes through an
 * Umeng ShareDialog, and onActivityResult and onDestroy forward to UMShareAPI.
 */
package com.dalvevel.shuqian;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvevel.shuqian.activity.BaseFragmentActivity;
import com.dalvevel.shuqian.activity.LoginActivity;
import com.dalvevel.shuqian.activity.RedPacketActivity;
import com.dalvevel.shuqian.activity.RegisterActivity;
import com.dalvevel.shuqian.adapter.ShareTypeAdapter;
import com.dalvevel.shuqian.bean.User;
import com.dalvevel.shuqian.view.ShareDialog;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 自定义浏览器
 *
 */

public class WebViewActivity extends BaseFragmentActivity {

    /**
     * Result code set by open(), so the caller can tell the page closed itself.
     */
    public static final int BANNER_SETRESULT = 21;
    private WebView webview;
    private TextView titleView;
    private ThumbnailView buttonback;
    public ArrayList<String> styles = new ArrayList<String>();
    private ShareTypeAdapter shareAdapter;
    private ThumbnailView imgbtn_close;
    private FrameLayout mPopView;
    private ProgressBar progressBar;// 进度条
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jl_webcontent2);
        mPopView = (FrameLayout) findViewById(R.id.mPopView);
        webview = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        progressBar.setMax(100);
        progressBar.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.txt_title);
        buttonback = (ThumbnailView) findViewById(R.id.imgbtn_left);
        imgbtn_close = (ThumbnailView) findViewById(R.id.imgbtn_close);
        // This extra is also the fallback title used by onReceivedTitle.
        titleView.setText(getIntent().getStringExtra("title"));
        buttonback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Injects a key event instead of calling finish, so back goes through onKeyDown
                // and walks WebView history first.
                actionKey(KeyEvent.KEYCODE_BACK);
            }
        });
        imgbtn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        doString(getIntent().getStringExtra("path"));
    }

    public class Androids {

        @JavascriptInterface
        public void open() {
            // Sets BANNER_SETRESULT and closes, handing control back to the caller.
            setResult(BANNER_SETRESULT);
            finish();
        }

        @JavascriptInterface
        public void Pickup() {
            // Without a logged-in user it opens RegisterActivity, otherwise RedPacketActivity;
            // both paths close this screen.
            if (App.getInstance().getCurUser() == null) {
                Intent intent = new Intent(WebViewActivity.this,
                        RegisterActivity.class);
                startActivity(intent);
                finish();
            } else {

                Intent intent = new Intent(WebViewActivity.this,
                        RedPacketActivity.class);
                startActivity(intent);
                finish();
            }

        }

        @JavascriptInterface
        public void CopyUrl(String url) {
            // Appends the username when logged in. For example, url "…?u=" with username "u123"
            // copies "…?u=u123".
            if (App.getInstance().getCurUser() == null) {
                copy(url, context);
            } else {
                copy(url + App.getInstance().getCurUser().getUsername(),
                        context);
            }

        }

        @JavascriptInterface
        public void Invitation(String url) {
            // Without a user it opens LoginActivity and keeps this page open; otherwise it shares
            // the link.
            if (App.getInstance().getCurUser() == null) {
                Intent intent = new Intent(WebViewActivity.this,
                        LoginActivity.class);
                startActivity(intent);
            } else {
                share(url);
            }

        }

    }

    @SuppressLint("JavascriptInterface")
    public void doString(String linkURL) {
        final WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);

        // 禁止缩放
        settings.setSupportZoom(false);

        // 设置网页优先加载
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setUseWideViewPort(true);

        // Allows mixed content, so HTTPS pages here may load HTTP resources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        settings.setLoadWithOverviewMode(true);

        // 默认解码utf-8
        settings.setDefaultTextEncodingName("UTF-8");
        webview.setWebChromeClient(new UIWebChromeClient());
        webview.setWebViewClient(new UIWebViewClient());
        // Registered before loadUrl, so scripts on the first page can already reach the "android"
        // object.
        webview.addJavascriptInterface(new Androids(), "android");
        webview.loadUrl(linkURL);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back with history steps back and consumes the key; without history the default handling
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    class UIWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link stays in this WebView; true is returned because loadUrl has already been
            // issued.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webview.setVisibility(View.VISIBLE);

        }

    }

    // 响应进度和标题的变化
    class UIWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);

            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (title.contains("www") || title.contains("http")
                    || title.contains("\u65e0\u6807\u9898\u6587\u6863")) {
                titleView.setText(getIntent().getStringExtra("title"));
            } else {
                titleView.setText(title);
            }
        }

    }

    /**
     * 模拟按键的按下
     *
     * @param keyCode
     */
    public void actionKey(final int keyCode) {
        // Runs on a new thread because Instrumentation's synchronous key injection cannot be
        // called from the main thread. The down and up events then reach onKeyDown.
        new Thread() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        }.start();
    }

    /*************************
     * 友盟分享，分享链接带上当前用户名
     *************************/

    private void share(String url) {
        User user = App.getInstance().getCurUser();
        if (user != null) {
            if (user.getRealname() == null
                    || user.getRealname().equals("null")) {
            } else {
                try {
                    URLEncoder.encode(user.getRealname(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // The shared link is url followed by the current username.
        String shareUrl = url + user.getUsername();
        String title = "新手狂欢大礼包，注册即送288元现金红包";
        // 创建图片类型的对象
        UMImage image;
        image = new UMImage(WebViewActivity.this, R.drawable.share);
        String description = "我正在使用安盈宝,安盈宝一款金融P2P理财软件,可以实时查看出借记录,还款时间,出借金额,收益情况等,安盈宝;您的移动理财管家;";
        // The dialog receives the built link, fixed title and description, and the bundled share
        // image.
        ShareDialog dialog = new ShareDialog<>(
                WebViewActivity.this, shareUrl, title, image, description);
        dialog.setAnimationStyle(R.style.Animation_CustomPopup);
        dialog.show();
    }

    /**
     * 复制文本到剪贴板
     */
    @SuppressWarnings("deprecation")
    public static void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is trimmed before it goes to the clipboard through the deprecated setText call.
        cmb.setText(content.trim());
    }

    /**
     * umeng 分享授权回调处理
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to UMShareAPI so Umeng share authorisation can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases Umeng's hold on this activity after the base class cleanup.
        UMShareAPI.get(this).release(); // 解绑
    }

}
