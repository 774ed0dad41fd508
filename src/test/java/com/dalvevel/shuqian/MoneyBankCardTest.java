/*
 * Walks the bank-card flows: unbinding behind an SMS-code dialog, unbinding with a plain
 * confirmation, binding a new card through the city and bank pickers, and the GetCodeActivity
 * unbind screen opened with a bundle. The static toast helper clears the recorded toasts before
 * each tap, so the text it returns belongs to that tap. The tests call it at each validation step
 * in the order the screens check their fields, so a change to that order shows up as a different
 * toast.
 */
package com.dalvevel.shuqian;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dalvevel.shuqian.activity.AddBankCardActivity;
import com.dalvevel.shuqian.activity.BindCardManagerActivity;
import com.dalvevel.shuqian.activity.GetCodeActivity;
import com.dalvevel.shuqian.activity.RechargeActivity;
import com.dalvevel.shuqian.activity.WithdrawalsActivity;
import com.lljjcoder.citypickerview.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** View, unbind and bind a bank card with an SMS code. */
public class MoneyBankCardTest extends JobBase {

    /** Taps the view with the id and returns the toast it shows. */
    static String toast(View root, int id) {
        // Clearing first keeps an earlier toast from being read as the result of this tap.
        ShadowToast.reset();
        tap(root.findViewById(id));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void unbindsASmsCardAfterTheCodeChecks() throws InterruptedException {
        logIn("demo");
        BindCardManagerActivity m = show(BindCardManagerActivity.class);
        // The card number keeps its first four and last four digits.
        assertEquals("6222********1234", text(m, R.id.bandno));
        tap(m.findViewById(R.id.bank_imgbtn_jiebang));
        View d = dialog();
        assertEquals("验证码不能为空", toast(d, R.id.btn_sure));
        type(d, R.id.et_code, "000000");
        // The empty-code check comes before the check that a code was requested.
        assertEquals("请先获取验证码", toast(d, R.id.btn_sure));
        assertEquals("验证码已发送，请注意查收", toast(d, R.id.btn_getcode));
        assertEquals("60秒后重试", text(d, R.id.btn_getcode));
        // closed with the back key during the countdown and opened again, a new code counts down alone
        Dialog closed = ShadowDialog.getLatestDialog();
        // A Dialog acts on the back key at key-up after a tracked key-down, so both events are
        // sent.
        closed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        closed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(closed.isShowing());
        tap(m.findViewById(R.id.bank_imgbtn_jiebang));
        d = dialog();
        assertEquals("验证码已发送，请注意查收", toast(d, R.id.btn_getcode));
        // After 1.5 s of real time, a single one-second countdown can have moved at most one step,
        // so 60 or 59 passes. The label itself is the failure message.
        Thread.sleep(1500);
        settle();
        assertTrue(text(d, R.id.btn_getcode), text(d, R.id.btn_getcode).matches("(60|59)秒后重试"));
        String code = server.lastSmsCode("13800000001");
        // The code from wrong differs from the one issued to the account's phone.
        type(d, R.id.et_code, wrong(code));
        assertEquals("验证码错误", toast(d, R.id.btn_sure));
        type(d, R.id.et_code, code);
        assertEquals("暂未绑定银行卡", toast(d, R.id.btn_sure));
        // The success toast was shown before the no-card toast that is now the latest.
        assertTrue(ShadowToast.showedToast("银行卡解绑成功"));
        assertEquals(View.VISIBLE, m.findViewById(R.id.card_add_layout).getVisibility());
        // With the card gone, the add layout replaces the card details.
        assertEquals(View.GONE, m.findViewById(R.id.card_message_layout).getVisibility());
    }

    @Test
    public void unbindsAPlainCardThenBindsOneWithTheBankAndCityPickers() {
        logIn("borrower");
        BindCardManagerActivity m = show(BindCardManagerActivity.class);
        tap(m.findViewById(R.id.bank_imgbtn_jiebang));
        // This user's card unbinds through a confirmation dialog, without any SMS code.
        tap(dialog("确定要解绑该银行卡吗？").findViewById(R.id.dialog_positive));
        assertEquals(View.VISIBLE, m.findViewById(R.id.card_add_layout).getVisibility());

        // no card: recharge sends the user to the card manager, withdrawal says so
        RechargeActivity r = show(RechargeActivity.class);
        type(r, R.id.et_recharge_money, "100");
        tap(r.findViewById(R.id.button_recharge_confirm));
        tap(dialog("请先到银行卡管理页面绑卡").findViewById(R.id.dialog_positive));
        // The dialog's positive button must open the card manager.
        next(r, BindCardManagerActivity.class);
        // The withdrawal screen gets its available amount as an extra and shows the no-card label.
        WithdrawalsActivity w = show(WithdrawalsActivity.class, new Intent().putExtra("available", "60000.00"));
        assertEquals("暂未绑定银行卡", text(w, R.id.tv_withdraw_bank));

        tap(m.findViewById(R.id.add_bankcard));
        AddBankCardActivity a = next(m, AddBankCardActivity.class);
        View v = a.getWindow().getDecorView();
        assertEquals("李*", text(v, R.id.Name));
        assertEquals("3101**********2345", text(v, R.id.IDCard));
        // Getting a code checks the card number, the address, the bank and then the phone, one
        // toast per missing field.
        assertEquals("银行卡号不能为空", toast(v, R.id.btn_getcode));
        type(v, R.id.bannkcard, "6228480000004321");
        assertEquals("开户地址不能为空", toast(v, R.id.btn_getcode));
        tap(a.findViewById(R.id.adress));
        // The city picker's wheels are found by tag. Province item 3 with city item 1 gives
        // "广东深圳市".
        View city = popup();
        ((WheelView) city.findViewWithTag("province")).setCurrentItem(3);
        ((WheelView) city.findViewWithTag("city")).setCurrentItem(1);
        tap(city.findViewWithTag("confirm"));
        assertEquals("广东深圳市", text(v, R.id.adress));
        assertEquals("所属银行不能为空", toast(v, R.id.btn_getcode));
        tap(a.findViewById(R.id.bank));
        // Confirming the bank popup with its first selection gives "招商银行".
        tap(popup().findViewById(R.id.tv_confirm));
        assertEquals("招商银行", text(v, R.id.bank));
        assertEquals("手机号不能为空", toast(v, R.id.btn_getcode));
        // Confirming with no code requested fails before the empty phone is checked.
        assertEquals("请先获取验证码", toast(v, R.id.btn_sure));
        type(v, R.id.phonenums, "13900000009");
        assertEquals("验证码已发送，请注意查收", toast(v, R.id.btn_getcode));
        assertEquals("验证码不能为空", toast(v, R.id.btn_sure));
        String code = server.lastSmsCode("13900000009");
        type(v, R.id.getcode, wrong(code));
        assertEquals("验证码错误", toast(v, R.id.btn_sure));
        type(v, R.id.getcode, code);
        assertEquals("银行卡绑定成功", toast(v, R.id.btn_sure));
        assertTrue(a.isFinishing());
        // The manager already shows the new card, with first and last four digits, before any
        // result is delivered.
        assertEquals("6228********4321", text(m, R.id.bandno));
        assertEquals("CMB", shadowOf(a).getResultIntent().getStringExtra("bankNo"));
        // Feeding the add screen's result to the manager re-renders the number with only the last
        // four digits visible.
        shadowOf(m).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals("************4321", text(m, R.id.bandno));
    }

    /** GetCodeActivity, which nothing starts, unbinds the card it is given. */
    @Test
    public void getCodeScreenUnbindsWithTheCodeOrReportsACardError() {
        logIn("demo");
        Bundle b = new Bundle();
        b.putString("userId", "1");
        b.putString("bankCardId", "c1");
        b.putString("CardType", "Y");
        // The screen reads userId, bankCardId and CardType from the bundle stored under
        // "pathBund".
        Intent open = new Intent().putExtra("pathBund", b);
        GetCodeActivity g = show(GetCodeActivity.class, open);
        View v = g.getWindow().getDecorView();
        assertEquals("手机验证码", text(v, R.id.getcode_title));
        // Requesting the code here is checked only by the countdown label, not by a toast.
        tap(g.findViewById(R.id.btn_getcode));
        assertEquals("60秒后重试", text(v, R.id.btn_getcode));
        type(v, R.id.et_code, server.lastSmsCode("13800000001"));
        assertEquals("银行卡解绑成功", toast(v, R.id.btn_sure));
        // A successful unbind finishes with result code 9999.
        assertEquals(9999, shadowOf(g).getResultCode());
        assertTrue(g.isFinishing());

        // CardType is changed on the bundle already put into open, and the second screen is opened
        // with that same intent.
        b.putString("CardType", "N");
        GetCodeActivity gone = show(GetCodeActivity.class, open);
        assertEquals("银行卡不存在", toast(gone.getWindow().getDecorView(), R.id.btn_sure));
        // A card-type error finishes with result code 110, with no code ever requested.
        assertEquals(110, shadowOf(gone).getResultCode());
    }
}
