/*
 * Robolectric tests of logging in, registering and recovering a password. Each test opens the real
 * screens, types into their fields, taps their buttons and checks toasts, dialogs, started intents
 * and the current user held by App. SMS codes come from the server's record of what it sent.
 * askCode passes the captcha screen in between and hands its result back to the register screen.
 */
package com.dalvevel.shuqian;

import android.Manifest;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dalvevel.shuqian.activity.FindPassword2Activity;
import com.dalvevel.shuqian.activity.FindPasswordActivity;
import com.dalvevel.shuqian.activity.LoginActivity;
import com.dalvevel.shuqian.activity.RealVerifyActivity;
import com.dalvevel.shuqian.activity.RegisterActivity;
import com.dalvevel.shuqian.activity.RegisterCodeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register and find the password, through the app's own screens against the stand-in server. */
public class AccountTest extends JobBase {

    @Test
    public void logInChecksTheFieldsAndThePassword() {
        LoginActivity login = show(LoginActivity.class);
        login.findViewById(R.id.button_login).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_username, "demo");
        login.findViewById(R.id.button_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_login_password, "wrong'1");
        tap(login.findViewById(R.id.button_login));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(App.getInstance().getCurUser());

        submit(login, "demo");
        // A correct log-in sets the current user, closes the login screen and goes on to gesture
        // creation.
        assertEquals("demo", App.getInstance().getCurUser().getUsername());
        assertTrue(login.isFinishing());
        // a first log-in on this device asks for a new gesture password
        started(login, CreateGesturePasswordActivity.class);
    }

    /** From the home page's red card, through the captcha and the SMS code, to the red card that leads to verification. */
    @Test
    public void registerFromTheHomePageRedCard() {
        // The home screen opens with a red card dialog whose button leads to registration.
        MainActivity main = show(MainActivity.class);
        View card = dialog();
        assertEquals("去注册", text(card, R.id.red_card_message));
        card.findViewById(R.id.red_card_button).performClick();
        RegisterActivity register = next(main, RegisterActivity.class);

        askCode(register, "13900000009");
        assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());

        // The code typed is the one the server recorded for this phone.
        type(register, R.id.edt_register_verifycode, server.lastSmsCode("13900000009"));
        type(register, R.id.edt_register_pwd, "secret1");
        tap(register.findViewById(R.id.button_next));
        assertTrue(register.isFinishing());
        // Registering logs the new user in, closes the register screen and shows a second red
        // card. That card leads to real-name verification with is_validation "2".
        assertEquals("13900000009", App.getInstance().getCurUser().getMobileNumber());

        card = dialog();
        assertEquals("注册成功", text(card, R.id.red_card_message));
        card.findViewById(R.id.red_card_button).performClick();
        Intent verify = started(main, RealVerifyActivity.class);
        assertEquals("2", verify.getStringExtra("is_validation"));
    }

    @Test
    public void registerRefusesAWrongCaptchaAKnownPhoneAndAWrongCode() {
        RegisterActivity register = show(RegisterActivity.class);
        // A wrong captcha keeps the captcha screen open with a toast.
        type(register, R.id.edt_register_phonenum, "13800000001");
        register.findViewById(R.id.btn_register_getCode).performClick();
        RegisterCodeActivity code = next(register, RegisterCodeActivity.class);
        type(code, R.id.et_code, "0000");
        code.findViewById(R.id.btn_commite).performClick();
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(!code.isFinishing());

        // This number is already registered, so the request for its SMS code is refused.
        askCode(register, "13800000001");
        assertEquals("联系方式已存在", ShadowToast.getTextOfLatestToast());

        askCode(register, "13900000008");
        // The altered SMS code is refused, and nobody is logged in.
        type(register, R.id.edt_register_verifycode, wrong(server.lastSmsCode("13900000008")));
        type(register, R.id.edt_register_pwd, "secret1");
        tap(register.findViewById(R.id.button_next));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(App.getInstance().getCurUser());
    }

    @Test
    public void loginOpensRegisterWhoseAgreementLinksOpenTheirPages() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        LoginActivity login = show(LoginActivity.class);
        login.findViewById(R.id.tv_login_register).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        TextView links = (TextView) register.findViewById(R.id.mat_tv_content);
        // The agreement text holds four clickable spans. The first opens WebViewActivity with an
        // asset page path and a title, and the opened page shows that title in its title bar.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        assertEquals(4, spans.length);
        allowTap();
        spans[0].onClick(links);
        Intent page = started(register, WebViewActivity.class);
        assertEquals("file:///android_asset/files/ServiceProtocol.html", page.getStringExtra("path"));
        assertEquals("鼠贷金融服务协议", page.getStringExtra("title"));
        WebViewActivity web = next(page, WebViewActivity.class);
        assertEquals("鼠贷金融服务协议", text(web, R.id.txt_title));
    }

    @Test
    public void findPasswordThenLogInWithTheNewOne() {
        LoginActivity login = show(LoginActivity.class);
        login.findViewById(R.id.tv_login_forget).performClick();
        FindPasswordActivity find = next(login, FindPasswordActivity.class);
        // With no phone entered, get-code and next give different toasts.
        tap(find.findViewById(R.id.btn_findpwd_getCode));
        assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());
        tap(find.findViewById(R.id.button_next));
        assertEquals("请正确输入手机号", ShadowToast.getTextOfLatestToast());

        type(find, R.id.et_findpwd_phonenum, "13800000003");
        tap(find.findViewById(R.id.btn_findpwd_getCode));
        assertEquals("验证码已发送，请注意查收！", ShadowToast.getTextOfLatestToast());
        String sent = server.lastSmsCode("13800000003");
        type(find, R.id.et_findpwd_code, wrong(sent));
        tap(find.findViewById(R.id.button_next));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code starts nothing. The right code closes this screen and opens step two.
        assertNull("a wrong code goes no further", shadowOf(find).getNextStartedActivity());
        type(find, R.id.et_findpwd_code, sent);
        tap(find.findViewById(R.id.button_next));
        assertTrue(find.isFinishing());

        FindPassword2Activity two = next(find, FindPassword2Activity.class);
        // Step two checks for empty fields first, then for a mismatch between the two entries.
        two.findViewById(R.id.button_next).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        type(two, R.id.et_findpwd_pwd, "newpass1");
        type(two, R.id.et_findpwd_repwd, "newpass2");
        two.findViewById(R.id.button_next).performClick();
        assertEquals("两次输入不一致", ShadowToast.getTextOfLatestToast());
        type(two, R.id.et_findpwd_repwd, "newpass1");
        tap(two.findViewById(R.id.button_next));
        View done = dialog();
        assertEquals("修改成功", text(done, R.id.dialog_message));
        assertEquals("返回登录页面", text(done, R.id.dialog_positive));
        // Confirming the success dialog closes step two, leaving the login screen opened at the
        // start of the test.
        done.findViewById(R.id.dialog_positive).performClick();
        assertTrue(two.isFinishing());

        // The phone ending 0003 belongs to newbie, so newbie now logs in with the new password.
        type(login, R.id.et_login_username, "newbie");
        type(login, R.id.et_login_password, "newpass1");
        tap(login.findViewById(R.id.button_login));
        assertEquals("newbie", App.getInstance().getCurUser().getUsername());
    }

    // ---- helpers ----

    /** Types the phone, passes the captcha screen and lets the server send the SMS code. */
    static void askCode(RegisterActivity register, String phone) {
        type(register, R.id.edt_register_phonenum, phone);
        register.findViewById(R.id.btn_register_getCode).performClick();
        // The intent is kept so the captcha screen's result can be delivered back against it.
        Intent captcha = shadowOf(register).getNextStartedActivity();
        RegisterCodeActivity code = next(captcha, RegisterCodeActivity.class);
        // The captcha shown on btn_code is typed back in, so this step passes.
        type(code, R.id.et_code, text(code, R.id.btn_code));
        code.findViewById(R.id.btn_commite).performClick();
        assertTrue(code.isFinishing());
        // Robolectric does not return activity results by itself, so the code screen's result code
        // is handed to register as its activity result before settling.
        shadowOf(register).receiveResult(captcha, shadowOf(code).getResultCode(), null);
        settle();
    }
}
