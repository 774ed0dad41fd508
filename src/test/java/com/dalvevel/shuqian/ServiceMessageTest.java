package com.dalvevel.shuqian;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dalvevel.shuqian.ServiceCouponTest.logInAs;
import static com.dalvevel.shuqian.ServiceCouponTest.next;
import static com.dalvevel.shuqian.ServiceCouponTest.tap;
import static com.dalvevel.shuqian.ServiceCouponTest.tapRow;
import static com.dalvevel.shuqian.ServiceCouponTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 26: the message centre, the notice and push lists with paging, a message's detail, and push. */
public class ServiceMessageTest extends JobBase {

    private static final String FULL_TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";

    @Test
    public void centreListsPagesAndDetails() {
        MainActivity main = accountTab();
        tap(main.findViewById(R.id.rl_notification));
        NotificationActivity centre = next(main, NotificationActivity.class);
        settle();
        View c = centre.getWindow().getDecorView();
        assertEquals("关于系统升级的公告", text(c, R.id.announcement_message));
        assertTrue(text(c, R.id.announcement_time).matches("\\d\\d[:-]\\d\\d")); // today's time, else the day
        assertEquals("新项目上线", text(c, R.id.notification_message));

        tap(centre.findViewById(R.id.announcement));
        NotificationListActivity notices = next(centre, NotificationListActivity.class);
        settle();
        PullToRefreshListView pull = notices.findViewById(R.id.listView_Notification);
        ListView rows = pull.getRefreshableView();
        assertEquals(10, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertTrue(text(first, R.id.tv_notificatiopn_item_time).matches(FULL_TIME));
        pull(pull, rows, false); // page 2 holds the 11th notice
        assertEquals(11, rows.getAdapter().getCount());
        pull(pull, rows, false); // past the last page
        assertEquals(11, rows.getAdapter().getCount());
        pull(pull, rows, true);
        assertEquals(10, rows.getAdapter().getCount());

        tapRow(rows, 0);
        NotificationMessageActivity notice = next(notices, NotificationMessageActivity.class);
        View n = notice.getWindow().getDecorView();
        assertEquals("关于系统升级的公告", text(n, R.id.tv_notificatiopn_message_name));
        assertTrue(text(n, R.id.tv_notificatiopn_message_time).matches(FULL_TIME));
        assertTrue(text(n, R.id.tv_notificatiopn_message_message).contains("系统升级"));

        tap(centre.findViewById(R.id.notification));
        NotificationListActivity pushes = next(centre, NotificationListActivity.class);
        settle();
        ListView pushRows = ((PullToRefreshListView) pushes.findViewById(R.id.listView_Notification)).getRefreshableView();
        assertEquals(2, pushRows.getAdapter().getCount());
        tapRow(pushRows, 1);
        View p = next(pushes, NotificationMessageActivity.class).getWindow().getDecorView();
        assertEquals("安全提示", text(p, R.id.tv_notificatiopn_message_name));
        assertEquals("平台工作人员不会向您索要短信验证码，请注意账户安全。", text(p, R.id.tv_notificatiopn_message_message));
    }

    @Test
    public void aPushMarksMessagesUnreadAndItsClickOpensTheMessage() {
        MainActivity main = accountTab();
        View badge = main.findViewById(R.id.badge_notify);
        assertEquals(View.GONE, badge.getVisibility());

        UMessage m = new UMessage();
        m.title = "回款提醒";
        m.ticker = "回款到账";
        m.text = "您出借的项目有一笔回款到账。";
        PushAgent.getInstance(main).deliver(m);
        settle();
        assertFalse(SharedPreApi.getBoolean("Notify_IsRead", true));
        assertEquals(View.VISIBLE, badge.getVisibility());

        PushAgent.getInstance(main).click(m);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class, opened).setup().get();
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("回款提醒", text(d, R.id.dialog_title));
        assertEquals("回款到账", text(d, R.id.dialog_push));
        assertEquals("您出借的项目有一笔回款到账。", text(d, R.id.dialog_message));
        list.findViewById(R.id.imgbtn_left).performClick(); // opened from outside the app: back goes home
        next(list, MainActivity.class);

        UMessage custom = new UMessage();
        custom.display_type = UMessage.DISPLAY_TYPE_CUSTOM;
        custom.custom = "今晚八点加息活动";
        PushAgent.getInstance(main).deliver(custom);
        settle();
        assertEquals("今晚八点加息活动", ShadowToast.getTextOfLatestToast());

        tap(main.findViewById(R.id.rl_notification));
        NotificationActivity centre = next(main, NotificationActivity.class);
        settle();
        tap(centre.findViewById(R.id.notification));
        next(centre, NotificationListActivity.class);
        settle();
        assertTrue(SharedPreApi.getBoolean("Notify_IsRead", false));
        assertEquals(View.GONE, badge.getVisibility());
    }

    private static MainActivity accountTab() {
        logInAs("demo");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.rb_center).performClick();
        settle();
        return main;
    }

    /** A finger's pull on the list: down from its top, or up at its end. */
    private static void pull(PullToRefreshListView pull, ListView rows, boolean down) {
        rows.setSelection(down ? 0 : rows.getCount() - 1);
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        float from = down ? 50 : 400, to = down ? 500 : 0;
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 5; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 5, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, to, 0));
        settle();
    }
}
