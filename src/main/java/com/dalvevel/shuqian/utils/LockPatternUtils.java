package com.dalvevel.shuqian.utils;

import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Keeps the gesture pattern as a SHA-256 digest in the settings file, and keeps "lockstate" (the
 * settings screens' switch) true exactly while a pattern is saved. A pattern is the list of its
 * cells' indexes (0-8, row by row).
 */
public class LockPatternUtils {
    private static final String KEY_PATTERN = "lock_pattern";
    private static final String KEY_LOCKSTATE = "lockstate";
    private final Context context;

    public LockPatternUtils(Context context) {
        this.context = context;
    }

    public void saveLockPattern(List<Integer> cells) {
        SharedPreferencesUtils.saveString(context, KEY_PATTERN, digest(cells));
        SharedPreferencesUtils.saveBoolean(context, KEY_LOCKSTATE, true);
    }

    public boolean checkPattern(List<Integer> cells) {
        return digest(cells).equals(SharedPreferencesUtils.getString(context, KEY_PATTERN, null));
    }

    public void clearLock() {
        SharedPreferencesUtils.saveString(context, KEY_PATTERN, null);
        SharedPreferencesUtils.saveBoolean(context, KEY_LOCKSTATE, false);
    }

    /** The digest of the cells' indexes written one after another, e.g. "01258". */
    private static String digest(List<Integer> cells) {
        StringBuilder pattern = new StringBuilder();
        for (Integer cell : cells) {
            pattern.append(cell);
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(pattern.toString().getBytes(Charset.forName("UTF-8")));
            return String.format("%064x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
