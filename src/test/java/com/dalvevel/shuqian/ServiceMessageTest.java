/*
 * Walks the account tab's message screens with Robolectric and checks what each one shows. The
 * first test goes from the centre to the notice list with its paging, then a notice's detail, then
 * the push list and one push's detail, each screen opened from the one before it. The second test
 * delivers pushes and clicks one. It checks the stored read flag, the unread badge on the account
 * tab, the click's dialog and back path, a custom push's toast, and that opening the push list
 * clears the unread state. Both tests log in as demo through accountTab first.
 */
package com.dalvevel.shuqian;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalvevel.shuqian.activity.NotificationActivity;
import com.dalvevel.shuqian.activity.NotificationListActivity;
import com.dalvevel.shuqian.activity.NotificationMessageActivity;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshListView;
import com.dalvevel.shuqian.utils.SharedPreApi;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre, the notice and push lists with paging, a message's detail, and push. */
public class ServiceMessageTest extends JobBase {

    /**
     * A full stamp to the second: a four-digit year, then two-digit month and day joined by '-', a
     * space, then hours, minutes and seconds joined by ':'. The lists and the detail use this
     * form, while the centre's summary uses a shorter one.
     */
    private static final String FULL_TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";

    @Test
    public void centreListsPagesAndDetails() {
        MainActivity main = accountTab();
        tap(main.findViewById(R.id.rl_notification));
        NotificationActivity centre = next(main, NotificationActivity.class);
        assertEquals("关于系统升级的公告", text(centre, R.id.announcement_message));
        // The pattern accepts a five-character clock time such as 09:30 or a month-day such as
        // 11-02, so the check passes whichever form the summary picks.
        assertTrue(text(centre, R.id.announcement_time).matches("\\d\\d[:-]\\d\\d")); // today's time, else the day
        assertEquals("新项目上线", text(centre, R.id.notification_message));

        tap(centre.findViewById(R.id.announcement));
        NotificationListActivity notices = next(centre, NotificationListActivity.class);
        PullToRefreshListView pull = notices.findViewById(R.id.listView_Notification);
        ListView rows = pull.getRefreshableView();
        // The first page holds ten notices, which is where the later counts of 11 and then 10 come
        // from.
        assertEquals(10, rows.getAdapter().getCount());
        // Builds row 0 straight from the adapter, so its time text can be read without relying on
        // a laid-out row.
        View first = rows.getAdapter().getView(0, null, rows);
        assertTrue(text(first, R.id.tv_notificatiopn_item_time).matches(FULL_TIME));
        pull(pull, false); // page 2 holds the 11th notice
        assertEquals(11, rows.getAdapter().getCount());
        pull(pull, false); // past the last page
        assertEquals(11, rows.getAdapter().getCount());
        // Pulling with true refreshes from the top. The list restarts at page one and drops the
        // eleventh notice, as the count of 10 shows.
        pull(pull, true);
        assertEquals(10, rows.getAdapter().getCount());

        // After the refresh, row 0 is the same upgrade notice the centre showed as its
        // announcement.
        tapRow(rows, 0);
        NotificationMessageActivity notice = next(notices, NotificationMessageActivity.class);
        assertEquals("关于系统升级的公告", text(notice, R.id.tv_notificatiopn_message_name));
        assertTrue(text(notice, R.id.tv_notificatiopn_message_time).matches(FULL_TIME));
        assertTrue(text(notice, R.id.tv_notificatiopn_message_message).contains("系统升级"));

        // Taps the centre kept from before while the notice screens are still open, so a second
        // NotificationListActivity opens, this one listing pushes.
        tap(centre.findViewById(R.id.notification));
        NotificationListActivity pushes = next(centre, NotificationListActivity.class);
        ListView pushRows = ((PullToRefreshListView) pushes.findViewById(R.id.listView_Notification)).getRefreshableView();
        assertEquals(2, pushRows.getAdapter().getCount());
        // Row 1 of the two pushes is the security tip, whose full text the detail must show.
        tapRow(pushRows, 1);
        NotificationMessageActivity p = next(pushes, NotificationMessageActivity.class);
        assertEquals("安全提示", text(p, R.id.tv_notificatiopn_message_name));
        assertEquals("平台工作人员不会向您索要短信验证码，请注意账户安全。", text(p, R.id.tv_notificatiopn_message_message));
    }

    @Test
    public void aPushMarksMessagesUnreadAndItsClickOpensTheMessage() {
        MainActivity main = accountTab();
        View badge = main.findViewById(R.id.badge_notify);
        // Nothing is unread right after logging in, so the badge starts hidden.
        assertEquals(View.GONE, badge.getVisibility());

        UMessage m = new UMessage();
        m.title = "回款提醒";
        m.ticker = "回款到账";
        m.text = "您出借的项目有一笔回款到账。";
        // Hands m to the app as a received push. settle() runs before the checks so that the app's
        // response has already happened.
        PushAgent.getInstance(main).deliver(m);
        settle();
        // A default of true makes this assertion fail if the flag was never written, so the push
        // must have stored false.
        assertFalse(SharedPreApi.getBoolean("Notify_IsRead", true));
        assertEquals(View.VISIBLE, badge.getVisibility());

        PushAgent.getInstance(main).click(m);
        // The activity start caused by the click is read from the application's shadow rather than
        // from main's.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NotificationListActivity list = next(opened, NotificationListActivity.class);
        // The dialog shows the push's title, ticker and text, each in its own field.
        View d = dialog();
        assertEquals("回款提醒", text(d, R.id.dialog_title));
        assertEquals("回款到账", text(d, R.id.dialog_push));
        assertEquals("您出借的项目有一笔回款到账。", text(d, R.id.dialog_message));
        list.findViewById(R.id.imgbtn_left).performClick(); // opened from outside the app: back goes home
        next(list, MainActivity.class);

        UMessage custom = new UMessage();
        // With the custom display type, the test expects the custom text to appear as a toast.
        custom.display_type = UMessage.DISPLAY_TYPE_CUSTOM;
        custom.custom = "今晚八点加息活动";
        PushAgent.getInstance(main).deliver(custom);
        settle();
        assertEquals("今晚八点加息活动", ShadowToast.getTextOfLatestToast());

        tap(main.findViewById(R.id.rl_notification));
        NotificationActivity centre = next(main, NotificationActivity.class);
        tap(centre.findViewById(R.id.notification));
        next(centre, NotificationListActivity.class);
        // Here the default is false, so opening the push list must have written the flag as true.
        assertTrue(SharedPreApi.getBoolean("Notify_IsRead", false));
        // badge is still main's view, so this checks that the tab itself was updated.
        assertEquals(View.GONE, badge.getVisibility());
    }

    /**
     * Logs in as demo and switches main to the account tab, whose rl_notification row leads to the
     * message centre.
     */
    private static MainActivity accountTab() {
        logIn("demo");
        return openTab(R.id.rb_center);
    }
}
