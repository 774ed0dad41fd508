/*
 * Runnable that, each time it runs, sends one message with what set to 0 to the Handler passed in,
 * on the Handler's own thread.
 */
package com.dalvevel.shuqian.receiver;

import android.os.Handler;

public class TaskLock implements Runnable{//线程

	private Handler mHandler;

	public TaskLock(Handler mHandler){//在这定义一个mHandler,因为run()不能用于一些UI操作，所以传入一个Handler
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		mHandler.obtainMessage(0).sendToTarget();//这里调用mHandler.handleMessage()
	}
}
