package com.dalvevel.shuqian.net.protocal;

import android.provider.Settings;

import com.dalvevel.shuqian.App;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * The envelope of a request to the platform's public interface: method, deviceId, requestId,
 * sign and value, posted as form fields by every getData.
 */
public class RequestProto {
    private String method;
    private String value;
    private final String deviceId;
    private final String requestId = UUID.randomUUID().toString();

    public RequestProto() {
        String id = null;
        if (App.getInstance() != null) {
            id = Settings.Secure.getString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        deviceId = id == null ? "" : id;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Lower-case hex MD5 (UTF-8) of method + deviceId + requestId + value, a null part counting
     * as "".
     */
    public String getSign() {
        String text = (method == null ? "" : method) + deviceId + requestId + (value == null ? "" : value);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
