/*
 * Checks the home tab of MainActivity. It covers the banners, broadcast line, featured project,
 * project cards and rolling totals built from the server's index answer, plus the pull-down
 * refresh, the dialogs shown by login state, and where tiles and rows lead. home() opens the main
 * screen and idles the main looper two seconds so the animated totals finish. Several tests then
 * pass IndexLoan a JSON string directly to try other answers, and settle or idle the looper so
 * countdowns can pass.
 */
package com.dalvevel.shuqian;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalvevel.shuqian.activity.AssessmentActivity;
import com.dalvevel.shuqian.activity.CommonwealActivity;
import com.dalvevel.shuqian.activity.ProjectDetailActivity;
import com.dalvevel.shuqian.fragment.IndexFragment;
import com.dalvevel.shuqian.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page against the stand-in server. */
public class HomeTest extends InvestBaseTest {

    /**
     * Every test that reads the totals goes through here, so each one reads digits after the roll
     * has ended.
     */
    private static MainActivity home() {
        MainActivity main = show(MainActivity.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the totals roll their digits
        return main;
    }

    @Test
    public void homeShowsServerDataRefreshesAndPromptsToRegister() {
        // With nobody logged in, the red-card dialog carries the register prompt.
        MainActivity main = home();
        assertEquals("去注册", dialogText(R.id.red_card_message));
        // The banner's pager is the first child of the convenientBanner group, not the group
        // itself.
        ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
        assertEquals(3, banners.getAdapter().getCount());
        assertTrue(text(main, R.id.Broadcast).contains("出借新手专享30天 10000.00元"));
        assertEquals("起投金额100元", text(main, R.id.caninvist));
        assertEquals("项目期限30天", text(main, R.id.term));
        assertEquals("8.0", text(main, R.id.indexp_rate));
        assertEquals("2", text(main, R.id.indexp_addrate));
        assertEquals("立即抢购", text(main, R.id.project_invest));
        ListView cards = (ListView) main.findViewById(R.id.SListView);
        assertEquals(2, cards.getAdapter().getCount());
        assertEquals("5", text(main, R.id.userCount));
        // 220000 is split over three views with 万 as ten thousand: 22 × 10000 gives "22万", and the
        // remaining four digits give "0000".
        assertEquals("22万0000", text(main, R.id.allInvestsMoney) + text(main, R.id.allInvestsMoney1)
                + text(main, R.id.allInvestsMoney2));

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.refresh_layout);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(refresh, "mListener")).onRefresh();
        assertEquals(1, HttpUtils.pendingRequests());
        settle();
        assertFalse(refresh.isRefreshing());

        banners.getChildAt(0).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("path").endsWith("/page/newcomer"));
        // The pager is moved to the second banner before its page is clicked, which must start the
        // charity overview.
        banners.setCurrentItem(1);
        banners.getChildAt(1).performClick();
        started(main, CommonwealActivity.class);
        cards.performItemClick(null, 1, 1);
        // The second card is the project with id 102.
        assertEquals("102", shadowOf(main).getNextStartedActivity().getStringExtra("projectid"));
        tap(main.findViewById(R.id.project_invest));
        ProjectDetailActivity detail = next(main, ProjectDetailActivity.class);
        assertEquals("新手专享30天", text(detail, R.id.tv_detail_name));
        // The detail shows the base and added rates joined, 8.0% + 2%, the same two values the
        // home card shows.
        assertEquals("8.0%+2%", text(detail, R.id.project_rate));
    }

    @Test
    public void loggedInUnassessedUserIsPromptedToVerifyThenToAssess() {
        // fresh is logged in but not assessed. Its red card shows registration success, and the
        // action.refresh broadcast makes the home reload and show the assessment dialog.
        logIn("fresh");
        MainActivity main = home();
        assertEquals("注册成功", dialogText(R.id.red_card_message));
        main.sendBroadcast(new Intent("action.refresh"));
        settle();
        assertTrue(dialogText(R.id.dialog_message).startsWith("根据《P2P监管细则暂行办法》"));
        tapDialog("立即评估");
        started(main, AssessmentActivity.class);
    }

    @Test
    public void totalInterestAboveOneYiSplitsAtBothUnits() {
        MainActivity main = home();
        ((IndexFragment) main.getSupportFragmentManager().findFragmentByTag("tab0")).IndexLoan("{'reportBody':['a','b'],"
                + "'other':{'userCount':'5','allInvestsInterest':'123456789','allInvestsMoney':'3000000000'}}");
        // Waits for the digit roll of the new totals to end before reading them.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("1亿2345万6789", text(main, R.id.allInvestsInterest) + text(main, R.id.allInvestsInterest1)
                + text(main, R.id.allInvestsInterest2) + text(main, R.id.allInvestsInterest3)
                + text(main, R.id.allInvestsInterest4));
        assertEquals("30亿0000万0000", text(main, R.id.allInvestsMoney) + text(main, R.id.allInvestsMoney1)
                + text(main, R.id.allInvestsMoney2) + text(main, R.id.allInvestsMoney3)
                + text(main, R.id.allInvestsMoney4));
    }

    @Test
    public void answerWithACarButNoHotelAndTwoActivitiesShowsTheCarAndOpensOnlyListedTiles() {
        MainActivity main = home();
        IndexFragment home = (IndexFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        // Before the new answer, lin1 opens the web page whose path ends in /page/data.
        tap(main.findViewById(R.id.lin1));
        assertTrue(started(main, WebViewActivity.class).getStringExtra("path").endsWith("/page/data"));
        View row = item(rows(main, R.id.SListView), 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.project_protext).getVisibility()); // the hotel counts down

        // The answer has a car and no hotel, and two activity entries with seqNum 1 and 2.
        String carOnly = "{'reportBody':['a','b'],'car':{'id':'102','name':'车贷宝6个月','loanType':'car',"
                + "'repayTimeUnit':'month','deadline':6,'loanMoney':100000,'myRatePercent':0.1,'jd':50},'activityUrl':["
                + "{'seqNum':1,'title':'邀请好友','picture':'/images/activity1.png','url':'/mobile/proxy'},"
                + "{'seqNum':2,'title':'信息披露','picture':'/images/activity2.png','url':'/page/disclosure'}],"
                + "'other':{'userCount':'5','allInvestsInterest':'0','allInvestsMoney':'100'}}";
        // The list then holds a single row, and the row view fetched before now shows the car's
        // name.
        home.IndexLoan(carOnly);
        settle();
        assertEquals(1, count(rows(main, R.id.SListView)));
        assertEquals("车贷宝6个月", text(row, R.id.project_item_name));
        // With this answer neither lin1 nor lin3 starts a screen, while lin2 opens the disclosure
        // path with ?f=app appended.
        tap(main.findViewById(R.id.lin1));
        tap(main.findViewById(R.id.lin3));
        assertNull(shadowOf(main).getNextStartedActivity());
        tap(main.findViewById(R.id.lin2));
        assertEquals("/page/disclosure?f=app", started(main, WebViewActivity.class).getStringExtra("path"));
        // The home row keeps ticking while another tab shows. After five idle hours it reads the
        // car's progress, jd 50, as 50%.
        tap(main.findViewById(R.id.rb_project));
        ShadowLooper.idleMainLooper(5, TimeUnit.HOURS); // past the hotel's opening
        assertEquals("50%", text(row, R.id.project_id));

        tap(main.findViewById(R.id.rb_index));
        // Adding investBeginTimeDiff 60 puts the car into a countdown. The row is fetched again
        // from the rebuilt list.
        home.IndexLoan(carOnly.replace("'jd':50", "'jd':50,'investBeginTimeDiff':60"));
        row = item(rows(main, R.id.SListView), 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.project_protext).getVisibility()); // the car counts down
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES); // past the car's opening
        assertEquals(View.VISIBLE, row.findViewById(R.id.project_id).getVisibility());
    }

    @Test
    public void closedHomeStopsTheListsCountdowns() {
        // The activity is built here without show. The stored IndexLoan string is taken after
        // settling, and after destroy and five idle hours it must still be the same.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        String saved = SharedPreferencesUtils.getString(home.get(), "IndexLoan", null);
        home.pause().stop().destroy();
        ShadowLooper.idleMainLooper(5, TimeUnit.HOURS); // past the hotel's opening
        assertEquals(saved, SharedPreferencesUtils.getString(home.get(), "IndexLoan", null));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void homeListShowsUnderACommaDecimalLocale() {
        ListView cards = rows(home(), R.id.SListView);
        assertEquals("50%", row(cards, 1, R.id.project_id));
    }
}
