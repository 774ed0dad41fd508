package com.dalvevel.shuqian;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevel.shuqian.activity.CommonwealActivity;
import com.dalvevel.shuqian.activity.CommonwearDetailActivity;
import com.dalvevel.shuqian.activity.ContributionActivity;
import com.dalvevel.shuqian.activity.ImageActivity;
import com.dalvevel.shuqian.activity.LoginActivity;
import com.dalvevel.shuqian.activity.MyContributionActivity;
import com.dalvevel.shuqian.custom.HorizontalListView;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshListView;
import com.dalvevel.shuqian.utils.XYApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 27: charity projects, a project's detail, donating, and my donations. */
public class CharityTest extends JobBase {

    @Test
    public void donationShowsInTheProjectAndInMyDonations() {
        logIn("demo");
        CommonwealActivity overview = Robolectric.buildActivity(CommonwealActivity.class).setup().get();
        settle();
        assertEquals("5,700.00", text(overview, R.id.gy_txt_money));
        assertEquals("2", text(overview, R.id.gy_txt_man));
        assertEquals("3", text(overview, R.id.gy_txt_nums));
        ListView list = ((PullToRefreshListView) overview.findViewById(R.id.listview_commonweal)).getRefreshableView();
        assertEquals(3, list.getAdapter().getCount());
        overview.findViewById(R.id.hetongq).performClick();
        ImageActivity legal = start(overview, ImageActivity.class);
        settle();
        assertEquals(160, ((BitmapDrawable) legal.imgView.getDrawable()).getBitmap().getWidth());

        list.performItemClick(null, 0, 0);
        CommonwearDetailActivity detail = start(overview, CommonwearDetailActivity.class);
        settle();
        assertEquals("青山小学", text(detail, R.id.gy_tv_detail_name));
        assertEquals("去捐款", text(detail, R.id.gy_button_invest));
        assertEquals(2, records(detail));
        detail.findViewById(R.id.gy_Donation_Explain).performClick();
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(text(detail, R.id.tv_donation_explain).contains("购买课本"));
        ((HorizontalListView) detail.findViewById(R.id.gallery_loanInfoPics)).performItemClick(null, 1, 1);
        GalleryImageActivity gallery = start(detail, GalleryImageActivity.class);
        assertEquals(2, gallery.viewPager.getAdapter().getCount());
        assertEquals(1, gallery.viewPager.getCurrentItem());

        detail.findViewById(R.id.gy_button_invest).performClick();
        ContributionActivity donate = start(detail, ContributionActivity.class);
        settle();
        donate(donate, "100");
        confirmDialog();
        settle();
        assertEquals(100000 - 100, server.balance("demo"), 0.001);
        Intent page = shadowOf(donate).getNextStartedActivity();
        assertEquals("捐款", page.getBundleExtra("pathBund").getString("nextUI"));
        assertTrue(donate.isFinishing());

        // The gateway's page returns to the platform host: the result dialog, then a refresh.
        WebViewAct gateway = Robolectric.buildActivity(WebViewAct.class, page).setup().get();
        WebView web = (WebView) gateway.findViewById(R.id.detail_wv);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, XYApi.BASE_URL + "/return?op=donate");
        settle();
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("操作成功", shadowOf(done).getTitle().toString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(gateway.isFinishing());
        assertEquals(3, records(detail));

        MyContributionActivity mine = Robolectric.buildActivity(MyContributionActivity.class).setup().get();
        settle();
        assertEquals("300.00", text(mine, R.id.donationTotalMoney));
        ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.listView_trades)).getRefreshableView();
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void donatingChecksTheAmount() {
        logIn("demo");
        ContributionActivity donate = openDonation();
        donate(donate, "");
        assertEquals("请输入捐款金额", ShadowToast.getTextOfLatestToast());
        donate(donate, "5");
        assertEquals("最低捐款金额为10.0", ShadowToast.getTextOfLatestToast());
        donate(donate, "19300.01");
        assertEquals("捐款金额已超出可捐金额", ShadowToast.getTextOfLatestToast());
        assertEquals(100000, server.balance("demo"), 0.001);
    }

    @Test
    public void beyondTheBalanceAsksForVerificationAndLoggedOutGoesToLogIn() {
        logIn("newbie");
        donate(openDonation(), "50");
        assertEquals("您还未实名认证，请先实名认证", dialogText());
        App.getInstance().setCurUser(null);
        CommonwearDetailActivity detail = detail();
        detail.findViewById(R.id.gy_button_invest).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    private static CommonwearDetailActivity detail() {
        Intent intent = new Intent().putExtra("loanId", "801").putExtra("realName", "青山小学")
                .putExtra("description", "<p>x</p>");
        CommonwearDetailActivity detail = Robolectric.buildActivity(CommonwearDetailActivity.class, intent).setup().get();
        settle();
        return detail;
    }

    private static ContributionActivity openDonation() {
        CommonwearDetailActivity detail = detail();
        detail.findViewById(R.id.gy_button_invest).performClick();
        ContributionActivity donate = start(detail, ContributionActivity.class);
        settle();
        return donate;
    }

    /** Types an amount and taps confirm (a tap within 500 ms of the last one is dropped). */
    private static void donate(ContributionActivity donate, String amount) {
        ((EditText) donate.findViewById(R.id.et_invest_money)).setText(amount);
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        donate.findViewById(R.id.button_invest_confirm).performClick();
    }

    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.dialog_message)).getText().toString();
    }

    private static int records(CommonwearDetailActivity detail) {
        ListView list = (ListView) detail.findViewById(R.id.listview_donationrecord);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Builds the activity that `from` started last, from the Intent it sent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
