/*
 * Robolectric tests that drive the investment record, income, borrowing and repayment plan screens
 * against the inherited test server, and check the rows, amounts and states they show. Each test
 * starts from a screen opened with centre or show, taps views by id and follows each started
 * activity with next. Some tests switch users with logIn partway through, so that one user's
 * action, such as an early repayment or a withdrawal, is checked on another user's screen. The
 * tabs helper checks every pager page at once, and amount turns a displayed sum into a number.
 */
package com.dalvevel.shuqian;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dalvevel.shuqian.activity.BorrowingActivity;
import com.dalvevel.shuqian.activity.InvestRecordActivity;
import com.dalvevel.shuqian.activity.MyMoneyListActivity;
import com.dalvevel.shuqian.activity.RechargeActivity;
import com.dalvevel.shuqian.activity.Repayment_planActivity;
import com.dalvevel.shuqian.activity.WithdrawalsActivity;
import com.dalvevel.shuqian.fragment.pager.BorrowReturnPager;
import com.dalvevel.shuqian.fragment.pager.BorrowReturnPager0;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My investments with a schedule; income received and pending; my borrowings and repaying. */
public class MoneyInvestTest extends JobBase {

    /** Each tab's list: its row count and the first row's name. */
    static void tabs(Activity a, int list, int name, String... expected) {
        // Page i of the "pagers" view is checked against expected[i], so pages past the end of
        // expected are not checked.
        for (int i = 0; i < expected.length; i++) {
            ListView rows = rows(page(a, "pagers", i), list);
            // Count and name are joined by a space so one assertion reports both; for example, "1
            // 车贷宝6个月" means one row whose first item is named 车贷宝6个月.
            assertEquals(expected[i], count(rows) + " " + text(item(rows, 0), name));
        }
    }

    @Test
    public void listsInvestmentsByTabWithTheSchedule() {
        MainActivity main = centre("demo");
        tap(main.findViewById(R.id.rl_center_investRecord));
        InvestRecordActivity r = next(main, InvestRecordActivity.class);
        // The three strings follow pager order, and the third tab holds three rows.
        tabs(r, R.id.listview_return, R.id.tv_invest_item_name, "1 车贷宝6个月", "1 房产抵押3个月", "3 2018年度精选3个月");
        // The second tab is selected before its first row's project link is tapped, and the plan
        // dialog checked below belongs to that row.
        tap(r.findViewById(R.id.tv_invest_record_two));
        tap(item(rows(page(r, "pagers", 1), R.id.listview_return), 0).findViewById(R.id.tv_invest_item_project));
        ListView plan = rows(dialog(), R.id.re_listview);
        assertEquals(3, count(plan));
        assertEquals("完成", text(item(plan, 0), R.id.re_status));
        assertEquals("还款中", text(item(plan, 1), R.id.re_status));
    }

    @Test
    public void showsIncomeReceivedAndPending() {
        MainActivity main = centre("demo");
        tap(main.findViewById(R.id.rl_center_mymoney));
        MyMoneyListActivity m = next(main, MyMoneyListActivity.class);
        // The received view is the default one: a total of 1967.06 with ten rows on page 0.
        assertEquals("1967.06", text(m, R.id.sy_money_text));
        assertEquals("已收", text(m, R.id.About_benefits));
        assertEquals(10, count(rows(page(m, "list", 0), R.id.listview)));
        // Tapping ws_moneylist switches both the header and the total to the pending figures.
        tap(m.findViewById(R.id.ws_moneylist));
        assertEquals("75.38", text(m, R.id.sy_money_text));
        assertEquals("待收", text(m, R.id.About_benefits));
        ListView due = rows(page(m, "list", 1), R.id.listview);
        assertEquals(2, count(due));
        assertEquals("3333.27", text(item(due, 0), R.id.re_corpus));

        // the borrower repays that loan early; pulled down, the pending tab is empty
        logIn("borrower");
        BorrowingActivity b = show(BorrowingActivity.class);
        // The first loan on the borrower's first tab is the one repaid early here.
        tap(item(rows(page(b, "pagers", 0), R.id.listview_bor_return), 0).findViewById(R.id.btn_borrow));
        Repayment_planActivity plan = next(b, Repayment_planActivity.class);
        tap(plan.findViewById(R.id.btn_repay_early));
        tap(dialog().findViewById(R.id.btn_borrow_hk_sure));
        gateway(plan, "提前还款");
        // The test logs back in as demo before the pull, so the refreshed list is the demo user's
        // pending income.
        logIn("demo");
        // The pending list kept in due is dragged down to refresh it.
        drag(due, 50, 500);
        // Idling the main looper for two seconds lets delayed work posted by the refresh run
        // before settle.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        settle();
        // Both the zero row count and the visible empty view are asserted, because an emptied list
        // does not by itself prove the placeholder shows.
        assertEquals(0, count(rows(page(m, "list", 1), R.id.listview)));
        assertEquals(View.VISIBLE, page(m, "list", 1).findViewById(R.id.listview_empty).getVisibility());
    }

    /** The screen as the system brings it back after the app's process died: nobody is logged in. */
    @Test
    public void incomeWithNobodyLoggedInLeavesNoSpinner() {
        // Both extras are "0" and nobody is logged in. The test fails if any dialog shown during
        // start-up is still showing afterwards.
        show(MyMoneyListActivity.class, new Intent().putExtra("myinvests", "0").putExtra("allinvests", "0"));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void repaysAnInstalmentThenTheRestEarly() {
        MainActivity main = centre("borrower");
        tap(main.findViewById(R.id.rl_borrowing));
        BorrowingActivity b = next(main, BorrowingActivity.class);
        // The three tabs are checked in pager order.
        tabs(b, R.id.listview_bor_return, R.id.tv_borrow_item_name, "1 房产抵押3个月", "3 新手专享30天", "3 经营贷2个月");
        tap(item(rows(page(b, "pagers", 0), R.id.listview_bor_return), 0).findViewById(R.id.btn_borrow));
        Repayment_planActivity plan = next(b, Repayment_planActivity.class);
        ListView periods = rows(plan, R.id.Repay_plan_lv);
        assertEquals(3, count(periods));
        // The third period is not due yet, so its pay button must be disabled.
        assertFalse("not due yet", item(periods, 2).findViewById(R.id.re_repayplan_pay).isEnabled());
        // a balance that covers the instalment but not its fee: the app asks for a recharge first
        tap(item(periods, 1).findViewById(R.id.re_repayplan_pay));
        View due = dialog();
        // Amounts go through amount, so grouped text such as "10,000.00" parses.
        double fee = amount(due, R.id.tv_borrow_hk_sxf);
        // shortOfFee is principal plus interest plus penalty plus half the fee. For example, 10000
        // + 100 + 0 + 20/2 gives 10110, which covers the instalment but falls 10 short of the full
        // amount.
        double shortOfFee = amount(due, R.id.tv_borrow_hk_bj) + amount(due, R.id.tv_borrow_hk_lx)
                + amount(due, R.id.tv_borrow_hk_fx) + fee / 2;
        // The dialog is closed without paying; it was only opened to read the amounts.
        tap(due.findViewById(R.id.tv_borrow_hk_close));
        tap(main.findViewById(R.id.rl_center_security));
        WithdrawalsActivity w = next(main, WithdrawalsActivity.class);
        // Withdrawing balance minus shortOfFee leaves exactly shortOfFee in the account. Locale.US
        // keeps a dot as the decimal sign whatever the default locale is.
        type(w, R.id.et_withdrawals_moneys, String.format(Locale.US, "%.2f", server.balance("borrower") - shortOfFee));
        tap(w.findViewById(R.id.button_withdrawales_confirm));
        gateway(w, "提现");
        tap(item(periods, 1).findViewById(R.id.re_repayplan_pay));
        tap(dialog().findViewById(R.id.btn_borrow_hk_sure));
        // With the balance short, confirming leads to the recharge prompt, and its positive button
        // opens RechargeActivity.
        tap(dialog("账户余额不足，去充值？").findViewById(R.id.dialog_positive));
        RechargeActivity r = next(plan, RechargeActivity.class);
        type(r, R.id.et_recharge_money, "20000");
        tap(r.findViewById(R.id.button_recharge_confirm));
        gateway(r, "充值");

        // The balance is read after the recharge. The check below requires that paying the
        // instalment took more than 10000 from it.
        double before = server.balance("borrower");
        tap(item(periods, 1).findViewById(R.id.re_repayplan_pay));
        tap(dialog().findViewById(R.id.btn_borrow_hk_sure));
        gateway(plan, "还款");
        assertTrue(server.balance("borrower") < before - 10000);
        // periods is read from the plan screen again, so the check sees the list as shown after
        // the payment.
        periods = rows(plan, R.id.Repay_plan_lv);
        assertEquals(View.VISIBLE, item(periods, 1).findViewById(R.id.re_repayplan_Way).getVisibility());

        // With period 2 paid and period 3 not yet due, the early repayment is answered with
        // 当前无可还金额, and the button is disabled.
        tap(plan.findViewById(R.id.btn_repay_early));
        tap(dialog().findViewById(R.id.btn_borrow_hk_sure));
        gateway(plan, "提前还款");
        assertEquals("当前无可还金额", ShadowToast.getTextOfLatestToast());
        assertFalse(plan.findViewById(R.id.btn_repay_early).isEnabled());

        // A BorrowReturnPager0 is built directly with "jq" to read the settled list, and settle
        // lets it load.
        BorrowReturnPager0 settled = new BorrowReturnPager0(b, "jq");
        settle();
        ListView jq = rows(settled.getRootView(), R.id.listview_bor_return);
        assertEquals(4, count(jq));
        assertEquals("提前还款", text(item(jq, 0), R.id.tv_borrow_baoquan));
    }

    @Test
    public void leavingMyBorrowingsStopsItsPagesListening() {
        MainActivity main = centre("borrower");
        tap(main.findViewById(R.id.rl_borrowing));
        // The activity is built from the intent that main started, so the test holds the
        // controller and can drive pause, stop and destroy itself.
        ActivityController<BorrowingActivity> c = Robolectric.buildActivity(BorrowingActivity.class,
                started(main, BorrowingActivity.class)).setup();
        settle();
        tap(c.get().findViewById(R.id.imgbtn_left));
        assertTrue(c.get().isFinishing());
        // Once the activity is destroyed, no receiver still registered for action.refresh may be a
        // BorrowReturnPager.MyRefreshReceiver.
        c.pause().stop().destroy();
        for (BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("action.refresh"))) {
            assertFalse(r instanceof BorrowReturnPager.MyRefreshReceiver);
        }
    }

    /**
     * Thousands separators are stripped before parsing, so "3,333.27" becomes 3333.27. Empty text
     * throws NumberFormatException.
     */
    private static double amount(View root, int id) {
        return Double.parseDouble(text(root, id).replace(",", ""));
    }
}
