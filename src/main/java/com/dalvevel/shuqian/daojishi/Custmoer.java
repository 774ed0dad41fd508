package com.dalvevel.shuqian.daojishi;

/**
 * The run method is empty, so a thread started with this Runnable ends at once.
 */
public class Custmoer implements Runnable {

    @Override
    public void run() {
        // 此处是实现 Runnable 创建线程
    }
}
