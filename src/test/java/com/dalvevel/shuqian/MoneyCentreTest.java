package com.dalvevel.shuqian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevel.shuqian.activity.LoginActivity;
import com.dalvevel.shuqian.activity.RealVerifyActivity;
import com.dalvevel.shuqian.activity.RechargeActivity;
import com.dalvevel.shuqian.activity.WithdrawalsYeepayActivity;
import com.dalvevel.shuqian.utils.MyUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the account centre. */
public class MoneyCentreTest extends JobBase {

    /**
     * Opens the app, taps the account tab, logs in on the login screen it opens, and comes back
     * to the account tab (home, then account again, as a user does).
     */
    static MainActivity centre(String user) {
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        settle();
        tap(main.findViewById(R.id.rb_center));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        mc.pause();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.et_login_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("demo123");
        login.findViewById(R.id.button_login).performClick();
        settle();
        mc.resume();
        settle();
        tap(main.findViewById(R.id.rb_index));
        tap(main.findViewById(R.id.rb_center));
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Taps a view past MyUtils.isFastClick's half-second guard and lets the app settle. */
    static void tap(View v) {
        try {
            Field f = MyUtils.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        v.performClick();
        settle();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getShortClassName();
    }

    @Test
    public void showsTotalsMasksThemAndOpensEntries() {
        MainActivity main = centre("demo");
        assertEquals("138****0001", text(main, R.id.tv_center_name));
        assertEquals("100,000.00", text(main, R.id.tv_center_balanceNum));
        String total = text(main, R.id.totalmoney);
        tap(main.findViewById(R.id.show));
        assertEquals("******", text(main, R.id.totalmoney));
        assertEquals("****", text(main, R.id.tv_center_balanceNum));
        tap(main.findViewById(R.id.show));
        assertEquals(total, text(main, R.id.totalmoney));
        tap(main.findViewById(R.id.rl_recharge));
        assertEquals(".activity.RechargeActivity", started(main));
        tap(main.findViewById(R.id.rl_center_security));
        assertEquals(".activity.WithdrawalsActivity", started(main));
    }

    /** The shown dialog whose message contains the text; its button with the given id is tapped. */
    static Dialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = (TextView) d.findViewById(R.id.dialog_message);
            if (d.isShowing() && m != null && m.getText().toString().contains(text)) return d;
        }
        throw new AssertionError("no dialog showing " + text);
    }

    @Test
    public void entriesNeedARealName() {
        MainActivity main = centre("newbie");
        tap(main.findViewById(R.id.rl_borrowing));
        tap(dialog("您还未实名认证，请先实名认证").findViewById(R.id.dialog_positive));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RealVerifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("is_validation"));
    }

    @Test
    public void yeepayBalanceNoticeLeadsToItsWithdrawal() {
        MainActivity main = centre("lender");
        Dialog notice = dialog("您的易宝账户中还有88.5元");
        tap(notice.findViewById(R.id.dialog_negative));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WithdrawalsYeepayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("88.5", next.getStringExtra("available"));
    }
}
