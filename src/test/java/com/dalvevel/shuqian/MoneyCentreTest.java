/*
 * Covers MainActivity's account-centre tab and the screens it opens: totals and their masking,
 * pull-to-refresh, the push-driven notification badge, real-name gating, the Yeepay balance
 * notice, the balance screen and the cash-flow list. Most tests enter through the inherited centre
 * helper with a named user, then read views or the intent of the activity started next. One test
 * builds MainActivity by hand so that its login, resume and taps can be ordered against server
 * answers that are held back.
 */
package com.dalvevel.shuqian;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalvevel.shuqian.activity.BalanceActivity;
import com.dalvevel.shuqian.activity.LoginActivity;
import com.dalvevel.shuqian.activity.NotificationActivity;
import com.dalvevel.shuqian.activity.RealVerifyActivity;
import com.dalvevel.shuqian.activity.TradeDetailActivity;
import com.dalvevel.shuqian.activity.TradeRecordActivity;
import com.dalvevel.shuqian.activity.WithdrawalsActivity;
import com.dalvevel.shuqian.activity.WithdrawalsYeepayActivity;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The account centre, the balance screen, the cash-flow list. */
public class MoneyCentreTest extends JobBase {

    @Test
    public void showsTotalsRefreshesMasksThemAndOpensEntries() {
        MainActivity main = centre("demo");
        assertEquals("138****0001", text(main, R.id.tv_center_name));
        // The centre groups thousands with commas; the intents below carry the same amount
        // ungrouped, "100000.00".
        assertEquals("100,000.00", text(main, R.id.tv_center_balanceNum));
        // pulled down, the page refreshes until the centre's answer is in
        PullToRefreshScrollView page = main.findViewById(R.id.ScrollViews);
        // A drag from 50 to 500 pulls the page down far enough to start a refresh.
        drag(page, 50, 500);
        // The page's first child is the refresh header, shown while the refresh runs and hidden
        // once settle lets the answer in.
        View header = page.getChildAt(0);
        assertEquals(View.VISIBLE, header.getVisibility());
        settle();
        assertEquals(View.GONE, header.getVisibility());
        String total = text(main, R.id.totalmoney);
        tap(main.findViewById(R.id.show));
        // The eye masks the total with six stars and the balance with four; a second tap restores
        // the earlier text.
        assertEquals("******", text(main, R.id.totalmoney));
        assertEquals("****", text(main, R.id.tv_center_balanceNum));
        tap(main.findViewById(R.id.show));
        assertEquals(total, text(main, R.id.totalmoney));
        tap(main.findViewById(R.id.rl_center_security));
        assertEquals("100000.00", next(main, WithdrawalsActivity.class).getIntent().getStringExtra("available"));
        tap(main.findViewById(R.id.rl_certification));
        // A verified user opens the real-name screen with is_validation "1"; the unverified user
        // below gets "2".
        assertEquals("1", next(main, RealVerifyActivity.class).getIntent().getStringExtra("is_validation"));

        assertEquals(View.GONE, main.findViewById(R.id.badge_notify).getVisibility());
        UMessage push = new UMessage();
        push.custom = "回款到账";
        PushAgent.getInstance(main).deliver(push);
        settle();
        // A delivered push message makes the notification badge visible once settled.
        assertEquals(View.VISIBLE, main.findViewById(R.id.badge_notify).getVisibility());
        tap(main.findViewById(R.id.rl_notification));
        Intent notices = started(main, NotificationActivity.class);
        // The default of 0 makes the check fail if the "from" extra is missing.
        assertEquals(2, notices.getIntExtra("from", 0));
    }

    /** The eye tapped twice before the centre's first answer is in: the answer then shows the amounts. */
    @Test
    public void amountsShownAgainBeforeTheCentreAnswers() {
        // Built by hand instead of through centre, so the pause and resume around the login can be
        // timed.
        final ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = mc.get();
        settle();
        tap(main.findViewById(R.id.rb_center));
        mc.pause();
        submit(next(main, LoginActivity.class), "demo");
        // The runnable runs while the server holds its answers, so the resume and both eye taps
        // happen before the centre's first answer.
        server.holdAnswers(new Runnable() {
            @Override
            public void run() {
                mc.resume();
                allowTap();
                main.findViewById(R.id.show).performClick();
                allowTap();
                main.findViewById(R.id.show).performClick();
            }
        });
        settle();
        // Two taps cancel out, so the late answer must still show the unmasked balance.
        assertEquals("100,000.00", text(main, R.id.tv_center_balanceNum));
    }

    @Test
    public void entriesNeedARealName() {
        MainActivity main = centre("newbie");
        tap(main.findViewById(R.id.rl_borrowing));
        tap(dialog("您还未实名认证，请先实名认证").findViewById(R.id.dialog_positive));
        assertEquals("2", next(main, RealVerifyActivity.class).getIntent().getStringExtra("is_validation"));
    }

    @Test
    public void yeepayBalanceNoticeLeadsToItsWithdrawal() {
        MainActivity main = centre("lender");
        // Entering the centre as this user raises the Yeepay balance dialog; its negative button
        // opens that withdrawal.
        tap(dialog("您的易宝账户中还有88.5元").findViewById(R.id.dialog_negative));
        assertEquals("88.5", next(main, WithdrawalsYeepayActivity.class).getIntent().getStringExtra("available"));
    }

    /** Nothing starts the balance screen; it takes the centre's CenterBean. */
    @Test
    public void balanceScreenShowsTheCentreAndGoesToWithdrawOrToVerify() {
        centre("demo");
        // The CenterBean loaded by centre("demo") is passed in as the "center" extra.
        Intent with = new Intent().putExtra("center", App.getInstance().getUsercenter());
        BalanceActivity b = show(BalanceActivity.class, with);
        // The total equals available plus frozen plus due-in: 100000.00 + 20000.00 + 6766.92 =
        // 126766.92.
        assertEquals("126766.92", text(b, R.id.textView_balance_total));
        assertEquals("100000.00", text(b, R.id.textView_balance_available));
        assertEquals("20000.00", text(b, R.id.textView_balance_frozen));
        assertEquals("6766.92", text(b, R.id.textView_balance_duein));
        tap(b.findViewById(R.id.button_balance_withdrawals));
        assertEquals("100000.00", next(b, WithdrawalsActivity.class).getIntent().getStringExtra("available"));

        logIn("newbie");
        // The same intent is reused, so only the logged-in user differs, and that decides whether
        // withdrawal is allowed.
        BalanceActivity n = show(BalanceActivity.class, with);
        tap(n.findViewById(R.id.button_balance_withdrawals));
        // The toast text ends in two spaces, which the assertion must match.
        assertEquals("尚未实名认证，请先实名认证  ", ShadowToast.getTextOfLatestToast());
        next(n, RealVerifyActivity.class);
    }

    @Test
    public void listsTheCashFlowAndOpensAnEntry() {
        MainActivity main = centre("demo");
        tap(main.findViewById(R.id.rl_record));
        TradeRecordActivity t = next(main, TradeRecordActivity.class);
        ListView list = rows(t, R.id.listView_trades);
        assertEquals(1, count(list));
        assertEquals("+100,000.00", text(item(list, 0), R.id.tv_money));
        assertEquals("充值", text(item(list, 0), R.id.tv_typeInfo));
        // The click position is offset by the header count so it lands on the first data row.
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        TradeDetailActivity d = next(t, TradeDetailActivity.class);
        assertEquals("+100,000.00", text(d, R.id.tv_trade_detail_money));
        // The detail shows the balance after the entry with a "￥" prefix, and the amount with its
        // sign.
        assertEquals("￥100,000.00", text(d, R.id.tv_trade_detail_balance));
        assertEquals("账户充值", text(d, R.id.tv_trade_detail_remark));
    }
}
