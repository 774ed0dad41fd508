/*
 * Process-wide static flags plus one shared task handler and the lock that wraps it.
 */
package com.dalvevel.shuqian;

import com.dalvevel.shuqian.receiver.TaskHandler;
import com.dalvevel.shuqian.receiver.TaskLock;

public class GlobalParams {

    public static boolean isWap = false;//wap是否上传状态 flase不需要上传
    public static int winWidth = 0;
    public static boolean isLogin = false;
    public static boolean isVerifyed = false;
    public static boolean flag = false;

    public static TaskHandler taskHandler = new TaskHandler();
    /**
     * Declared after taskHandler so that static initialization hands the lock a handler that is
     * already built.
     */
    public static TaskLock taskLock = new TaskLock(taskHandler);

}
