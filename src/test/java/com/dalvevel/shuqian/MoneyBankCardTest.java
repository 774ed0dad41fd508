package com.dalvevel.shuqian;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dalvevel.shuqian.activity.AddBankCardActivity;
import com.dalvevel.shuqian.activity.BindCardManagerActivity;
import com.dalvevel.shuqian.activity.GetCodeActivity;
import com.dalvevel.shuqian.activity.RechargeActivity;
import com.dalvevel.shuqian.activity.WithdrawalsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dalvevel.shuqian.MoneyCentreTest.dialog;
import static com.dalvevel.shuqian.MoneyCentreTest.tap;
import static com.dalvevel.shuqian.MoneyCentreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: view, unbind and bind a bank card with an SMS code. */
public class MoneyBankCardTest extends JobBase {

    static void type(View parent, int id, String s) {
        ((EditText) parent.findViewById(id)).setText(s);
    }

    static String toastAfterTap(View v) {
        ShadowToast.reset();
        tap(v);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void unbindsASmsCardAfterTheCodeChecks() {
        logIn("demo");
        BindCardManagerActivity m = Robolectric.buildActivity(BindCardManagerActivity.class).setup().get();
        settle();
        assertEquals("6222********1234", text(m, R.id.bandno));
        tap(m.findViewById(R.id.bank_imgbtn_jiebang));
        View d = ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).getRootView();
        assertEquals("验证码不能为空", toastAfterTap(d.findViewById(R.id.btn_sure)));
        type(d, R.id.et_code, "000000");
        assertEquals("请先获取验证码", toastAfterTap(d.findViewById(R.id.btn_sure)));
        assertEquals("验证码已发送，请注意查收", toastAfterTap(d.findViewById(R.id.btn_getcode)));
        assertEquals("60秒后重试", text(d, R.id.btn_getcode));
        String code = server.lastSmsCode("13800000001");
        type(d, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", toastAfterTap(d.findViewById(R.id.btn_sure)));
        type(d, R.id.et_code, code);
        tap(d.findViewById(R.id.btn_sure));
        assertEquals(View.VISIBLE, m.findViewById(R.id.card_add_layout).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.card_message_layout).getVisibility());
    }

    @Test
    public void unbindsAPlainCardThenBindsOneWithTheBankAndCityPickers() {
        logIn("borrower");
        BindCardManagerActivity m = Robolectric.buildActivity(BindCardManagerActivity.class).setup().get();
        settle();
        tap(m.findViewById(R.id.bank_imgbtn_jiebang));
        tap(dialog("确定要解绑该银行卡吗？").findViewById(R.id.dialog_positive));
        assertEquals(View.VISIBLE, m.findViewById(R.id.card_add_layout).getVisibility());

        // no card: recharge sends the user to the card manager, withdrawal says so
        RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        type(r.getWindow().getDecorView(), R.id.et_recharge_money, "100");
        tap(r.findViewById(R.id.button_recharge_confirm));
        tap(dialog("请先到银行卡管理页面绑卡").findViewById(R.id.dialog_positive));
        assertEquals(BindCardManagerActivity.class.getName(),
                shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        WithdrawalsActivity w = Robolectric.buildActivity(WithdrawalsActivity.class,
                new Intent().putExtra("available", "60000.00")).setup().get();
        settle();
        assertEquals("暂未绑定银行卡", text(w, R.id.tv_withdraw_bank));

        tap(m.findViewById(R.id.add_bankcard));
        Intent add = shadowOf(m).getNextStartedActivityForResult().intent;
        AddBankCardActivity a = Robolectric.buildActivity(AddBankCardActivity.class, add).setup().get();
        View v = a.getWindow().getDecorView();
        assertEquals("李*", text(v, R.id.Name));
        assertEquals("3101**********2345", text(v, R.id.IDCard));
        assertEquals("银行卡号不能为空", toastAfterTap(a.findViewById(R.id.btn_getcode)));
        type(v, R.id.bannkcard, "6228480000004321");
        assertEquals("开户地址不能为空", toastAfterTap(a.findViewById(R.id.btn_getcode)));
        tap(a.findViewById(R.id.adress));
        View city = popup().getContentView();
        ((com.lljjcoder.citypickerview.widget.wheel.WheelView) city.findViewWithTag("province")).setCurrentItem(3);
        ((com.lljjcoder.citypickerview.widget.wheel.WheelView) city.findViewWithTag("city")).setCurrentItem(1);
        tap(city.findViewWithTag("confirm"));
        assertEquals("广东深圳市", text(v, R.id.adress));
        assertEquals("所属银行不能为空", toastAfterTap(a.findViewById(R.id.btn_getcode)));
        tap(a.findViewById(R.id.bank));
        tap(popup().getContentView().findViewById(R.id.tv_confirm));
        assertEquals("招商银行", text(v, R.id.bank));
        assertEquals("手机号不能为空", toastAfterTap(a.findViewById(R.id.btn_getcode)));
        assertEquals("请先获取验证码", toastAfterTap(a.findViewById(R.id.btn_sure)));
        type(v, R.id.phonenums, "13900000009");
        assertEquals("验证码已发送，请注意查收", toastAfterTap(a.findViewById(R.id.btn_getcode)));
        assertEquals("验证码不能为空", toastAfterTap(a.findViewById(R.id.btn_sure)));
        String code = server.lastSmsCode("13900000009");
        type(v, R.id.getcode, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", toastAfterTap(a.findViewById(R.id.btn_sure)));
        type(v, R.id.getcode, code);
        assertEquals("银行卡绑定成功", toastAfterTap(a.findViewById(R.id.btn_sure)));
        assertTrue(a.isFinishing());
        assertEquals("6228********4321", text(m, R.id.bandno));
        shadowOf(m).receiveResult(add, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals("************4321", text(m, R.id.bandno));
        assertEquals("CMB", shadowOf(a).getResultIntent().getStringExtra("bankNo"));
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** GetCodeActivity, which nothing starts, unbinds the card it is given. */
    @Test
    public void getCodeScreenUnbindsWithTheCodeOrReportsACardError() {
        logIn("demo");
        Bundle b = new Bundle();
        b.putString("userId", "1");
        b.putString("bankCardId", "c1");
        b.putString("CardType", "Y");
        Intent open = new Intent().putExtra("pathBund", b);
        GetCodeActivity g = Robolectric.buildActivity(GetCodeActivity.class, open).setup().get();
        View v = g.getWindow().getDecorView();
        assertEquals("手机验证码", text(v, R.id.getcode_title));
        assertEquals("验证码不能为空", toastAfterTap(g.findViewById(R.id.btn_sure)));
        tap(g.findViewById(R.id.btn_getcode));
        assertEquals("60秒后重试", text(v, R.id.btn_getcode));
        String code = server.lastSmsCode("13800000001");
        type(v, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", toastAfterTap(g.findViewById(R.id.btn_sure)));
        assertEquals("确定", text(v, R.id.btn_sure));
        type(v, R.id.et_code, code);
        assertEquals("银行卡解绑成功", toastAfterTap(g.findViewById(R.id.btn_sure)));
        assertEquals(9999, shadowOf(g).getResultCode());
        assertTrue(g.isFinishing());

        b.putString("CardType", "N");
        GetCodeActivity gone = Robolectric.buildActivity(GetCodeActivity.class, open).setup().get();
        assertEquals("银行卡不存在", toastAfterTap(gone.findViewById(R.id.btn_sure)));
        assertEquals(110, shadowOf(gone).getResultCode());
    }
}
