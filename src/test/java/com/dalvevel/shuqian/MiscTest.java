/*
 * Exercises four unrelated pieces: linking a second account by phone and SMS code, the month and
 * year picker's result, Thrift's ApplicationException serialisation over an in-memory binary
 * protocol, and 3DES against fixed answers. The screen tests drive activities through the
 * inherited JobBase helpers and steer the backend through the inherited server field, whose
 * setDown and lastSmsCode calls fail requests and read issued codes. Each test opens its own
 * screens.
 */
package com.dalvevel.shuqian;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalvevel.shuqian.activity.AddRelevance;
import com.dalvevel.shuqian.activity.DataPickerActivity;
import com.dalvevel.shuqian.utils.ThreeDesUtils;

import org.apache.thrift.ApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TMemoryBuffer;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Linking an account, the year / month picker, and the library-like calls. */
public class MiscTest extends JobBase {

    @Test
    public void linksAnAccountWithItsOwnersSmsCode() {
        logIn("demo");
        AddRelevance link = show(AddRelevance.class);
        // With the phone field still empty, asking for a code only yields the phone-format toast.
        link.findViewById(R.id.btn_register_getCode).performClick();
        assertEquals("手机号输入不正确！", ShadowToast.getTextOfLatestToast());

        type(link, R.id.edt_register_phonenum, "13800000002");
        // Once 13800000002 is typed, settle lets pending work finish so the owner's masked name
        // and number can be checked below.
        settle();
        tap(link.findViewById(R.id.button_next));
        // Next without any code requested is still reported as a wrong code.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("李**", text(link, R.id.txt_user_message_name));
        // The number keeps its first three and last four digits: 13800000002 becomes 138****0002.
        assertEquals("138****0002", text(link, R.id.txt_user_message_num));
        // a request that fails takes its progress dialog down
        server.setDown(true);
        tap(link.findViewById(R.id.btn_register_getCode));
        // The activity's own progressdialog field is read directly to see that the failed request
        // closed it.
        assertFalse(link.progressdialog.isShowing());
        // The server must be up again before the real request, or no code would be issued.
        server.setDown(false);
        tap(link.findViewById(R.id.btn_register_getCode));
        assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());
        // The button turns into a countdown label that starts at 60 seconds.
        assertEquals("60秒后重试", text(link, R.id.btn_register_getCode));
        // the code the owner received and typed, not one from the reply
        tap(link.findViewById(R.id.button_next));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(link, R.id.edt_register_verifycode, server.lastSmsCode("13800000002"));
        tap(link.findViewById(R.id.button_next));
        // The toast carries the number of linked accounts, 1 here.
        assertEquals("关联成功，您已关联1个账户", ShadowToast.getTextOfLatestToast());
        assertTrue(link.isFinishing());
    }

    @Test
    public void picksAMonthOrAYear() {
        DataPickerActivity months = show(DataPickerActivity.class);
        // The container's first child holds the wheels: in month mode child 0 is the year list and
        // child 1 the month list.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) months.findViewById(R.id.wheelview_container)).getChildAt(0);
        ((ListView) wheels.getChildAt(0)).performItemClick(null, 0, 0);
        ((ListView) wheels.getChildAt(1)).performItemClick(null, 2, 2);
        months.findViewById(R.id.picker_sure).performClick();
        // Month mode answers with result code 20181; year mode below answers with 2018.
        assertEquals(20181, shadowOf(months).getResultCode());
        Intent picked = shadowOf(months).getResultIntent();
        assertEquals("2015", picked.getStringExtra("year"));
        // Month item 2 comes back zero-padded as "03", under the extra named "mouth".
        assertEquals("03", picked.getStringExtra("mouth"));
        assertTrue(months.isFinishing());

        DataPickerActivity years = show(DataPickerActivity.class);
        years.findViewById(R.id.picker_switch).performClick();
        assertEquals("按年选择", text(years, R.id.picker_switch_text));
        ViewGroup container = (ViewGroup) years.findViewById(R.id.wheelview_container);
        // After the switch, year mode leaves a single wheel group in the container.
        assertEquals(1, container.getChildCount());
        ((ListView) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).performItemClick(null, 1, 1);
        years.findViewById(R.id.picker_sure).performClick();
        assertEquals(2018, shadowOf(years).getResultCode());
        // In year mode the chosen year, item 1 or "2016", is returned under "mouth", not "year".
        assertEquals("2016", shadowOf(years).getResultIntent().getStringExtra("mouth"));

        DataPickerActivity back = show(DataPickerActivity.class);
        back.findViewById(R.id.imgbtn_left).performClick();
        assertTrue(back.isFinishing());
        // Leaving by the back button finishes without setting any result intent.
        assertNull(shadowOf(back).getResultIntent());
    }

    @Test
    public void applicationExceptionRoundTripsAndSkipsUnknownFields() throws TException {
        // Writes and reads share one buffer, so each read consumes what the write just before it
        // appended.
        TBinaryProtocol wire = new TBinaryProtocol(new TMemoryBuffer(64));
        new ApplicationException(ApplicationException.WRONG_METHOD_NAME, "no such method").write(wire);
        ApplicationException read = ApplicationException.read(wire);
        assertEquals(ApplicationException.WRONG_METHOD_NAME, read.getType());
        assertEquals("no such method", read.getMessage());

        new ApplicationException(ApplicationException.INTERNAL_ERROR).write(wire);
        // An exception built with a type alone reads back with a null message.
        assertNull(ApplicationException.read(wire).getMessage());

        // A struct is built by hand: field 9 is unknown to ApplicationException and must be
        // skipped.
        wire.writeFieldBegin(new TField("extra", TType.STRING, (short) 9));
        wire.writeString("ignored");
        // Field 2 carries the type but as a string instead of an i32, so it is skipped too and the
        // type stays UNKNOWN.
        wire.writeFieldBegin(new TField("type", TType.STRING, (short) 2));
        wire.writeString("not an int");
        // The stop marker ends the struct; without it the read would run past the written bytes.
        wire.writeFieldStop();
        read = ApplicationException.read(wire);
        assertEquals(ApplicationException.UNKNOWN, read.getType());
        assertNull(read.getMessage());
    }

    @Test
    public void threeDesWithTheSettingsFileValues() {
        // known answers made with openssl des-ede3-cbc, key and IV from keys.properties
        assertEquals("0Ws2vxFbGLk=", ThreeDesUtils.encrypt("demo123"));
        // Decryption must give back non-ASCII text as well as ASCII.
        assertEquals("密码123", ThreeDesUtils.decrypt("b3phrFjJOMdObH2ezMNK1Q=="));
        assertEquals("demo123", ThreeDesUtils.decrypt(ThreeDesUtils.encrypt("demo123")));
    }
}
