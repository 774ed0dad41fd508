/*
 * Drives the charity screens through JobBase helpers. Each test logs a user in and opens screens
 * with show or next, which build the activity while the server holds its answers and then settle
 * the main looper. It acts through taps and typed amounts, then asserts on view text, list sizes,
 * toasts, dialogs and the server's balances. The private helpers chain detail into openDonation
 * and donate, so a donation screen is reached the way a user reaches it: from a project detail's
 * invest button.
 */
package com.dalvevel.shuqian;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.dalvevel.shuqian.activity.CommonwealActivity;
import com.dalvevel.shuqian.activity.CommonwearDetailActivity;
import com.dalvevel.shuqian.activity.ContributionActivity;
import com.dalvevel.shuqian.activity.ImageActivity;
import com.dalvevel.shuqian.activity.LoginActivity;
import com.dalvevel.shuqian.activity.MyContributionActivity;
import com.dalvevel.shuqian.custom.HorizontalListView;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Charity projects, a project's detail, donating, and my donations. */
public class CharityTest extends JobBase {

    /**
     * Follows one donation end to end. It checks the overview and its legal image, then a
     * project's detail with its records, explanation page and picture gallery, then a 100 donation
     * and its effect on the server balance, the detail's records and the user's donations page.
     */
    @Test
    public void donationShowsInTheProjectAndInMyDonations() {
        logIn("demo");
        CommonwealActivity overview = show(CommonwealActivity.class);
        // Totals are asserted as the screen formats them, with a thousands separator and two
        // decimals.
        assertEquals("5,700.00", text(overview, R.id.gy_txt_money));
        assertEquals("2", text(overview, R.id.gy_txt_man));
        assertEquals("3", text(overview, R.id.gy_txt_nums));
        // The pull-to-refresh view wraps a ListView, and the adapter holding the projects sits on
        // that inner list.
        ListView list = ((PullToRefreshListView) overview.findViewById(R.id.listview_commonweal)).getRefreshableView();
        assertEquals(3, list.getAdapter().getCount());
        overview.findViewById(R.id.hetongq).performClick();
        // next pops the Intent the overview started last and asserts it names ImageActivity before
        // building it. The 160-pixel width shows the image was actually decoded.
        ImageActivity legal = next(overview, ImageActivity.class);
        assertEquals(160, ((BitmapDrawable) legal.imgView.getDrawable()).getBitmap().getWidth());

        // Position 0 opens the first project, and the name asserted on the next screen confirms
        // which detail opened.
        list.performItemClick(null, 0, 0);
        CommonwearDetailActivity detail = next(overview, CommonwearDetailActivity.class);
        assertEquals("青山小学", text(detail, R.id.gy_tv_detail_name));
        assertEquals("去捐款", text(detail, R.id.gy_button_invest));
        // Two records before donating; the same count is taken again after the gateway round trip,
        // where it must be three.
        assertEquals(2, records(detail));
        // tap is used rather than performClick because it resets the double-tap guard and settles,
        // so the record request is answered before the row is read.
        tap(detail.findViewById(R.id.gy_Donation_record));
        assertEquals("王***", text(item(rows(detail, R.id.listview_donationrecord), 0), R.id.tv_record_person));
        detail.findViewById(R.id.gy_Donation_Explain).performClick();
        // The explanation button turns the pager to its second page, index 1.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(text(detail, R.id.tv_donation_explain).contains("购买课本"));
        ((HorizontalListView) detail.findViewById(R.id.gallery_loanInfoPics)).performItemClick(null, 1, 1);
        GalleryImageActivity gallery = next(detail, GalleryImageActivity.class);
        assertEquals(2, gallery.viewPager.getAdapter().getCount());
        assertEquals(1, gallery.viewPager.getCurrentItem());

        detail.findViewById(R.id.gy_button_invest).performClick();
        ContributionActivity donate = next(detail, ContributionActivity.class);
        // donate only types and taps confirm; the donation is sent by the dialog's positive button
        // on the next line.
        donate(donate, "100");
        tap(dialog().findViewById(R.id.dialog_positive));
        // The server balance is checked before the gateway page is followed: 100000 - 100 = 99900.
        assertEquals(100000 - 100, server.balance("demo"), 0.001);
        // The donation screen has already finished itself after handing off to the gateway page.
        assertTrue(donate.isFinishing());

        // The gateway's page returns to the platform host: the result dialog, then a refresh.
        assertEquals("操作成功", gateway(donate, "捐款"));
        // The detail screen is still alive under the gateway, so the refresh reaches it and its
        // record count rises from 2 to 3.
        assertEquals(3, records(detail));

        MyContributionActivity mine = show(MyContributionActivity.class);
        // The same user shows 200.00 without this donation in the maintenance test, so 200 + 100
        // gives 300.00.
        assertEquals("300.00", text(mine, R.id.donationTotalMoney));
        ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.listView_trades)).getRefreshableView();
        assertEquals(1, rows.getAdapter().getCount());
    }

    /**
     * Each rejected amount leaves a toast, and the server sees no request: empty, below the 10.0
     * minimum, and above what can still be donated.
     */
    @Test
    public void donatingChecksTheAmount() {
        logIn("demo");
        ContributionActivity donate = openDonation();
        donate(donate, "");
        assertEquals("请输入捐款金额", ShadowToast.getTextOfLatestToast());
        donate(donate, "5");
        assertEquals("最低捐款金额为10.0", ShadowToast.getTextOfLatestToast());
        // The upper check is not the balance: demo holds 100000 and 19300.01 is still refused with
        // the amount-exceeded toast.
        donate(donate, "19300.01");
        assertEquals("捐款金额已超出可捐金额", ShadowToast.getTextOfLatestToast());
        assertEquals(100000, server.balance("demo"), 0.001);
    }

    @Test
    public void beyondTheBalanceAsksForVerificationAndLoggedOutGoesToLogIn() {
        logIn("newbie");
        donate(openDonation(), "50");
        assertEquals("您还未实名认证，请先实名认证", dialogText(R.id.dialog_message));
        // Clearing the current user stands for logging out, without going through a screen.
        App.getInstance().setCurUser(null);
        // detail() builds the screen from its extras alone, so no overview is needed.
        CommonwearDetailActivity detail = detail();
        detail.findViewById(R.id.gy_button_invest).performClick();
        started(detail, LoginActivity.class);
    }

    @Test
    public void countdownsEndAndLeftScreensStopRefreshing() throws InterruptedException {
        logIn("demo");
        ActivityController<CommonwealActivity> overview = screen(CommonwealActivity.class, null);
        // Both the adapter and its thread are private and are read by reflection. The join returns
        // early only if the thread ends, which it must do within five seconds once every countdown
        // reaches zero.
        Thread countdown = (Thread) field(field(overview.get(), "adapter"), "thread");
        countdown.join(5000);
        assertFalse("the countdowns reached zero", countdown.isAlive());

        ((PullToRefreshListView) overview.get().findViewById(R.id.listview_commonweal)).getRefreshableView().performItemClick(null, 0, 0);
        // screen keeps the controller instead of show, so the test can drive both screens through
        // destroy.
        ActivityController<CommonwearDetailActivity> detail = screen(CommonwearDetailActivity.class,
                started(overview.get(), CommonwearDetailActivity.class));
        detail.pause().stop().destroy();
        overview.pause().stop().destroy();
        // After both destroys, no registered receiver may be a MyRefreshReceiver, meaning the
        // detail screen unregistered its receiver.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(w.getBroadcastReceiver() instanceof CommonwearDetailActivity.MyRefreshReceiver);
        }
        // No message with what 1 may stay queued on the overview's handler after destroy.
        assertFalse(((Handler) field(overview.get(), "handler")).hasMessages(1));
    }

    /**
     * The server answers every request with a refusal message. Both screens must hide their
     * loading view, and the pull must end so that a later pull can load again.
     */
    @Test
    public void aRefusedReplyEndsTheLoadingAndThePull() {
        logIn("demo");
        server.setMaintenance("系统升级中，请稍后再试");
        CommonwealActivity overview = show(CommonwealActivity.class);
        assertEquals(View.INVISIBLE, overview.findViewById(R.id.loading).getVisibility());
        MyContributionActivity mine = show(MyContributionActivity.class);
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.loading).getVisibility());
        PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.listView_trades);
        // The first pull meets the refusal too. The second pull, after maintenance is lifted, must
        // load the 200.00 total and one row.
        pull(list, true);
        server.setMaintenance(null);
        pull(list, true);
        assertEquals("200.00", text(mine, R.id.donationTotalMoney));
        assertEquals(1, count(rows(mine, R.id.listView_trades)));
    }

    /**
     * Project 801, with its name and an HTML description, the extras the detail screen reads.
     */
    private static CommonwearDetailActivity detail() {
        Intent intent = new Intent().putExtra("loanId", "801").putExtra("realName", "青山小学")
                .putExtra("description", "<p>x</p>");
        return show(CommonwearDetailActivity.class, intent);
    }

    private static ContributionActivity openDonation() {
        CommonwearDetailActivity detail = detail();
        detail.findViewById(R.id.gy_button_invest).performClick();
        return next(detail, ContributionActivity.class);
    }

    /** Types an amount and taps confirm. */
    private static void donate(ContributionActivity donate, String amount) {
        type(donate, R.id.et_invest_money, amount);
        tap(donate.findViewById(R.id.button_invest_confirm));
    }

    /**
     * Yields 0 while the record list has no adapter yet, so a count can be taken before any record
     * request has answered.
     */
    private static int records(CommonwearDetailActivity detail) {
        ListView list = (ListView) detail.findViewById(R.id.listview_donationrecord);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }
}
