/*
 * Handler that sets GlobalParams.isVerifyed to false on every message it receives, whatever the
 * message holds.
 */
package com.dalvevel.shuqian.receiver;

import android.os.Handler;
import android.os.Message;

import com.dalvevel.shuqian.GlobalParams;

//接收锁定通知，清除验证状态
public class TaskHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		GlobalParams.isVerifyed = false;
	}
}
