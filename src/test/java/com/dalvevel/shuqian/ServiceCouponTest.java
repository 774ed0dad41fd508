/*
 * Tests the coupon screens. Claiming a campaign coupon lists it and greys out the claim buttons;
 * the history and rules pages open from it; using a coupon returns main to the project tab, and
 * InvestActivity then offers it. Other tests cover the offline retry panel, the server refusing a
 * second claim, a coupon spent elsewhere dropping out on refresh, and history paging after a
 * failed pull-up. names reads my coupons without the footer, and button picks a campaign card's
 * claim button.
 */
package com.dalvevel.shuqian;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevel.shuqian.activity.HistoryRedCardActivity;
import com.dalvevel.shuqian.activity.InvestActivity;
import com.dalvevel.shuqian.activity.RedPacketActivity;
import com.dalvevel.shuqian.activity.RedPacketUseRulesActivity;
import com.dalvevel.shuqian.bean.ProjectIndexItem;
import com.dalvevel.shuqian.bean.investCardCouponBean;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshListView;
import com.dalvevel.shuqian.utils.XYApi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My coupons, claiming a campaign coupon, using one, the history and the use rules. */
public class ServiceCouponTest extends JobBase {

    @Test
    public void claimsACouponThatIsThenListedHistoryRulesAndUse() {
        logIn("demo");
        MainActivity main = openTab(R.id.rb_center);
        tap(main.findViewById(R.id.rl_red_packet));
        RedPacketActivity red = next(main, RedPacketActivity.class);
        // Before claiming, demo holds only the registration coupon.
        assertEquals(Arrays.asList("新人注册红包"), names(red));
        RecyclerView campaigns = red.findViewById(R.id.id_recyclerview);
        assertEquals("立即领取", button(campaigns, 0).getText().toString());
        assertTrue(button(campaigns, 0).isEnabled());

        tap(button(campaigns, 0));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // The claimed coupon is listed before the existing one.
        assertEquals(Arrays.asList("月度出借券", "新人注册红包"), names(red));
        assertEquals("已领取", button(campaigns, 0).getText().toString());
        // After one claim, both campaign buttons are disabled, not only the tapped one.
        assertFalse(button(campaigns, 0).isEnabled() || button(campaigns, 1).isEnabled());

        tap(red.findViewById(R.id.Look_HstoryCard));
        HistoryRedCardActivity history = next(red, HistoryRedCardActivity.class);
        ListView rows = ((PullToRefreshListView) history.findViewById(R.id.listview_redpacket)).getRefreshableView();
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("已失效", row(rows, 0, R.id.state));
        assertEquals("已使用", row(rows, 1, R.id.state));

        tap(red.findViewById(R.id.RedPacketUseRules));
        RedPacketUseRulesActivity rules = next(red, RedPacketUseRulesActivity.class);
        assertTrue(text(rules, R.id.tv_rules).startsWith("1. 卡券仅限本账户使用"));

        ListView mine = red.findViewById(R.id.listview_redpacket);
        tap(mine.getAdapter().getView(0, null, mine).findViewById(R.id.redpacket_item_use));
        assertTrue(red.isFinishing());
        // The finished screen's result code and intent are handed to main through receiveResult.
        // The tab check after settle depends on main receiving this result.
        shadowOf(main).receiveResult(red.getIntent(), shadowOf(red).getResultCode(), shadowOf(red).getResultIntent());
        settle();
        assertEquals(R.id.rb_project, main.radioGroup.getCheckedRadioButtonId());

        // InvestActivity offers it for a 6-month loan (the campaign asks for 3 months or more).
        ProjectIndexItem loan = new ProjectIndexItem();
        loan.id = "102";
        loan.type = "loan_type_2";
        loan.repayTimeUnit = "month";
        loan.riskLevel = "A";
        loan.deadline = 6;
        Intent invest = new Intent().putExtra("ifshow", "3").putExtra("type", "loan").putExtra("item", loan);
        InvestActivity inv = show(InvestActivity.class, invest);
        List<String> offered = new ArrayList<String>();
        // The field helper reads InvestActivity's Carditems list, and each item is cast to read
        // its coupon name.
        for (Object c : (List<?>) field(inv, "Carditems")) offered.add(((investCardCouponBean.investCardCoupon) c).cardCouponName);
        assertTrue(offered.toString(), offered.contains("月度出借券"));
    }

    @Test
    public void offlineShowsTheRetryPanelAndASecondClaimIsRefused() {
        NetworkInfo net = ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        logIn("demo");
        shadowOf(net).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        RedPacketActivity red = show(RedPacketActivity.class);
        assertEquals(View.VISIBLE, red.findViewById(R.id.no_online).getVisibility());
        // While the no_online panel shows, the main content is hidden.
        assertEquals(View.GONE, red.findViewById(R.id.parent).getVisibility());

        shadowOf(net).setConnectionStatus(NetworkInfo.State.CONNECTED);
        tap(red.findViewById(R.id.tv_not_online));
        assertEquals(View.GONE, red.findViewById(R.id.no_online).getVisibility());
        assertEquals(Arrays.asList("新人注册红包"), names(red));

        RecyclerView campaigns = red.findViewById(R.id.id_recyclerview);
        // The second campaign is claimed first, so the tap on the first one must be refused.
        tap(button(campaigns, 1));
        // Once one campaign coupon is claimed, the server refuses another (the screen greys them out).
        tap(button(campaigns, 0));
        assertEquals("您已领取过卡券", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("周年庆卡券", "新人注册红包"), names(red));
    }

    @Test
    public void aCouponUsedMeanwhileLeavesTheListWhenPulledAndHistoryPagesOnAfterAFailure() {
        logIn("demo");
        RedPacketActivity red = show(RedPacketActivity.class);
        assertEquals(Arrays.asList("新人注册红包"), names(red));
        // the coupon goes on an investment meanwhile; pulled down, the list no longer shows it
        InvestActivity invest = InvestBaseTest.quickInvest(InvestBaseTest.projects(), "车贷宝6个月");
        type(invest, R.id.et_invest_money, "5000");
        tap(invest.findViewById(R.id.redcard));
        ((ListView) popup().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        popup().findViewById(R.id.btn).performClick();
        InvestTest.investAndReturn(invest, "5000");
        // Dragging the scroll view down refreshes my coupons, which no longer lists the coupon
        // just spent.
        drag(red.findViewById(R.id.ScrollViews), 50, 500);
        settle();
        assertEquals(new ArrayList<String>(), names(red));

        // a pull-up that fails on the network, then another: the history's second page comes
        logIn("lender");
        HistoryRedCardActivity history = show(HistoryRedCardActivity.class);
        PullToRefreshListView list = history.findViewById(R.id.listview_redpacket);
        // lender's history fills a first page of ten rows.
        assertEquals(10, count(rows(history, R.id.listview_redpacket)));
        server.setDown(true);
        pull(list, false);
        // The server is brought back right after the failed pull, so the next pull-up succeeds.
        // The toast is checked afterwards.
        server.setDown(false);
        assertEquals("服务器繁忙，请稍后重试", ShadowToast.getTextOfLatestToast());
        pull(list, false);
        // Eleven rows means the second page still arrives after the failure.
        assertEquals(11, count(rows(history, R.id.listview_redpacket)));
    }

    /** The coupon names in "my coupons" (the last row is the "no more" footer). */
    private static List<String> names(RedPacketActivity red) {
        ListView mine = red.findViewById(R.id.listview_redpacket);
        List<String> names = new ArrayList<String>();
        // The loop stops one short of the adapter count to skip the footer. A list holding only
        // the footer gives an empty result.
        for (int i = 0; i < mine.getAdapter().getCount() - 1; i++) names.add(row(mine, i, R.id.cardCouponName));
        return names;
    }

    private static TextView button(RecyclerView campaigns, int i) {
        // getChildAt reads only laid-out children, so i must be a card currently on screen.
        return campaigns.getChildAt(i).findViewById(R.id.btn);
    }
}
