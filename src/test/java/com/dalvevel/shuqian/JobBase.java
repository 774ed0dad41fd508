package com.dalvevel.shuqian;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevel.shuqian.activity.LoginActivity;
import com.dalvevel.shuqian.custom.pullrefreshview.PullToRefreshListView;
import com.dalvevel.shuqian.fragment.IndexFragment;
import com.dalvevel.shuqian.utils.MyUtils;

import com.lidroid.xutils.HttpUtils;
import com.loopj.android.image.SmartImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server, which starts once, in-process, and
 * gets its seed state back before each test. XYApi reads the server's address from the system
 * property shuqian.base_url, set here before any screen loads XYApi.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobBase {

    protected static final StandInServer server = startServer();

    private static StandInServer startServer() {
        try {
            StandInServer s = new StandInServer();
            s.start(0);
            System.setProperty("shuqian.base_url", s.baseUrl());
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void seedState() throws IOException {
        server.reset();
        allowTap();
    }

    /** Screens drop a tap within 500 ms of the last (MyUtils.isFastClick, on the wall clock): a user's next tap. */
    protected static void allowTap() {
        try {
            Field last = MyUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A field of a screen or view that it shows nowhere. */
    protected static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An SMS code other than the one the server sent. */
    protected static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    /** App keeps its session in static fields, which outlive a test's Application; so does the home page's prompt-once flag. */
    @After
    public void logOut() {
        App.getInstance().setCurUser(null);
        App.getInstance().setUsercenter(null);
        App.islankShow = false;
        App.hasNetwork = false;
        IndexFragment.IsOpen = false;
    }

    /** Logs a seed user in (password demo123) through LoginActivity, as a user does. */
    protected static void logIn(String name) {
        submit(show(LoginActivity.class), name);
        assertNotNull("logged in", App.getInstance().getCurUser());
        // What the log-in broadcast and started (a new gesture lock) is not the test's to see, and its
        // tap does not guard the next one.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        allowTap();
    }

    /** Types a seed user's name and password (demo123) on the log-in screen and taps log-in. */
    protected static void submit(LoginActivity login, String name) {
        type(login, R.id.et_login_username, name);
        type(login, R.id.et_login_password, "demo123");
        tap(login.findViewById(R.id.button_login));
    }

    /** Opens the app, taps the account tab and logs in on the screen it opens, back on the account tab. */
    protected static MainActivity centre(String user) {
        return centreScreen(user).get();
    }

    /** centre(user), with the main screen's lifecycle, for a test that leaves it and comes back. */
    protected static ActivityController<MainActivity> centreScreen(String user) {
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        settle();
        tap(main.findViewById(R.id.rb_center));
        mc.pause();
        LoginActivity login = next(main, LoginActivity.class);
        submit(login, user);
        assertTrue(login.isFinishing());
        mc.resume();
        settle();
        shadowOf(main).clearNextStartedActivities();
        return mc;
    }

    /** Runs the main looper until every request the app sent has been answered and handled. */
    protected static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000; i++) {
            main.idle();
            if (HttpUtils.pendingRequests() == 0 && SmartImageView.pendingLoads() == 0) {
                main.idle();
                if (HttpUtils.pendingRequests() == 0 && SmartImageView.pendingLoads() == 0) {
                    return;
                }
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("the app's requests did not settle");
    }

    /** A user's tap, past the double-tap guard; the app then settles. */
    protected static void tap(View v) {
        allowTap();
        v.performClick();
        settle();
    }

    /** A user's tap on a row of a list. */
    protected static void tapRow(ListView rows, int position) {
        allowTap();
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        settle();
    }

    /** Opens the screen `from` started last, which must be a `type`, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return next(shadowOf(from).getNextStartedActivity(), type);
    }

    /** Opens the screen of a started Intent, which must name a `type`. */
    protected static <T extends Activity> T next(Intent started, Class<T> type) {
        return show(type, started(started, type));
    }

    /** The Intent `from` started last, which must name a `type`. */
    protected static Intent started(Activity from, Class<?> type) {
        return started(shadowOf(from).getNextStartedActivity(), type);
    }

    protected static Intent started(Intent started, Class<?> type) {
        assertNotNull("a screen was started", started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * Builds and sets up a screen, then settles. The stand-in server answers within setup(), before
     * the first layout makes a pager's tab fragments, where a real network answers after it: the
     * server holds its answers back until the screen is up.
     */
    protected static <T extends Activity> T show(Class<T> type) {
        return show(type, null);
    }

    protected static <T extends Activity> T show(Class<T> type, Intent intent) {
        return screen(type, intent).get();
    }

    /** show(type, intent), with the screen's lifecycle, for a test that leaves it. */
    protected static <T extends Activity> ActivityController<T> screen(Class<T> type, Intent intent) {
        final ActivityController<T> c = Robolectric.buildActivity(type, intent);
        server.holdAnswers(new Runnable() {
            @Override
            public void run() {
                c.setup();
            }
        });
        settle();
        return c;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The list of a pull-to-refresh or plain list view, its rows laid out. */
    protected static ListView rows(View root, int id) {
        View v = root.findViewById(id);
        ListView list = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
        shadowOf(list).populateItems();
        return list;
    }

    protected static ListView rows(Activity a, int id) {
        return rows(a.getWindow().getDecorView(), id);
    }

    protected static int count(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    protected static View item(ListView list, int n) {
        return list.getChildAt(list.getHeaderViewsCount() + n);
    }

    /** The root view of the screen's i-th pager (the page its i-th tab shows). */
    protected static View page(Activity a, String field, int i) {
        Object pager = ((List<?>) field(a, field)).get(i);
        try {
            return (View) pager.getClass().getMethod("getRootView").invoke(pager);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of a view in a row of a list. */
    protected static String row(ListView list, int row, int id) {
        return text(list.getAdapter().getView(row, null, list), id);
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    /** The content of the latest pop-up window. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The window of the latest dialog. */
    protected static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog shows", d);
        return d.getWindow().getDecorView();
    }

    /** The window of the shown dialog whose message contains the text. */
    protected static View dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = (TextView) d.findViewById(R.id.dialog_message);
            if (d.isShowing() && m != null && m.getText().toString().contains(text)) return d.getWindow().getDecorView();
        }
        throw new AssertionError("no dialog showing " + text);
    }

    protected static String dialogText(int id) {
        return text(dialog(), id);
    }

    /**
     * Opens the gateway page (WebViewAct) `from` started for the step, follows the page's link back
     * to the platform, as the WebView would, and confirms the result dialog; returns its title.
     */
    protected static String gateway(Activity from, String step) {
        WebViewAct gateway = next(from, WebViewAct.class);
        assertEquals(step, gateway.getIntent().getBundleExtra("pathBund").getString("nextUI"));
        WebView web = (WebView) gateway.findViewById(R.id.detail_wv);
        Matcher back = Pattern.compile("href=\"([^\"]+)\"").matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(back.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back.group(1));
        settle();
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        String title = String.valueOf(shadowOf(done).getTitle());
        tap(done.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(gateway.isFinishing());
        return title;
    }

    /** A finger's pull on the list: down from its top, or up at its end; then the app settles. */
    protected static void pull(PullToRefreshListView list, boolean down) {
        ListView rows = list.getRefreshableView();
        rows.setSelection(down ? 0 : rows.getCount() - 1);
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        drag(list, down ? 50 : 400, down ? 500 : 0);
        settle();
    }

    /** A finger's drag on the view, from one height to another, lifted at the end. */
    protected static void drag(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /** The app as its launcher starts it, on the tab a user taps. */
    protected static MainActivity openTab(int tab) {
        MainActivity main = show(MainActivity.class);
        tap(main.findViewById(tab));
        return main;
    }
}
