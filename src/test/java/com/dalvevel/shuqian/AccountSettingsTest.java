/*
 * Robolectric tests of the account screens that drive activities through their real views. They
 * read toasts, dialogs and started intents, and check the stored preferences and the current user
 * held by App. The helpers at the end draw gestures as touch events on the pattern grid, pop the
 * next started intent, and act as a second client that logs in over HTTP so this one's session
 * goes stale.
 */
package com.dalvevel.shuqian;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;

import com.dalvevel.shuqian.activity.AssessmentResultActivity;
import com.dalvevel.shuqian.activity.BindCardManagerActivity;
import com.dalvevel.shuqian.activity.GestureSettingActivity;
import com.dalvevel.shuqian.activity.LoginActivity;
import com.dalvevel.shuqian.activity.MySettingActivity;
import com.dalvevel.shuqian.activity.RealVerifyActivity;
import com.dalvevel.shuqian.net.protocal.RequestProto;
import com.dalvevel.shuqian.utils.SharedPreApi;
import com.dalvevel.shuqian.view.GesturePatternView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gesture lock, real-name verification, settings and logout, forced logout and maintenance. */
public class AccountSettingsTest extends JobBase {

    /**
     * Creating a gesture works in steps. A three-cell stroke is rejected, and the first valid
     * stroke must be repeated. A different second stroke restarts the pair, and two matching
     * strokes store the pattern and turn the lock on.
     */
    @Test
    public void gestureLockIsDrawnTwiceSwitchedOffAndOnAndRedrawn() {
        LoginActivity login = show(LoginActivity.class);
        submit(login, "demo");
        CreateGesturePasswordActivity create = next(login, CreateGesturePasswordActivity.class);
        draw(create, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", text(create, R.id.tv_gesture_tip));
        draw(create, 0, 1, 2, 5);
        assertEquals("请再次绘制手势密码", text(create, R.id.tv_gesture_tip));
        draw(create, 0, 1, 2, 4);
        assertEquals("与上次绘制不一致，请重新绘制", text(create, R.id.tv_gesture_tip));
        drawTwice(create, 0, 1, 2, 5);
        assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(locked(0, 1, 2, 5));

        // opening the settings with the lock on keeps it
        ActivityController<GestureSettingActivity> c = Robolectric.buildActivity(GestureSettingActivity.class).setup();
        GestureSettingActivity settings = c.get();
        SwitchCompat lock = (SwitchCompat) settings.findViewById(R.id.togglebutton);
        assertTrue(lock.isChecked());
        // Opening the settings with the lock already on starts no other activity and leaves the
        // stored pattern unchanged.
        assertNull(next());
        assertTrue(locked(0, 1, 2, 5));

        lock.performClick();
        // Reading with a default of true means this passes only if false was actually stored.
        assertFalse(SharedPreApi.getBoolean("lockstate", true));
        // With the lock off, both the gesture entry and the fingerprint switch refuse with a
        // toast.
        tap(settings.findViewById(R.id.shoushi_layout));
        assertEquals("还未开启手势密码", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.togglebutton_zhiwen).performClick();
        assertEquals("请先开启手势密码！", ShadowToast.getTextOfLatestToast());

        // Turning the lock back on asks for a new pattern. After the pause and resume cycle, the
        // switch is checked and the new pattern is the stored one.
        lock.performClick();
        drawTwice(next(settings, CreateGesturePasswordActivity.class), 3, 4, 5, 8);
        c.pause().resume();
        assertTrue(lock.isChecked());
        assertTrue(locked(3, 4, 5, 8));

        // With the lock on, the gesture entry opens the create screen to replace the pattern.
        tap(settings.findViewById(R.id.shoushi_layout));
        drawTwice(next(settings, CreateGesturePasswordActivity.class), 6, 7, 8, 5);
        assertTrue(locked(6, 7, 8, 5));
        // fingerprint: the test device grants no fingerprint permission
        settings.findViewById(R.id.togglebutton_zhiwen).performClick();
        assertEquals("没有指纹识别权限", ShadowToast.getTextOfLatestToast());
    }

    /** newbie is refused the cards until verified; verified, the account centre shows the name and ID. */
    @Test
    public void newbieVerifiesTheRealName() {
        // newbie starts without real-name verification, so the card manager entry shows a dialog
        // instead of opening.
        MainActivity main = centre("newbie");
        MySettingActivity settings = openSettings(main);
        tap(settings.findViewById(R.id.cardmanager));
        View refused = dialog();
        assertEquals("您还未实名认证，请先实名认证", text(refused, R.id.dialog_message));
        refused.findViewById(R.id.dialog_positive).performClick();
        Intent open = next();
        // is_validation is "2" for an account still to be verified and "1" once verified, as the
        // second opening below checks.
        assertEquals("2", open.getStringExtra("is_validation"));
        RealVerifyActivity verify = next(open, RealVerifyActivity.class);

        // The checks run in order: empty name, then empty ID number, then ID format, so each tap
        // meets one new complaint. The five-digit number fails the format check and the
        // 18-character one passes.
        tap(verify.findViewById(R.id.btn_verify));
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.et_realname, "赵新");
        tap(verify.findViewById(R.id.btn_verify));
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.et_idcard, "12345");
        tap(verify.findViewById(R.id.btn_verify));
        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.et_idcard, "110101199505057777");
        tap(verify.findViewById(R.id.btn_verify));
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        // Success closes the verify screen and puts the name on the current user.
        assertTrue(verify.isFinishing());
        assertEquals("赵新", App.getInstance().getCurUser().getRealname());

        // The same entry now opens the card manager directly.
        tap(settings.findViewById(R.id.cardmanager));
        started(next(), BindCardManagerActivity.class);
        tap(main.findViewById(R.id.rl_certification));
        open = next();
        assertEquals("1", open.getStringExtra("is_validation"));
        verify = next(open, RealVerifyActivity.class);
        // Reopened after verification, the screen shows the stored name and ID, states that
        // verification is done and hides the submit button.
        assertEquals("赵新", text(verify, R.id.et_realname));
        assertEquals("110101199505057777", text(verify, R.id.et_idcard));
        assertEquals("您已完成实名认证", text(verify, R.id.tv_verify_state));
        assertEquals(View.GONE, verify.findViewById(R.id.btn_verify).getVisibility());
    }

    @Test
    public void settingsShowTheAssessmentSwitchPushOpenTheEntriesAndLogOut() {
        // The main screen is paused before settings open, as it would be under another activity.
        // It is resumed after logout so its resume handling meets the logged-out state.
        ActivityController<MainActivity> mc = centreScreen("demo");
        MainActivity main = mc.get();
        mc.pause();
        MySettingActivity settings = openSettings(main);
        assertEquals("积极型", text(settings, R.id.assessment_type));

        SwitchCompat push = (SwitchCompat) settings.findViewById(R.id.togglebutton);
        // Each default passed to getBoolean is the opposite of the expected value, so a missing
        // key fails the check.
        tap(push);
        assertFalse(SharedPreApi.getBoolean("pushState", true));
        tap(push);
        assertTrue(SharedPreApi.getBoolean("pushState", false));

        tap(settings.findViewById(R.id.shoushi_layout));
        started(next(), GestureSettingActivity.class);
        tap(settings.findViewById(R.id.cardmanager));
        started(next(), BindCardManagerActivity.class);
        tap(settings.findViewById(R.id.assessment));
        // The assessment entry opens the result screen with IsHttp false and a SubmitRiskBean
        // extra.
        Intent result = started(next(), AssessmentResultActivity.class);
        assertFalse(result.getBooleanExtra("IsHttp", true));
        assertTrue(result.hasExtra("SubmitRiskBean"));

        tap(settings.findViewById(R.id.button_logout));
        View out = dialog();
        // The logout dialog's message is a fixed line, a newline, then the username.
        assertEquals("退出当前用户\ndemo", text(out, R.id.dialog_message));
        out.findViewById(R.id.dialog_positive).performClick();
        // Confirming logout clears the current user and closes settings.
        assertNull(App.getInstance().getCurUser());
        assertTrue(settings.isFinishing());

        // back on the main screen, nobody's page shows: home, and the account tab asks for a log-in
        mc.resume();
        settle();
        // After logout, the home tab is selected and the recharge row is hidden.
        assertEquals(R.id.rb_index, main.radioGroup.getCheckedRadioButtonId());
        assertFalse(main.findViewById(R.id.rl_recharge).isShown());
        // With nobody logged in, the account tab starts LoginActivity. After logging in there as
        // newbie and resuming, the tab shows the masked mobile number, and newbie's recharge row
        // asks for verification first.
        tap(main.findViewById(R.id.rb_center));
        mc.pause();
        submit(next(main, LoginActivity.class), "newbie");
        mc.resume();
        settle();
        assertEquals("138****0003", text(main, R.id.tv_center_name));
        tap(main.findViewById(R.id.rl_recharge));
        dialog("您还未实名认证，请先实名认证");
    }

    /** Settings open with no one logged in, and leave what the user copied on the clipboard. */
    @Test
    public void settingsOpenWithNoUserAndLeaveTheClipboard() {
        // The clipboard is filled before settings open. Two seconds of main-looper time let
        // delayed tasks run, after which the screen is still open and the clip still reads "mine".
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText(null, "mine"));
        MySettingActivity settings = show(MySettingActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(settings.isFinishing());
        assertEquals("mine", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aLogInElsewhereForcesThisOneOut() throws IOException {
        // Each round logs in and then has a second client log the same user in, so the next
        // request from this device meets the stale-token dialog.
        logIn("demo");
        logInElsewhere("demo");
        Intent home = forcedOut("返回首页");
        // The home button sends HowIsLogin 1, and main stays on the home tab with nothing else
        // started. The re-login button sends 2, and main goes on to start LoginActivity.
        assertEquals(1, home.getIntExtra("HowIsLogin", 0));
        MainActivity main = next(home, MainActivity.class);
        assertEquals(R.id.rb_index, main.radioGroup.getCheckedRadioButtonId());
        assertNull(next());

        logIn("demo");
        logInElsewhere("demo");
        Intent again = forcedOut("重新登录");
        assertEquals(2, again.getIntExtra("HowIsLogin", 0));
        next(again, MainActivity.class);
        started(next(), LoginActivity.class);
    }

    @Test
    public void maintenanceNoticeWhenTheServerRefusesTheSign() {
        // With maintenance set, the login attempt shows the message in a dialog under the
        // maintenance title and logs nobody in.
        server.setMaintenance("系统升级中，请稍后再试");
        submit(show(LoginActivity.class), "demo");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        View notice = dialog();
        assertEquals("平台维护公告", text(notice, R.id.dialog_title));
        assertEquals("系统升级中，请稍后再试", text(notice, R.id.dialog_message));
        assertNull(App.getInstance().getCurUser());
    }

    // ---- helpers ----

    /** The next activity the app started, from any screen. */
    static Intent next() {
        // getNextStartedActivity removes the intent it returns, so each call consumes one and null
        // means no started activity is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static MySettingActivity openSettings(MainActivity main) {
        tap(main.findViewById(R.id.center_setting));
        return next(main, MySettingActivity.class);
    }

    /** A finger's stroke through the centres of the cells (0-8, row by row), lifted on the last. */
    static void draw(CreateGesturePasswordActivity create, Integer... cells) {
        GesturePatternView grid = create.patternView;
        // The grid is treated as three equal columns and rows. With a 300 px wide view, cell 5
        // (row 1, column 2) is touched at (250, 150).
        float side = grid.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        // The loop runs one step past the last cell. Step 0 is DOWN on the first cell, the middle
        // steps MOVE through the rest, and the extra step lifts on the last cell again. For cells
        // 0, 1, 2, 5 that is DOWN 0, MOVE 1, 2, 5, then UP 5.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < cells.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // Every event uses the same down time and event time.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (cell % 3 + 0.5f) * side, (cell / 3 + 0.5f) * side, 0));
        }
    }

    static void drawTwice(CreateGesturePasswordActivity create, Integer... cells) {
        draw(create, cells);
        draw(create, cells);
        // Two matching strokes finish the create screen.
        assertTrue(create.isFinishing());
    }

    static boolean locked(Integer... cells) {
        // True only when the lock flag is stored as on and the stored pattern matches these cells.
        return SharedPreApi.getBoolean("lockstate", false)
                && App.getInstance().getLockPatternUtils().checkPattern(Arrays.asList(cells));
    }

    /** A screen's request after the token went stale shows the dialog; the button leads back to MainActivity. */
    static Intent forcedOut(String button) {
        MySettingActivity settings = show(MySettingActivity.class);
        View d = dialog();
        assertEquals("您的账号已在其他设备登录，请重新登录", text(d, R.id.dialog_message));
        // The 返回首页 label maps to the negative button and any other label to the positive one. The
        // label is checked before the click.
        int id = button.equals("返回首页") ? R.id.dialog_negative : R.id.dialog_positive;
        assertEquals(button, text(d, id));
        d.findViewById(id).performClick();
        // Either button logs the user out and starts MainActivity with islogin true.
        assertNull(App.getInstance().getCurUser());
        Intent main = started(settings, MainActivity.class);
        assertTrue(main.getBooleanExtra("islogin", false));
        return main;
    }

    /** A second client logs the user in over HTTP, which gives the user a new token. */
    static void logInElsewhere(String name) throws IOException {
        RequestProto p = new RequestProto();
        p.setMethod("singleLoginRequestHandler");
        // The value is JSON-like with single quotes and is the only field that is URL-encoded. The
        // other fields are sent as RequestProto returns them.
        p.setValue("{'username':'" + name + "','password':'demo123'}");
        String body = "method=" + p.getMethod() + "&deviceId=" + p.getDeviceId() + "&requestId=" + p.getRequestId()
                + "&sign=" + p.getSign() + "&value=" + URLEncoder.encode(p.getValue(), "UTF-8");
        // Calling setDoOutput makes HttpURLConnection send this body as a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/app/publicRequest").openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        // The \A delimiter makes the Scanner read the whole response as one token, which must
        // contain the quoted SUCCESS.
        assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"SUCCESS\""));
        in.close();
    }
}
