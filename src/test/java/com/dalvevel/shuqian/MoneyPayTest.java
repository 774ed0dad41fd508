/*
 * Tests the recharge, card withdrawal and Yeepay withdrawal screens. Each test first feeds bad
 * amounts and checks the refusal toast for each one. It then passes the accepted request through
 * gateway and reads the result both from server.balance and from the centre's balance text. From
 * the figures, demo starts at 100000, since a 500 recharge gives 100500 and a 100 withdrawal gives
 * 99900.
 */
package com.dalvevel.shuqian;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import com.dalvevel.shuqian.activity.RechargeActivity;
import com.dalvevel.shuqian.activity.WithdrawalsActivity;
import com.dalvevel.shuqian.activity.WithdrawalsYeepayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge, withdraw with its fee, withdraw the Yeepay balance; the centre then shows the money. */
public class MoneyPayTest extends JobBase {

    @Test
    public void rechargeShowsInTheBalance() {
        MainActivity main = centre("demo");
        tap(main.findViewById(R.id.rl_recharge));
        RechargeActivity r = next(main, RechargeActivity.class);
        WebView limits = (WebView) r.findViewById(R.id.web_banmit);
        // The limits page in the recharge screen must never allow mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, limits.getSettings().getMixedContentMode());
        EditText money = (EditText) r.findViewById(R.id.et_recharge_money);
        // An empty field, ".", and "20" are each refused with their own toast, in that order. Only
        // "500" is accepted, and accepting it finishes the screen.
        tap(r.findViewById(R.id.button_recharge_confirm));
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        money.setText(".");
        tap(r.findViewById(R.id.button_recharge_confirm));
        assertEquals("金额类型错误", ShadowToast.getTextOfLatestToast());
        money.setText("20");
        tap(r.findViewById(R.id.button_recharge_confirm));
        assertEquals("最低充值金额需大于50元", ShadowToast.getTextOfLatestToast());
        money.setText("500");
        tap(r.findViewById(R.id.button_recharge_confirm));
        assertTrue(r.isFinishing());
        gateway(r, "充值");
        // 100000 + 500 = 100500. The centre shows it with grouping and two decimals.
        assertEquals(100500.0, server.balance("demo"), 0.001);
        assertEquals("100,500.00", text(main, R.id.tv_center_balanceNum));
    }

    @Test
    public void withdrawsToTheCardAfterItsChecks() {
        MainActivity main = centre("demo");
        tap(main.findViewById(R.id.rl_center_security));
        WithdrawalsActivity w = next(main, WithdrawalsActivity.class);
        assertEquals("中国工商银行(1234)", text(w, R.id.tv_withdraw_bank));
        // The available text keeps its leading space and trailing comma exactly as displayed.
        assertEquals(" 100,000.00,", text(w, R.id.tv_withdrawals_availables));
        EditText money = (EditText) w.findViewById(R.id.et_withdrawals_moneys);
        // Each pair is an input and its expected toast. "2" is refused like "1.5", so the amount
        // must be strictly above 2. "100000.01" is one cent over the available balance.
        String[][] refused = {{"", "请输入提现金额"}, {"1.5", "提现金额需大于2元"}, {"100000.01", "可提现余额不足"},
                {"2", "提现金额需大于2元"}};
        for (String[] r : refused) {
            money.setText(r[0]);
            tap(w.findViewById(R.id.button_withdrawales_confirm));
            // r[0] serves as the assertion message, naming the input that failed.
            assertEquals(r[0], r[1], ShadowToast.getTextOfLatestToast());
        }
        money.setText("100");
        tap(w.findViewById(R.id.button_withdrawales_confirm));
        // peekNextStartedActivity reads the started page's intent without taking it off the queue.
        Intent page = shadowOf(w).peekNextStartedActivity();
        assertTrue(page.getBundleExtra("pathBund").getString("data").contains("手续费2.00元"));
        gateway(w, "提现");
        // The balance drops by exactly 100, so the 2.00 fee shown in the page data is not taken
        // from it on top.
        assertEquals(99900.0, server.balance("demo"), 0.001);
        assertEquals("99,900.00", text(main, R.id.tv_center_balanceNum));
    }

    @Test
    public void withdrawsTheWholeYeepayBalance() {
        logIn("lender");
        // The available amount is passed as a string extra, and the screen shows it prefilled.
        Intent with = new Intent().putExtra("available", "88.5");
        WithdrawalsYeepayActivity w = show(WithdrawalsYeepayActivity.class, with);
        assertEquals("中国建设银行", text(w, R.id.card_name));
        assertEquals("88.5", text(w, R.id.et_withdrawals_money));
        tap(w.findViewById(R.id.button_withdrawales_confirm));
        gateway(w, "提现");
        // The same intent is used again after the withdrawal, and this time the screen refuses
        // with the Yeepay balance toast.
        WithdrawalsYeepayActivity again = show(WithdrawalsYeepayActivity.class, with);
        tap(again.findViewById(R.id.button_withdrawales_confirm));
        assertEquals("易宝账户余额不足", ShadowToast.getTextOfLatestToast());

        // with no card, the add-card entry shows in the card's place; the server binds only a card it has
        logIn("fresh");
        WithdrawalsYeepayActivity none = show(WithdrawalsYeepayActivity.class, with);
        assertEquals(View.GONE, none.findViewById(R.id.card_message_layout).getVisibility());
        assertEquals(View.VISIBLE, none.findViewById(R.id.card_add_layout).getVisibility());
        tap(none.findViewById(R.id.card_add_layout));
        assertEquals("请先在银行卡管理中添加银行卡", ShadowToast.getTextOfLatestToast());
    }
}
