package com.dalvevel.shuqian;

import android.os.Looper;
import android.widget.EditText;

import com.dalvevel.shuqian.activity.LoginActivity;
import com.dalvevel.shuqian.utils.MyUtils;

import com.lidroid.xutils.HttpUtils;
import com.loopj.android.image.SmartImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;

import server.StandInServer;

import static org.junit.Assert.assertNotNull;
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

    /** App keeps its session in static fields, which outlive a test's Application. */
    @After
    public void logOut() {
        App.getInstance().setCurUser(null);
        App.getInstance().setUsercenter(null);
        App.islankShow = false;
        App.hasNetwork = false;
    }

    /** Logs a seed user in (password demo123) through LoginActivity, as a user does. */
    protected static void logIn(String name) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("demo123");
        login.findViewById(R.id.button_login).performClick();
        settle();
        assertNotNull("logged in", App.getInstance().getCurUser());
        // What the log-in broadcast is not the test's to see, and its tap does not guard the next one.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        allowTap();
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
}
