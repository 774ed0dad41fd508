package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push's UTrack (click / dismiss statistics sent to the push service): the
 * service cannot be had, so the events are only written to the log.
 */
public class UTrack {

    private static final UTrack INSTANCE = new UTrack();

    public static UTrack getInstance(Context context) {
        return INSTANCE;
    }

    public void trackMsgClick(UMessage msg) {
        Log.i("UTrack", "click: " + msg.custom);
    }

    public void trackMsgDismissed(UMessage msg) {
        Log.i("UTrack", "dismissed: " + msg.custom);
    }
}
