/*
 * Tests the project list fragments on the main screen and the project detail activity, using the
 * InvestBaseTest helpers. In the list tests, a pull-up adds a page (10 to 11 rows) and a pull-down
 * reloads the first page (back to 10). Other tests cover offline network state through the shadow
 * NetworkInfo, a server outage, a comma-decimal locale, recycled rows with countdowns, and quick
 * invest gated on login. The detail tests cover its four tabs and the countdown on the invest
 * button.
 */
package com.dalvevel.shuqian;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dalvevel.shuqian.activity.InvestActivity;
import com.dalvevel.shuqian.activity.LoginActivity;
import com.dalvevel.shuqian.activity.ProjectDetailActivity;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshListView;
import com.dalvevel.shuqian.fragment.ProjectDetailFragment;
import com.dalvevel.shuqian.fragment.ProjectFollowupFragment;
import com.dalvevel.shuqian.fragment.ProjectInvestsFragment;
import com.dalvevel.shuqian.fragment.ProjectListFragment;
import com.dalvevel.shuqian.fragment.ProjectListFragment1;
import com.dalvevel.shuqian.fragment.ProjectRepaysFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The project lists in their tabs, and a project's detail with its four tabs. */
public class ProjectTest extends InvestBaseTest {

    @Test
    public void loanTabPagesRefreshesAndOpensAProject() throws Exception {
        MainActivity main = projects();
        PullToRefreshListView loans = list(main, ProjectListFragment1.class);
        ListView rows = loans.getRefreshableView();
        assertEquals(10, rows.getAdapter().getCount());
        assertEquals("酒店周转12个月", row(rows, 0, R.id.project_item_name));
        // The transfer row is found by name rather than position, and it shows periods left as
        // "2/3".
        int transfer = rowOf(rows, "房产抵押3个月(转让)");
        assertEquals("剩余期数", row(rows, transfer, R.id.project_datetype_txt));
        assertEquals("2/3", row(rows, transfer, R.id.project_deadlinenum));
        pull(loans, false);
        assertEquals(11, rows.getAdapter().getCount());
        assertEquals("2017年度精选6个月", row(rows, 10, R.id.project_item_name));
        pull(loans, true);
        assertEquals(10, rows.getAdapter().getCount());

        int car = rowOf(rows, "车贷宝6个月");
        // The click passes a null view, with position and id both set to the row index.
        // getNextStartedActivity then consumes the started intent.
        rows.performItemClick(null, car, car);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("102", detail.getStringExtra("projectid"));
        assertEquals("loan", detail.getStringExtra("type"));

        main.findViewById(R.id.text_xinshou).performClick();
        ListView xinshou = list(main, ProjectListFragment.class).getRefreshableView();
        assertEquals(1, xinshou.getAdapter().getCount());
        assertEquals("新手专享30天", row(xinshou, 0, R.id.project_item_name));
    }

    @Test
    public void loanTabOpenedOfflineLosesNoPageToAFailedPullOrARetry() {
        // The mobile NetworkInfo from the shadow connectivity manager is toggled to take the app
        // offline and back online.
        NetworkInfo net = ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(net).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        MainActivity main = projects();
        PullToRefreshListView loans = list(main, ProjectListFragment1.class);
        View panel = ((View) loans.getParent()).findViewById(R.id.no_online);
        assertEquals(View.VISIBLE, panel.getVisibility());
        shadowOf(net).setConnectionStatus(NetworkInfo.State.CONNECTED);
        // After reconnecting, the action.refresh broadcast alone must load the ten rows into the
        // tab that was opened offline.
        main.sendBroadcast(new Intent("action.refresh"));
        settle();
        ListView rows = loans.getRefreshableView();
        assertEquals(10, rows.getAdapter().getCount());

        shadowOf(net).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        // An offline pull-up only shows the network toast. The next online pull-up still brings
        // the second page's row at index 10.
        pull(loans, false);
        assertEquals("当前网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
        shadowOf(net).setConnectionStatus(NetworkInfo.State.CONNECTED);
        pull(loans, false);
        assertEquals(11, rows.getAdapter().getCount());
        assertEquals("2017年度精选6个月", row(rows, 10, R.id.project_item_name));

        // A pull-up while the server is down brings back the no_online panel. Its retry link then
        // reloads the first page from the start.
        server.setDown(true);
        pull(loans, false);
        assertEquals(View.VISIBLE, panel.getVisibility());
        server.setDown(false);
        tap(panel.findViewById(R.id.tv_not_online));
        assertEquals(10, rows.getAdapter().getCount());
        assertEquals("酒店周转12个月", row(rows, 0, R.id.project_item_name));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void loanTabShowsUnderACommaDecimalLocale() {
        ListView rows = list(projects(), ProjectListFragment1.class).getRefreshableView();
        assertEquals(10, rows.getAdapter().getCount());
        assertEquals("50%", row(rows, 1, R.id.project_id));
    }

    @Test
    public void rowScrolledFromACountdownToAnOpenProjectKeepsItsProgress() {
        PullToRefreshListView loans = list(projects(), ProjectListFragment1.class);
        // The first row's view is kept. After the drag, the same view is reused for another
        // project.
        View row = item(loans.getRefreshableView(), 0);
        assertEquals("酒店周转12个月", text(row, R.id.project_item_name));
        drag(loans, 300, 0);
        settle();
        assertEquals("精选车贷3个月", text(row, R.id.project_item_name)); // the row now shows a project already open
        String progress = text(row, R.id.project_id);
        // Idling five hours passes the hotel project's opening time. A countdown left running on
        // the recycled view would change its progress text.
        ShadowLooper.idleMainLooper(5, TimeUnit.HOURS); // past the hotel's opening
        assertEquals(progress, text(row, R.id.project_id));
    }

    @Test
    public void quickInvestFromARowAsksToLogInFirst() {
        MainActivity main = projects();
        // Before login, the row's quick-invest tap starts LoginActivity; after login, it starts
        // InvestActivity with ifshow "3".
        tapWave(main, "车贷宝6个月");
        started(main, LoginActivity.class);
        logIn("demo");
        tapWave(main, "车贷宝6个月");
        Intent invest = started(main, InvestActivity.class);
        assertEquals("3", invest.getStringExtra("ifshow"));
    }

    @Test
    public void detailShowsTheProjectAndItsFourTabs() {
        MainActivity main = projects();
        ProjectDetailActivity detail = open(main, "车贷宝6个月");
        assertEquals("车贷宝6个月", text(detail, R.id.tv_detail_name));
        assertEquals("10.0%", text(detail, R.id.project_rate));
        assertEquals("6月", text(detail, R.id.tv_detail_deadlinenum));
        assertEquals("50%", text(detail, R.id.progress_text));
        assertEquals("融资中", text(detail, R.id.progress_state));
        View about = tab(detail, ProjectDetailFragment.class);
        assertEquals("以车辆作抵押，等额本息按月还款。", text(about, R.id.tv_project_description));
        View repays = tab(detail, ProjectRepaysFragment.class);
        assertEquals(View.VISIBLE, repays.findViewById(R.id.tv_repays_empty).getVisibility());
        ListView invests = (ListView) tab(detail, ProjectInvestsFragment.class).findViewById(R.id.listview_investrecord);
        assertEquals(2, invests.getAdapter().getCount());
        // Investor names are masked after their first two letters.
        assertEquals("le***", row(invests, 0, R.id.tv_record_person));
        assertEquals("30,000.00", row(invests, 0, R.id.tv_record_money));
        ListView followUps = (ListView) tab(detail, ProjectFollowupFragment.class).findViewById(R.id.listview_followups);
        assertEquals(1, followUps.getAdapter().getCount());
        // getView with a null convertView builds a fresh row just to tap its content, which opens
        // a dialog with the follow-up text.
        tap(followUps.getAdapter().getView(0, null, followUps).findViewById(R.id.re_content));
        assertEquals("已核实车辆抵押登记。", text(dialog(), android.R.id.message));
        detail.findViewById(R.id.project_title_invests).performClick();
        // Tapping the invests title selects pager page 2, the third tab.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());

        detail = open(main, "房产抵押3个月");
        ListView plan = (ListView) tab(detail, ProjectRepaysFragment.class).findViewById(R.id.listview_repays);
        assertEquals(3, plan.getAdapter().getCount());
        // The third period of the three-month loan is not yet repaid.
        assertEquals("待还", row(plan, 2, R.id.sj_date));
    }

    @Test
    public void investButtonCountsDownUntilBiddingOpens() throws InterruptedException {
        ProjectDetailActivity detail = open(projects(), "酒店周转12个月");
        Button invest = (Button) detail.findViewById(R.id.button_invest);
        assertFalse(invest.isEnabled());
        String before = invest.getText().toString();
        // The text must show 01:59 and some seconds, that is, under two hours to opening.
        assertTrue(before, before.matches("距离开标 01:59:\\d\\d"));
        // A real sleep of more than a second, followed by settle, must change the shown seconds.
        Thread.sleep(1500);
        settle();
        assertNotEquals(before, invest.getText().toString());
    }
}
