/*
 * Covers investing and the repayment calculator. confirm types an amount and taps confirm;
 * investAndReturn adds the confirmation dialog and the gateway round trip; calculator and
 * calculate open and drive the calculator with the extras the detail and invest screens pass.
 * daily and daysIn recompute, in the test, interest that depends on today's date, so the
 * month-based results can be checked on any day. Server balances are read back to check what each
 * investment moved, and the leaderboard test follows log-in and a year choice through activity
 * results.
 */
package com.dalvevel.shuqian;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalvevel.shuqian.activity.CalculatorActivity;
import com.dalvevel.shuqian.activity.InvestActivity;
import com.dalvevel.shuqian.activity.LendListActivity;
import com.dalvevel.shuqian.activity.LoginActivity;
import com.dalvevel.shuqian.activity.ProjectDetailActivity;
import com.dalvevel.shuqian.bean.ProjectIndexItem;
import com.dalvevel.shuqian.fragment.ProjectInvestsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Investing, with a coupon in a project and in a transfer, through the gateway page;
 * the repayment calculator; the yearly lending leaderboard.
 */
public class InvestTest extends InvestBaseTest {

    /**
     * Checks nothing itself. The toast, dialog or started screen that follows is left for the
     * caller to assert.
     */
    static void confirm(InvestActivity invest, String amount) {
        type(invest, R.id.et_invest_money, amount);
        tap(invest.findViewById(R.id.button_invest_confirm));
    }

    /** Confirms the amount, then follows the gateway page back to the platform, as the WebView would. */
    static void investAndReturn(InvestActivity invest, String amount) {
        confirm(invest, amount);
        // The dialog message is the fixed prompt, a newline, then the amount followed by 元.
        // tapDialog finds the button by its label.
        assertEquals("立即出借\n" + amount + "元", dialogText(R.id.dialog_message));
        tapDialog("确定");
        // gateway returns the title of the result dialog, which is confirmed by the time it
        // returns.
        assertEquals("正在验证出借结果", gateway(invest, "出借"));
    }

    @Test
    public void investInAProjectWithACoupon() {
        logIn("demo");
        MainActivity main = projects();
        ProjectDetailActivity detail = open(main, "车贷宝6个月");
        tap(detail.findViewById(R.id.button_invest));
        InvestActivity invest = next(detail, InvestActivity.class);
        // This screen shows the balance with two decimals and no separator, unlike the account tab
        // at the end of the test.
        assertEquals("100000.00", text(invest, R.id.tv_balance));
        type(invest, R.id.et_invest_money, "5000");
        assertEquals("146.84", text(invest, R.id.tv_Profit)); // 6 x 857.81 - 5000, equal instalments at 10%
        assertEquals("1张可用", text(invest, R.id.redcard));
        tap(invest.findViewById(R.id.redcard));
        View popup = popup();
        ListView coupons = (ListView) popup.findViewById(R.id.listview);
        assertEquals(2, coupons.getAdapter().getCount());
        assertEquals("新人注册红包", row(coupons, 0, R.id.name));
        coupons.performItemClick(null, 0, 0);
        popup.findViewById(R.id.btn).performClick();
        // Choosing the first coupon and pressing the popup's button makes the coupon field show
        // its 20.0 return.
        assertEquals("返20.0元", text(invest, R.id.redcard));

        investAndReturn(invest, "5000");
        // 100000 - 5000 + 20 = 95020: the coupon's 20 is credited along with the debit.
        assertEquals(95020.0, server.balance("demo"), 0.001);
        // The detail screen under the gateway refreshes its invest-records tab, and demo's new
        // record, masked as de***, leads the list.
        ListView records = (ListView) tab(detail, ProjectInvestsFragment.class).findViewById(R.id.listview_investrecord);
        assertEquals(3, records.getAdapter().getCount());
        assertEquals("de***", row(records, 0, R.id.tv_record_person));
        assertEquals("5,000.00", row(records, 0, R.id.tv_record_money));
        tap(main.findViewById(R.id.rb_center));
        // The account tab reads the same 95020 with a thousands separator.
        assertEquals("95,020.00", text(main, R.id.tv_center_balanceNum));
    }

    @Test
    public void investInATransferFromItsRow() {
        logIn("demo");
        // quickInvest uses the wave on the loan tab's row, not the detail screen.
        InvestActivity invest = quickInvest(projects(), "房产抵押3个月(转让)");
        assertEquals("折让率", text(invest, R.id.tv_zheranglv));
        // A transfer screen shows the discount-rate label and the remaining amount of the
        // transfer.
        assertEquals("5,000", text(invest, R.id.lastmoney));
        investAndReturn(invest, "1000");
        assertEquals(99010.0, server.balance("demo"), 0.001); // 1000 less the 1% discount
        assertEquals(50990.0, server.balance("lender"), 0.001);
    }

    @Test
    public void investScreenChecksTheAmountTheBalanceAndTheAssessment() {
        logIn("fresh");
        InvestActivity invest = quickInvest(projects(), "车贷宝6个月");
        confirm(invest, "");
        assertEquals("请输入投标金额", ShadowToast.getTextOfLatestToast());
        confirm(invest, "50");
        assertEquals("最低出借金额为100.0", ShadowToast.getTextOfLatestToast());
        confirm(invest, "50001");
        assertEquals("投标金额已超出可投金额", ShadowToast.getTextOfLatestToast());
        confirm(invest, "30000");
        assertEquals("账户余额不足，去充值？", dialogText(R.id.dialog_message));
        confirm(invest, "1000");
        assertTrue(dialogText(R.id.dialog_message).startsWith("根据《P2P监管细则暂行办法》"));
        // None of the five attempts reached the server: the balance is unchanged.
        assertEquals(20000.0, server.balance("fresh"), 0.001);
    }

    @Test
    public void unverifiedUserIsSentToVerifyAndLoggedOutUserToLogIn() {
        MainActivity main = projects();
        ProjectDetailActivity detail = open(main, "车贷宝6个月");
        tap(detail.findViewById(R.id.button_invest));
        started(detail, LoginActivity.class);
        // the invest screen as the system brings it back with nobody logged in: it opens, and confirming asks to log in
        ListView rows = loans(main);
        // The extras the loan list passes, with the item taken from the same adapter row the user
        // would tap.
        Intent back = new Intent().putExtra("ifshow", "3").putExtra("type", "loan")
                .putExtra("item", (ProjectIndexItem) rows.getAdapter().getItem(rowOf(rows, "车贷宝6个月")));
        // The screen opens with no user logged in, and confirming 100 then starts LoginActivity
        // instead of sending anything.
        InvestActivity restored = show(InvestActivity.class, back);
        confirm(restored, "100");
        started(restored, LoginActivity.class);
        logIn("newbie");
        // The same main screen is reused after logging newbie in. Confirming now reaches the
        // verification dialog.
        confirm(quickInvest(main, "车贷宝6个月"), "100");
        assertEquals("您还未实名认证，请先实名认证", dialogText(R.id.dialog_message));
    }

    /**
     * Returns the same screen so a test can assert on it directly or call again with new input.
     */
    static CalculatorActivity calculate(CalculatorActivity calc, String amount, String count) {
        type(calc, R.id.et_calacuqtor_money, amount);
        type(calc, R.id.et_calacuqtor_yue, count);
        tap(calc.findViewById(R.id.button_jisuan));
        return calc;
    }

    /** The calculator as the invest and detail screens start it. */
    static CalculatorActivity calculator(String type, double rate, String interestPoint) {
        // The rate is passed as a fraction, such as 0.08 for 8%, and interestPoint picks whether
        // interest counts from the loan or from the investment.
        Intent i = new Intent().putExtra("line", 1).putExtra("rate", rate).putExtra("id", type)
                .putExtra("loanMoney", 0.0).putExtra("interestPoint", interestPoint);
        return show(CalculatorActivity.class, i);
    }

    /** amount x rate / 365 x days, to the cent, as the calculator shows money. */
    static String daily(double amount, double rate, int days) {
        // Rounds to the cent, then formats as the screen does. For example, daily(50000, 0.08, 30)
        // = 50000 × 0.08 / 365 × 30 = 328.767, rounded to 32877 cents and shown as "328.77"; a
        // whole tenth such as 2.50 shows as "2.5".
        return new DecimalFormat("#,##0.0#").format(Math.round(amount * rate / 365 * days * 100) / 100.0);
    }

    /** Whole days from today to the same day n months on. */
    static int daysIn(int months) {
        Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
        // Calendar clamps the day when the month is shorter, so 31 January plus one month lands on
        // the last day of February.
        to.add(Calendar.MONTH, months);
        // Both ends are moved to midnight so that the current time of day cancels out.
        from.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DATE), 0, 0, 0);
        to.set(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DATE), 0, 0, 0);
        // Dividing as a float and rounding absorbs a day-saving hour: 30 days less one hour is
        // 29.96, which rounds to 30.
        return Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / 86400000f);
    }

    @Test
    public void calculatorFromAProjectsDetailForEqualInstalments() {
        ProjectDetailActivity detail = open(projects(), "车贷宝6个月");
        tap(detail.findViewById(R.id.calculator));
        CalculatorActivity calc = next(detail, CalculatorActivity.class);
        assertEquals("等额本息，按月计息，放款后生息", text(calc, R.id.repay_type));
        assertEquals("鼠贷小额借款\n10.0%", text(calc, R.id.jijin_lilv));
        assertEquals("100000", text(calc, R.id.et_calacuqtor_money));
        assertEquals("6", text(calc, R.id.et_calacuqtor_yue));
        // The calculator is opened with the project's own amount and months, so it computes
        // without any typing.
        tap(calc.findViewById(R.id.button_jisuan));
        // 100000 at 10%/12 a month over 6 months: 17156.14 a month, 6 x 17156.14 - 100000
        assertEquals("2,936.84", text(calc, R.id.shudai_money));
        assertEquals("876.82", text(calc, R.id.jijin_money));
        assertEquals("102.11", text(calc, R.id.bank_money));
        assertEquals("17,156.14", text(calc, R.id.denge));
        // The monthly instalment row shows only for equal instalments; daily interest hides it
        // below.
        assertEquals(View.VISIBLE, calc.findViewById(R.id.rel_denge).getVisibility());
    }

    @Test
    public void calculatorCountsTheDaysForDailyInterest() {
        CalculatorActivity calc = calculate(calculator("loan_type_4", 0.08, "interest_begin_on_loan"), "50000", "30");
        assertEquals("天", text(calc, R.id.MonthOrDay));
        assertEquals("328.77", text(calc, R.id.shudai_money)); // 50000 x 8% / 365 x 30
        assertEquals("123.29", text(calc, R.id.jijin_money));
        assertEquals("14.38", text(calc, R.id.bank_money));
        // Daily interest shows no instalment row.
        assertEquals(View.GONE, calc.findViewById(R.id.rel_denge).getVisibility());
        // from the day of investing: a day less
        calc = calculate(calculator("loan_type_5", 0.08, "interest_begin_on_invest"), "10000", "60");
        assertEquals("129.32", text(calc, R.id.shudai_money));
        // interest first, principal at the end: the days of the coming months
        calc = calculate(calculator("loan_type_3", 0.1, "interest_begin_on_loan"), "50000", "6");
        // Monthly counts are turned into actual calendar days from today, so the expected value is
        // recomputed at run time instead of fixed.
        assertEquals(daily(50000, 0.1, daysIn(6)), text(calc, R.id.shudai_money));
        calc = calculate(calculator("loan_type_1", 0.08, "interest_begin_on_invest"), "20000", "1");
        // Counting from the investment again removes one day, here from the coming month's days.
        assertEquals(daily(20000, 0.08, daysIn(1) - 1), text(calc, R.id.shudai_money));

        // The last screen is reused. Its checks run amount first, then an empty month count, then
        // a count of zero.
        calculate(calc, "", "6");
        assertEquals("请输入计算金额", ShadowToast.getTextOfLatestToast());
        calculate(calc, "1000", "");
        assertEquals("请输入计算月数", ShadowToast.getTextOfLatestToast());
        calculate(calc, "1000", "0");
        assertEquals("计算月数必须大于0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leaderboardByYearForALenderLoggingInOnIt() {
        MainActivity main = show(MainActivity.class);
        tap(main.findViewById(R.id.iv));
        // peek leaves the Intent in the queue for next to pop; it is kept to deliver the
        // leaderboard's result to the main screen at the end.
        Intent opened = shadowOf(main).peekNextStartedActivity();
        LendListActivity lend = next(main, LendListActivity.class);
        assertEquals("2017年总排名", text(lend, R.id.txt_time));
        ListView rank = (ListView) lend.findViewById(R.id.lis_rankList);
        assertEquals(2, rank.getAdapter().getCount());
        assertEquals("50,000元", row(rank, 0, R.id.txt_money));
        // With nobody logged in, the panel inviting the user to log in shows in place of the
        // user's rank.
        assertEquals(View.VISIBLE, lend.findViewById(R.id.lin_nologin).getVisibility());

        tap(lend.findViewById(R.id.btn_tologin));
        Intent login = started(lend, LoginActivity.class);
        logIn("demo");
        // Delivering RESULT_OK for the log-in Intent makes the leaderboard load the user's own
        // rank, amount and count once it settles.
        shadowOf(lend).receiveResult(login, Activity.RESULT_OK, null);
        settle();
        assertEquals("第2名", text(lend, R.id.txt_loanRank));
        assertEquals("30,000元", text(lend, R.id.txt_loanAmount));
        assertEquals("1笔", text(lend, R.id.txt_loanCount));

        tap(lend.findViewById(R.id.img_choosetime));
        // The year list is found by its type inside the dialog. Position 3, the last of the four
        // years, becomes 2018 once confirmed.
        ListView years = (ListView) find(dialog(), ListView.class);
        assertEquals(4, years.getAdapter().getCount());
        years.performItemClick(null, 3, 3);
        tapDialog("确定");
        assertEquals("2018年总排名", text(lend, R.id.txt_time));
        assertEquals("第1名", text(lend, R.id.txt_loanRank));
        // The date is formatted by the test itself, so the check holds on any day it runs.
        assertEquals("截止至" + new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), text(lend, R.id.Deadlineday));

        tap(lend.findViewById(R.id.btn_tolist));
        assertTrue(lend.isFinishing());
        // The main screen receives result code 21 for the leaderboard Intent, and must then check
        // the project tab.
        shadowOf(main).receiveResult(opened, 21, null);
        settle();
        assertEquals(R.id.rb_project, main.radioGroup.getCheckedRadioButtonId());
    }
}
