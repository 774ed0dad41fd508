/*
 * Exercises two web screens. The first is WebViewActivity, which loads the invitation page and
 * registers a JavaScript interface named android. The second is WebViewAct, reached from the
 * recharge and contribution flows. The page's callbacks are driven by calling, directly, the
 * WebChromeClient and WebViewClient the activity installed, as read through ShadowWebView. Bridge
 * methods are called on the registered interface object itself. With demo logged in, the bridge
 * shares, copies and opens coupons; logged out, the same calls lead to login or registration.
 */
package com.dalvevel.shuqian;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dalvevel.shuqian.activity.ContributionActivity;
import com.dalvevel.shuqian.activity.LoginActivity;
import com.dalvevel.shuqian.activity.RechargeActivity;
import com.dalvevel.shuqian.activity.RedPacketActivity;
import com.dalvevel.shuqian.activity.RegisterActivity;
import com.dalvevel.shuqian.bean.ProjectDetailBean;
import com.dalvevel.shuqian.utils.XYApi;
import com.dalvevel.shuqian.view.ShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser with its JS bridge, and the gateway browser with its result dialog. */
public class WebTest extends JobBase {

    /**
     * Each call shows a new activity, so a test can open a fresh page after an earlier one has
     * finished.
     */
    private static WebViewActivity invitePage() {
        Intent intent = new Intent().putExtra("path", XYApi.Invitation).putExtra("title", "邀请好友");
        return show(WebViewActivity.class, intent);
    }

    /**
     * Checking the last loaded URL first makes sure the page has loaded Invitation before its
     * interface is used.
     */
    private static WebViewActivity.Androids bridge(WebViewActivity page) {
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
        assertEquals(XYApi.Invitation, web.getLastLoadedUrl());
        return (WebViewActivity.Androids) web.getJavascriptInterface("android");
    }

    @Test
    public void invitePageSharesCopiesAndOpensCoupons() {
        logIn("demo");
        WebViewActivity page = invitePage();
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals("邀请好友", text(page, R.id.txt_title));
        // A title the page reports replaces the bar title given in the intent.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "邀请有礼");
        assertEquals("邀请有礼", text(page, R.id.txt_title));
        // A reported title that is a URL is not shown; the bar falls back to the title from the
        // intent.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "http://127.0.0.1/mobile/proxy");
        assertEquals("邀请好友", text(page, R.id.txt_title));

        WebViewActivity.Androids android = bridge(page);
        String link = XYApi.BASE_URL + "/mobile/register?referrer=";
        // The copied text is expected to be the link with demo, the name logged in with, appended.
        android.CopyUrl(link);
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link + "demo", clip.getText().toString());

        android.Invitation(link);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        // Choosing the weixin entry must start a system chooser and close the share dialog.
        share.findViewById(R.id.lin_weixin).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the same link plus demo that CopyUrl produced.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(link + "demo"));
        assertFalse(share.isShowing());

        // Opening coupons starts RedPacketActivity and finishes the web page.
        android.Pickup();
        started(page, RedPacketActivity.class);
        assertTrue(page.isFinishing());

        // A fresh page is needed because the first one is already finishing.
        WebViewActivity again = invitePage();
        bridge(again).open();
        // open() hands BANNER_SETRESULT back to the caller and closes the page.
        assertEquals(WebViewActivity.BANNER_SETRESULT, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
    }

    @Test
    public void loggedOutBridgeAsksToLogInOrRegisterAndCloseCloses() {
        // No logIn here, so every bridge call that needs an account is expected to lead to an
        // account screen.
        WebViewActivity page = invitePage();
        WebViewActivity.Androids android = bridge(page);
        // Logged out, Invitation opens the login screen instead of the share dialog.
        android.Invitation(XYApi.BASE_URL + "/mobile/register?referrer=");
        started(page, LoginActivity.class);
        // Logged out, Pickup opens registration rather than coupons.
        android.Pickup();
        started(page, RegisterActivity.class);

        WebViewActivity other = invitePage();
        other.findViewById(R.id.imgbtn_close).performClick();
        assertTrue(other.isFinishing());
    }

    /**
     * The back button injects KEYCODE_BACK through Instrumentation, which Robolectric does not
     * route to the window; the key is handed to the activity as the system would.
     */
    @Test
    public void backGoesBackInThePageThenCloses() {
        WebViewActivity page = invitePage();
        WebView web = (WebView) page.findViewById(R.id.webview);
        String link = XYApi.BASE_URL + "/mobile/register";
        // A link that the page follows is expected to load in the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        // The shadow's history holds only the entries pushed into it, so these two give the page
        // somewhere to go back to.
        shadowOf(web).pushEntryToHistory(XYApi.Invitation);
        shadowOf(web).pushEntryToHistory(link);
        back(page);
        // The first back goes back once within the page and leaves the activity open.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        back(page);
        // The second back closes the activity instead of going back again.
        assertTrue(page.isFinishing());
    }

    private static void back(WebViewActivity page) {
        // Both halves are sent because the platform's Activity acts on back only when the up event
        // follows a tracked down event.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void gatewayPageLoadsTheBankFormOnceAndNoInsecureContent() {
        logIn("demo");
        RechargeActivity r = show(RechargeActivity.class);
        // Confirming 100 starts WebViewAct, and its start intent is reused to build the activity
        // in steps.
        type(r, R.id.et_recharge_money, "100");
        tap(r.findViewById(R.id.button_recharge_confirm));
        ActivityController<WebViewAct> c = Robolectric.buildActivity(WebViewAct.class, started(r, WebViewAct.class)).create();
        WebView web = (WebView) c.get().findViewById(R.id.detail_wv);
        // The form captured right after create is the object that later steps must leave in place.
        ShadowWebView.LoadDataWithBaseURL form = shadowOf(web).getLastLoadDataWithBaseURL();
        c.start().resume();
        // assertSame fails on any further loadDataWithBaseURL call during start or resume, because
        // each call records a new object.
        assertSame("the form is loaded once", form, shadowOf(web).getLastLoadDataWithBaseURL());
        // The gateway page must refuse http content inside an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }

    @Test
    public void gatewayPageFollowsOtherLinksAndEndsOnThePlatformHost() {
        logIn("demo");
        ProjectDetailBean project = new ProjectDetailBean();
        project.id = "801";
        // An empty description and a fixed project id are enough for the contribution screen to
        // open.
        Intent open = new Intent().putExtra("ProjectDetailBean", project).putExtra("realName", "青山小学")
                .putExtra("description", "");
        ContributionActivity donate = show(ContributionActivity.class, open);
        donate.findViewById(R.id.tv_invitst_huarui).performClick();
        Intent info = shadowOf(donate).getNextStartedActivity();
        // The started intent is expected to carry 华瑞 as nextUI inside the pathBund bundle.
        assertEquals("华瑞", info.getBundleExtra("pathBund").getString("nextUI"));
        WebViewAct huarui = next(info, WebViewAct.class);
        WebView web = (WebView) huarui.findViewById(R.id.detail_wv);
        assertEquals("https://www.platform.example/huarui.html", shadowOf(web).getLastLoadedUrl());

        // A link to another host is loaded in the page, and no dialog comes up.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://bank.example/pay");
        settle();
        assertEquals("https://bank.example/pay", shadowOf(web).getLastLoadedUrl());
        // Robolectric resets its shadows between tests, so a null here means this test has shown
        // no alert yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, XYApi.BASE_URL + "/return");
        settle();
        // Reaching the platform's return address shows the result dialog.
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, XYApi.BASE_URL + "/return");
        settle();
        // A second return link must not stack another dialog, so the latest dialog is still the
        // first one.
        assertSame(done, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("点击确定返回", shadowOf(done).getMessage().toString());
        tap(done.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(huarui.isFinishing());
        // Index 0 expects action.refresh to be the first broadcast sent through the application in
        // this test.
        Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("action.refresh", refresh.getAction());
    }
}
