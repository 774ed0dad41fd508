package com.dalvevel.shuqian;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;

import com.dalvevel.shuqian.activity.RechargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.dalvevel.shuqian.MoneyCentreTest.centre;
import static com.dalvevel.shuqian.MoneyCentreTest.tap;
import static com.dalvevel.shuqian.MoneyCentreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: recharge through the gateway page; the centre then shows the money. */
public class MoneyRechargeTest extends JobBase {

    /**
     * Opens WebViewAct as the screen started it and follows the gateway page's link back to the
     * platform, as the WebView would; then confirms the result dialog.
     */
    static WebViewAct gateway(Intent started, String title) {
        assertEquals(WebViewAct.class.getName(), started.getComponent().getClassName());
        Bundle b = started.getBundleExtra("pathBund");
        assertEquals(title, b.getString("nextUI"));
        WebViewAct web = Robolectric.buildActivity(WebViewAct.class, started).setup().get();
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(b.getString("data"));
        assertTrue(m.find());
        WebView view = (WebView) web.findViewById(R.id.detail_wv);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, m.group(1));
        settle();
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(web.isFinishing());
        return web;
    }

    @Test
    public void rechargeShowsInTheBalance() {
        MainActivity main = centre("demo");
        tap(main.findViewById(R.id.rl_recharge));
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        EditText money = (EditText) recharge.findViewById(R.id.et_recharge_money);
        tap(recharge.findViewById(R.id.button_recharge_confirm));
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        money.setText("20");
        tap(recharge.findViewById(R.id.button_recharge_confirm));
        assertEquals("最低充值金额需大于50元", ShadowToast.getTextOfLatestToast());
        money.setText("500");
        tap(recharge.findViewById(R.id.button_recharge_confirm));
        assertTrue(recharge.isFinishing());
        gateway(shadowOf(recharge).getNextStartedActivity(), "充值");
        assertEquals(100500.0, server.balance("demo"), 0.001);
        assertEquals("100,500.00", text(main, R.id.tv_center_balanceNum));
    }
}
