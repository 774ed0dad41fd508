package com.dalvevel.shuqian;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalvevel.shuqian.activity.AddRelevance;
import com.dalvevel.shuqian.activity.DataPickerActivity;
import com.dalvevel.shuqian.utils.ThreeDesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;

import app.rpc.AppBaseException;
import app.rpc.ApplicationException;
import app.rpc.core.protocol.FieldDescriptor;
import app.rpc.core.protocol.Protocol;
import app.rpc.core.protocol.StructDescriptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 29 (linking an account), 30 (the year / month picker) and 31 (the library-like calls). */
public class MiscTest extends JobBase {

    @Test
    public void linksAnAccountWithItsOwnersSmsCode() {
        logIn("demo");
        AddRelevance link = show(AddRelevance.class);
        link.findViewById(R.id.btn_register_getCode).performClick();
        assertEquals("手机号输入不正确！", ShadowToast.getTextOfLatestToast());

        type(link, R.id.edt_register_phonenum, "13800000002");
        settle();
        tap(link.findViewById(R.id.button_next));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("李**", text(link, R.id.txt_user_message_name));
        assertEquals("138****0002", text(link, R.id.txt_user_message_num));
        // a request that fails takes its progress dialog down
        server.setDown(true);
        tap(link.findViewById(R.id.btn_register_getCode));
        assertFalse(link.progressdialog.isShowing());
        server.setDown(false);
        tap(link.findViewById(R.id.btn_register_getCode));
        assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());
        assertEquals("60秒后重试", text(link, R.id.btn_register_getCode));
        // the code the owner received and typed, not one from the reply
        tap(link.findViewById(R.id.button_next));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(link, R.id.edt_register_verifycode, server.lastSmsCode("13800000002"));
        tap(link.findViewById(R.id.button_next));
        assertEquals("关联成功，您已关联1个账户", ShadowToast.getTextOfLatestToast());
        assertTrue(link.isFinishing());
    }

    @Test
    public void picksAMonthOrAYear() {
        DataPickerActivity months = show(DataPickerActivity.class);
        ViewGroup wheels = (ViewGroup) ((ViewGroup) months.findViewById(R.id.wheelview_container)).getChildAt(0);
        ((ListView) wheels.getChildAt(0)).performItemClick(null, 0, 0);
        ((ListView) wheels.getChildAt(1)).performItemClick(null, 2, 2);
        months.findViewById(R.id.picker_sure).performClick();
        assertEquals(20181, shadowOf(months).getResultCode());
        Intent picked = shadowOf(months).getResultIntent();
        assertEquals("2015", picked.getStringExtra("year"));
        assertEquals("03", picked.getStringExtra("mouth"));
        assertTrue(months.isFinishing());

        DataPickerActivity years = show(DataPickerActivity.class);
        years.findViewById(R.id.picker_switch).performClick();
        assertEquals("按年选择", text(years, R.id.picker_switch_text));
        ViewGroup container = (ViewGroup) years.findViewById(R.id.wheelview_container);
        assertEquals(1, container.getChildCount());
        ((ListView) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).performItemClick(null, 1, 1);
        years.findViewById(R.id.picker_sure).performClick();
        assertEquals(2018, shadowOf(years).getResultCode());
        assertEquals("2016", shadowOf(years).getResultIntent().getStringExtra("mouth"));

        DataPickerActivity back = show(DataPickerActivity.class);
        back.findViewById(R.id.imgbtn_left).performClick();
        assertTrue(back.isFinishing());
        assertNull(shadowOf(back).getResultIntent());
    }

    @Test
    public void applicationExceptionRoundTripsAndSkipsUnknownFields() throws AppBaseException {
        Wire wire = new Wire();
        new ApplicationException(ApplicationException.WRONG_METHOD_NAME, "no such method").write(wire);
        ApplicationException read = ApplicationException.read(wire);
        assertEquals(ApplicationException.WRONG_METHOD_NAME, read.getType());
        assertEquals("no such method", read.getMessage());

        new ApplicationException(ApplicationException.INTERNAL_ERROR).write(wire);
        assertNull(ApplicationException.read(wire).getMessage());

        wire.writeFieldBegin(new FieldDescriptor("extra", (byte) 11, (short) 9));
        wire.writeString("ignored");
        wire.writeFieldBegin(new FieldDescriptor("type", (byte) 11, (short) 2));
        wire.writeString("not an int");
        wire.writeFieldStop();
        read = ApplicationException.read(wire);
        assertEquals(ApplicationException.UNKNOWN, read.getType());
        assertNull(read.getMessage());
    }

    @Test
    public void threeDesWithTheSettingsFileValues() {
        // known answers made with openssl des-ede3-cbc, key and IV from keys.properties
        assertEquals("0Ws2vxFbGLk=", ThreeDesUtils.encrypt("demo123"));
        assertEquals("密码123", ThreeDesUtils.decrypt("b3phrFjJOMdObH2ezMNK1Q=="));
        assertEquals("demo123", ThreeDesUtils.decrypt(ThreeDesUtils.encrypt("demo123")));
    }

    /** The caller's Protocol: fields and values queued in memory, read back in the order written. */
    static class Wire implements Protocol {
        private final ArrayDeque<Object> queue = new ArrayDeque<Object>();

        public void readStructBegin() {
        }

        public FieldDescriptor readFieldBegin() {
            return (FieldDescriptor) queue.poll();
        }

        public String readString() {
            return (String) queue.poll();
        }

        public int readI32() {
            return (Integer) queue.poll();
        }

        public void readFieldEnd() {
        }

        public void readStructEnd() {
        }

        public void writeStructBegin(StructDescriptor struct) {
        }

        public void writeFieldBegin(FieldDescriptor field) {
            queue.add(field);
        }

        public void writeString(String value) {
            queue.add(value);
        }

        public void writeI32(int value) {
            queue.add(value);
        }

        public void writeFieldEnd() {
        }

        public void writeFieldStop() {
            queue.add(new FieldDescriptor("", (byte) 0, (short) 0));
        }

        public void writeStructEnd() {
        }
    }
}
