/*
 * Counts down on a CountDownTimer and, on each tick, writes a label plus the remaining time
 * formatted by TimeTools into the given TextView.
 */
package com.dalvevel.shuqian.utils;

import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

public class TextViewTimeCountUtil extends CountDownTimer {
    private TextView tv;
    private long millisInFuture;


    public TextViewTimeCountUtil(long millisInFuture, long countDownInterval, TextView tv) {
        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        this.tv = tv;
        this.millisInFuture = millisInFuture;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The logged counter drops by 1000 per tick whatever the tick interval is; the display
        // uses millisUntilFinished instead.
        millisInFuture = (int) (millisInFuture - 1000);
        Log.i("TAG","millisUntilFinished :  "+millisInFuture);
        tv.setText("即将开标"+"\n" +TimeTools.getCountTimeByLong(millisUntilFinished));
    }

}
